/*
 * Runs after a BLE connection reports its Wi-Fi list. It builds a fixed Wi-Fi config payload with
 * push settings and with cloud credentials read from the activity's deviceService. The payload is
 * serialized with Gson and written to the device under a bind token taken from the scan record,
 * and WifiSendResultCallback receives the result.
 */
package com.philips.ph.homecare.activity

import cn.jpush.android.api.JPushInterface
import com.valtedor.bean.WifiInfoBean
import com.valtedor.bean.WifiInfoData
import com.valtedor.locklib.entity.DiscoveredBluetoothDevice
import com.valtedor.locklib.service.WifiListCallBack
import com.valtedor.locklib.utils.Code
import com.valtedor.manager.PhilipsBleManager
import com.valtedor.util.BleInfoUtils
import com.google.gson.Gson
import com.philips.ph.homecare.App
import unnamed.Logger2

class WifiConnectCallback(
    private val activity: DeveloperActivity, private val device: DiscoveredBluetoothDevice
) : WifiListCallBack {
    override fun onFail(code: Code?) {
        Logger2.logDebug(
            activity.localClassName,
            "DEBUG---Philips - Pair - Connect MXCHIP bluetooth failed. code = $code"
        )
    }

    /**
     * Builds and writes the payload on every call, whatever isEnd is, so each report triggers a
     * separate write.
     */
    override fun onWifiListResult(isEnd: Boolean, data: String?) {
        Logger2.logDebug(
            activity.localClassName,
            "DEBUG---Philips - Pair - MXChip BLE Connect. $isEnd, $data"
        )

        val wifiSsid = "WALL.E"
        val wifiPassword = "password"
        val locationName = "My Device"
        var pushPlatform = ""
        var pushType = ""
        // For the FCM platform, the push id is left empty and only the type is set. Otherwise the
        // JPush registration id is sent with type "android".
        if ("android-fcm-v1" == App.getInstance().pushPlatform) {
            pushPlatform = ""
            pushType = "android-fcm-v1"
        } else {
            pushPlatform = JPushInterface.getRegistrationID(activity)
            pushType = "android"
        }

        // If the scan record is null, both BleInfoUtils calls receive null bytes.
        val deviceId = device.scanResult.scanRecord
        val timestamp = "${System.currentTimeMillis() / 1000}"
        // deviceService!! throws unless initDeviceService ran first, which pairBleDevice does
        // before scanning.
        val accessKeyId = activity.deviceService!!.getAppId()
        val ecbRegionCode = activity.deviceService!!.getClientId()
        val awsRoute = activity.deviceService!!.getAppSecret()
        val option = BleInfoUtils.getOptionResult(deviceId?.bytes)
        val infoData = WifiInfoData(
            wifiPassword, wifiSsid, locationName, timestamp, pushPlatform, pushType,
            accessKeyId, ecbRegionCode, awsRoute, option
        )
        val wifiInfo = WifiInfoBean("config", infoData)

        PhilipsBleManager.writeJson(
            activity,
            Gson().toJson(wifiInfo),
            BleInfoUtils.getBindToken(deviceId?.bytes),
            WifiSendResultCallback(activity)
        )
    }
}
