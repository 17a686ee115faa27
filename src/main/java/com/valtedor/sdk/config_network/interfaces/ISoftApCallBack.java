/*
 * Reports that a SoftAp run finished, or that a device bound itself, passing its bean.
 */
package com.valtedor.sdk.config_network.interfaces;

import com.valtedor.sdk.bean.config_net.SoftApLinkDeviceBean;

public interface ISoftApCallBack {
    void onSoftapFinished(boolean success);

    void onSoftApBindByDevice(SoftApLinkDeviceBean bean);
}
