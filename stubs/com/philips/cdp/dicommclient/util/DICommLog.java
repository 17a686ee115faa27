package com.philips.cdp.dicommclient.util;

import android.util.Log;

/**
 * Stand-in for the maker's DiComm client SDK (not served): its log, written to the Android log.
 */
public final class DICommLog {
    private DICommLog() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
