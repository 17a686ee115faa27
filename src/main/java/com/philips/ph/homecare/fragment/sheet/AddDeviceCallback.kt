/*
 * Handles the result of a cloud login started when the sync client was not yet logged in. A
 * successful login binds the appliance with the same id, extra info, port and push settings as the
 * direct bind path, and sends the bind result to the fragment's PairingCallback. A login error
 * appears as a toast.
 */
package com.philips.ph.homecare.fragment.sheet

import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import unnamed.ApiError
import unnamed.BaseAppliance3
import unnamed.BindCallback
import unnamed.CloudResponse
import unnamed.MxchipCloudClient

class AddDeviceCallback(
    private val cloudClient: MxchipCloudClient,
    private val device: BaseAppliance3,
    private val app: App,
    private val fragment: DeviceConnectLayerFragment
)  : BindCallback<Any>() {

    override fun onError(error: ApiError?) {
        val fragmentLocal = fragment
        val msg = error?.toString() ?: fragmentLocal.getString(R.string.add_device_fail)
        fragmentLocal.showMessage(msg, false)
    }

    override fun onSuccess(result: Any?) {
        result as CloudResponse
        onRegisterSuccess(result)
    }

    fun onRegisterSuccess(response: CloudResponse) {
        cloudClient.bindDevice(
            device.deviceId,
            device.extraInfo,
            device.port,
            app.pushPlatform,
            app.pushRegistrationId,
            fragment.PairingCallback()
        )
    }
}
