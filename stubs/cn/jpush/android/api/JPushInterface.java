/*
 * Unlike the JPush SDK, no registration ever happens here, and an opened notification is never
 * reported.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush SDK (not served). No push service is reached here: the app is never
 * registered, so the registration id is empty, and an opened notification is only logged.
 */
public class JPushInterface {
    private static final String TAG = "JPushInterface";

    /** Empty while the app is not registered with the push service, which here is always. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        Log.i(TAG, "notification opened: " + msgId);
    }
}
