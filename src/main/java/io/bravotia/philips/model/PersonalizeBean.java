/*
 * Holds answers to three questions: q1 allows several answers, while q2 and q3 hold one each.
 * Answers are read from JSON and turned back into a map of Integer arrays. Only code, label and
 * note travel through a Parcel.
 */
package io.bravotia.philips.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalizeBean implements Parcelable {
    public String code;
    public String label;
    public String note;
    public ArrayList<Integer> q1Answers;
    public int q2Answer = -1;
    public int q3Answer = -1;

    public PersonalizeBean() {
    }

    /**
     * Expects all three arrays to be present; a missing one makes optJSONArray return null, and
     * the length call then throws NullPointerException. Only the first entry of q2 and q3 is kept,
     * and an empty array leaves the answer at -1.
     */
    public PersonalizeBean(JSONObject json) {
        JSONArray answers1 = json.optJSONArray("q1");
        JSONArray answers2 = json.optJSONArray("q2");
        JSONArray answers3 = json.optJSONArray("q3");

        q1Answers = new ArrayList();
        int length = answers1.length();
        for (int i = 0; i < length; i++) {
            q1Answers.add(answers1.optInt(i));
        }

        if (answers2.length() > 0) {
            q2Answer = answers2.optInt(0);
        }

        if (answers3.length() > 0) {
            q3Answer = answers3.optInt(0);
        }
    }

    /**
     * Wraps each answer in an array. For example, q1 [1, 3], q2 2 and q3 -1 give {"q1": [1, 3],
     * "q2": [2], "q3": [-1]}. q1Answers must be set first, which the no-argument constructor does
     * not do.
     */
    public HashMap<String, Object> toAnswerMap() {
        Integer[] q1 = new Integer[this.q1Answers.size()];
        int i = 0;
        for (Integer answer : this.q1Answers) {
            q1[i] = answer;
            i++;
        }
        HashMap<String, Object> map = new HashMap();
        map.put("q1", q1);
        map.put("q2", new Integer[]{q2Answer});
        map.put("q3", new Integer[]{q3Answer});
        return map;
    }

    /**
     * Only code, label and note cross a Parcel, in this order. A copy comes back with q1Answers
     * null and both single answers at -1.
     */
    public PersonalizeBean(Parcel in) {
        this.code = in.readString();
        this.label = in.readString();
        this.note = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.label);
        dest.writeString(this.note);
    }

    public static final Creator<PersonalizeBean> CREATOR = new Creator<PersonalizeBean>() {
        @Override
        public PersonalizeBean createFromParcel(Parcel source) {
            return new PersonalizeBean(source);
        }

        @Override
        public PersonalizeBean[] newArray(int size) {
            return new PersonalizeBean[size];
        }
    };
}
