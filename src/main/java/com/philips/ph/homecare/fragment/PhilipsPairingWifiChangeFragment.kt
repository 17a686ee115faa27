/*
 * Guides the user to switch Wi-Fi in system settings and then checks which network the phone
 * joined, for one of three flows chosen by the "INTENT" argument. Pressing the settings button
 * sets waitingForWifiSettings and opens the Wi-Fi panel. The next onResume posts a delayed message
 * to WifiStateHandler and shows a progress dialog. When the message fires, the handler reads the
 * current SSID from WifiManager and either reports to the host activity through
 * OnWifiConnectedCallback or shows an error or unknown-network dialog whose button reopens Wi-Fi
 * settings. The host activity must implement the callback, and onDestroyView cancels any pending
 * check before clearing the views.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import com.philips.ph.homecare.R
import unnamed.AnalyticsTracker
import unnamed.CastErrors
import unnamed.Logger2
import unnamed.ProgressDialogHelper
import unnamed.Utils

/**
 * Help user manually change WiFi to the one specified by WiFi SSID while pairing device.
 */
class PhilipsPairingWifiChangeFragment : BasicFragment(), View.OnClickListener {
    private var rootView: View? = null
    private var stepsText: TextView? = null
    private var settingButton: AppCompatButton? = null
    private var handler: WifiStateHandler? = null
    private var errorDialog: AlertDialog? = null
    private var unknownDialog: AlertDialog? = null
    private var progressDialog: ProgressDialogHelper? = null
    /**
     * Set by the settings button and cleared on every onResume and onDetach, so only the first
     * resume after pressing the button schedules an SSID check.
     */
    private var waitingForWifiSettings = false

    // 1: change Wi-Fi, 2: join the setup Wi-Fi, 3: join the home Wi-Fi
    private var flowType = 0
    /**
     * Home network name from the "HOME_WIFI_SSID" argument; it is the empty string when
     * newInstance got a null SSID, because the key is then absent and onCreate falls back to "".
     */
    private lateinit var mHomeWifiSSID: String

    /**
     * Implemented by the host activity, which onAttach casts the context to. Flow 3 calls
     * onHomeWifiConnected when the joined SSID matches the home one, and flow 2 calls
     * onSetupWifiConnected for the setup network. Flow 1 calls onHomeWifiReconnected when the
     * phone is on a readable network other than the home one.
     */
    interface OnWifiConnectedCallback {

        fun onHomeWifiConnected()
        fun onSetupWifiConnected(wifiInfo: WifiInfo)
        fun onHomeWifiReconnected(wifiInfo: WifiInfo)
    }

    private var wifiCallback: OnWifiConnectedCallback? = null
    private var wifiManager: WifiManager? = null
    private val screenTag = "PairWiFiChange"

    private fun showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialogHelper()
        }
        progressDialog!!.showDialog(activity)
    }

    private fun dismissProgress() {
        if (progressDialog != null) {
            progressDialog!!.dismissDialog()
        }
    }

    override fun getScreenName(): String {
        return screenTag
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A failed cast is caught and reported through CastErrors.throwClassCastException with a
        // message naming the missing interface.
        try {
            wifiCallback = context as OnWifiConnectedCallback
        } catch (e: ClassCastException) {
            CastErrors.throwClassCastException(context, " must implement OnWifiConnectedCallback")
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.philips_pair_wifi_setting_btn -> {
                waitingForWifiSettings = true
                openWifiPanel()
                AnalyticsTracker.instance.logPairingSettingsOpen()
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = arguments
        if (b != null) {
            flowType = b.getInt("INTENT")
            mHomeWifiSSID = b.getString("HOME_WIFI_SSID", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The inflated view is cached and reused until onDestroyView nulls it, so later creations
        // after that inflate fresh views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pairing_wifi_change, container, false)
            stepsText = rootView!!.findViewById<View>(R.id.philips_pair_wifi_change_steps) as TextView
            settingButton = rootView!!.findViewById<View>(R.id.philips_pair_wifi_setting_btn) as AppCompatButton
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissProgress()
        dismissWifiErrorDialog()
        dismissWifiUnknownDialog()
        // Removing the pending check matters because wifiManager is nulled next; a message
        // arriving afterwards would reach handleMessage with no manager and go to the
        // unknown-network dialog.
        if (handler != null) {
            handler!!.removeMessages(WIFI_SETTINGS_INTENT_MSG)
        }
        settingButton!!.setOnClickListener(null)
        wifiManager = null
        settingButton = null
        stepsText = null
        rootView = null
    }

    override fun onDetach() {
        super.onDetach()
        waitingForWifiSettings = false
        wifiCallback = null
        // Leaving flow 1 is logged to analytics whenever the fragment detaches.
        if (1 == flowType) {
            AnalyticsTracker.instance.logPairingNetworkChangeExit()
        }
    }

    override fun onResume() {
        super.onResume()

        // If we have returned from Wi-Fi settings, check for device's SSID
        if (handler != null && waitingForWifiSettings) {
            // The hasMessages check keeps checks from stacking when a resume repeats within the
            // 3000 ms delay; the progress dialog stays up until handleMessage dismisses it.
            if (!handler!!.hasMessages(WIFI_SETTINGS_INTENT_MSG)) {
                handler!!.sendEmptyMessageDelayed(WIFI_SETTINGS_INTENT_MSG, WIFI_SETTINGS_INTENT_DELAY.toLong())
                showProgress()
            }
        }
        waitingForWifiSettings = false
        requireActivity().setTitle(R.string.PhilipsPair_WiFiSettingsTitle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Flow 1 shows the generic change-network text, flow 2 shows steps naming the setup
        // network, and any other value, including 3, shows steps naming the home SSID.
        if (1 == flowType) {
            val txtStep = getString(R.string.PhilipsPair_WiFiChangeBody)
            stepsText!!.text = replaceAppName(txtStep)
        } else if (2 == flowType) {
            showAndroid10SetupSteps()
        } else {
            showAndroid10HomeSteps()
        }
        settingButton!!.setOnClickListener(this)
        // Created here on the main thread, so the no-argument Handler delivers its messages on the
        // main looper.
        handler = WifiStateHandler()
        wifiManager =
            requireActivity().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    fun dismissWifiErrorDialog() {
        if (errorDialog != null) {
            errorDialog!!.dismiss()
        }
    }

    fun dismissWifiUnknownDialog() {
        if (unknownDialog != null) {
            unknownDialog!!.dismiss()
        }
    }

    /**
     * Shows nothing when the home SSID is empty, in every flow. Outside flow 2, the literal
     * setup-network name in the message is replaced by the home SSID. The ssid argument arrives as
     * WifiInfo reports it, not stripped. The positive button opens the Wi-Fi settings screen, and
     * Cancel only closes.
     */
    fun showWifiErrorDialog(ssid: String) {
        if (mHomeWifiSSID.isEmpty()) {
            return
        }
        var content: String
        if (2 == flowType) {
            content = getString(R.string.PhilipsSetup_Wifi_Error, ssid)
        } else {
            content = getString(R.string.PhilipsSetup_Wifi_Error, ssid)
            content = content.replace("ACME Setup", mHomeWifiSSID)
        }
        errorDialog = AlertDialog.Builder(requireActivity())
                .setCancelable(false).setMessage(content)
                .setPositiveButton(R.string.Philips_Ews_Wifi_Setting) { dialog, which -> openWifiSettingsScreen() }
                .setNegativeButton(R.string.Common_Cancel, null).show()
    }

    /**
     * Like showWifiErrorDialog but without the empty-SSID check. Its only button, set as the
     * negative one, opens Wi-Fi settings, and setCancelable(false) blocks dismissal by back or
     * outside touch.
     */
    fun showWifiUnknownDialog() {
        var content: String
        if (2 == flowType) {
            content = getString(R.string.PhilipsSetup_Wifi_Unknown)
        } else {
            content = getString(R.string.PhilipsSetup_Wifi_Unknown)
            content = content.replace("ACME Setup", mHomeWifiSSID)
        }
        unknownDialog = AlertDialog.Builder(requireActivity())
                .setCancelable(false).setMessage(content)
                .setNegativeButton(R.string.Philips_Ews_Wifi_Setting) { dialog, which -> openWifiSettingsScreen() }.show()
    }

    fun showAndroid10SetupSteps() {
        // Both format placeholders of the steps string take the setup network name; the title and
        // steps are joined by a blank line.
        val stepTitle = getString(R.string.Philips_Ews_Wifi_Title_Android10, "PHILIPS Setup")
        var content = getString(R.string.Philips_Ews_Wifi_Steps_Android10, "PHILIPS Setup", "PHILIPS Setup")
        content = replaceAppName(content)
        stepsText!!.text = String.format("%s\n\n%s", stepTitle, content)
    }

    fun showAndroid10HomeSteps() {
        // Same layout as showAndroid10SetupSteps, with the home SSID filling the title and both
        // step placeholders.
        val stepTitle = getString(R.string.Philips_Ews_Wifi_Title_Android10, mHomeWifiSSID)
        var content = getString(R.string.Philips_Ews_Wifi_Steps_Android10, mHomeWifiSSID, mHomeWifiSSID)
        content = replaceAppName(content)
        stepsText!!.text = String.format("%s\n\n%s", stepTitle, content)
    }

    /**
     * Replaces each of three fixed app-name literals with R.string.app_name; text without them is
     * returned unchanged.
     */
    fun replaceAppName(content: String): String {
        var content = content
        val appName = getString(R.string.app_name)
        content = content.replace("清风助手", appName)
        content = content.replace("清風助手", appName)
        content = content.replace("Breezly", appName)
        return content
    }

    /**
     * Opened by the settings button; the dialogs use openWifiSettingsScreen instead.
     */
    private fun openWifiPanel() {
        startActivity(Intent(Settings.Panel.ACTION_WIFI))
    }

    /**
     * Does nothing when the fragment is detached or no activity handles ACTION_WIFI_SETTINGS.
     */
    fun openWifiSettingsScreen() {
        val activity = activity
        if (activity != null) {
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Verify it resolves
            if (intent.resolveActivity(activity.packageManager) != null) {
                // Start an activity if it's safe
                startActivity(intent)
            }
        }
    }

    /**
     * Runs the delayed SSID check once per message and decides the outcome by flowType.
     */
    private inner class WifiStateHandler constructor() : Handler() {

        override fun handleMessage(msg: Message) {
            dismissProgress()

            // A null wifiManager or null connection info both lead to the unknown-network dialog.
            val wifiInfo = wifiManager?.connectionInfo
            if (wifiInfo == null) {
                showWifiUnknownDialog()
                return
            }

            val ssid = wifiInfo.ssid
            val ssidName = Utils.stripQuotes(ssid)
            Logger2.logDebug(screenTag, String.format("DEBUG---Acme - Pair - onNetworkConnectivityAction - %s, Connected Wi-Fi : %s", flowType, wifiInfo))
            // Flow 1 ends here for any readable SSID: a network other than the home one triggers
            // onHomeWifiReconnected, and the home network itself does nothing. Example: with home
            // "Lab", joining "Cafe" reports Cafe, while joining "Lab" returns silently.
            if (1 == flowType && !ssidName.contains("<unknown ssid>")) {
                if (mHomeWifiSSID != ssidName) {
                    wifiCallback?.onHomeWifiReconnected(wifiInfo)
                }
                return
            }
            // "<unknown ssid>" is the placeholder Android reports when it cannot give the SSID, so
            // every flow, flow 1 included, shows the unknown dialog for it.
            if (ssidName.contains("<unknown ssid>")) {
                showWifiUnknownDialog()
                return
            }

            // Flow 2 succeeds only on the exact setup network name, and flow 3 only on the home
            // SSID. Any other flow value falls through with no dialog or callback.
            if (2 == flowType) {
                if ("PHILIPS Setup" != ssidName) {
                    showWifiErrorDialog(ssid)
                } else {
                    wifiCallback?.onSetupWifiConnected(wifiInfo)
                }
            } else if (3 == flowType) {
                if (mHomeWifiSSID == ssidName) {
                    wifiCallback?.onHomeWifiConnected()
                } else {
                    showWifiErrorDialog(ssid)
                }
            }
        }
    }

    companion object {
        private const val WIFI_SETTINGS_INTENT_MSG = 1
        /**
         * The delay of 3 * 1000 ms gives the phone time to settle on the chosen network before the
         * SSID is read.
         */
        private const val WIFI_SETTINGS_INTENT_DELAY = 3 * 1000
        /**
         * Passing a null SSID leaves the key out, so onCreate reads "".
         */
        fun newInstance(flowType: Int, homeWifiSsid: String?): PhilipsPairingWifiChangeFragment {
            val f = PhilipsPairingWifiChangeFragment()
            // Supply flow type and home SSID as arguments.
            val args = Bundle()
            args.putInt("INTENT", flowType)
            if (homeWifiSsid != null) {
                args.putString("HOME_WIFI_SSID", homeWifiSsid)
            }
            f.arguments = args
            return f
        }
    }

}
