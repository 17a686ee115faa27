/*
 * Forwards Bluetooth scanning, connection and Wi-Fi configuration calls to the WifiConfigManager
 * singleton and keeps one shared list of discovered devices. Each scan clears the list, and its
 * callback adds devices from each batch, skipping addresses already stored. ScanForwardCallback
 * reports the list to the caller, while ConnectByMacCallback connects as soon as it sees the
 * device whose address is one more than a given MAC.
 */
package com.valtedor.manager

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.valtedor.locklib.entity.DiscoveredBluetoothDevice
import com.valtedor.locklib.service.BleCallback
import com.valtedor.locklib.service.LogCallback
import com.valtedor.locklib.service.ScanCallback
import com.valtedor.locklib.service.SendWifiCallback
import com.valtedor.locklib.service.WifiListCallBack
import com.valtedor.locklib.utils.Code
import com.valtedor.log.LogUtil
import unnamed.WifiConfigManager

object PhilipsBleManager {
    private var scanresult = mutableListOf<DiscoveredBluetoothDevice>()

    /**
     * Both init overloads pass the activity to the manager and register its scanner; the second
     * also adds a log callback.
     */
    fun init(activity: AppCompatActivity) {
        WifiConfigManager.getInstance().init(activity)
        WifiConfigManager.getInstance().registerScanner()
    }

    fun init(activity: AppCompatActivity, callback: LogCallback) {
        WifiConfigManager.getInstance().init(activity)
        WifiConfigManager.getInstance().registerScanner()
        WifiConfigManager.getInstance().addLogCallback(callback)
    }

    fun  removeConnectCallback(){
        WifiConfigManager.getInstance().clearWifiCallback()
    }

    fun writeCli(cli:String){
        WifiConfigManager.getInstance().writeCli(cli)
    }
    fun startScanDevice(scanCallback: ScanCallback) {
        LogUtil.e("Mxchip","开始扫描")
        // The list is cleared before scanning starts, so devices from an earlier scan are not
        // reported again.
        scanresult.clear()
        WifiConfigManager.getInstance().setTimeout(20*1000L).scanDevices(ScanForwardCallback(scanCallback))
    }


    /**
     * Turns the manager's scan batches into ScanCallback results. A device is stored only if its
     * name starts with the 11-character prefix compared below. The whole stored list is reported
     * whenever a batch holds an address that is not yet stored.
     */
    class ScanForwardCallback(private val callback: ScanCallback) : BleCallback<Any?> {
        override fun onDeviceList(data: Any?) {
            // A null batch does nothing; any other value is cast to a device list.
            val deviceList = data as List<DiscoveredBluetoothDevice>?
            var isnew = false
            deviceList?.forEach {
                val anyItem=getScanresult().find { find ->
                    find.address==it.address
                }
                if (anyItem==null){
                    // The length check runs before substring, so a name shorter than 11 characters
                    // is rejected instead of throwing.
                    if (!TextUtils.isEmpty(it.name)&& it.name.length>=11&&it.name?.substring(0,11)=="PHILIPS_MX_"){
                        scanresult.add(it)
                    }
                    isnew = true
                }
            }
            if (isnew){
                callback.onSuccess(getScanresult())
            }
        }

        override fun onFail(error: Code) {
            callback.onFail(error)
        }
    }
    /**
     * Stops any running scan, then restarts scanning with a callback that connects to the device
     * whose address matches.
     */
    fun connectForLog(mac:String) {
        WifiConfigManager.getInstance().stopScan()
        LogUtil.e("Mxchip","开始扫描")
        scanresult.clear()
        WifiConfigManager.getInstance().setTimeout(20*1000L).scanDevices(ConnectByMacCallback(mac))
    }
    class ConnectByMacCallback(private val mac:String) : BleCallback<Any?> {
        override fun onDeviceList(data: Any?) {
            val deviceList = data as List<DiscoveredBluetoothDevice>?
            if (deviceList!=null){
                deviceList.forEach {
                    val anyItem= scanresult.find { find ->
                        find.address==it.address
                    }
                    if (anyItem==null){
                        // Only devices whose names start with PH are stored and compared.
                        if (!TextUtils.isEmpty(it.name)&& it.name.startsWith("PH")){
                            scanresult.add(it)
                            // 设备地址等于传入的MAC加一时连接该设备
                            if ((mac.toLong(16)+1)==(it.address.replace(":","").toLong(16))){
                                // The scan is stopped before connectCli is called.
                                PhilipsBleManager.stopScan()
                                WifiConfigManager.getInstance().connectCli(it,ConnectCallback2())
                                // forEach is inline, so this return leaves onDeviceList and skips
                                // the rest of the batch once the connection has started.
                                return
                            }
                        }
                    }
                }
            }
        }
        class ConnectCallback2():BleCallback<Any?>{
            override fun onDeviceList(data: Any?) {
                onAddress(data as String?)
            }

            fun onAddress(Address:String?){
            }
            override fun onFail(error: Code) {
            }
        }
        override fun onFail(error: Code) {

        }
    }
    fun stopScan() {
        WifiConfigManager.getInstance().stopScan()
    }

    fun connect(mContext: Context,deviceInfo: DiscoveredBluetoothDevice?,wifiListCallBack: WifiListCallBack){
        WifiConfigManager.getInstance().connect(mContext,deviceInfo,wifiListCallBack)
    }

    fun getScanresult(): MutableList<DiscoveredBluetoothDevice> {
        return scanresult
    }

    /**
     * Replaces the shared list. The callbacks read scanresult each time they run, so later batches
     * are added to the new list.
     */
    fun setScanresult(scanresult: MutableList<DiscoveredBluetoothDevice>) {
        this.scanresult = scanresult
    }

    /**
     * 写入到设备的json串
     */
    fun writeJson(mContext: Context,json:String,bindToken:String,sendWifiCallback: SendWifiCallback){
        WifiConfigManager.getInstance().sendWifiConfig(mContext, json,  bindToken,sendWifiCallback)
    }
}
