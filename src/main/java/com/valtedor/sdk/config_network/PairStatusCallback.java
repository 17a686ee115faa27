/*
 * Handles one poll response from BindStatusPoller. On success it copies the device ids into the
 * manager's link device. It then reports the bind through the poller's callback, at most once per
 * provisioning session, by clearing the manager's bindPending flag. Failures are only logged, so
 * the next polling round acts as the retry.
 */
package com.valtedor.sdk.config_network;

import com.valtedor.log.LogUtil;
import com.valtedor.bean.PairStateBean;
import com.valtedor.sdk.http.interfaces.IHttpResponse;
import com.valtedor.util.MxJsonUtils;

import org.json.JSONObject;

public class PairStatusCallback implements IHttpResponse {

    public final BindStatusPoller poller;

    public PairStatusCallback(BindStatusPoller poller) {
        this.poller = poller;
    }

    @Override
    public void onHttpFail(int code, String msg) {
        LogUtil.d("CheckDevicePairStatus --->>> onHttpFail :: code = " + code);
    }

    @Override
    public void onServerFail(JSONObject jsonObject) {
        LogUtil.w("CheckDevicePairStatus --->>> onServerFail");
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        LogUtil.w("devicePairStatusUrl --->>> onSuccess");
        PairStateBean bean = MxJsonUtils.fromJson(jsonObject.toString(), PairStateBean.class);

        // A response counts only when it parses, has a meta block with code 0 and has a data
        // block; anything else is dropped silently.
        if (bean != null && bean.getMeta() != null && bean.getMeta().getCode() == 0 && bean.getData() != null) {
            // Ids are copied whenever a valid response arrives, even when a bind was already
            // reported, because linkDevice is null only before a device check or after stopSoftAp.
            if (SoftAP_NetWorkConfigManager.getLinkDevice(poller.manager) != null) {
                SoftAP_NetWorkConfigManager.getLinkDevice(poller.manager).setDevice_id(bean.getData().getDevice_id());
                SoftAP_NetWorkConfigManager.getLinkDevice(poller.manager).setEnduser_id(bean.getData().getEnduser_id());
                SoftAP_NetWorkConfigManager.getLinkDevice(poller.manager).setProduct_type(bean.getData().getProduct_type());
            }
            // 需要防重
            if (!poller.manager.isSoftApStopped() && SoftAP_NetWorkConfigManager.getBindPending(poller.manager)) {
                LogUtil.w("CheckDevicePairStatus  onSuccess");
                // Clearing the flag also stops BindStatusPoller's loop on its next check.
                SoftAP_NetWorkConfigManager.setBindPending(poller.manager, false);
                if (poller.back != null) {
                    poller.back.onSoftApBindByDevice(SoftAP_NetWorkConfigManager.getLinkDevice(poller.manager));
                }
            }

        }
    }
}
