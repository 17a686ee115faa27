/*
 * Receives the soft-AP configuration callbacks started by startSoftApConfig and turns them into
 * outcomes on WifiPairingController. A bind by the device stops the soft-AP timers and the bind
 * timeout and reports success. A finished push completes pairing, and a failed push is retried
 * through pushWifiInfo before it is reported.
 */
package unnamed;

import com.valtedor.sdk.bean.config_net.SoftApLinkDeviceBean;
import com.valtedor.sdk.config_network.interfaces.ISoftApCallBack;

public final class SoftApBindListener implements ISoftApCallBack {
    public final WifiPairingController controller;
    public final String ssid;
    public final String password;

    public SoftApBindListener(WifiPairingController controller, String ssid, String password) {
        this.controller = controller;
        this.ssid = ssid;
        this.password = password;
    }

    @Override
    public void onSoftApBindByDevice(SoftApLinkDeviceBean softApLinkDeviceBean) {
        Logger2.logDebug(WifiPairingController.getLogTag(controller), "DEBUG---Philips - Pair - MXCHIP - onSoftApBindByDevice - " + softApLinkDeviceBean);
        // This cancels the soft-AP check, discovery and soft-AP timers and destroys the manager.
        // The bind timeout is separate and is cancelled on the next line; otherwise it would later
        // report PairFail over this success.
        WifiPairingController.stopSoftApAndTimers(controller);
        WifiPairingController.getHandler(controller).cancelBindTimeout();
        WifiPairingController.dispatchMxchipPairSuccess(controller, new DeviceContext(softApLinkDeviceBean));
        MxchipCloudClient cloudClient = WifiPairingController.getCloudManager(controller);
        cloudClient.updateAlexaDevice(softApLinkDeviceBean.getDevice_id(), "ADD", "AWS-CH");
    }

    @Override
    public void onSoftapFinished(boolean finished) {
        Logger2.logDebug(WifiPairingController.getLogTag(controller), "DEBUG---Philips - Pair - MXCHIP - onSoftapFinished - " + finished);
        if (finished) {
            WifiPairingController.getHandler(controller).cancelSoftApTimeout();
            WifiPairingController.PairingCallback callback = WifiPairingController.getCallback(controller);
            if (callback != null) {
                callback.onPairCompleted();
            }
        } else {
            AnalyticsTracker.instance.logPairingTestWifiError();
            if (controller.getWifiHelper().isWifiConnected()) {
                WifiPairingController.stopSoftApAndTimers(controller);
                // Retry the SoftAP push once before giving up.
                if (WifiPairingController.getRetryCount(controller) == 0) {
                    // retryCount is reset only by startSoftApCheck, so this branch runs at most
                    // once per check, and the second failed push reaches SoftAPFail.
                    WifiPairingController.setRetryCount(controller, WifiPairingController.getRetryCount(controller) + 1);
                    WifiPairingController.startSoftApPush(controller, ssid, password, ssid);
                } else {
                    WifiPairingController.notifyPairFailure(controller, PairError.SoftAPFail, null);
                }
            } else {
                // With Wi-Fi lost the retry is skipped: the soft-AP timeout is cancelled and
                // ConnectFailed is reported.
                WifiPairingController.getHandler(controller).cancelSoftApTimeout();
                WifiPairingController.notifyPairFailure(controller, PairError.ConnectFailed, null);
            }
        }

    }
}
