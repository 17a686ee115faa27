package com.valtedor.sdk.config_network.interfaces;

import com.valtedor.sdk.bean.config_net.SoftApLinkDeviceBean;

/**
 * Callback for checking whether the current soft AP belongs to a new device; one of the two
 * methods reports the outcome.
 */
public interface ICheckSoftApCallback {

    /**
     * 检查当前设备是否为新热点设备
     *
     * @param isNewSoftApDevice 是否为新的热点设备
     * @param newDeviceInfo     设备信息Bean
     */
    void isNewSoftAp(boolean isNewSoftApDevice, SoftApLinkDeviceBean newDeviceInfo);

    /**
     * 检查当前设备热点失败
     *
     * @param e 异常
     */
    void onCheckSoftApFail(Exception e);
}
