/*
 * Runs an EasyLink network-setup session through the EasylinkP2P library, sending the Wi-Fi SSID
 * and password plus a per-session value as extra data. The same value goes to the inherited
 * listenerDeviceId together with the caller's listener. One shared instance holds the current
 * EasylinkP2P and a stopped flag. startEasyLink must run before stopEasylink, which does nothing
 * if no session was ever started.
 */
package com.valtedor.sdk.config_network;

import android.content.Context;

import com.valtedor.log.LogUtil;
import com.valtedor.sdk.config_network.interfaces.IDiscoveryDeviceListener;
import com.valtedor.sdk.config_network.interfaces.IEasyLinkCallBack;
import com.valtedor.util.BaseUtils;
import com.valtedor.util.Units;

import io.fogcloud.sdk.easylink.api.EasylinkP2P;
import io.fogcloud.sdk.easylink.helper.EasyLinkCallBack;
import io.fogcloud.sdk.easylink.helper.EasyLinkParams;

public class AWS_NetWorkConfigManager extends BaseNetWorkConfigManager {

    private static final String TAG = AWS_NetWorkConfigManager.class.getSimpleName();

    /**
     * Kept volatile so the double-checked lock in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile AWS_NetWorkConfigManager sAWS_NetWorkConfigManager;

    private EasylinkP2P mEasylinkP2P;

    /**
     * Starts true, so isStopped reports stopped before any session exists. startEasyLink clears
     * it, and only a stop that the library confirms sets it again.
     */
    private boolean mIsStopped = true;

    private AWS_NetWorkConfigManager() {
    }

    public static AWS_NetWorkConfigManager getInstance() {
        // The outer null test skips the lock once the instance exists. The inner test stops two
        // threads that both saw null from each building an instance.
        if (sAWS_NetWorkConfigManager == null) {
            synchronized (AWS_NetWorkConfigManager.class) {
                if (sAWS_NetWorkConfigManager == null) {
                    sAWS_NetWorkConfigManager = new AWS_NetWorkConfigManager();
                }
            }
        }
        return sAWS_NetWorkConfigManager;
    }

    public boolean isStopped() {
        return mIsStopped;
    }

    public void startEasyLink(final Context context, String apSsid, String apPsw, final IDiscoveryDeviceListener listener) {
        mIsStopped = false;
        if (mEasylinkP2P != null) {
            mEasylinkP2P = null;
        }

        // Each call replaces any earlier EasylinkP2P, so stopEasylink only ever acts on the latest
        // session.
        mEasylinkP2P = new EasylinkP2P(context);
        // This one value is both passed to listenerDeviceId and sent as extraData, which ties the
        // listener to this session's broadcast.
        String mac = Units.getTime();

        // Called before startEasyLink, so the listener is registered before the broadcast begins.
        listenerDeviceId(false, "", mac, listener);

        EasyLinkParams easyLinkParams = new EasyLinkParams();
        easyLinkParams.ssid = apSsid;
        easyLinkParams.password = apPsw;
        easyLinkParams.extraData = mac;
        easyLinkParams.runSecond = 60000;
        easyLinkParams.sleeptime = 20;

        LogUtil.e("DeviceLinkWifiActivity", "开始aws");
        // Start results are ignored: neither success nor failure reaches the listener, and
        // mIsStopped stays false either way.
        mEasylinkP2P.startEasyLink(easyLinkParams, new EasyLinkCallBack() {

            @Override
            public void onSuccess(int code, String message) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    public void stopEasylink(final IEasyLinkCallBack callBack) {
        // If startEasyLink was never called, nothing happens and callBack is never invoked.
        if (BaseUtils.isNotNull(mEasylinkP2P)) {
            mEasylinkP2P.stopEasyLink(new EasyLinkCallBack() {

                @Override
                public void onSuccess(int code, String message) {
                    // Set before closeSocketListener and the caller's callback run, so both
                    // already see the session as stopped.
                    mIsStopped = true;
                    closeSocketListener();
                    LogUtil.w(TAG, " stopEasylink.onSuccess code:: " + code + "  message::" + message);
                    if (callBack != null) {
                        callBack.onSuccess(code, message);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    // A failed stop leaves the manager marked as running, so isStopped keeps
                    // returning false.
                    mIsStopped = false;
                    LogUtil.w(TAG, " stopEasylink.onFailure code:: " + code + "  message::" + message);
                    if (callBack != null) {
                        callBack.onFailure(code, message);
                    }
                }
            });
        }
    }


}
