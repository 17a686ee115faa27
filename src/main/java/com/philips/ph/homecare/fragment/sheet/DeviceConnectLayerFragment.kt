/*
 * Shows a bottom sheet for one found device and, when add is tapped, runs the pairing path chosen
 * by the device type: saving a local DIComm appliance, binding a cloud appliance, scanning for a
 * Bluetooth module, or logging in and provisioning over Bluetooth. Each path is a chain of
 * callbacks in which every step starts the next; it ends by opening a pairing screen and
 * dismissing the sheet. The pairing device set by the one-argument constructor, the pairing
 * manager and a main-thread handler are shared by all steps. Views, sheet behavior and handler
 * exist only after onCreateView and onViewCreated have run, so the flows rely on that order.
 */
package com.philips.ph.homecare.fragment.sheet

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bravotia.oneid.OneIdAuth
import com.bravotia.oneid.PHAccount
import com.valtedor.locklib.entity.DiscoveredBluetoothDevice
import com.valtedor.locklib.service.LogCallback
import com.valtedor.locklib.service.ScanCallback
import com.valtedor.locklib.utils.Code
import com.valtedor.manager.PhilipsBleManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.philips.cdp.dicommclient.networknode.NetworkNode
import com.philips.cdp.dicommclient.port.DICommPort
import com.philips.cl.daconnect.device_management.model.DeviceProvisioningStatus
import com.philips.cl.daconnect.device_management.model.OnboardingDevice
import com.philips.cl.daconnect.device_management.model.WifiNetwork
import com.philips.cl.daconnect.iot.model.DeviceProvisionConfiguration
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.activity.PhilipsAccountActivity
import com.philips.ph.homecare.activity.PhilipsPairingActivity
import com.philips.ph.homecare.bean.AppConfig
import com.philips.ph.homecare.bean.DeviceBean
import io.bravotia.philips.daconnect.PDAProvisioning
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import unnamed.AirApplianceUtils
import unnamed.AnalyticsTracker
import unnamed.ApiError
import unnamed.BaseAppliance3
import unnamed.BindCallback
import unnamed.Device2
import unnamed.DeviceContext
import unnamed.DeviceRegistry
import unnamed.ExceptionFormatter
import unnamed.Failures
import unnamed.FileLogger2
import unnamed.ImageLoader
import unnamed.Logger as Logger2
import unnamed.PairingDevice
import unnamed.PdaClient
import unnamed.ProgressDialogHelper
import unnamed.ToastUtil
import unnamed.Utils
import unnamed.WifiNetworkItem
import unnamed.Appliance
import unnamed.HomeCareDatabase

class DeviceConnectLayerFragment() : BottomSheetDialogFragment(), View.OnClickListener {

    private val logTag = "DeviceConnectLayer"

    private var rootView: View? = null
    private var nameText: TextView? = null
    private var statusText: TextView? = null
    private var ssidText: TextView? = null
    private var descText: TextView? = null
    private var coverImage: ImageView? = null
    private var addButton: View? = null
    private var cancelButton: View? = null

    private var loadingDialog: ProgressDialogHelper? = null

    private var logger: FileLogger2? = null
    private var handler: ProvisionHandler? = null
    private var pairingManager: PdaClient? = null
    private var onboardingDevice: OnboardingDevice? = null

    /**
     * Request code for the account screen, used when there is no stored account or a token refresh
     * fails.
     */
    private val accountRequestCode = 1

    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var networkCallback: WifiNetworkCallback? = null
    private var connectivityManager: ConnectivityManager? = null

    private var listener: ApplianceListener? = null
    private var connectCallback: ConnectCallback? = null

    /**
     * Message code for the one-second delayed retry of the provisioning-status check.
     */
    private val retryMessageWhat = 2

    /**
     * Any drag snaps the sheet back to expanded, so the user cannot drag it shut; onDestroyView
     * removes this callback.
     */
    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        }

    /**
     * Set only by the one-argument constructor; a fragment built with the no-argument constructor
     * keeps it null, and onResume then closes the sheet.
     */
    private var pairingDevice: PairingDevice? = null

    public constructor(pairingDevice: PairingDevice) : this() {
        this.pairingDevice = pairingDevice
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is told through onClosed when the sheet is dismissed.
        if (getParentFragment() is ConnectCallback) {
            connectCallback = getParentFragment() as ConnectCallback
        } else {
            Failures.fail(context, " must implement ConnectCallback")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView =
            inflater.inflate(R.layout.fragment_device_connect_layer_layout, container, false)
        nameText = rootView!!.findViewById(R.id.device_connect_layer_name)
        statusText = rootView!!.findViewById(R.id.device_connect_layer_status)
        ssidText = rootView!!.findViewById(R.id.device_connect_layer_ssid)
        coverImage = rootView!!.findViewById(R.id.device_connect_layer_cover)
        descText = rootView!!.findViewById(R.id.device_connect_layer_desc)
        addButton = rootView!!.findViewById(R.id.device_connect_layer_add)
        cancelButton = rootView!!.findViewById(R.id.device_connect_layer_cancel)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hideLoading()
        // Stops a queued retry from running checkProvisioningStatus after the view is gone.
        handler?.removeMessages(retryMessageWhat)
        if (bottomSheetBehavior != null && bottomSheetCallback != null) {
            bottomSheetBehavior!!.removeBottomSheetCallback(bottomSheetCallback!!)
            bottomSheetCallback = null
        }
        addButton?.setOnClickListener(null)
        cancelButton?.setOnClickListener(null)
    }

    override fun onDetach() {
        super.onDetach()
        // Runs before pairingDevice is cleared, because it reads the appliance from it.
        unregisterListener()
        // The Wi-Fi callback exists only if showCurrentSsid registered it.
        if (networkCallback != null && connectivityManager != null) {
            connectivityManager!!.unregisterNetworkCallback(networkCallback!!)
        }
        pairingManager = null
        pairingDevice = null
    }

    override fun onResume() {
        super.onResume()
        // When Android recreates the fragment it uses the no-argument constructor, leaving no
        // device to show, so the sheet closes a second later. The handler already exists because
        // onViewCreated runs before onResume.
        if (pairingDevice == null) {
            handler?.postDelayed({ dismissAllowingStateLoss() }, 1000)
        }
    }

    override fun onStart() {
        super.onStart()
        val bottomSheetBehavior = bottomSheetBehavior
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        // Dismissal by any means also tells the parent through onClosed.
        dialog?.setOnDismissListener {
            dismissAllowingStateLoss()
            connectCallback?.onClosed()
        }
    }

    override fun onStop() {
        super.onStop()
        hideLoading()
    }

    internal fun hideLoading() {
        loadingDialog?.dismissDialog()
    }

    /**
     * Creates the progress dialog on first use and reuses it afterwards.
     */
    private fun showLoading() {
        val loading = loadingDialog ?: run {
            val newLoading = ProgressDialogHelper()
            loadingDialog = newLoading
            newLoading
        }
        loading.showDialog(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet height is fixed at 550 dp; with density 2.0 that is 1100 pixels.
        val density = resources.displayMetrics.density
        rootView!!.layoutParams.height = (550 * density).toInt()
        addButton?.setOnClickListener(this)
        cancelButton?.setOnClickListener(this)

        val bottomSheetDialog = dialog as BottomSheetDialog
        bottomSheetBehavior = bottomSheetDialog.behavior
        // Skipping the collapsed state means a hide goes straight from expanded to hidden.
        bottomSheetBehavior!!.skipCollapsed = true
        bottomSheetBehavior!!.isHideable = true
        bottomSheetBehavior!!.addBottomSheetCallback(bottomSheetCallback!!)

        pairingManager = DeviceRegistry.getInstance()?.getAuthProvider()
        handler = ProvisionHandler()

        // A device with a Bluetooth handle is shown as new and found over Bluetooth, with one
        // tint. Any other device is shown as available on the local network, with a different
        // tint, and the current Wi-Fi SSID is looked up.
        pairingDevice?.let {
            val deviceModel = AirApplianceUtils.normalizeModelName(it.model)
            nameText!!.text = deviceModel
            val bleDevice = it.bleDevice
            if (bleDevice != null) {
                statusText!!.setText(R.string.Text_New)
                statusText!!.backgroundTintList = ColorStateList.valueOf(-874_434)
                descText!!.setText(R.string.Pair24_Found_bluetooth)
            } else {
                statusText!!.backgroundTintList = ColorStateList.valueOf(-10234760)
                statusText!!.setText(R.string.Philips_BLELogging_Available)
                descText!!.setText(R.string.Pair24_Found_local)
                showCurrentSsid()
            }
            loadCoverImage()
        }
    }

    /**
     * Used to drop duplicate networks. A null or empty SSID counts as already present, so such
     * networks never enter the list; otherwise the match is an exact string comparison.
     */
    private fun containsSsid(list: ArrayList<WifiNetworkItem>, ssid: String?): Boolean {
        if (ssid.isNullOrEmpty()) {
            return true
        }
        for (existingWifi in list) {
            val existingSsid = existingWifi.ssid
            if (ssid == existingSsid) {
                return true
            }
        }
        return false
    }

    /**
     * Refreshes the account token only when it is about to expire, then logs in to the
     * provisioning platform; a token that is still fresh goes straight to the platform login. The
     * loading dialog stays up across both steps.
     */
    private fun refreshAccountSession(phAccount: PHAccount) {
        showLoading()
        val auth = DeviceRegistry.getInstance().getOneIdAuth()
        if (phAccount.isExpiringSoon()) {
            auth.refreshToken(
                phAccount,
                object : OneIdAuth.AccountCallback {
                    override fun onAccountResult(account: PHAccount?) {
                        if (account == null) {
                            // Failure is handled on the main thread through the handler and falls
                            // back to the account sign-in screen.
                            handler!!.post { onRefreshFailed()}
                            return
                        }
                        Logger2.logDebug(logTag, "DEBUG---Northwind - Pair - Refresh UDI Session Success")
                        // The refreshed account keeps the old refresh token and the user id, which
                        // are stored with the new tokens.
                        account.refreshToken = phAccount.refreshToken
                        account.userId = phAccount.userId
                        App.getInstance().userInfo?.fillFromPhAccount(account)
                        // The refreshed tokens are written to the in-memory user info and to the
                        // database before the platform login uses them.
                        val db = HomeCareDatabase.getInstance(requireContext())
                        db.updateUserTokens(account)
                        recheckPlatformLogin()
                    }
                }
            )
        } else {
            checkPlatformLogin()
        }
    }

    /**
     * After a failed refresh the user must sign in again through the account screen.
     */
    private fun onRefreshFailed() {
        hideLoading()
        ToastUtil.showToast("Refresh UDI Session Failed")
        val launcher = PhilipsAccountActivity.launcher
        launcher.startForResultFromFragment(this, accountRequestCode, false, false)
    }

    private fun recheckPlatformLogin() = checkPlatformLogin()

    private fun checkPlatformLogin() = pairingManager!!.login(::onPlatformLogin)

    /**
     * A successful platform login continues to provisioning; a failed one only logs and hides the
     * dialog.
     */
    private fun onPlatformLogin(success: Boolean) {
        return if (success) {
            provisionDevice()
        } else {
            Logger2.logDebug(logTag, "DEBUG---Northwind - Pair - ESP platform login failed")
            hideLoading()
        }
    }

    /**
     * First step of Bluetooth provisioning: fetch the provisioning configuration for the device
     * model, then search and connect. The flow stops here when the model is null.
     */
    fun provisionDevice() {
        showLoading()
        val manager = pairingManager!!
        val provisioning = manager.getProvisioning()
        val model = pairingDevice!!.model ?: return
        provisioning.fetchProvisionConfiguration(
            model,
            { configuration -> provisionWithConfig(provisioning, configuration) },
            ::onProvisionConfigError
        )
    }

    private fun onProvisionConfigError(error: Throwable) = showMessageWith("DEBUG---Northwind - Pair - Load provision configuration failed, ${ExceptionFormatter.format(error)}")

    /**
     * Searches for the device over Bluetooth with the PROV_ name prefix and the configuration. A
     * connection continues to onConnectToDevice, while scan and connection errors each end the
     * flow through showMessageWith.
     */
    private fun provisionWithConfig(
        provisioning: PDAProvisioning,
        configuration: DeviceProvisionConfiguration
    ) {
        val bleDevice = pairingDevice!!.bleDevice
        provisioning.searchAndConnectBle(
            bleDevice,
            configuration,
            "PROV_",
            ::onConnectToDevice,
            ::onBluetoothScanError,
            ::onBluetoothError
        )
    }

    private fun onBluetoothScanError(error: Throwable) = showMessageWith("DEBUG---Northwind - Pair - Failed to scan Bluetooth, ${ExceptionFormatter.format(error)}")
    private fun onBluetoothError(error: Throwable) = showMessageWith("DEBUG---Northwind - Pair - Bluetooth connection failed, ${ExceptionFormatter.format(error)}")

    /**
     * The connected device is kept here for the retry handler and on the pairing device for the
     * later pairing screen.
     */
    private fun onConnectToDevice(res: OnboardingDevice) {
        onboardingDevice = res
        pairingDevice!!.onboardingDevice = res
        checkProvisioningStatus(res)
        Logger2.logDebug(logTag, "DEBUG---Northwind - Pair - Connect To Device  = $res")
    }

    private fun checkProvisioningStatus(espDevice: OnboardingDevice) {
        val manager = pairingManager!!
        val provisioning = manager.getProvisioning()
        provisioning.checkProvisioningStatus(
            espDevice,
            { status -> handleProvisioningStatus(espDevice, status) },
            ::onCheckStatusError
        )
    }

    private fun onCheckStatusError(error: Throwable) = showMessageWith("DEBUG---Northwind - Pair - Check Status Failed, ${ExceptionFormatter.format(error)}")

    private fun handleProvisioningStatus(
        espDevice: OnboardingDevice,
        status: DeviceProvisioningStatus
    ) {
        Logger2.logDebug(logTag, "DEBUG---Northwind - Pair - Check Provisioning Status = $status")
        // Only the unprovisioned and cloud-only states continue to the Wi-Fi list. The other
        // provisioned states end the flow through showMessageWith.
        when (status) {
            DeviceProvisioningStatus.UNPROVISIONED,
            DeviceProvisioningStatus.ONLY_CLOUD_PROVISIONED -> {
                pairingDevice?.apply {
                    provisioningStatus = status
                }
                fetchWifiList(espDevice)
            }
            DeviceProvisioningStatus.ONLY_WIFI_PROVISIONED,
            DeviceProvisioningStatus.CLOUD_PROVISIONING_IN_PROGRESS,
            DeviceProvisioningStatus.WIFI_AND_CLOUD_PROVISIONED -> {
                showMessageWith("DEBUG---Northwind - Pair - Device already provisioned, status = $status")
            }

            // An unauthorized status is retried: after one second ProvisionHandler checks again
            // with the stored onboarding device, and this repeats for as long as the device keeps
            // answering unauthorized.
            DeviceProvisioningStatus.UNAUTHORIZED -> {
                val msgWhat: Int = retryMessageWhat
                handler!!.sendEmptyMessageDelayed(msgWhat, 1000)
            }
        }
    }

    private fun retryProvisioningCheck(espDevice: OnboardingDevice) {
        checkProvisioningStatus(espDevice)
    }

    /**
     * Detaches the cover listener from whichever appliance kind loadCoverImage subscribed; it does
     * nothing when no listener was created.
     */
    fun unregisterListener() {
        val appliance = pairingDevice?.appliance
        appliance?.let {
            val appLocal = listener
            if (appLocal != null) {
                if (it is BaseAppliance3) {
                    it.removeListener(listener!!)
                } else if (it is Device2) {
                    it.removeListener(listener!!)
                }
            }
        }
    }

    /**
     * Watches Wi-Fi networks so the SSID row can be filled once the system reports it. The
     * callback object and connectivity manager are created once and reused, and onDetach
     * unregisters the callback.
     */
    fun registerNetworkCallback() {
        if (networkCallback == null) {
            networkCallback = WifiNetworkCallback()
        }
        val request = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build()
        var conn = connectivityManager
        if (conn == null) {
            conn = requireContext()
                .applicationContext!!
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager = conn
        }
        conn.registerNetworkCallback(request, networkCallback!!)
    }

    /**
     * Android reports the SSID only with location permission, so without it the row is hidden. An
     * unknown SSID falls back to the network callback.
     */
    fun showCurrentSsid() {
        if (!Utils.INSTANCE.hasLocationPermission(requireContext())) {
            ssidText!!.visibility = View.GONE
            return
        }
        val mgr = requireContext()
            .applicationContext!!
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifi = mgr.connectionInfo
        if (wifi == null || wifi.ssid == WifiManager.UNKNOWN_SSID) {
            registerNetworkCallback()
        } else {
            ssidText!!.text = Utils.stripQuotes(wifi.ssid)
        }
    }

    /**
     * With a known cover URL the image loads at once. Without one, a listener is attached to the
     * appliance and its updates are started, so refreshCover can load the image once the appliance
     * reports an image URL.
     */
    fun loadCoverImage() {
        val imageLoader = ImageLoader.getInstance()
        val appliance = pairingDevice!!.appliance
        val cover = pairingDevice!!.cover ?: appliance?.imageUrl
        if (cover.isNullOrEmpty()) {
            appliance?.let {
                listener = ApplianceListener()
                if (appliance is BaseAppliance3) {
                    appliance.addListener(listener!!)
                    appliance.registerListeners()
                } else if (appliance is Device2) {
                    appliance.addListener(listener!!)
                    appliance.startSubscriptions()
                }
            }
        } else {
            imageLoader.loadImageWithPlaceholder(coverImage, getDeviceImageUrl(), R.mipmap.device_philips_purifier_wireframe)
        }
    }


    /**
     * Runs on every listener event but works only once the appliance has an image URL and the
     * fragment is still in place. It then drops the listener, so the image loads only once.
     */
    fun refreshCover(appliance: Appliance) {
        if (!(isDetached || isRemoving || appliance.imageUrl == null)) {
            unregisterListener()
            val imageLoader = ImageLoader.getInstance()
            imageLoader.loadImageWithPlaceholder(coverImage, getDeviceImageUrl(), R.mipmap.device_philips_purifier_wireframe)
        }
    }

    /**
     * Prefers the pairing device's cover over the appliance image URL and returns null when
     * neither exists. A URL already under the dark-mode device path is returned as is; otherwise a
     * device segment is inserted after the dark-mode brand path, so dark_mode/x.png becomes
     * dark_mode/device/x.png. A URL outside that path comes back unchanged.
     */
    fun getDeviceImageUrl(): String? {
        val appliance = pairingDevice!!.appliance
        val cover: String = pairingDevice!!.cover ?: appliance?.imageUrl ?: return null
        if (cover.startsWith("https://cdn.example/app/brand/dark_mode/device/")) {
            return cover
        }
        return cover.replace(
            "https://cdn.example/app/brand/dark_mode/",
            "https://cdn.example/app/brand/dark_mode/device/"
        )
    }


    /**
     * Asks the connected device for the Wi-Fi networks it can see. The auth provider is taken from
     * the registry here rather than from pairingManager.
     */
    fun fetchWifiList(espDevice: OnboardingDevice?) {
        if (espDevice == null) return
        val manager = DeviceRegistry.getInstance().getAuthProvider()
        val provisioning = manager.getProvisioning()
        provisioning.searchWifiNetworks(
            espDevice,
            ::onWifiListLoaded,
            ::onWifiListError
        )
    }

    /**
     * Deduplicates by SSID and sorts by WifiNetworkItem's own ordering, then opens the pairing
     * flow with the list and closes the sheet. For scan results Home, Home and an empty SSID, the
     * list holds a single Home entry.
     */
    private fun onWifiListLoaded(wifiList: List<WifiNetwork>) {
        Logger2.logDebug(logTag, "DEBUG---Northwind - Pair - WifiList = $wifiList")
        val finalList = ArrayList<WifiNetworkItem>()
        for (item in wifiList) {
            if (!containsSsid(finalList, item.ssid?.value)) {
                finalList.add(WifiNetworkItem(item))
            }
        }
        finalList.sort()
        pairingDevice?.wifiList = finalList

        hideLoading()
        val context = requireContext()
        PhilipsPairingActivity.startHappyFlow(context, pairingDevice!!)
        dismissAllowingStateLoss()
    }

    private fun onWifiListError(error: Throwable) {
        showMessageWith("DEBUG---Northwind - Pair - Failed to obtain the Wi-Fi list, ${ExceptionFormatter.format(error)}")
    }

    /**
     * Every provisioning error goes through here with enterPairFlow left true.
     */
    private fun showMessageWith(msg: String) {
        showMessage(msg,)
    }

    /**
     * Always logs and hides the dialog, and a fragment that is no longer attached shows nothing.
     * With enterPairFlow the message is not shown to the user and the general pairing screen opens
     * instead; otherwise it appears as a toast, which the bind error paths use.
     */
    fun showMessage(msg: String, enterPairFlow: Boolean = true) {
        Logger2.logDebug(logTag, msg)
        hideLoading()
        if (!isAdded || isDetached || isRemoving) {
            return
        }
        if (enterPairFlow) {
            val context = requireContext()
            PhilipsPairingActivity.start(context)
        } else {
            ToastUtil.showToast(msg)
        }
    }

    fun getPairingDevice(): PairingDevice? {
        return pairingDevice
    }

    /**
     * Cancel adds the device to the ignore list by its Bluetooth address, or by the appliance id
     * when there is no Bluetooth handle, before the sheet closes.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.device_connect_layer_add -> {
                onAddClicked()
            }
            R.id.device_connect_layer_cancel -> {
                var mac = pairingDevice!!.bleDevice?.address
                if (mac == null) {
                    val appliance = pairingDevice!!.appliance
                    mac = appliance?.deviceId
                }
                if (mac != null) {
                    removeDevice(mac)
                }
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Picks the pairing path by device type; a type not listed here does nothing.
     */
    fun onAddClicked() {
        val deviceType = pairingDevice?.type
        if (deviceType == PairingDevice.TYPE_FIVE) {
            saveConnectedDevice()
        } else if (deviceType == PairingDevice.TYPE_THREE) {
            connectAppliance()
        } else if (deviceType == PairingDevice.TYPE_FOUR) {
            scanBleDevices()
        } else if (deviceType == PairingDevice.TYPE_TWO) {
            startLoginFlow()
        }
    }

    /**
     * Records the selection, then provisions at once when the platform is already logged in.
     * Otherwise a stored account is refreshed and logged in; with no stored account the account
     * screen opens.
     */
    fun startLoginFlow() {
        AnalyticsTracker.instance.logPairingFoundDeviceSelect(
            null,
            pairingDevice!!.model,
            "unconnected"
        )
        val manager = DeviceRegistry.getInstance().getAuthProvider()
        pairingManager = manager
        if (manager.isLoggedIn) {
            provisionDevice()
        } else {
            val userInfo = App.getInstance().userInfo
            val phAccount = userInfo?.toPhAccount()
            if (phAccount == null) {
                val launcher = PhilipsAccountActivity.launcher
                launcher.startForResultFromFragment(this, accountRequestCode, false, false)
            } else {
                refreshAccountSession(phAccount)
            }
        }
    }


    /**
     * Binds a cloud appliance directly when the sync client is logged in; otherwise it logs in
     * first and AddDeviceCallback performs the same bind afterwards. Both paths report to
     * PairingCallback. The flow stops when there is no appliance.
     */
    fun connectAppliance() {
        showLoading()
        val app = App.getInstance()
        val appliance = pairingDevice?.appliance as BaseAppliance3? ?: return
        AnalyticsTracker.instance.logPairingFoundDeviceSelect(
            appliance.deviceType,
            appliance.modelId,
            "connected"
        )
        val manager = DeviceRegistry.getInstance()
        val client = manager.getSyncClient(app)
        if (client.isLoggedIn) {
            client.bindDevice(
                appliance.deviceId,
                appliance.extraInfo,
                appliance.port,
                app.pushPlatform,
                app.pushRegistrationId,
                PairingCallback()
            )
        } else {
            client.login(
                AddDeviceCallback(
                    client,
                    appliance,
                    app,
                    this
                )
            )
        }
    }

    /**
     * Ignores bind results for any device other than this sheet's appliance. A match is saved and
     * announced by broadcast with its device id, and the confirmation screen opens for the PMC
     * platform before the sheet closes.
     */
    fun onPairingSuccess(deviceContext: DeviceContext) {
        val deviceId = deviceContext.deviceId
        val appliance = pairingDevice?.appliance
        if (!TextUtils.equals(deviceId, appliance?.deviceId)) {
            return
        }
        DeviceRegistry.getInstance().getRecordStore(requireContext()).saveAppliance(deviceContext)
        val intent = Intent("com.philips.ph.homecare.MXCHIP_ADDED")
        intent.putExtra("device_id", deviceContext.deviceId)
        context!!.sendBroadcast(intent)
        hideLoading()
        PhilipsPairingActivity.startConfirmation(requireContext(), deviceContext.deviceId, "PMC")
        dismissAllowingStateLoss()
    }

    /**
     * Bind errors appear as a toast, with a generic pairing-failure text when the error is null. A
     * successful result must be a DeviceContext, or the cast throws.
     */
    inner class PairingCallback : BindCallback<Any>() {
        override fun onError(error: ApiError?) {
            val msg = error?.toString() ?: getString(R.string.PhilipsPairErrorPairFailedInstruction)
            showMessage(msg, false)
        }

        override fun onSuccess(result: Any?) {
            result as DeviceContext
            onPairingSuccess(result)
        }
    }

    /**
     * Opens a log file named from the current time and the target Bluetooth address, routes the
     * Bluetooth library's logs into it, then scans. Every scanned entry whose address equals the
     * target's starts a connection that reports to MxChipConnectCallback; an empty or null result
     * ends the flow.
     */
    fun scanBleDevices() {
        showLoading()
        val fmt = SimpleDateFormat("yyyy-MM-dd HH_mm_ss")
        val app = App.getInstance()
        logger = app.getLogger("${fmt.format(Date())}_${pairingDevice?.bleDevice?.address}", true)
        PhilipsBleManager.init(requireActivity() as AppCompatActivity, LogForwarder())
        PhilipsBleManager.startScanDevice(object : ScanCallback {
            override fun onSuccess(bleDevice: MutableList<DiscoveredBluetoothDevice>?) {
                Logger2.logDebug(logTag, "DEBUG---Northwind - Pair - MXChip BLE Scan result. size =  ${bleDevice?.size}")
                //扫描到的设备
                if (bleDevice.isNullOrEmpty()) {
                    showMessageWith("Failed to connect the MX ble device，No device found")
                } else {
                    bleDevice.forEach {
                        Logger2.logDebug(logTag, "DEBUG---Northwind - Pair - MXChip BLE Scan result.  Name =  ${it.name}, mac = ${it.address}")
                        if (it.address == pairingDevice?.bleDevice?.address) {
                            pairingDevice!!.discoveredDevice = it
                            PhilipsBleManager.connect(
                                requireContext(),
                                it,
                                MxChipConnectCallback(this@DeviceConnectLayerFragment)
                            )
                        }
                    }
                }
            }

            override fun onFail(code: Code) {
                showMessageWith("DEBUG---Northwind - Pair - Scan MXChip bluetooth failed. code = $code")
            }
        })
    }

    /**
     * Runs on the main looper and acts only on retry messages, and only while the fragment is
     * neither being removed nor detached.
     */
    inner class ProvisionHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == retryMessageWhat && !isRemoving && !isDetached) {
                retryProvisioningCheck(onboardingDevice!!)
            }
        }
    }

    /**
     * Drops a log line when it is null or when no log file was opened.
     */
    inner class LogForwarder : LogCallback {
        override fun log(message: String?) {
            if (message != null && logger != null) {
                logger!!.logMessageWithHeader(message, false)
            }
        }
    }

    fun removeDevice(mac: String) {
        HomeCareDatabase.getInstance(requireContext()).addDeviceIgnore(mac)
    }

    /**
     * Registers the local appliance with the main service and stores a device record built from
     * its network node: the cppId becomes the device id and the node's SSID the home SSID. A
     * broadcast with the device id follows, then the confirmation screen for the PDI platform,
     * then the sheet closes. Nothing happens when there is no appliance.
     */
    fun saveConnectedDevice() {
        pairingDevice?.let { pairingDevice ->
            val appliance = pairingDevice.appliance as Device2?
            appliance?.let {
                AnalyticsTracker.instance.logPairingFoundDeviceSelect(
                    appliance.deviceType,
                    appliance.modelId,
                    "connected"
                )

                DeviceRegistry.getInstance().getMainService(requireContext()).addDevice(appliance!!)
                val node: NetworkNode = appliance.networkNode
                val db: HomeCareDatabase = HomeCareDatabase.getInstance(requireContext())
                val device = DeviceBean()
                device.applyBrand(AppConfig.getInstance().philipsBrand)
                device.setPlatform("PDI", appliance!!.product)
                device.deviceId = node.cppId
                device.homeSsid = node.networkSsid
                device.displayName = appliance!!.name
                device.modelType = appliance!!.modelType
                device.modelId = appliance!!.modelId
                device.displayBrandModel = device.brandName
                db.saveDevice(device)
                val intent = Intent("com.philips.ph.homecare.DICOMM_ADDED")
                intent.putExtra("device_id", appliance!!.deviceId)
                requireContext().sendBroadcast(intent)
                PhilipsPairingActivity.startConfirmation(requireContext(), appliance!!.deviceId, "PDI")
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Updates only the SSID text. The work is posted to the main handler because it touches a
     * view, and it runs only while the fragment is attached.
     */
    inner class WifiNetworkCallback : ConnectivityManager.NetworkCallback() {

        /**
         * Availability reuses the capabilities path when the capabilities can be read.
         */
        override fun onAvailable(network: Network) {
            val manager = connectivityManager!!
            val capabilities = manager.getNetworkCapabilities(network)
            if (capabilities != null) {
                onCapabilitiesChanged(network, capabilities)
            }
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            if (isAdded && !isDetached && !isRemoving) {
                handler?.post {
                    updateSsid(networkCapabilities)
                }
            }
        }

        /**
         * The SSID comes from the transport info; non-Wi-Fi info and an unknown SSID leave the
         * text unchanged.
         */
        private fun updateSsid(networkCapabilities: NetworkCapabilities) {
            val transportInfo = networkCapabilities.transportInfo
            if (transportInfo is WifiInfo) {
                val wifiInfo = transportInfo
                if (wifiInfo.ssid != WifiManager.UNKNOWN_SSID) {
                    ssidText!!.text = Utils.stripQuotes(wifiInfo.ssid)
                }
            }
        }
    }

    /**
     * The parent fragment must implement this, as onAttach checks.
     */
    interface ConnectCallback {
        fun onClosed()
    }

    /**
     * Only a connection state change on a BaseAppliance3 and a port change on a Device2 try to
     * load the cover; every other event is ignored.
     */
    inner class ApplianceListener() : BaseAppliance3.ApplianceListener, Device2.DeviceListener {

        override fun onNameChanged(appliance: BaseAppliance3?, name: String?) {}

        override fun onUpgradeChanged(appliance: BaseAppliance3?, upgradeStatus: Int) {}

        override fun onModelLoaded(appliance: BaseAppliance3?) {}

        override fun onDataChanged(appliance: BaseAppliance3?) {}

        override fun onStateChanged(appliance: BaseAppliance3?, wasConnected: Boolean) {
            refreshCover(appliance!!)
        }

        override fun onReachableChanged(appliance: BaseAppliance3?, reachable: Boolean) {
        }

        override fun onConnectionLost(appliance: BaseAppliance3?) {}

        override fun onPortChanged(appliance: Device2?, device: DICommPort<*>) {
            refreshCover(appliance!!)
        }

        override fun onNameChanged(appliance: Device2?, name: String?) {}
    }
}
