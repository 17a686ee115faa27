/*
 * Model of a notice built either from a database Cursor row or from a JSON payload plus a path.
 * The Cursor constructor fills only id, path, type, show date and action tag. The JSON constructor
 * stamps showDate from the current time and then, by type, either reads a web address or parses
 * title, message and buttons through parseContent. Buttons are kept in order in a list and, when
 * their tag is non-empty, also in a map keyed by tag.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Notice {

    public String noticeId;
    public String path;
    public String type;
    public String showDate;
    public String webAddress;
    public String title;
    public String message;
    /**
     * buttons and buttonMap stay null unless parseContent sees at least one button.
     */
    public ArrayList buttons;
    public ArrayMap buttonMap;
    /**
     * actionTag is the only field with a setter; it comes from the cursor and is never read from
     * JSON.
     */
    public String actionTag;


    public final String getNoticeId() {
        return this.noticeId;
    }

    public final String getPath() {
        return this.path;
    }

    public final String getType() {
        return this.type;
    }

    public final String getShowDate() {
        return this.showDate;
    }

    public final String getWebAddress() {
        return this.webAddress;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getMessage() {
        return this.message;
    }

    public final ArrayList getButtons() {
        return this.buttons;
    }

    public final ArrayMap getButtonMap() {
        return this.buttonMap;
    }

    public final String getActionTag() {
        return this.actionTag;
    }

    public final void setActionTag(String value) {
        this.actionTag = value;
    }

    /**
     * A null object changes nothing; otherwise title and message are overwritten, with optString
     * giving an empty string for a missing key.
     */
    public final void parseContent(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.title = jsonObject.optString("title");
            this.message = jsonObject.optString("message");
            JSONArray jsonArray = jsonObject.optJSONArray("buttons");
            int count = jsonArray != null ? jsonArray.length() : 0;
            // A missing or empty buttons array leaves any existing button collections untouched; a
            // non-empty one replaces both with fresh ones.
            if (count > 0) {
                this.buttons = new ArrayList();
                this.buttonMap = new ArrayMap();
                int index = 0;

                for (int i = index; i < count; ++i) {
                    jsonArray.getClass();
                    // jsonObject is reused for each element; requireNonNull throws
                    // NullPointerException if an element is not a JSON object.
                    jsonObject = jsonArray.optJSONObject(i);
                    Button button = new Button(Objects.requireNonNull(jsonObject));
                    ArrayList buttons = this.buttons;
                    if (buttons != null) {
                        buttons.add(button);
                    }

                    // TextUtils.isEmpty also covers a null tag, so buttons without an action still
                    // go into the list but not the map.
                    if (!TextUtils.isEmpty(button.getTag())) {
                        Map buttonMap = this.buttonMap;
                        if (buttonMap != null) {
                            // Duplicate tags overwrite: with two buttons tagged the same, the map
                            // keeps the later one while the list keeps both.
                            buttonMap.put(button.getTag(), button);
                        }
                    }
                }
            }
        }
    }

    public Notice(Cursor cursor) {
        // getClass forces a NullPointerException on a null cursor before any column is read.
        cursor.getClass();
        this.noticeId = cursor.getString(cursor.getColumnIndex("notice_id"));
        this.path = cursor.getString(cursor.getColumnIndex("path"));
        this.type = cursor.getString(cursor.getColumnIndex("type"));
        this.showDate = cursor.getString(cursor.getColumnIndex("show_date"));
        this.actionTag = cursor.getString(cursor.getColumnIndex("action_tag"));
    }

    public Notice(String path, JSONObject jsonObject) {
        path.getClass();
        jsonObject.getClass();
        this.path = path;
        this.noticeId = jsonObject.optString("notice_id");
        this.type = jsonObject.optString("type");
        // showDate comes from the current time through Utils.formatDate with argument 5, never
        // from the JSON.
        this.showDate = Utils.formatDate(new Date(), 5);
        if (Intrinsics.areEqual("web_sheet", this.type)) {
            // optJSONObject returns null when web_sheet is missing, so this line then throws
            // NullPointerException.
            this.webAddress = jsonObject.optJSONObject("web_sheet").optString("address");
        } else if (Intrinsics.areEqual("dialog", this.type)) {
            // dialog and homecare_enjoy differ only in the key holding the content; a missing
            // object leaves title and message null.
            this.parseContent(jsonObject.optJSONObject("dialog"));
        } else if (Intrinsics.areEqual("homecare_enjoy", this.type)) {
            this.parseContent(jsonObject.optJSONObject("material"));
        }
    }

    /**
     * Inner, non-static class, so each Button holds a reference to its Notice. Without an action
     * object, address, type and tag stay null, while a missing label becomes an empty string.
     */
    public final class Button {
        public String label;
        public String address;
        public String type;
        public String tag;

        public final String getLabel() {
            return this.label;
        }

        public final String getAddress() {
            return this.address;
        }

        public final String getTag() {
            return this.tag;
        }


        public Button(JSONObject jsonObject) {
            jsonObject.getClass();
            this.label = jsonObject.optString("label");
            JSONObject action = jsonObject.optJSONObject("action");
            if (action != null) {
                this.address = action.optString("address");
                this.type = action.optString("type");
                this.tag = action.optString("tag");
            }
        }
    }
}
