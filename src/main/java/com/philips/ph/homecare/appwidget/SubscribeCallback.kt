/*
 * A callback that, on success, treats the response as a list of hosts and passes each one in order
 * to the given appliance's sendOutgoing, while errors are ignored.
 */
package com.philips.ph.homecare.appwidget

import unnamed.ApiError
import unnamed.BaseAppliance3
import unnamed.BindCallback
import io.bravotia.philips.mxchip.MqttHost as DeviceInfo

class SubscribeCallback(private val appliance : BaseAppliance3) : BindCallback<Any>() {
    override fun onSuccess(response : Any) {
        handleList(response as ArrayList<DeviceInfo>)
    }

    override fun onError(error : ApiError) {}

    private fun handleList(deviceInfos : ArrayList<DeviceInfo>) {
        for (deviceInfo in deviceInfos) {
            appliance.sendOutgoing(deviceInfo)
        }
    }
}
