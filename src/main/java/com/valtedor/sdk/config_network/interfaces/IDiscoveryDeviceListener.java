/*
 * Callbacks reporting whether device discovery succeeded, with the found SoftAp configuration bean
 * on success.
 */
package com.valtedor.sdk.config_network.interfaces;

import com.valtedor.sdk.bean.config_net.SoftApConfigNetBean;

public interface IDiscoveryDeviceListener {

    void onDiscoveryDeviceSuccess(SoftApConfigNetBean bean);

    void onDiscoveryDeviceFail();
}
