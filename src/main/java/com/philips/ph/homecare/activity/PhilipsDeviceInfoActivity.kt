/*
 * Shows a device's MAC address, firmware names and over-the-air update state, and lets the user
 * copy the MAC, open a firmware link and start an update. loadDeviceInfo reads either a registry
 * device id or raw MAC, wifi and device extras from the launching intent and fills the views. In
 * the id case it also registers a DeviceEventListener on the appliance, which onDestroy removes
 * again. Listener callbacks hop to the UI thread and call updateInfoViews, updateOtaViews or the
 * two state helpers through the companion's static wrappers. Starting an update either calls the
 * appliance directly or, when the App is ready, runs two chained delayed posts on the main looper.
 */
package com.philips.ph.homecare.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.button.MaterialButton
import com.philips.cdp.dicommclient.port.DICommPort
import com.philips.cl.daconnect.device_control.model.DeviceState
import com.philips.cl.daconnect.device_control.model.remote.port.Port
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.fragment.sheet.DeviceOtaLayerFragment
import unnamed.AnalyticsTracker
import unnamed.Appliance
import unnamed.BaseAppliance3 as BaseAppliance
import unnamed.Device2 as Device
import unnamed.DeviceRegistry
import unnamed.Logger
import unnamed.PdaAppliance
import unnamed.ToastUtil
import unnamed.Utils

class PhilipsDeviceInfoActivity : TrackActivity(), View.OnClickListener, DeviceOtaLayerFragment.OtaCallback {
    private var toolbar: Toolbar? = null
    private var macAddressView: TextView? = null
    private var copyButton: ImageView? = null
    private var wifiVersionView: TextView? = null
    private var deviceVersionView: TextView? = null
    private var otaMoreButton: TextView? = null
    private var otaUpdatingView: TextView? = null
    private var otaLabelView: TextView? = null
    private var otaVersionView: TextView? = null
    private var wifiStatusView: TextView? = null
    private var deviceStatusView: TextView? = null
    private var otaUpdateButton: MaterialButton? = null
    /**
     * Set only when the activity is launched with a device id that the registry knows; null in
     * MAC-only mode.
     */
    private var appliance: Appliance? = null
    private var deviceId: String? = null
    private var macAddress: String? = null
    /**
     * In device-id mode this holds the appliance's firmwareVersion, which is shown in the wifi
     * version view.
     */
    private var wifiName: String? = null
    private var deviceName: String? = null
    /**
     * Initialised only in the device-id branch of loadDeviceInfo. onDestroy reads it only when
     * appliance is non-null, and that happens only after the same branch has assigned it.
     */
    private lateinit var eventListener: DeviceEventListener
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.philips_device_info)
        toolbar = findViewById(R.id.philips_pair_mac_toolbar)
        macAddressView = findViewById(R.id.philips_pair_mac_address)
        copyButton = findViewById(R.id.philips_pair_mac_copy_btn)
        wifiVersionView = findViewById(R.id.philips_pair_wifi_version)
        deviceVersionView = findViewById(R.id.philips_pair_device_version)
        wifiStatusView = findViewById(R.id.philips_pair_wifi_status)
        deviceStatusView = findViewById(R.id.philips_pair_device_status)
        otaMoreButton = findViewById(R.id.philips_pair_ota_more)
        otaUpdatingView = findViewById(R.id.philips_pair_ota_updating)
        otaLabelView = findViewById(R.id.philips_pair_ota_label)
        otaVersionView = findViewById(R.id.philips_pair_ota_version)
        otaUpdateButton = findViewById(R.id.philips_pair_ota_update)
        loadDeviceInfo()
        AnalyticsTracker.instance.logDeviceInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        copyButton!!.setOnClickListener(null)
        otaUpdateButton!!.setOnClickListener(null)
        otaMoreButton!!.setOnClickListener(null)
        // Removes the listener from whichever listener-capable type the appliance matches; when
        // appliance is null no branch runs.
        when (appliance) {
            is Device -> {
                val device = appliance as Device?
                device!!.removeListener(eventListener)
            }
            is BaseAppliance -> {
                val baseAppliance = appliance as BaseAppliance?
                baseAppliance!!.removeListener(eventListener)
            }
            is PdaAppliance -> {
                val pdaAppliance = appliance as PdaAppliance?
                pdaAppliance!!.removeListener(eventListener)
            }
        }
        macAddressView = null
        copyButton = null
        toolbar = null
        macAddress = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        return when (itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the formatted MAC under the key "text".
        outState.putString("text", macAddress)
    }

    override fun onOtaLayerDismissed() {}
    private fun loadDeviceInfo() {
        val intent = intent
        // A device id takes precedence; in that case the mac, wifi and device extras are ignored.
        if (intent.hasExtra(DEVICE_ID)) {
            deviceId = intent.getStringExtra(DEVICE_ID)
            appliance = DeviceRegistry.getInstance()!!.findItem(deviceId)
            // An unknown id closes the screen before any views are filled or click listeners are
            // attached.
            if (appliance == null) {
                finish()
                return
            }
            macAddress = formatMacAddress(appliance!!.macAddress)
            deviceName = appliance!!.name
            wifiName = appliance!!.firmwareVersion
            eventListener = DeviceEventListener()
            // Registers the same listener object under whichever interface the appliance's type
            // matches, checked in this order.
            when (appliance) {
                is BaseAppliance -> {
                    val baseAppliance = appliance as BaseAppliance?
                    baseAppliance!!.addListener(eventListener)
                }
                is PdaAppliance -> {
                    val pdaAppliance = appliance as PdaAppliance?
                    pdaAppliance!!.addListener(eventListener)
                }
                is Device -> {
                    val device = appliance as Device?
                    device!!.addListener(eventListener)
                }
            }
        } else {
            macAddress = formatMacAddress(intent.getStringExtra(MAC))
            deviceName = intent.getStringExtra(DEVICE)
            wifiName = intent.getStringExtra(WIFI)
        }
        // Views are filled before the click listeners are attached and the toolbar is set up.
        updateInfoViews()
        updateOtaViews()
        otaUpdateButton!!.setOnClickListener(this)
        otaMoreButton!!.setOnClickListener(this)
        copyButton!!.setOnClickListener(this)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(false)
        setTitle(R.string.Philips_DeviceInformation)
    }

    /**
     * Inserts a colon after every two characters of a bare hex string, so "A1B2C3D4E5F6" becomes
     * "A1:B2:C3:D4:E5:F6". Null, empty or already colon-separated input comes back unchanged.
     */
    private fun formatMacAddress(macAddress: String?): String? {
        if (macAddress == null || macAddress.length == 0) return macAddress
        if (macAddress.contains(":")) return macAddress
        val sb = StringBuilder()
        var i = 0
        while (i < macAddress.length) {
            if (i > 0) sb.append(":")
            sb.append(macAddress, i, i + 2)
            i += 2
        }
        return sb.toString()
    }

    fun updateInfoViews() {
        macAddressView?.text = macAddress
        // The firmware rows are made visible only when at least one name is known; this method
        // never hides them again, and a null name shows as empty text.
        if (wifiName == null && deviceName == null) {
            return
        }
        findViewById<View>(R.id.philips_pair_firmware_section).visibility = View.VISIBLE
        findViewById<View>(R.id.philips_pair_firmware_layout).visibility = View.VISIBLE
        wifiVersionView!!.text = wifiName
        deviceVersionView!!.text = deviceName
    }

    /**
     * Picks one of three states. Example: upgrade needed, not upgrading, firmware info null and
     * newer firmware with URL "u". The more link is then shown with tag "u", the wifi status line
     * is visible and the device status line is hidden.
     */
    private fun updateOtaViews() {
        val appliance = appliance
        // Any appliance that is not a BaseAppliance, including MAC-only mode where appliance is
        // null, shows the not-connected state.
        if (appliance !is BaseAppliance || !appliance.isUpgradeNeeded) {
            showNotConnectedState()
            return
        }
        if (appliance.isUpgrading) {
            showUpdatingOnly()
            return
        }
        val wifi = appliance.getFirmwareInfo()
        val device = appliance.getNewerFirmware()
        // The firmware-info URL wins over the newer-firmware URL; the chosen one is stored as the
        // more link's tag for onClick.
        var text = wifi?.url ?: device?.url
        otaMoreButton!!.tag = text
        otaUpdateButton!!.visibility = View.VISIBLE
        otaLabelView!!.visibility = View.VISIBLE
        otaVersionView!!.visibility = View.VISIBLE
        otaUpdatingView!!.visibility = View.GONE
        otaMoreButton!!.visibility = if (text == null || text.isEmpty()) View.GONE else View.VISIBLE
        wifiStatusView!!.visibility = if (wifi == null) View.VISIBLE else View.GONE
        deviceStatusView!!.visibility = if (device == null) View.VISIBLE else View.GONE
    }

    /**
     * Hides every OTA control and shows both status lines; the more link is set INVISIBLE, so it
     * still keeps its layout space.
     */
    private fun showNotConnectedState() {
        otaUpdateButton!!.visibility = View.GONE
        otaMoreButton!!.visibility = View.INVISIBLE
        otaLabelView!!.visibility = View.GONE
        otaVersionView!!.visibility = View.GONE
        otaUpdatingView!!.visibility = View.GONE
        wifiStatusView!!.visibility = View.VISIBLE
        deviceStatusView!!.visibility = View.VISIBLE
    }

    /**
     * Leaves the status lines as they were and only swaps the OTA controls for the updating view.
     */
    private fun showUpdatingOnly() {
        otaUpdateButton!!.visibility = View.GONE
        otaMoreButton!!.visibility = View.INVISIBLE
        otaLabelView!!.visibility = View.GONE
        otaVersionView!!.visibility = View.GONE
        otaUpdatingView!!.visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        val vId = v.id
        if (vId == R.id.philips_pair_mac_copy_btn) {
            val clpMgr = applicationContext.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText(getString(R.string.Philips_MacAddressHeader), macAddress)
            clpMgr.setPrimaryClip(clipData)
            ToastUtil.showToast("Copied to Pasteboard")
        } else if (vId == R.id.philips_pair_ota_update) {
            // The update button is made visible only after updateOtaViews has confirmed a
            // BaseAppliance, and the casts below rely on that. When the App reports ready, the
            // upgrade goes through the delayed scheduled sequence; otherwise the appliance starts
            // its firmware upgrade at once.
            bindLifecycle()
            if (App.getInstance().isReady) {
                scheduleOtaUpgrade(appliance as BaseAppliance)
            } else {
                (appliance as BaseAppliance).startFirmwareUpgrade()
            }
        } else if (vId == R.id.philips_pair_ota_more) {
            // The tag holds the URL that updateOtaViews chose; it is passed as a string, or as
            // null if no tag was set.
            val tag = v.tag
            Utils.INSTANCE.openUrl(this, tag?.toString())
        }
    }

    /**
     * Timeline from the tap: startOtaUpgrade runs after 10 s and posts resetUpgradeState on the
     * same main-looper handler 120 s later, so the reset comes 130 s after the tap.
     */
    private fun scheduleOtaUpgrade(iApplianceJNI: BaseAppliance) {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            startOtaUpgrade(
                iApplianceJNI,
                handler,
                this@PhilipsDeviceInfoActivity
            )
        }, 10000)
    }

    /**
     * One listener serves all three appliance kinds. Each callback that touches views posts its
     * work with runOnUiThread, so the views are updated on the UI thread whichever thread delivers
     * the callback.
     */
    private inner class DeviceEventListener : Device.DeviceListener,
        BaseAppliance.ApplianceListener, PdaAppliance.StateListener {
        /**
         * One-shot flag: only the first port change or PdaAppliance state change triggers an info
         * refresh, and later ones are ignored for the life of this listener. BaseAppliance online
         * changes refresh every time.
         */
        private var pendingRefresh = true
        override fun onPortChanged(device: Device, port: DICommPort<*>) {
            if (pendingRefresh) {
                pendingRefresh = false
                runOnUiThread { refreshInfo(this@PhilipsDeviceInfoActivity) }
            }
        }

        override fun onStateChanged(appliance: PdaAppliance, state: DeviceState) {
            if (pendingRefresh) {
                pendingRefresh = false
                runOnUiThread { refreshInfo(this@PhilipsDeviceInfoActivity) }
            }
        }

        override fun onDisconnected(appliance: PdaAppliance) {}
        override fun onNameChanged(appliance: PdaAppliance, name: String) {}
        override fun onPortChanged(appliance: PdaAppliance, port: Port) {
            if (pendingRefresh) {
                pendingRefresh = false
                runOnUiThread { refreshInfo(this@PhilipsDeviceInfoActivity) }
            }
        }

        override fun onNameChanged(device: Device, name: String) {}
        override fun onNameChanged(appliance: BaseAppliance, name: String) {}
        override fun onUpgradeChanged(appliance: BaseAppliance, upgradeStatus: Int) {
            Logger.logInfo(
                localClassName, "DEBUG---Philips - MXCHIP-OTA- onFirmwareUpgrade - upgradeStatus = $upgradeStatus"
            )
            // Status 1 shows the updating view and unbinds the lifecycle, 2 and 4 show the
            // not-connected state, and 3 recomputes the OTA controls and toasts the
            // Appliance_OTAFailed string. Any other value is only logged.
            when (upgradeStatus) {
                1 -> runOnUiThread {
                    showUpdatingState(this@PhilipsDeviceInfoActivity)
                    unbindLifecycle()
                }
                2, 4 -> runOnUiThread { showOfflineState(this@PhilipsDeviceInfoActivity) }
                3 -> runOnUiThread {
                    refreshOtaButtons(this@PhilipsDeviceInfoActivity)
                    ToastUtil.showToastRes(R.string.Appliance_OTAFailed)
                }
            }
        }

        /**
         * Loaded appliance data can change isUpgradeNeeded and the firmware info, so the OTA
         * controls are recomputed.
         */
        override fun onModelLoaded(appliance: BaseAppliance) {
            Logger.logInfo(localClassName, "DEBUG---Philips - MXCHIP-OTA- onDeviceMetaUpdate")
            runOnUiThread { refreshOtaButtons(this@PhilipsDeviceInfoActivity) }
        }

        override fun onDataChanged(appliance: BaseAppliance) {}
        override fun onStateChanged(appliance: BaseAppliance, online: Boolean) = runOnUiThread {
            refreshInfo(this@PhilipsDeviceInfoActivity)
        }

        override fun onReachableChanged(appliance: BaseAppliance, reachable: Boolean) {}
        override fun onConnectionLost(appliance: BaseAppliance) {}
    }

    /**
     * The launchers build the intent from the application context. The private helpers below reach
     * the activity's private methods through the host passed in.
     */
    companion object {
        fun launchWithMac(context: Context, macAddress: String?) {
            val intent = Intent(context.applicationContext, PhilipsDeviceInfoActivity::class.java)
            intent.putExtra(MAC, macAddress)
            context.startActivity(intent)
        }

        fun launchWithMacWifiDevice(
            context: Context,
            macAddress: String?,
            wifiName: String?,
            deviceName: String?
        ) {
            val intent = Intent(context.applicationContext, PhilipsDeviceInfoActivity::class.java)
            intent.putExtra(MAC, macAddress)
            intent.putExtra(WIFI, wifiName)
            intent.putExtra(DEVICE, deviceName)
            context.startActivity(intent)
        }

        fun launchWithDeviceId(context: Context, deviceId: String?) {
            val intent = Intent(context.applicationContext, PhilipsDeviceInfoActivity::class.java)
            intent.putExtra(DEVICE_ID, deviceId)
            context.startActivity(intent)
        }

        private const val DEVICE_ID = "device_id"
        private const val MAC = "mac"
        private const val WIFI = "wifi"
        private const val DEVICE = "device"
        /**
         * Runs 10 s after the tap. It updates the app's device session for this device id, sets
         * upgrade status notify to 1, schedules the reset 120 s later on the same handler and
         * unbinds the lifecycle.
         */
        private fun startOtaUpgrade(
            iApplianceJNI: BaseAppliance,
            handler: Handler,
            activity: PhilipsDeviceInfoActivity
        ) {
            App.getInstance().getDeviceSession(iApplianceJNI.deviceId!!)
                .updateInfo(1, "0.0.1", "10")
            iApplianceJNI.setUpgradeStatusNotify(1)
            handler.postDelayed({ resetUpgradeState(iApplianceJNI) }, 120000)
            activity.unbindLifecycle()
        }

        /**
         * Marks the appliance offline through onOnlineChanged(false).
         */
        private fun resetUpgradeState(iApplianceJNI: BaseAppliance) {
            iApplianceJNI.onOnlineChanged(false)
        }

        private fun refreshInfo(host: PhilipsDeviceInfoActivity) {
            host.updateInfoViews()
        }

        private fun refreshOtaButtons(host: PhilipsDeviceInfoActivity) {
            host.updateOtaViews()
        }

        private fun showOfflineState(host: PhilipsDeviceInfoActivity) {
            host.showNotConnectedState()
        }

        private fun showUpdatingState(host: PhilipsDeviceInfoActivity) {
            host.showUpdatingOnly()
        }
    }
}
