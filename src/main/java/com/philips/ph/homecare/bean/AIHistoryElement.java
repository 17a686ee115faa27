/*
 * Builds one history entry from a JSON record or from a Parcel, storing it in fields inherited
 * from the parent class. Both constructors call refresh() when needsAttention() is true. The JSON
 * path reads every field before that check runs. Entries sort by timestamp, oldest first, and
 * undated entries come ahead of all dated ones.
 */
package com.philips.ph.homecare.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AirApplianceUtils;

public class AIHistoryElement extends AIBean implements Comparable<AIHistoryElement> {

	/**
	 * The array under "s" must hold at least two items, or fanLevel and value stay unset; for
	 * example, ["2","35"] gives fanLevel "2" and value "35".
	 */
	public AIHistoryElement(JSONObject json) {
		try {
			this.mode = json.optInt("f");
			this.state = json.optString("type");
			JSONArray value = json.optJSONArray("s");
			if(value != null && value.length() > 1) {
				this.fanLevel = value.getString(0);
				this.value = value.getString(1);
			}

			this.deviceId = json.optString("device_id");
			this.timestamp = AirApplianceUtils.parseGmtDate(json.optString("upload_time_utc"));
			this.extra = json.optString("visualisation_type");
			this.preemptive = json.optBoolean("preemptive", false);
			this.reasonCode = json.optString("time_frame_type");
			this.type = json.optInt("t");
			this.reading = json.optInt("v");
			if(needsAttention()) {
				refresh();
			}
		}
		catch (JSONException e) {
			// A failure jumps past the remaining assignments and the needsAttention check, leaving
			// a partly filled entry.
			e.printStackTrace();
		}
	}

	/**
	 * The parent's reader fills every field, then the same needsAttention check as the JSON path
	 * runs.
	 */
	public AIHistoryElement(Parcel in) {
		super(in);
		if(needsAttention()) {
			refresh();
		}
	}

	@Override
	public int compareTo(AIHistoryElement rhs) {
		// A null timestamp here returns -1 unless rhs is also null, so two undated elements
		// compare as equal.
		if(timestamp == null) {
			return rhs.timestamp == null ? 0 : -1;
		}
		if(rhs.timestamp == null) {
			return 1;
		}
		// Two dated entries order by Date.compareTo, so a sorted list runs from earliest to latest
		// upload.
		return timestamp.compareTo(rhs.timestamp);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// Adds nothing of its own, so the parcel layout is entirely the parent's and must stay in
    	// step with super(in).
    	super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<AIHistoryElement> CREATOR
    = new Parcelable.Creator<AIHistoryElement>() {
	    @Override
	    public AIHistoryElement createFromParcel(Parcel in) {
	        return new AIHistoryElement(in); 
	    }

	    @Override
	    public AIHistoryElement[] newArray(int size) {
	        return new AIHistoryElement[size];
	    }
	};
}
