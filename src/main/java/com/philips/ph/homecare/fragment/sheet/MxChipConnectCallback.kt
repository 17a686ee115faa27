/*
 * Receives the result of the Bluetooth connection to the device found by the fragment's scan. On
 * success the returned Wi-Fi list text is stored on the pairing device, the pairing flow opens
 * with it and the sheet closes. Both failure paths call showMessage with its default, so they open
 * the general pairing screen rather than a toast.
 */
package com.philips.ph.homecare.fragment.sheet

import com.valtedor.locklib.service.WifiListCallBack
import com.valtedor.locklib.utils.Code
import com.philips.ph.homecare.activity.PhilipsPairingActivity
import unnamed.Logger2

class MxChipConnectCallback(private val fragment: DeviceConnectLayerFragment) : WifiListCallBack {
    override fun onWifiListResult(success: Boolean, result: String?) {
        Logger2.logDebug(logTag, "DEBUG---Northwind - Pair - MXChip BLE Connect. $success, $result")
        fragment.hideLoading()
        if (success) {
            fragment.getPairingDevice()?.wifiJson = result
            PhilipsPairingActivity.startHappyFlow(fragment.requireContext(), fragment.getPairingDevice()!!)
            fragment.dismissAllowingStateLoss()
        } else { // Failed to obtain the wifi list
            fragment.showMessage("DEBUG---Northwind - Pair - Connect MXCHIP bluetooth failed. Failed to obtain the wifi list")
        }
    }

    override fun onFail(code: Code?) {
        fragment.showMessage("DEBUG---Northwind - Pair - Connect MXCHIP bluetooth failed. code = $code")
    }

    private val logTag = "DeviceConnectLayer"
}
