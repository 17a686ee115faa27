/*
 * Unlike the SDK's receiver, broadcasts reach no callback methods; only the action is logged, or
 * null for a null intent.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the JPush SDK's message receiver (not served): the app declares a subclass of it
 * with no callbacks of its own, so a broadcast it gets is only logged.
 */
public class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("JPushMessageReceiver", "push broadcast: " + (intent == null ? null : intent.getAction()));
    }
}
