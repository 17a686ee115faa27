/*
 * Polls the server every three seconds for the device's binding result, on its own thread, until
 * the bind is resolved or provisioning stops. Each round sends a request with a new
 * PairStatusCallback, which reads this poller's manager and callback fields.
 */
package com.valtedor.sdk.config_network;

import android.content.Context;

import com.valtedor.log.LogUtil;
import com.valtedor.sdk.config_network.interfaces.ISoftApCallBack;
import com.valtedor.sdk.http.HttpRequestManager;

public class BindStatusPoller implements Runnable {

    public final SoftAP_NetWorkConfigManager manager;
    public final Context context;
    public final ISoftApCallBack back;

    public BindStatusPoller(SoftAP_NetWorkConfigManager manager, Context context, ISoftApCallBack back) {
        this.manager = manager;
        this.context = context;
        this.back = back;
    }

    @Override
    public void run() {
        // Both flags are re-read on every pass, so stopSoftAp or a successful PairStatusCallback
        // ends the loop within one three-second sleep.
        while (!manager.isSoftApStopped() && SoftAP_NetWorkConfigManager.getBindPending(manager)) {
            LogUtil.w("devicePairStatusUrl --->>> 轮训设备绑定结果 :: ");
            // The request is asynchronous, so responses from earlier rounds can still arrive after
            // a later one has cleared bindPending.
            HttpRequestManager.getInstance().devicePairStatusUrl(context.getApplicationContext(),
                    SoftAP_NetWorkConfigManager.getBindToken(manager), new PairStatusCallback(this));

            try {
                Thread.sleep(3 * 1000);
            } catch (InterruptedException e) {
                // An interrupt does not end the loop; only the two flags checked above do.
                e.printStackTrace();
            }
        }
    }
}
