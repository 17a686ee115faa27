package cn.jpush.android.helper;

import android.util.Log;

/**
 * Stand-in for the push SDK's logger (not served): error lines go to the Android log.
 */
public class Logger {

    public static void ee(String tag, String msg) {
        Log.e(tag, msg);
    }
}
