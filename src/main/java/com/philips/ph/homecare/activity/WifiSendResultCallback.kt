/*
 * Logs the outcome of the Wi-Fi config write: either the failure code, or the meta code and
 * message of the returned pair state.
 */
package com.philips.ph.homecare.activity

import com.valtedor.bean.PairStateBean
import com.valtedor.locklib.service.SendWifiCallback
import com.valtedor.locklib.utils.Code
import unnamed.Logger2

class WifiSendResultCallback(private val activity: DeveloperActivity) : SendWifiCallback {
    override fun onFail(code: Code?) {
        Logger2.logDebug(
            activity.localClassName,
            "DEBUG---Philips - Pair - MXCHIP BLE send Wifi failed. code = $code"
        )
    }

    override fun onSuccess(value: PairStateBean) {
        Logger2.logDebug(
            activity.localClassName, "DEBUG---Philips - Pair - MXCHIP BLE send Wifi success. code = ${value.meta.code}, ${value.meta.message}"
        )
    }
}
