/*
 * Holds the user ids bound to a device, rebuilt from the "userids" array on each parse; isEmpty
 * means no parse has happened yet.
 */
package io.bravotia.philips.port;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoProperties extends PortProperties {
    public ArrayList<String> userIds;

    public boolean isBoundUserId(String userId) {
        // A null or empty id never counts as bound.
        if (TextUtils.isEmpty(userId) || userIds == null || userIds.isEmpty()) {
            return false;
        }
        return userIds.contains(userId);
    }

    @Override
    public void parseProperties(JSONObject properties) throws JSONException {
        if (properties == null) return;

        // Reuses and clears the list, so a parse without the array still leaves it empty but
        // non-null.
        if (null == userIds) {
            userIds = new ArrayList<>();
        } else {
            userIds.clear();
        }

        JSONArray ids = properties.optJSONArray("userids");
        if (ids != null) {
            int size = ids.length();
            if (size > 0) {
                // Copies in reverse order: ["a","b"] is stored as ["b","a"].
                for (int i = size - 1; i >= 0; --i) {
                    userIds.add(ids.getString(i));
                }
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return userIds == null;
    }
}
