/*
 * Parses a "userids" JSON array into a list and answers whether a given ID is in it.
 */
package io.bravotia.philips.murata.port;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoProperties extends PortProperties {
    public ArrayList<String> userIds;

    public boolean isBoundUserId(String userId) {
        // An empty or null ID, or a list not yet parsed, gives false without searching.
        if (TextUtils.isEmpty(userId) || userIds == null || userIds.isEmpty()) return false;
        return this.userIds.contains(userId);
    }

    @Override
    public boolean isEmpty() {
        return this.userIds == null;
    }

    @Override
    public void parseProperties(JSONObject data) throws JSONException {
        if (data == null) return;
        // Once any non-null object is parsed, userIds is non-null, so isEmpty stays false even
        // when "userids" is absent.
        if (userIds == null) {
            this.userIds = new ArrayList();
        } else {
            this.userIds.clear();
        }

        JSONArray jsonArray = data.optJSONArray("userids");
        if (jsonArray != null) {
            int length = jsonArray.length();
            if (length > 0) {
                // Added in reverse order, last entry first
                while (--length >= 0) {
                    // For ["a","b","c"] the list becomes [c, b, a].
                    this.userIds.add(jsonArray.getString(length));
                }
            }
        }
    }
}
