/*
 * Small helpers: a blank-text check, the Unix time in seconds, the phone's Wi-Fi IPv4 address, and
 * the result code of a device's JSON reply.
 */
package com.valtedor.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.json.JSONObject;

public class BaseUtils {

    /** True for null, "" or only blanks. */
    public static boolean isNullString(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    /** The current Unix time in whole seconds, as text. */
    public static String getTime() {
        // Integer division drops the milliseconds, so 12345 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /** The phone's IPv4 address on Wi-Fi, dotted ("192.0.2.5"), or "" without Wi-Fi. */
    public static String getIPAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || wifi.getConnectionInfo() == null) {
            return "";
        }
        // WifiInfo packs the address with the first dotted number in the lowest byte, so the
        // shifts below read from low to high. A value of 0 means no address is assigned.
        int ip = wifi.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return "";
        }
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    /** The "code" of a device's JSON answer, at its top or in its "meta"; -1 when it has none. */
    public static int getCode(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A top-level "code" wins over one inside "meta". getInt throws when the value can't
            // be read as a number. That case, like unparsable or null text, ends in the catch and
            // returns -1.
            if (object.has("code")) {
                return object.getInt("code");
            }
            JSONObject meta = object.optJSONObject("meta");
            return meta == null ? -1 : meta.optInt("code", -1);
        } catch (Exception e) {
            return -1;
        }
    }
}
