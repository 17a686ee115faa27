/*
 * Lists devices the phone can pair and starts the right pairing path when the user taps one. When
 * the view is created it fills the shared foundDevices list from devices that deviceManager and
 * applianceManager already know. It then starts both discoveries, schedules a timeout message, and
 * starts Bluetooth diagnostics or asks for permission. Discovery callbacks append to that same
 * list through handler, and the adapter displays it. A tap picks a path by PairingDevice type:
 * cloud binding through cloudClient, saving to the local database, a BLE scan and connect through
 * PhilipsBleManager, or provisioning through pdaClient after login; results and errors reach the
 * activity through PairingHost. onDetach nulls most fields, so most members assume the fragment is
 * attached.
 */
package com.philips.ph.homecare.fragment

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.Uri
import android.net.wifi.WifiInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.bravotia.oneid.OneIdAuth
import com.bravotia.oneid.PHAccount
import com.valtedor.locklib.entity.DiscoveredBluetoothDevice
import com.valtedor.locklib.service.LogCallback
import com.valtedor.locklib.service.ScanCallback
import com.valtedor.locklib.service.WifiListCallBack
import com.valtedor.locklib.utils.Code
import com.valtedor.manager.PhilipsBleManager
import com.philips.cl.daconnect.device_management.model.DeviceProvisioningStatus
import com.philips.cl.daconnect.device_management.model.OnboardingDevice
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.activity.PhilipsAccountActivity
import com.philips.ph.homecare.activity.PhilipsPairingActivity
import com.philips.ph.homecare.activity.QRCodeScanActivity
import com.philips.ph.homecare.adapter.BaseRecyclerAdapter
import com.philips.ph.homecare.bean.BrandBean
import com.philips.ph.homecare.bean.DeviceBean
import io.bravotia.philips.daconnect.PDAProvisioning
import io.bravotia.widget.recycler.SpaceItemDecoration
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import unnamed.AppPreferences
import unnamed.AirApplianceUtils
import unnamed.AnalyticsTracker
import unnamed.ApiError
import unnamed.Appliance
import unnamed.DiscoveryCallback as ApplianceDiscoveryListener
import unnamed.ApplianceManager
import unnamed.BaseAppliance3
import unnamed.BindCallback
import unnamed.BluetoothDiagnostics
import unnamed.DeviceContext
import unnamed.Device2
import unnamed.DeviceManager
import unnamed.DeviceRegistry
import unnamed.FileLogger2
import unnamed.HomeCareDatabase
import unnamed.ImageLoader
import unnamed.Logger2
import unnamed.LoginRequiredDialog
import unnamed.MxchipCloudClient
import unnamed.PairError
import unnamed.PairingDevice
import unnamed.PdaClient
import unnamed.QrScanner
import unnamed.ToastUtil
import unnamed.UnsupportedAppliance
import unnamed.Utils
import unnamed.WifiHelper
import unnamed.WifiPairingController

/**
 * Adapter taps arrive in onItemClick and the connect-another button in onClick.
 * BluetoothDiagnostics results arrive in onScanFinished, which leaves them unused.
 */
class PhilipsPairingDevicesFragment : BasicFragment(), BaseRecyclerAdapter.OnItemClickListener, View.OnClickListener, BluetoothDiagnostics.ScanListener {
    /**
     * Never set to true in this class. onStart and onHiddenChanged clear it and restart discovery
     * when it is true, and onDetach resets it.
     */
    private var pendingRefresh: Boolean = false
    private var qrScanner: QrScanner? = null
    private var wifiInfo: WifiInfo? = null
    private var blinkDrawable: AnimatedVectorDrawableCompat? = null
    /**
     * Created in onAttach only if missing and nulled in onDetach. It delivers the MSG_REFRESH
     * timeout and the MSG_UNAUTHORIZED retry, and it runs posted discovery results and
     * blink-animation restarts, so callers null-check it or run only while attached.
     */
    private var handler: PhilipsPairingDevicesFragment.MessageHandler? = null
    private var database: HomeCareDatabase? = null
    /**
     * A single object registered with both deviceManager and applianceManager, because it
     * implements both listener interfaces. onViewCreated creates it before it calls
     * startDiscovery.
     */
    private var discoveryCallback: PhilipsPairingDevicesFragment.DiscoveryCallback? = null
    /**
     * The attaching activity, cast in onAttach; an activity that does not implement PairingHost
     * makes that cast throw ClassCastException.
     */
    private var host: PhilipsPairingDevicesFragment.PairingHost? = null
    private var wifiHelper: WifiHelper? = null
    private var pairingController: WifiPairingController? = null
    private var applianceManager: ApplianceManager? = null
    private var deviceManager: DeviceManager? = null
    private var cloudClient: MxchipCloudClient? = null
    private var pdaClient: PdaClient? = null
    /**
     * Set by startPairingFlow so that loginFusion can resume provisionDevice after an asynchronous
     * login; it is also handed to host.startProvisioning.
     */
    private var pendingDevice: PairingDevice? = null
    /**
     * The device returned by searchAndConnectBle; the MSG_UNAUTHORIZED retry checks its status
     * again.
     */
    private var onboardingDevice: OnboardingDevice? = null
    private var bluetoothDiagnostics: BluetoothDiagnostics? = null
    /**
     * Per-tap file log for the typeFour BLE path, written by BleLogCallback; it is null until such
     * a tap happens.
     */
    private var logger: FileLogger2? = null
    private var rootView: View? = null
    private var hintText: TextView? = null
    private var anotherButton: View? = null
    private var imageView: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: PhilipsPairingDevicesFragment.PhilipsPairingDeviceAdapter? = null
    private var decoration: SpaceItemDecoration? = null
    private var brandBean: BrandBean? = null
    private val tag = "PairingDevices"
    /**
     * Template with one %s, which onOptionsItemSelected fills with the default locale's language
     * code, for example en.
     */
    val whereIsQrCodeUrl = "https://qrcode-help.example/where_is_qrcode/index.html?lang=%s"
    /**
     * Used for both the location request (below Android S) and the Bluetooth scan/connect request,
     * so one result branch covers both.
     */
    private val requestCodeLocation = 50
    private val requestCodeFinish = 51
    private val requestCodeQr = 52
    private val requestCodeAccount = 53
    /**
     * MSG_REFRESH fires discoveryTimeoutMs after the view is created. MSG_UNAUTHORIZED fires 1000
     * ms after an UNAUTHORIZED status, to check again.
     */
    private val MSG_REFRESH = 1
    private val MSG_UNAUTHORIZED = 2
    /**
     * Set just before app settings are opened from the permission dialog. onStart consumes it once
     * to retry diagnostics if the permission has been granted by then.
     */
    private var returnedFromSettings: Boolean = false
    /**
     * 10000 ms, so onRefreshRequested runs 10 seconds after each onViewCreated unless the view is
     * recreated first.
     */
    private val discoveryTimeoutMs: Long = 10000
    /**
     * The same instance is passed to the adapter, so any add followed by notifyDataSetChanged
     * shows up on screen. onDetach clears it and then nulls it.
     */
    private var foundDevices: ArrayList<PairingDevice>? = ArrayList<PairingDevice>()

    /**
     * Both discovery listeners land here. The work is posted so that list changes and adapter
     * refreshes run on handler's thread; after onDetach handler is null and the device is dropped.
     * Example: a third arrival shows the found-count hint with 3 and reveals the connect-another
     * button.
     */
    override fun onDeviceAdded(device: PairingDevice) {
        handler?.post {
            foundDevices?.add(device)
            adapter?.notifyDataSetChanged()
            hintText?.text = getString(R.string.EWS_DiscoveredFound, foundDevices!!.size)
            anotherButton?.visibility = View.VISIBLE
        }
    }

    /**
     * Taps on unsupported items do nothing. Otherwise the item type selects one of four flows, and
     * each flow reports back through host.
     */
    override fun onItemClick(view: View, position: Int) {
        val item = adapter!!.getItem(position) as PairingDevice
        if (item.isSupport()) {
            when {
                item.getType() == PairingDevice.typeTwo() -> {
                    // When App.instance.idfv equals CN, ignoring case, the typeTwo flow is
                    // replaced by a not-supported dialog.
                    if ("CN".equals(App.instance.idfv, ignoreCase = true)) {
                        showDacnNotSupported()
                    } else {
                        startPairingFlow(item)
                    }
                }
                item.getType() == PairingDevice.typeFive() -> {
                    // typeFive items are made from Device2 objects (seeded or discovered), with
                    // the appliance kept by createPairingDevice.
                    val appliance = item.getAppliance()
                    if (appliance != null) {   // device available
                        AnalyticsTracker.instance.logPairingFoundDeviceSelect(appliance.deviceType, appliance.modelId, "connected")
                        if (!database!!.hasDevice(appliance.deviceId)) addDeviceToPlaces(appliance as Device2) // not in place list, add it.
                        host!!.onApplianceSelected(appliance)
                    }
                }
                item.getType() == PairingDevice.typeThree() -> {
                    val appliance = item.getAppliance()
                    // typeThree items wrap a BaseAppliance3. Known ones go straight to the host;
                    // new ones take the cloud-bind path, which calls the host later through
                    // ApplianceBindCallback.
                    if (appliance != null) {
                        AnalyticsTracker.instance.logPairingFoundDeviceSelect(appliance.deviceType, appliance.modelId, "connected")
                        if (!database!!.hasDevice(appliance.deviceId)) connectMxchipDevice(appliance as BaseAppliance3) // Mxchip, bind through the cloud
                        else host!!.onApplianceSelected(appliance)
                    }

                }
                item.getType() == PairingDevice.typeFour() -> { // for BLE device, connected first. with the mac address from advertisement data
                    // Loading stays shown until a scan result or a connect callback hides it.
                    showLoading()
                    AnalyticsTracker.instance.logPairingFoundDeviceSelect(null, item.getModel(), "unconnected")
                    // The log name is the current time, formatted as yyyy-MM-dd HH_mm_ss, then an
                    // underscore and the BLE address; a missing BLE device puts the text null in
                    // the name.
                    logger = App.instance.getLogger(SimpleDateFormat("yyyy-MM-dd HH_mm_ss", Locale.CHINA).format(Date()) + '_' + item.getBleDevice()?.address, true)
                    // BleLogCallback sends the library's log lines to the logger created just
                    // above, so this init must follow it.
                    PhilipsBleManager.init(requireActivity() as AppCompatActivity, BleLogCallback())
                    PhilipsBleManager.startScanDevice(object : ScanCallback {
                        override fun onFail(code: Code) {
                            Logger2.logDebug(tag, "DEBUG---Philips - Pair - Scan MXChip bluetooth failed. code = $code")
                            // Reports the scan failure code to the host as NotFoundBT.
                            host?.onPairError(PairError.NotFoundBT, "Scan MXChip bluetooth failed，code = $code")
                        }

                        override fun onSuccess(list: MutableList<DiscoveredBluetoothDevice>?) {
                            Logger2.logDebug(tag, "DEBUG---Philips - Pair - MXChip BLE Scan result. size =  ${list?.size}")
                            if (list.isNullOrEmpty()) {
                                hideLoading()
                                // With no devices found, the plain Wi-Fi flow is used when
                                // pairingController allows it; otherwise the host gets NotFoundBT
                                // with no reason text.
                                if (pairingController?.canFallbackToWifi() == true) {
                                    connectNewDeviceFallback()
                                } else {
                                    host?.onPairError(PairError.NotFoundBT, null)
                                }
                            } else {
                                // Every scanned device whose address matches the tapped item's BLE
                                // address gets a connect call; the others are only logged.
                                list.forEach { device ->
                                    Logger2.logDebug(tag, "DEBUG---Philips - Pair - MXChip BLE Scan result.  Name =  ${device.getName()}, mac = ${device.getAddress()}")
                                    if (device.getAddress() == item.getBleDevice()?.address) { // 广告包中返回的mac地址和通过wifi获取的mac地址一致，才允许连接
                                        // BleConnectCallback keeps the fragment and the matched
                                        // device so it can hide loading and pass the Wi-Fi list or
                                        // the error on to the host.
                                        PhilipsBleManager.connect(requireContext(), device, BleConnectCallback(this@PhilipsPairingDevicesFragment, device))
                                    }
                                }
                            }
                        }
                    })
                }
            }
        }
    }



    /**
     * Non-cancelable dialog with only a title and an OK button, which dismisses it with no further
     * action.
     */
    private fun showDacnNotSupported() {
        val dialog = AlertDialog.Builder(requireContext())
        dialog.setTitle(R.string.Philips_DACNNotSupported)
        dialog.setPositiveButton(R.string.Common_OK, null)
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun showAccountDialog() {
        // Confirming opens the account screen for requestCodeAccount. onActivityResult then reads
        // the stored user again and retries loginWithAccount.
        LoginRequiredDialog(requireActivity()) { _, _ -> PhilipsAccountActivity.launcher.startForResultFromFragment(this, requestCodeAccount, false, false, false) }.show()
    }

    /**
     * Null-checked because onDetach nulls deviceManager while onStop may still run.
     */
    private fun stopDicommDiscovery() {
        if (deviceManager != null) {
            deviceManager!!.removeDiscoveryListener(discoveryCallback)
            deviceManager!!.stopDiscovery()
        }
    }

    /**
     * applianceManager is set in onAttach and onDetach does not clear it, so this call relies on
     * onAttach having run.
     */
    private fun stopMxchipDiscovery() {
        // 停止mxchip 设备发现
        applianceManager!!.removeDiscoveryListener(discoveryCallback)
        applianceManager!!.stopDiscovery2()
    }

    /**
     * Registers the device with deviceManager, stores a DeviceBean, then broadcasts DICOMM_ADDED
     * so other screens can pick it up.
     */
    private fun addDeviceToPlaces(device: Device2) {
        deviceManager!!.addDevice(device)
        val node = device.networkNode
        val deviceBean = DeviceBean()
        deviceBean.applyBrand(brandBean)
        deviceBean.setPlatform("PDI", device.product)
        // The stored id comes from the network node's cppId, while the broadcast below sends
        // device.deviceId.
        deviceBean.deviceId = node.cppId
        deviceBean.homeSsid = node.networkSsid
        deviceBean.displayName = device.name
        deviceBean.modelId = device.modelId
        deviceBean.modelType = device.modelType
        // Reads brandName only after applyBrand(brandBean) has run on this bean.
        deviceBean.displayBrandModel = deviceBean.brandName
        database!!.saveDevice(deviceBean)
        requireContext().sendBroadcast(Intent("com.philips.ph.homecare.DICOMM_ADDED").putExtra("device_id", device.deviceId))
    }

    /**
     * Calls BluetoothDevice.removeBond through reflection and returns its Boolean result. Any
     * exception, including a missing method, is logged and turned into false.
     */
    private fun removeBondDevice(device: BluetoothDevice): Boolean {
        return try {
            val m = BluetoothDevice::class.java.getMethod("removeBond")
            val result = m.invoke(device)
            result as Boolean
        } catch (e: Exception) {
            Logger2.logError(tag, "移除配对失败", e)
            false
        }
    }

    override fun onScanFinished(devices: ArrayList<*>) {
        
    }

    /**
     * Screen name for analytics, the fixed tag PairingDevices.
     */
    override fun getScreenName(): String {
        return tag
    }

    /**
     * Logs in to cloudClient first and only then asks the host to start the new-device flow. On
     * error it shows the ApiError text, or the generic add-failed text when there is none.
     */
    private fun connectNewDeviceFallback() {
        showLoading()
        cloudClient!!.login(object : BindCallback<Any>() {
            override fun onSuccess(result: Any?) {
                Logger2.logDebug(tag, "DEBUG---Philips - Pair - connectNewDevice-mMxchipCloud.login")
                hideLoading()
                host?.connectNewDevice()
            }

            override fun onError(error: ApiError?) {
                hideLoading()
                ToastUtil.showMessage(error?.toString() ?: getString(R.string.add_device_fail))
            }
        })
    }


    /**
     * Adds the shared callback before starting, so appliances found right away are not missed.
     */
    private fun startMxchipDiscovery() {
        applianceManager!!.addDiscoveryListener2(discoveryCallback)
        applianceManager!!.startDiscovery2() // 启动发现mxchip 设备
    }

    private fun startDicommDiscovery() {
        if (deviceManager != null) {
            deviceManager!!.addDiscoveryListener(discoveryCallback)
            // A new search: one already running (home's) doesn't report again what it found.
            deviceManager!!.stopDiscovery()
            deviceManager!!.startDiscovery()
        }
    }

    /**
     * Binds the appliance to the cloud account with its id, token and port plus the app's push
     * platform and registration id. ApplianceBindCallback saves the result and informs the host.
     */
    private fun registerAppliance(appliance: BaseAppliance3) {
        val app = App.instance
        cloudClient!!.bindDevice(appliance.deviceId, appliance.deviceInfo.deviceToken, appliance.port, app.pushPlatform, app.pushRegistrationId, ApplianceBindCallback(appliance, this))
    }

    /**
     * Binds directly when already logged in; otherwise it logs in first and binds on success.
     * Loading is hidden by the bind callback or by the login error branch.
     */
    private fun connectMxchipDevice(appliance: BaseAppliance3) {
        showLoading()
        if (cloudClient!!.isLoggedIn()) {
            registerAppliance(appliance) // bindDevice to the portal
            return
        }
        // Not login
        cloudClient!!.login(object : BindCallback<Any>() {
            override fun onError(error: ApiError?) {
                hideLoading()
                ToastUtil.showMessage(error?.toString() ?: getString(R.string.add_device_fail))
            }

            override fun onSuccess(result: Any?) {
                registerAppliance(appliance) // bindDevice to the portal
            }
        })
    }

    /**
     * Asks pdaClient for the device's provisioning status. Only ONLY_CLOUD_PROVISIONED and
     * UNPROVISIONED lead on to host.startProvisioning; the other statuses end in a toast or a
     * delayed retry.
     */
    private fun connectToDevice(onboardingDevice: OnboardingDevice) {
        showLoading()
        pdaClient!!.getProvisioning()
            .checkProvisioningStatus(onboardingDevice, { status ->
                Logger2.logDebug(tag, "DEBUG---Philips - Pair - Check Provisioning Status = $status")
                when (status) {
                    DeviceProvisioningStatus.UNAUTHORIZED -> {
    
                        // Loading stays shown. After one second MessageHandler calls this method
                        // again with onboardingDevice, and it keeps repeating while the status
                        // stays UNAUTHORIZED.
                        handler!!.sendEmptyMessageDelayed(MSG_UNAUTHORIZED, 1000)
                    }
    
                    // An already provisioned device ends the attempt like a failed check.
                    DeviceProvisioningStatus.ONLY_WIFI_PROVISIONED, DeviceProvisioningStatus.CLOUD_PROVISIONING_IN_PROGRESS,
                    DeviceProvisioningStatus.WIFI_AND_CLOUD_PROVISIONED -> {
                        hideLoading()
                        ToastUtil.showMessage(getString(R.string.PhilipsPairErrorPairFailedTitle))
                    }
                    DeviceProvisioningStatus.ONLY_CLOUD_PROVISIONED, DeviceProvisioningStatus.UNPROVISIONED -> {
                        // The host gets the status as well, so it can tell a cloud-only
                        // provisioned device from an unprovisioned one.
                        host!!.startProvisioning(onboardingDevice, pendingDevice, status)
                    }
                }
            }, { e ->
                hideLoading()
                // Only the unauthorized-status exception becomes a host pair error
                // (InvalidStatus); any other failure is a toast.
                if (e is PDAProvisioning.UnauthorizedStatusException) {
                    host!!.onPairError(PairError.InvalidStatus, e.message)
                } else {
                    ToastUtil.showMessage(getString(R.string.PhilipsPairErrorPairFailedTitle))
                }
                Logger2.logError(tag, "DEBUG---Philips - Pair - Check Status Failed", e)
            })
    }

    /**
     * Chooses between three starts: pair now if pdaClient is logged in, log in from the stored
     * account, or ask the user to sign in. The last two come back to provisionDevice through
     * loginFusion, using pendingDevice.
     */
    private fun startPairingFlow(device: PairingDevice) {
        AnalyticsTracker.instance.logPairingFoundDeviceSelect(null, device.getModel(), "unconnected")
        pendingDevice = device
        // pdaClient is fetched again on each pairing start; loginFusion and connectToDevice depend
        // on it being set here.
        pdaClient = DeviceRegistry.getInstance().authProvider
        if (pdaClient!!.isLoggedIn) {
            // Login. Connect directly
            provisionDevice(device)
        } else {
            val user = App.instance.userInfo
            val account = user?.toPhAccount()
            if (account == null) {
                // Not logged
                showAccountDialog()
            } else {
                loginWithAccount(account)
            }
        }
    }

    private fun provisionDevice(device: PairingDevice) {
        showLoading()
        // ble 执行前，先排除手机蓝牙配对
        if (Build.VERSION.SDK_INT > 35) {
            // Only a device already bonded to the phone has its bond removed, and the result of
            // removeBondDevice is not checked.
            if (device.getBleDevice() != null && device.getBleDevice()!!.getBondState() == BluetoothDevice.BOND_BONDED) {
                removeBondDevice(device.getBleDevice()!!)
            }
        }
        val provisional = pdaClient!!.getProvisioning()
        // A null model ends the method here, before any configuration is fetched.
        provisional
            .fetchProvisionConfiguration(device.getModel() ?: return, { configuration ->
                provisional.searchAndConnectBle(device.getBleDevice(), configuration, "PROV_", { connected ->
                    onboardingDevice = connected
                    connectToDevice(connected)
                    Logger2.logDebug(tag, "DEBUG---Philips - Pair - Connect To Device  = $connected")
                }, { e ->
                    hideLoading()
                    host?.onPairError(PairError.NotFoundBT, e.message)
                    Logger2.logError(tag, "DEBUG---Philips - Pair - Failed to scan Bluetooth", e)
                }, { e ->
                    hideLoading()
                    ToastUtil.showMessage(getString(R.string.PhilipsPairErrorPairFailedTitle))
                    Logger2.logError(tag, "DEBUG---Philips - Pair - Bluetooth connection failed", e)
                })
            }, { e ->
                hideLoading()
                ToastUtil.showMessage(getString(R.string.PhilipsPairErrorPairFailedTitle))
                Logger2.logError(tag, "DEBUG---Philips - Pair - Load provision configuration failed", e)
            })
    }

    /**
     * Runs at the discovery timeout. If anything was found, only the hint is updated; if the list
     * is empty, it goes to the new-device flow and stops both discoveries.
     */
    private fun onRefreshRequested() {
        // The delayed message can arrive while the fragment is leaving; this guard stops UI and
        // flow changes then.
        if (isRemoving || isDetached) return
        if (!foundDevices.isNullOrEmpty()) {
            hintText?.text = getString(R.string.EWS_DiscoveredFound, foundDevices!!.size)
            anotherButton?.visibility = View.VISIBLE
        } else {
            connectNewDeviceFallback()
            applianceManager?.stopDiscovery2()
            deviceManager?.stopDiscovery()
            AnalyticsTracker.instance.logPairingConnectAnotherDevice()
        }
    }

    /**
     * Gets applianceManager and cloudClient from DeviceRegistry and starts a login without a
     * callback. Later paths still check isLoggedIn before they bind.
     */
    private fun initDiscoveryManager() {
        val app = App.instance
        applianceManager = DeviceRegistry.getInstance().getRecordStore(app)
        cloudClient = DeviceRegistry.getInstance().getSyncClient(app)
        if (!cloudClient!!.isLoggedIn()) {
            cloudClient!!.login(null) // login
        }
    }

    /**
     * Prefers the DeviceManager that is already current and falls back to the registry's main
     * service only when none exists.
     */
    private fun ensureDeviceManager() {
        deviceManager = DeviceManager.current()
        if (deviceManager == null) {
            deviceManager = DeviceRegistry.getInstance().getMainService(App.instance)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results are ignored for every request code.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == requestCodeFinish) {
                requireActivity().finish()
            } else if (requestCode == requestCodeQr) {
                // The QR screen returns its decoded text in the text extra, and startQrScan passes
                // it to QrScanner.
                startQrScan(data!!.getStringExtra("text"))
            } else if (requestCode == requestCodeAccount) {
                val user = App.instance.userInfo
                val account = user?.toPhAccount()
                if (account != null) {
                    loginWithAccount(account)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host and manager setup must happen here, before onViewCreated reads deviceManager
        // and applianceManager to fill the list.
        host = activity as PhilipsPairingDevicesFragment.PairingHost
        database = HomeCareDatabase.getInstance(context)
        if (handler == null) {
            handler = MessageHandler()
        }
        ensureDeviceManager()
        initDiscoveryManager()
    }

    override fun onClick(view: View) {
        // The connect-another button skips the found list and takes the same new-device path as
        // the timeout.
        if (view.id == R.id.philips_pairing_searching_another) {
            connectNewDeviceFallback()
            AnalyticsTracker.instance.logPairingConnectAnotherDevice()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enables the QR-scan menu. brandBean is restored from the object key that
        // onSaveInstanceState writes.
        setHasOptionsMenu(true)
        if (savedInstanceState != null) {
            brandBean = savedInstanceState.getParcelable("object")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_qrcode_scan, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.menu_qrcode_scan_id) return super.onOptionsItemSelected(item)
        // Opens the QR scanner for requestCodeQr with a help URL in the user's language;
        // onActivityResult handles the result.
        QRCodeScanActivity.start(this, requestCodeQr, String.format(whereIsQrCodeUrl, Locale.getDefault().language))
        return true
    }

    /**
     * Inflates the layout only once and reuses rootView while the fragment stays attached. The
     * adapter is attached later, in onViewCreated.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        Logger2.logDebug(tag, "DEBUG---Philips - Pair - onCreateView - " + pendingRefresh + ", " + (rootView == null).toString())
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.fragment_pairing_device_searching, viewGroup, false)
    
            hintText = rootView!!.findViewById(R.id.philips_pairing_searching_hint)
            anotherButton = rootView!!.findViewById(R.id.philips_pairing_searching_another)
            imageView = rootView!!.findViewById(R.id.philips_pairing_searching_img)
            recyclerView = rootView!!.findViewById(R.id.philips_pairing_searching_devices)
            layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
            decoration = SpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.dip_10), null)
            recyclerView!!.setHasFixedSize(true)
            recyclerView!!.addItemDecoration(decoration!!)
            recyclerView!!.layoutManager = layoutManager
        }
        return rootView
    }

    /**
     * Stops animation callbacks and handler messages before the handler is nulled, so a queued
     * refresh, retry or blink restart cannot run after detach. Then it unhooks the list, adapter
     * and helpers and nulls most fields. applianceManager, host, pdaClient and pendingDevice are
     * kept.
     */
    override fun onDetach() {
        super.onDetach()
        Logger2.logDebug(tag, "DEBUG---Philips - Pair - onDetach - $pendingRefresh")
        blinkDrawable?.clearAnimationCallbacks()
        handler?.removeCallbacksAndMessages(null)
        anotherButton!!.setOnClickListener(null)
        foundDevices!!.clear()
        recyclerView!!.removeItemDecoration(decoration!!)
        layoutManager!!.removeAllViews()
        recyclerView!!.adapter = null
        recyclerView!!.layoutManager = null
        adapter?.clearReferences()
        bluetoothDiagnostics?.release()
        if (null != qrScanner) {
            qrScanner!!.release()
        }
        pendingRefresh = false
        qrScanner = null
        pairingController = null
        wifiHelper = null
        wifiInfo = null
        deviceManager = null
        discoveryCallback = null
        decoration = null
        rootView = null
        brandBean = null
        adapter = null
        anotherButton = null
        recyclerView = null
        layoutManager = null
        foundDevices = null
        handler = null
        database = null
        cloudClient = null
        bluetoothDiagnostics = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger2.logDebug(tag, "DEBUG---Philips - Pair - onHiddenChanged - $pendingRefresh, $hidden")
        // Hiding only drops the loading indicator. Showing again restarts discovery and the title
        // only when pendingRefresh is true.
        if (hidden) {
            hideLoading()
        } else if (pendingRefresh) {
            pendingRefresh = false
            startDiscovery()
            requireActivity().setTitle(R.string.Pair24_Discover_navTitle)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCodeLocation == requestCode) {
            // Diagnostics start only if every grant result is zero, which is
            // PackageManager.PERMISSION_GRANTED.
            if (Utils.isAllZero(grantResults)) {
                startBluetoothDiagnostics()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        requireActivity().setTitle(R.string.Pair24_Discover_navTitle)
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        Logger2.logDebug(tag, "DEBUG---Philips - Pair - onSaveInstanceState - $pendingRefresh")
        bundle.putParcelable("object", brandBean)
    }

    override fun onStart() {
        super.onStart()
        Logger2.logDebug(tag, "DEBUG---Philips - Pair - onStart - $pendingRefresh")
        // A return from app settings takes priority; pendingRefresh is checked only when this is
        // not such a return.
        if (returnedFromSettings) {
            returnedFromSettings = false
            if (Utils.INSTANCE.hasBluetoothOrLocationPermission(requireContext())) {
                startBluetoothDiagnostics()
            }
        } else if (pendingRefresh) {
            pendingRefresh = false
            startDiscovery()
        }
    }

    override fun onStop() {
        super.onStop()
        Logger2.logDebug(tag, "DEBUG---Philips - Pair - onStop - $pendingRefresh")
        // Both discoveries stop on every onStop. Restarts come from onViewCreated, onStart (when
        // pendingRefresh is true) and onHiddenChanged.
        stopDicommDiscovery()
        stopMxchipDiscovery() // Stop mxchip discovery
        hideLoading()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        Logger2.logDebug(tag, "DEBUG---Philips - Pair - onViewCreated - $pendingRefresh")
        // The activity is cast to PhilipsPairingActivity here, which makes this fragment depend on
        // that activity for its Wi-Fi helpers.
        wifiHelper = (requireActivity() as PhilipsPairingActivity).wifiHelper()
        pairingController = (requireActivity() as PhilipsPairingActivity).pairingController()
        blinkDrawable = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.philips_pair_discover_blink)
        imageView?.setImageDrawable(blinkDrawable)
        // Keeps the blink animation going: each end schedules a restart after 300 ms through
        // handler, and the restart is skipped once handler is null.
        blinkDrawable!!.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable) {
                if (handler != null) {
                    handler!!.postDelayed(Runnable {
                        blinkDrawable?.start()
                    }, 300)
                }
            }
        })
        blinkDrawable!!.start()
        anotherButton!!.setOnClickListener(this)
        if (discoveryCallback == null) {
            discoveryCallback = DiscoveryCallback()
        }
        // The adapter and its list are built only once per attachment. Known devices that are not
        // yet added but are supported are seeded, appliances first and then Device2 entries; a
        // recreated view only refreshes.
        if (adapter == null) {
            // dicomm devices
            var devices: List<Device2>? = null
            if (deviceManager != null) {
                devices = deviceManager!!.devices
            }
            // mxchip devices
            var applications: List<BaseAppliance3>? = null
            if (applianceManager != null) {
                applications = applianceManager!!.appliances
            }
            // convert mxchip and dicomm devices into pairing devices
            if (applications != null) {
                for (appliance in applications) {
                    if (!appliance.isAdded()) {
                        if (appliance.isSupported()) {
                            foundDevices!!.add(createPairingDevice(appliance, PairingDevice.typeThree()))
                        }
                    }
                }
            }
            if (devices != null) {
                for (device in devices) {
                    if (!device.added) {
                        if (device.isSupported()) {
                            foundDevices!!.add(createPairingDevice(device, PairingDevice.typeFive()))
                        }
                    }
                }
            }
            adapter = PhilipsPairingDeviceAdapter(foundDevices, requireContext())
            adapter!!.setOnItemClickListener(this)
            recyclerView!!.adapter = adapter
            if (foundDevices!!.isNotEmpty()) {
                hintText?.text = getString(R.string.EWS_DiscoveredFound, foundDevices!!.size)
                anotherButton?.visibility = View.VISIBLE
            }
        } else {
            adapter!!.notifyDataSetChanged()
        }

        // Restarts the 10 second timeout on every view creation, so only one MSG_REFRESH is
        // pending at a time.
        if (handler!!.hasMessages(MSG_REFRESH)) handler!!.removeMessages(MSG_REFRESH)
        handler!!.sendEmptyMessageDelayed(MSG_REFRESH, discoveryTimeoutMs)
        startDiscovery()
        // Diagnostics run right away when permission is held; otherwise the permission flow may
        // start them later, from onRequestPermissionsResult or onStart.
        if (Utils.INSTANCE.hasBluetoothOrLocationPermission(requireContext())) {
            startBluetoothDiagnostics()
        } else {
            requestLocationPermission()
        }
    }

    /**
     * Below Android S it asks for coarse and fine location; from S on it asks for Bluetooth scan
     * and connect. The system prompt is used the first time (tracked in AppPreferences) or when a
     * rationale applies; otherwise a dialog sends the user to settings.
     */
    private fun requestLocationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) || shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) || !AppPreferences.getInstance().requestedLocationPermission) {
                requestPermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), requestCodeLocation)
                AppPreferences.getInstance().setRequestedLocationPermission(true)
            } else {
                showPermissionDialog(R.string.Settings_Permissions, R.string.Appliance_LocationPermissionRequiredMessage)
            }
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN) || shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT) || !AppPreferences.getInstance().isBp) {
                requestPermissions(arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN), requestCodeLocation)
                AppPreferences.getInstance().setBp(true)
            } else {
                showPermissionDialog(R.string.Settings_Permissions, R.string.Appliance_NearbyDevicesPermissionRequiredMessage)
            }
        }
    }

    /**
     * Non-cancelable dialog. Its positive button marks returnedFromSettings and opens the
     * application details settings page for the app package; cancel only dismisses.
     */
    private fun showPermissionDialog(title: Int, message: Int) {
        val dialog = AlertDialog.Builder(requireContext())
        dialog.setTitle(title)
        dialog.setMessage(message)
        dialog.setNegativeButton(R.string.Common_Cancel, null)
        dialog.setPositiveButton(R.string.GoPure_ConnectGuide_SettingPermission) { _: DialogInterface?, _: Int ->
            returnedFromSettings = true
            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.data = Uri.fromParts("package", "com.philips.ph.homecare", null)
            startActivity(intent)
        }
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Creates the diagnostics object on first use and reuses it until onDetach releases it.
     */
    private fun startBluetoothDiagnostics() {
        if (bluetoothDiagnostics == null) {
            bluetoothDiagnostics = BluetoothDiagnostics(requireContext())
        }
        bluetoothDiagnostics!!.startScanOrEnable(this, false)
    }

    private fun startDiscovery() {
        // Takes a Wi-Fi connection snapshot before both discoveries start.
        wifiInfo = wifiHelper!!.connectionInfo()
        startDicommDiscovery()
        startMxchipDiscovery()
    }

    /**
     * Refreshes the token first when the account is close to expiry, then logs in to pdaClient
     * through loginFusion. A failed refresh is posted to handler so that refreshFailed updates the
     * UI on that thread.
     */
    private fun loginWithAccount(account: PHAccount) {
        showLoading()
        val oneIdAuth = DeviceRegistry.getInstance().oneIdAuth
        if (account.isExpiringSoon()) {
            oneIdAuth.refreshToken(account, object : OneIdAuth.AccountCallback {
                override fun onAccountResult(refreshed: PHAccount?) {
                    if (refreshed == null) {
                        handler!!.post { refreshFailed() }
                        return
                    } else {
                        Logger2.logDebug(tag, "DEBUG---Philips - Pair - Refresh UDI Session Success")
                        // Copies userId from the stored account onto the refreshed one before it
                        // is written to userInfo and the database.
                        refreshed.userId = account.userId
                        App.instance.userInfo?.fillFromPhAccount(refreshed)
                        database?.updateUserTokens(refreshed)
                        loginFusion()
                    }
                }
            })
        } else {
            loginFusion()
        }
    }

    /**
     * Hides loading, shows a toast, and offers sign-in again through showAccountDialog.
     */
    private fun refreshFailed() {
        hideLoading() // 刷新失败，需要重新登录
        ToastUtil.showMessage("Refresh UDI Session Failed")
        showAccountDialog()
    }

    /**
     * On success it resumes with pendingDevice, which startPairingFlow set. On failure it only
     * logs and hides loading.
     */
    private fun loginFusion() {
        pdaClient!!.login { success ->
            if (success) {
                provisionDevice(pendingDevice!!)
            } else {
                Logger2.logDebug(tag, "DEBUG---Philips - Pair - Fusion platform login failed")
                hideLoading()
            }
        }
    }

    /**
     * Creates the scanner lazily with the application context. QrScanCallback releases it and
     * clears the field after each result.
     */
    private fun startQrScan(qrProfile: String?) {
        showLoading()
        if (qrScanner == null) {
            qrScanner = QrScanner(requireActivity().applicationContext, QrScanCallback())
        }
        qrScanner!!.handle(qrProfile)
    }

    private fun showLoading() {
        host?.showLoading()
    }

    private fun hideLoading() {
        host?.hideLoading()
    }

    /**
     * Filters Device2 discovery events. It skips non-Device2 objects, devices already added, ids
     * already in foundDevices, and unsupported models. Example: a second report for an id already
     * listed returns true and adds nothing.
     */
    private fun shouldSkipDiscovery(appliance: UnsupportedAppliance): Boolean {
        if (appliance !is Device2) return true
        if (appliance.added) return true
        for (existing in foundDevices.orEmpty()) {
            val device = existing.appliance
            if (device?.deviceId == appliance.deviceId) return true
        }
        return !appliance.isSupported()
    }

    /**
     * The same filter for applianceManager events: it skips added appliances, duplicate ids and
     * unsupported ones.
     */
    private fun shouldSkipAppliance(appliance: BaseAppliance3): Boolean {
        if (appliance.isAdded()) return true
        return this.foundDevices?.any { it.getAppliance()?.deviceId == appliance.deviceId } == true ||
            !appliance.isSupported()
    }

    /**
     * Uses modelName or, when that is null, modelId. A null name becomes empty. The BLE device is
     * left null, and keeping the appliance makes the adapter show the Available badge instead of
     * New.
     */
    private fun createPairingDevice(appliance: Appliance, type: Int): PairingDevice {
        val model = appliance.modelName ?: appliance.modelId

        return PairingDevice(
            appliance.getName().orEmpty(),
            model,
            type,
            appliance.imageUrl,
            appliance.isSupported(),
            null,
            appliance
        )
    }

    /**
     * An error is handled as an unsuccessful result, so both paths release the scanner and hide
     * loading.
     */
    inner class QrScanCallback : QrScanner.Callback {
        override fun onError() {
            onResult(false)
        }

        override fun onResult(success: Boolean) {
            hideLoading()
            if (qrScanner != null) {
                qrScanner!!.release()
            }
            qrScanner = null
            if (success) {
                // home lists the account's MXCHIP devices again, the shared one with them
                requireActivity().sendBroadcast(Intent("com.philips.ph.homecare.MXCHIP_ADDED"))
                requireActivity().finish()
            } else {
                ToastUtil.showMessageRes(R.string.add_device_fail)
            }
        }
    }

    /**
     * Finishes a cloud bind. The result is cast to DeviceContext, and a result for a different
     * device id is ignored. On a match it saves the context, broadcasts MXCHIP_ADDED with the id,
     * hides loading and hands the appliance to the host.
     */
    class ApplianceBindCallback(private val appliance: BaseAppliance3, private val fragment: PhilipsPairingDevicesFragment) : BindCallback<Any>() {
        override fun onSuccess(result: Any?) {
            val controlContext = result as DeviceContext
            if (!TextUtils.equals(controlContext.deviceId, appliance.deviceId)) return
            fragment.applianceManager!!.saveAppliance(controlContext) // setup connection
            fragment.context!!.sendBroadcast(Intent("com.philips.ph.homecare.MXCHIP_ADDED").putExtra("device_id", controlContext.deviceId))
            fragment.hideLoading()
            fragment.host!!.onApplianceSelected(appliance)
        }

        override fun onError(error: ApiError?) {
            fragment.hideLoading()
            ToastUtil.showMessage(error?.toString()
                ?: fragment.getString(R.string.PhilipsPairErrorPairFailedInstruction))
        }
    }

    /**
     * Gets the BLE connect result for the device chosen in onItemClick. Each outcome removes the
     * library connect callback before it reports to the host or falls back to the Wi-Fi flow.
     */
    class BleConnectCallback(private val fragment: PhilipsPairingDevicesFragment, val device: DiscoveredBluetoothDevice) : WifiListCallBack {
        override fun onWifiListResult(success: Boolean, wifiList: String?) {
            Logger2.logDebug(fragment.tag, "DEBUG---Philips - Pair - MXChip BLE Connect. $success, $wifiList")
            PhilipsBleManager.removeConnectCallback()
            fragment.hideLoading()
            if (success) {
                fragment.host?.onBleConnected(device, wifiList)
            } else {
                if (fragment.pairingController?.canFallbackToWifi() == true) {
                    fragment.connectNewDeviceFallback()
                } else {
                    fragment.host?.onPairError(PairError.ConnectBTFailed, "Connect MXCHIP bluetooth failed，state = $success")
                }
            }
        }

        override fun onFail(code: Code) {
            Logger2.logDebug(fragment.tag, "DEBUG---Philips - Pair - Connect MXCHIP bluetooth failed. code = $code")
            // The failure is handled only while the fragment is shown, resumed and attached; at
            // other times it is only logged.
            if (!fragment.isHidden && fragment.isVisible && fragment.isResumed && !fragment.isDetached) {
                PhilipsBleManager.removeConnectCallback()
                fragment.hideLoading()
                if (fragment.pairingController?.canFallbackToWifi() == true) {
                    fragment.connectNewDeviceFallback()
                } else {
                    fragment.host?.onPairError(PairError.ConnectBTFailed, "Connect MXCHIP bluetooth failed，code = $code")
                }
            }
        }
    }

    /**
     * Implemented by the hosting activity. It owns the loading indicator and the screens that
     * follow this list: provisioning, new-device setup, BLE Wi-Fi setup and error display.
     */
    interface PairingHost {
        fun onPairError(error: PairError, reason: String?)

        fun startProvisioning(provisionableDevice: OnboardingDevice?, pairingDevice: PairingDevice?, status: DeviceProvisioningStatus?)

        fun connectNewDevice()

        fun onApplianceSelected(appliance: Appliance)

        fun showLoading()

        fun hideLoading()

        fun onBleConnected(device: DiscoveredBluetoothDevice, wifiList: String?)
    }

    /**
     * Created in onAttach, so its no-argument Handler constructor binds it to that thread's
     * Looper. It sends the timeout to onRefreshRequested and the unauthorized retry to
     * connectToDevice.
     */
    inner class MessageHandler : Handler() {
        override fun handleMessage(message: Message) {
            if (message.what == MSG_REFRESH) {
                onRefreshRequested()
            } else if (message.what == MSG_UNAUTHORIZED) {
                connectToDevice(onboardingDevice!!)
            }
        }
    }

    /**
     * Found events from both managers are filtered and passed to onDeviceAdded. Lost, updated and
     * status events are only logged, so entries are never removed during discovery.
     */
    inner class DiscoveryCallback : ApplianceDiscoveryListener, ApplianceManager.ApplianceDiscoveryListener {
        override fun onDeviceFound(appliance: UnsupportedAppliance) {
            Logger2.logDebug(tag, String.format("DEBUG---Philips - Discovery Found listener - %s", *arrayOf<Any>(appliance)))
            if (shouldSkipDiscovery(appliance)) {
                return
            }
            onDeviceAdded(createPairingDevice(appliance as Device2, PairingDevice.typeFive()))
        }

        override fun onDeviceLost(appliance: UnsupportedAppliance) {
            Logger2.logDebug(tag, String.format("DEBUG---Philips - Discovery Lost listener - %s", *arrayOf<Any>(appliance)))
        }

        override fun onDeviceUpdated(appliance: UnsupportedAppliance) {
            Logger2.logDebug(tag, String.format("DEBUG---Philips - Discovery Update listener - %s", *arrayOf<Any>(appliance)))
        }

        override fun onApplianceStatusChanged(appliance: BaseAppliance3) {
            Logger2.logDebug(tag, String.format("DEBUG---Philips - MXCHIP- onApplianceUpdated(id = %s)", *arrayOf<Any?>(appliance.deviceId)))
        }

        override fun onApplianceFound(appliance: BaseAppliance3) {
            Logger2.logDebug(tag, String.format("DEBUG---Philips - MXCHIP- onApplianceFound - %s", *arrayOf<Any>(appliance.toString())))
            if (shouldSkipAppliance(appliance)) {
                return
            }
            onDeviceAdded(createPairingDevice(appliance, PairingDevice.typeThree()))
        }
    }

    /**
     * Forwards non-null library log lines to logger once a typeFour tap has created it.
     */
    inner class BleLogCallback : LogCallback {
        override fun log(message: String?) {
            if (null != message && null != logger) {
                logger!!.logMessageWithHeader(message, false)
            }
        }
    }

    /**
     * Shows the shared foundDevices list. As an inner class it reads pairingController from the
     * fragment.
     */
    inner class PhilipsPairingDeviceAdapter(list: ArrayList<PairingDevice>?, context: Context) : BaseRecyclerAdapter<PairingDevice, RecyclerView.ViewHolder>(list, context) {
        private val imageLoader: ImageLoader
        private var itemClickListener: View.OnClickListener?
        private val ssid: String?
        override fun clearReferences() {
            super.clearReferences()
            itemClickListener = null
        }

        /**
         * Sets the rounded background only when none is present, then tints it, so recycled views
         * keep one background with the new tint.
         */
        private fun setBadgeColor(textView: TextView, color: Int) {
            if (textView.background == null) textView.setBackgroundResource(R.drawable.semicircle_frame_20)
            textView.backgroundTintList = ColorStateList.valueOf(color)
        }

        /**
         * Three badge states: New with a fixed tint and no SSID when there is no appliance,
         * Available with another tint and the SSID when there is one, and Unsupported for
         * unsupported items, whose tint is left as it was.
         */
        private fun bind(holder: APViewHolder, position: Int) {
            val item = getItem(position) as PairingDevice? ?: return
            holder.nameView().text = AirApplianceUtils.normalizeModelName(item.getName())
            if (item.isSupport()) {
                if (item.getAppliance() == null) {
                    holder.modelView().text = context.getString(R.string.Text_New)
                    setBadgeColor(holder.modelView(), -874434)
                    holder.ssidView().text = null
                } else {
                    holder.modelView().text = context.getString(R.string.Philips_BLELogging_Available)
                    setBadgeColor(holder.modelView(), -10234760)
                    holder.ssidView().text = ssid
                }
            } else {
                holder.modelView().text = context.getString(R.string.EWS_UnsupportedModel)
            }
            // Shows the wireframe placeholder while the cover loads or when it fails.
            imageLoader.loadImageWithPlaceholder(holder.coverView(), item.cover, R.mipmap.device_philips_purifier_wireframe)
            holder.itemView.setOnClickListener(itemClickListener)
        }

        /**
         * Clears the click listener on recycling so a recycled view cannot fire a tap.
         */
        private fun unbind(holder: APViewHolder) {
            holder.itemView.setOnClickListener(null)
        }

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): APViewHolder {
            return APViewHolder(Utils.INSTANCE.inflateLayoutInto(context, group, R.layout.appliance_item_layout))
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            bind(
                viewHolder as APViewHolder,
                position
            )
        }

        override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
            unbind(
                viewHolder as APViewHolder
            )
        }

        /**
         * Looks up the four item views once and keeps them for every later bind.
         */
        inner class APViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
            var cover: ImageView
            var nameText: TextView
            var modelText: TextView
            var ssidText: TextView

            init {
                convertView.setBackgroundResource(R.drawable.rectangle_background_r12)
                cover = convertView.findViewById(R.id.appliance_item_cover)
                nameText = convertView.findViewById(R.id.appliance_item_name)
                modelText = convertView.findViewById(R.id.appliance_item_model)
                ssidText = convertView.findViewById(R.id.appliance_item_ssid)
            }

            fun nameView(): TextView {
                return nameText
            }

            fun coverView(): ImageView {
                return cover
            }

            fun ssidView(): TextView {
                return ssidText
            }

            fun modelView(): TextView {
                return modelText
            }
        }

        /**
         * The SSID is read once, when the adapter is built, and stays the same for every row
         * afterwards.
         */
        init {
            imageLoader = ImageLoader.getInstance()
            ssid = pairingController?.wifiHelper?.ssid()
            // item clicks are resolved to a position by the base adapter
            itemClickListener = View.OnClickListener { view -> dispatchItemClick(view) }
        }
    }
}
