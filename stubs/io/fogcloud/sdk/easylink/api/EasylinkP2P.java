package io.fogcloud.sdk.easylink.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.fogcloud.sdk.easylink.helper.EasyLinkCallBack;
import io.fogcloud.sdk.easylink.helper.EasyLinkParams;

/**
 * Stand-in for MXCHIP's EasyLink SDK (not served). EasyLink hands Wi-Fi credentials to a device
 * over the air; no such device is reached here, so this plain stand-in only keeps the run's state:
 * a run starts (one at a time), ends by itself after runSecond ms or on stop, and each start and
 * stop is answered on the main thread.
 */
public class EasylinkP2P {
    public static final int CODE_OK = 0;
    public static final int CODE_BUSY = 1;
    public static final int CODE_NOT_RUNNING = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = () -> running = false;
    private volatile boolean running;

    public EasylinkP2P(Context context) {
    }

    public void startEasyLink(EasyLinkParams params, EasyLinkCallBack callBack) {
        if (params == null || params.ssid == null) {
            answer(callBack, false, CODE_NOT_RUNNING, "no Wi-Fi name to send");
            return;
        }
        if (running) {
            answer(callBack, false, CODE_BUSY, "EasyLink is already running");
            return;
        }
        running = true;
        handler.postDelayed(timeout, Math.max(0, params.runSecond));
        answer(callBack, true, CODE_OK, "EasyLink started");
    }

    public void stopEasyLink(EasyLinkCallBack callBack) {
        handler.removeCallbacks(timeout);
        boolean wasRunning = running;
        running = false;
        answer(callBack, true, CODE_OK, wasRunning ? "EasyLink stopped" : "EasyLink was not running");
    }

    private void answer(EasyLinkCallBack callBack, boolean success, int code, String message) {
        if (callBack == null) {
            return;
        }
        handler.post(() -> {
            if (success) {
                callBack.onSuccess(code, message);
            } else {
                callBack.onFailure(code, message);
            }
        });
    }
}
