/*
 * Runs pairing as a series of fragment steps in one container; each step calls back into this
 * activity, which picks and shows the next. The pairing route (pairingMode) is set by setRoute
 * from whichever step learns it: a device handed in through happyFlowDevice, a BLE connection, a
 * provisioning result or the SoftAP check. The shared communication step and the lazily built
 * WifiPairingController carry the chosen route, credentials and Wi-Fi list. homeSsid, passwords
 * and bleDevice feed later steps and the error step.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiInfo
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.philips.cl.daconnect.device_management.model.DeviceProvisioningStatus
import com.philips.cl.daconnect.device_management.model.OnboardingDevice
import com.philips.ph.homecare.R
import com.philips.ph.homecare.fragment.PhilipsPairingBeginFragment
import com.philips.ph.homecare.fragment.PhilipsPairingCommunicationFragment
import com.philips.ph.homecare.fragment.PhilipsPairingDevicesFragment
import com.philips.ph.homecare.fragment.PhilipsPairingErrorFragment
import com.philips.ph.homecare.fragment.PhilipsPairingFinishFragment
import com.philips.ph.homecare.fragment.PhilipsPairingHomeWifiCheckFragment
import com.philips.ph.homecare.fragment.PhilipsPairingModeSetupFragment
import com.philips.ph.homecare.fragment.PhilipsPairingNameFragment
import com.philips.ph.homecare.fragment.PhilipsPairingWifiChangeFragment
import com.philips.ph.homecare.fragment.PhilipsPairingWifiInputFragment
import com.philips.ph.homecare.fragment.PhilipsPairingWifiListFragment
import com.philips.ph.homecare.fragment.PhilipsPairingWifiManuallyFragment
import com.valtedor.locklib.entity.DiscoveredBluetoothDevice
import com.valtedor.util.BleInfoUtils
import unnamed.Appliance
import unnamed.DeviceRegistry
import unnamed.PairError
import unnamed.PairingDevice
import unnamed.ProgressDialogHelper
import unnamed.WifiHelper
import unnamed.WifiPairingController

/**
 * The pairing wizard: hosts the PhilipsPairing*Fragment steps one at a time and moves between them
 * as each step reports back through its callback.
 */
class PhilipsPairingActivity : TrackActivity(), PhilipsPairingBeginFragment.OnBeginCallback,
    PhilipsPairingDevicesFragment.PairingHost, PhilipsPairingHomeWifiCheckFragment.HomeWifiCheckCallback,
    PhilipsPairingWifiListFragment.WifiListListener, PhilipsPairingWifiManuallyFragment.WifiManuallyListener,
    PhilipsPairingWifiInputFragment.WifiInputCallback, PhilipsPairingModeSetupFragment.ModeSetupCallback,
    PhilipsPairingWifiChangeFragment.OnWifiConnectedCallback, PhilipsPairingCommunicationFragment.PairingCallback,
    PhilipsPairingErrorFragment.OnErrorCallback, PhilipsPairingNameFragment.NameCallback,
    PhilipsPairingFinishFragment.FinishCallback {

    /** The communication step receives the pairing controller's events. */
    private val communicationFragment = PhilipsPairingCommunicationFragment()
    /**
     * Built on first use with the communication step as its listener; onDestroy releases it.
     */
    val wifiPresenter: WifiPairingController by lazy { WifiPairingController(communicationFragment, this) }
    val wifiManager: WifiHelper get() = wifiPresenter.wifiHelper
    /**
     * Passwords by SSID; a later entry for the same SSID replaces the earlier one.
     */
    private val passwords = HashMap<String?, String>()
    /**
     * The last home SSID entered, passed to the Wi-Fi change and error steps and returned by
     * getConnectedSsid.
     */
    private var homeSsid: String? = null
    private var appliance: Appliance? = null
    /**
     * 0 until a route is set; onSoftApDisconnected and onHomeWifiConnected act on its value.
     */
    private var pairingMode = 0
    /**
     * The BLE device of the current route, read by the Wi-Fi list step and for the error step's
     * MAC.
     */
    private var bleDevice: DiscoveredBluetoothDevice? = null
    private val progress = ProgressDialogHelper()

    fun wifiHelper(): WifiHelper = wifiManager

    fun pairingController(): WifiPairingController = wifiPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_philips_pairing)
        setSupportActionBar(findViewById(R.id.philips_pairing_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // On recreation, the fragment manager restores the shown step, so no first step is added.
        if (savedInstanceState != null) return
        // Every first step is shown off the back stack, so back from it leaves the wizard.
        when (intent.getStringExtra(FLOW)) {
            FLOW_HAPPY -> {
                // The route is set before the home Wi-Fi step appears; with no device stored, that
                // step is shown with no route.
                happyFlowDevice?.let { startRoute(it) }
                showStep(PhilipsPairingHomeWifiCheckFragment(), false)
            }
            FLOW_CONFIRMATION -> {
                // The registry must exist here; a device id that isn't found leaves appliance null
                // for the name step.
                appliance = DeviceRegistry.getInstance()!!.findItem(intent.getStringExtra("device_id"))
                showStep(PhilipsPairingNameFragment().apply { setAppliance(appliance) }, false)
            }
            else -> showStep(PhilipsPairingBeginFragment(), false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        wifiPresenter.release()
    }

    /** The route the communication step pairs over: 1 and 2 the SoftAP routes, 5 DA over BLE, 6 MXCHIP over BLE. */
    private fun setRoute(mode: Int, model: String?, device: DiscoveredBluetoothDevice?, wifiList: ArrayList<*>?) {
        // Mode and bleDevice are always overwritten, even with 0 or null. A null model, device or
        // Wi-Fi list leaves what the communication step or controller already had.
        pairingMode = mode
        bleDevice = device
        communicationFragment.setPairingMode(mode)
        model?.let { communicationFragment.setModelId(it) }
        device?.let { communicationFragment.setBluetoothDevice(it) }
        wifiList?.let { wifiPresenter.setWifiList(it) }
    }

    /** A device found before the wizard opened: a DA device connected over BLE, or an MXCHIP one with its Wi-Fi list. */
    private fun startRoute(device: PairingDevice) {
        val onboarding = device.onboardingDevice
        val status = device.provisioningStatus
        // Route 5 needs both the onboarding device and its provisioning status. Otherwise a
        // discovered BLE device gives route 6, and with neither the route stays as it was.
        if (onboarding != null && status != null) {
            communicationFragment.setPairingInfo(onboarding, device, status)
            setRoute(5, device.model, null, device.wifiList)
        } else if (device.discoveredDevice != null) {
            setRoute(6, device.model, device.discoveredDevice, wifiPresenter.parseWifiList(device.wifiJson))
        }
    }

    private fun showStep(fragment: Fragment, addToBackStack: Boolean = true) {
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.philips_pairing_container, fragment)
        // Steps go on the back stack unless told otherwise, so back returns to the previous step.
        if (addToBackStack) transaction.addToBackStack(null)
        // Allowing state loss lets a step that reports after onSaveInstanceState still move the
        // wizard on.
        transaction.commitAllowingStateLoss()
    }

    // Begin and device search
    override fun startPairing() {
        // a new attempt (a retry too): its route is found again, none from the last one is kept
        setRoute(0, null, null, null)
        showStep(PhilipsPairingDevicesFragment())
    }

    override fun onPairError(error: PairError, reason: String?) = showStep(errorStep(error, reason))

    /** The error step reads the error, its detail, the home Wi-Fi given and the module's MAC from its arguments. */
    private fun errorStep(error: PairError, reason: String?) = PhilipsPairingErrorFragment().apply {
        arguments = Bundle().apply {
            putSerializable("Error", error)
            putString("text", reason)
            putString("WiFi", homeSsid)
            // The MAC comes from the scan record of the BLE device, and only when one is set.
            bleDevice?.let { putString("Mac", BleInfoUtils.getMacResult(it.scanResult.scanRecord!!.bytes)) }
        }
    }

    override fun startProvisioning(provisionableDevice: OnboardingDevice?, pairingDevice: PairingDevice?, status: DeviceProvisioningStatus?) {
        // Without all three, the route is left unchanged, but the wizard still moves on to the
        // home Wi-Fi check.
        if (provisionableDevice != null && pairingDevice != null && status != null) {
            communicationFragment.setPairingInfo(provisionableDevice, pairingDevice, status)
            setRoute(5, pairingDevice.model, null, null)
        }
        showStep(PhilipsPairingHomeWifiCheckFragment())
    }

    override fun connectNewDevice() = showStep(PhilipsPairingHomeWifiCheckFragment())

    override fun onApplianceSelected(appliance: Appliance) = onPairSuccess(appliance)

    override fun showLoading() = progress.showDialog(this)

    override fun hideLoading() = progress.dismissDialog()

    override fun onBleConnected(device: DiscoveredBluetoothDevice, wifiList: String?) {
        // The model comes from the device name, and the Wi-Fi list from the string the device
        // reported.
        setRoute(6, BleInfoUtils.getModelidResult(device.name), device, wifiPresenter.parseWifiList(wifiList))
        showStep(PhilipsPairingHomeWifiCheckFragment())
    }

    // Home Wi-Fi
    override fun onCredentialsEntered(ssid: String, pwd: String) = onWifiCredentialsEntered(ssid, pwd)

    /**
     * The list step gets the current route and BLE device, either of which may be unset.
     */
    override fun onChangeWifi() = showStep(PhilipsPairingWifiListFragment(pairingMode, null, bleDevice))

    override fun getConnectedSsid(): String? = homeSsid

    override fun openManualSetup() = showStep(PhilipsPairingWifiManuallyFragment())

    override fun savePassword(ssid: String?, password: String) {
        // Kept under the given key, which may be null; in that case onWifiCredentialsEntered gets
        // an empty SSID.
        passwords[ssid] = password
        onWifiCredentialsEntered(ssid.orEmpty(), password)
    }

    override fun showHelpDialog(title: Int, message: Int) = showChannelsHelp(title, message)

    override fun onNextClicked() = showStep(PhilipsPairingWifiInputFragment())

    override fun showChannelsHelp(title: Int, content: Int) {
        AlertDialog.Builder(this).setTitle(title).setMessage(content).setPositiveButton(R.string.Common_OK, null).show()
    }

    override fun onWifiCredentialsEntered(ssid: String, password: String) {
        homeSsid = ssid
        passwords[ssid] = password
        // The communication step gets the credentials before the setup-mode step is shown.
        communicationFragment.setCredentials(ssid, password)
        showStep(PhilipsPairingModeSetupFragment())
    }

    override fun onOtherNetworkSelected() = showStep(PhilipsPairingWifiListFragment(pairingMode, null, bleDevice))

    // Device setup mode and the switch to the device's own network
    override fun onBluetoothReady() = showStep(communicationFragment)

    override fun onSetupClicked() = showStep(PhilipsPairingWifiChangeFragment.newInstance(2, homeSsid))

    override fun onSetupWifiConnected(wifiInfo: WifiInfo) {
        showStep(communicationFragment)
        // the communication step hears the check's answer, so it is attached first
        supportFragmentManager.executePendingTransactions()
        wifiPresenter.startSoftApCheck()
    }

    override fun onHomeWifiReconnected(wifiInfo: WifiInfo) = showStep(PhilipsPairingNameFragment())

    // Communication: the device has the Wi-Fi details; the step waits until it is found on the home network.
    override fun onWifiInfoSent() {}

    // The SoftAP check answered: an MXCHIP module, or else a DiComm one.
    override fun onModelIdentified(modelId: String) {
        // The check named a model, so pairing goes on over route 1 with that model.
        setRoute(1, modelId, null, null)
        communicationFragment.continuePairing()
    }

    override fun onSoftApDisconnected() {
        // A dropped SoftAP link chooses route 2 only when no route is set yet; e.g. after
        // onModelIdentified has set route 1, this returns at once.
        if (pairingMode != 0) return
        setRoute(2, null, null, null)
        communicationFragment.continuePairing()
    }

    override fun onPairSuccess(appliance: Appliance) {
        this.appliance = appliance
        showStep(PhilipsPairingNameFragment().apply { setAppliance(appliance) })
    }

    override fun onRetryWifi() = showStep(PhilipsPairingHomeWifiCheckFragment())

    override fun onWifiDisconnected() = showStep(PhilipsPairingWifiChangeFragment.newInstance(2, homeSsid))

    override fun onAuthenticationFailed() = showStep(PhilipsPairingWifiInputFragment())

    override fun onNetworkMismatch() = showStep(errorStep(PairError.ConnectFailed, null))

    override fun onResetRequested() = showStep(PhilipsPairingModeSetupFragment())

    override fun onHomeWifiConnected() {
        // Route 2 starts the Wi-Fi connect, and route 1 starts discovery only while the
        // communication step is visible; other routes do nothing here.
        if (pairingMode == 2) wifiPresenter.startWifiConnect()
        if (pairingMode == 1 && communicationFragment.isVisible) wifiPresenter.startMxchipDiscovery()
    }

    // Error, name and finish
    override fun onRetry() = showStep(PhilipsPairingBeginFragment())

    override fun onModeChangeRequested() = showStep(PhilipsPairingModeSetupFragment())

    /**
     * Takes the appliance stored by onPairSuccess or found in onCreate, which may be null.
     */
    override fun onRenamed(name: String?) = showStep(PhilipsPairingFinishFragment().apply { bindAppliance(appliance, name, null, true) })

    override fun onAddAnother() = showStep(PhilipsPairingBeginFragment())

    companion object {
        private const val FLOW = "flow"
        private const val FLOW_HAPPY = "happy"
        private const val FLOW_CONFIRMATION = "confirmation"

        fun start(context: Context) {
            val intent = Intent(context, PhilipsPairingActivity::class.java)
            // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        // Does the same as start.
        fun startWithDefaults(activity: Activity) = start(activity)

        /** The device found before the wizard opened, with the Wi-Fi list it reported. */
        var happyFlowDevice: PairingDevice? = null

        /** Straight to the home Wi-Fi step for a device that already gave its Wi-Fi list. */
        fun startHappyFlow(context: Context, device: PairingDevice) {
            // Stored in the companion before the start, so onCreate finds it; it stays set after
            // the wizard reads it.
            happyFlowDevice = device
            val intent = Intent(context, PhilipsPairingActivity::class.java).putExtra(FLOW, FLOW_HAPPY)
            if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        /** Straight to naming a device that is already added. */
        fun startConfirmation(context: Context, deviceId: String, platform: String) {
            // The name step opens with the registry's appliance for deviceId.
            val intent = Intent(context, PhilipsPairingActivity::class.java).putExtra(FLOW, FLOW_CONFIRMATION)
                .putExtra("device_id", deviceId).putExtra("platform", platform)
            if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
