/*
 * Runs one step of a pairing wizard: it shows a looping connecting animation and a list of
 * progress rows, and sends the stored Wi-Fi credentials through the host activity's
 * WifiPairingController. It sends them as soon as the view exists, because onViewCreated calls
 * continuePairing. The controller reports back through the WifiPairingController.PairingCallback
 * overrides, and most of those reports are passed on to the host context's own PairingCallback.
 * The setters must therefore run before the view is created. TimeoutHandler, bound to the main
 * looper, is the shared state: it moves background updates onto the main thread, restarts the
 * animation, and holds a 60 second check, armed by onPairCompleted, that any discovery, success,
 * error or matching network change cancels.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.valtedor.locklib.entity.DiscoveredBluetoothDevice
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.philips.cl.daconnect.core.error.DeviceOnboardingErrorCode
import com.philips.cl.daconnect.core.error.NetworkAuthenticationError
import com.philips.cl.daconnect.device_management.model.DeviceProvisioningStatus
import com.philips.cl.daconnect.device_management.model.OnboardingDevice
import com.philips.ph.homecare.R
import com.philips.ph.homecare.activity.PhilipsPairingActivity

import io.reactivex.rxjava3.functions.Consumer

import unnamed.AnalyticsTracker
import unnamed.Appliance
import unnamed.Logger
import unnamed.PairError
import unnamed.PairingDevice
import unnamed.Utils
import unnamed.WifiHelper
import unnamed.WifiPairingController

/**
 * Registered with the controller by the host activity rather than here; this fragment only reads
 * the controller in onViewCreated and drops its reference in onDetach.
 */
class PhilipsPairingCommunicationFragment : BasicFragment(), WifiPairingController.PairingCallback {

    /**
     * Doubles as the screen name from getScreenName and as the tag for every log line written by
     * logError and logDebug.
     */
    private val logTag = "PairSetup"

    /**
     * Holds one row per step text, because updateProgressItem tags each row with its string
     * resource id and looks it up by that tag.
     */
    private var progressContainer: LinearLayout? = null
    private var connectingIcon: ImageView? = null

    /**
     * Restarted 300 ms after each run by its animation callback; onDestroyView clears those
     * callbacks so a dead view stops scheduling restarts.
     */
    private var connectingAnimation: AnimatedVectorDrawableCompat? = null
    private var warningIcon: Drawable? = null
    private var skipIcon: VectorDrawableCompat? = null
    private var checkIcon: VectorDrawableCompat? = null

    /**
     * Kept from onCreateView so that updateProgressItem can inflate new rows later.
     */
    private var inflater: LayoutInflater? = null
    /**
     * Reused across onCreateView calls while non-null; onDestroyView sets it to null so the next
     * onCreateView inflates a fresh layout.
     */
    private var rootView: View? = null

    /**
     * The only pairing inputs saved and restored across recreation, under the bundle keys "id" and
     * "password"; ssid is also the name compared against the connected network.
     */
    private var ssid: String? = null
    private var password: String? = null

    private var bluetoothDevice: DiscoveredBluetoothDevice? = null
    private var onboardingDevice: OnboardingDevice? = null
    private var pairingDevice: PairingDevice? = null
    private var provisioningStatus: DeviceProvisioningStatus? = null
    private var modelId: String? = null
    /**
     * Chooses the branch in continuePairing and onNetworkChanged; the default 0 matches no branch,
     * so nothing is sent and network changes are ignored.
     */
    private var pairingMode = 0

    /**
     * Both come from the host activity in onViewCreated and are null before that and after
     * onDetach; the safe calls in continuePairing mean an early call sends nothing.
     */
    private var pairingController: WifiPairingController? = null
    private var wifiChecker: WifiHelper? = null
    private var callback: PairingCallback? = null
    /**
     * Captured in onAttach, which runs on the main thread, so updateSetupSteps can tell whether it
     * must post its view updates.
     */
    private var mainThread: Thread? = null
    /**
     * Lives from onAttach to onDetach; afterwards every timeoutHandler?.post becomes a no-op, so
     * late controller reports are dropped.
     */
    private var timeoutHandler: TimeoutHandler? = null

    override fun getScreenName(): String {
        return logTag
    }

    // 配对的时候初始化这个参数
    fun setPairingInfo(
        onboardingDevice: OnboardingDevice,
        pairingDevice: PairingDevice,
        provisioningStatus: DeviceProvisioningStatus
    ) {
        // Only mode 5 reads these: continuePairing skips that mode entirely when onboardingDevice
        // or provisioningStatus is null, and pairingDevice only supplies the model for the
        // already-added analytics event.
        this.onboardingDevice = onboardingDevice
        this.pairingDevice = pairingDevice
        this.provisioningStatus = provisioningStatus
    }

    /**
     * continuePairing dereferences ssid with !! in mode 5 and password with !! in modes 1 and 6,
     * so those modes need this called first.
     */
    fun setCredentials(ssid: String, password: String) {
        this.ssid = ssid
        this.password = password
    }

    fun setPairingMode(mode: Int) {
        pairingMode = mode
    }
    /**
     * Passed through unchanged to pushWifiInfo in mode 1 and pairBleDevice in mode 6.
     */
    fun setModelId(modelId: String) {
        this.modelId = modelId
    }

    /**
     * Read only by the mode 6 branch of continuePairing.
     */
    fun setBluetoothDevice(device: DiscoveredBluetoothDevice) {
        bluetoothDevice = device
    }
    // send wifi info to device, using the flow of the current pairing mode
    fun continuePairing() {
        // Mode 5 touches no progress row before sending; the first lambda opens the already-added
        // sheet, and the Throwable consumer logs an analytics event and maps the error in
        // handlePairingError.
        if (pairingMode == 5) {
            if (onboardingDevice != null && provisioningStatus != null) {
                pairingController?.sendWifiInfoToDevice(
                    ssid!!,
                    password,
                    onboardingDevice!!,
                    provisioningStatus!!, {
                        showAlreadyAddedDialog()
                    }, Consumer<Throwable> { e ->
                        AnalyticsTracker.instance.logPairingTestWifiError()
                        handlePairingError(e!!)
                    })
            }
        } else if (pairingMode == 2) {
            // Modes 2 and 1 draw the same two rows (SoftAP connection done, sending running) and
            // differ only in the controller call that follows.
            updateTwoProgressItems(
                R.string.PhilipsPair_SetupProgressConnectToSoftAP,
                R.integer.pair_step_status_success,
                R.string.PhilipsPair_SetupProgressSendingWiFiInfo,
                R.integer.pair_step_status_running
            )
            pairingController?.startSoftApPair(ssid, password)
        } else if (pairingMode == 1) {
            updateTwoProgressItems(
                R.string.PhilipsPair_SetupProgressConnectToSoftAP,
                R.integer.pair_step_status_success,
                R.string.PhilipsPair_SetupProgressSendingWiFiInfo,
                R.integer.pair_step_status_running
            )
            pairingController?.pushWifiInfo(ssid, password!!, modelId)
        } else if (pairingMode == 6) {
            // 通过BLE配网
            updateSetupSteps(
                R.string.PhilipsPair_SetupProgressBTSearch,
                R.integer.pair_step_status_success,
                R.string.PhilipsPair_SetupProgressBTConfigure,
                R.integer.pair_step_status_running
            )
            // Uses updateSetupSteps instead of updateTwoProgressItems, so the row update is posted
            // when this is reached off the main thread.
            pairingController?.pairBleDevice(ssid, password!!, modelId, bluetoothDevice)
        }
    }

    /**
     * Any discovery report stops the 60 second home Wi-Fi check, so it can no longer report a
     * mismatch.
     */
    override fun onDeviceDiscovered() {
        timeoutHandler?.cancelTimeout()
    }

    override fun onPairSuccess(appliance: Appliance) {
        timeoutHandler?.cancelTimeout()
        // Cancelling first ensures the pending timeout cannot later fire onNetworkMismatch after
        // success has been reported.
        timeoutHandler?.post { callback?.onPairSuccess(appliance) }
    }

    /**
     * Acts only on connected Wi-Fi events in modes 2 and 1. In mode 2 the stripped SSID decides
     * the outcome: with ssid "Home", an SSID that strips to "Home" gives onHomeWifiConnected, and
     * any other gives onNetworkMismatch.
     */
    override fun onNetworkChanged(networkInfo: NetworkInfo, wifiInfo: WifiInfo) {
        if (networkInfo.isConnected && networkInfo.type == ConnectivityManager.TYPE_WIFI) {
            // ignore the event while the SSID is still unknown
            if (!wifiInfo.ssid.contains("<unknown ssid>")) {
                logDebug("onWifiChanged - Connected Wi-Fi = " + wifiInfo + " " + "\nNetworkInfo = " + networkInfo)
                val connectedSsid = Utils.stripQuotes(wifiInfo.ssid)
                if (pairingMode == 2) {
                    timeoutHandler?.cancelTimeout()
                    if (connectedSsid == ssid) {
                        callback?.onHomeWifiConnected()
                    } else {
                        callback?.onNetworkMismatch()
                    }
                } else if (pairingMode == 1) {
                    timeoutHandler?.cancelTimeout()
                    callback?.onHomeWifiConnected()
                }
            }
        }
    }

    override fun onWifiListUpdated(mutableList: ArrayList<*>) {

    }

    /**
     * Forwarded on the caller's thread, unlike the outcomes below, which are posted.
     */
    override fun onWifiDisconnected() {
        callback?.onWifiDisconnected()
    }

    // The controller's outcomes reach the wizard on the main thread (the SoftAP check reports from
    // its own thread).
    override fun onModelIdentified(modelId: String) {
        timeoutHandler?.post { callback?.onModelIdentified(modelId) }
    }

    override fun onSoftApDisconnected() {
        timeoutHandler?.post { callback?.onSoftApDisconnected() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement PairingCallback, so
        // every host must implement it.
        callback = context as PairingCallback
        mainThread = Thread.currentThread()
        timeoutHandler = TimeoutHandler()
    }

    /**
     * Cancelling before posting keeps the timeout from sending a second, conflicting outcome after
     * the error.
     */
    override fun onPairError(error: PairError, extraMessage: String?) {
        timeoutHandler?.cancelTimeout()
        timeoutHandler?.post { callback?.onPairError(error, extraMessage) }
    }

    /**
     * The begin event is logged on every creation, including recreation. Only the credentials are
     * restored, so the mode, model id and devices keep their defaults unless the setters run
     * again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsTracker.instance.logPairingTestBegin()

        if (savedInstanceState != null) {
            ssid = savedInstanceState.getString("id")
            password = savedInstanceState.getString("password")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.inflater = inflater
        // Views are looked up only on first inflation, since the cached rootView already has them
        // bound.
        if (rootView == null) {
            rootView =
                inflater.inflate(R.layout.fragment_pairing_communication, container, false)
            connectingIcon =
                rootView!!.findViewById<View>(R.id.philips_pairing_connecting_icon) as ImageView
            progressContainer =
                rootView!!.findViewById<View>(R.id.philips_pair_step3_progress_container) as LinearLayout
        }
        return rootView
    }

    /**
     * Clearing the animation callbacks stops the 300 ms restart loop. Removing the rows and
     * dropping rootView makes the next onCreateView start from an empty list.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        connectingAnimation?.clearAnimationCallbacks()
        progressContainer?.removeAllViews()
        rootView = null
        checkIcon = null
    }

    override fun onDetach() {
        super.onDetach()
        // The timeout is cancelled before the handler reference is dropped, because a pending
        // message would otherwise still fire handleMessage and read wifiChecker after it is
        // nulled.
        timeoutHandler?.cancelTimeout()
        wifiChecker = null
        onboardingDevice = null
        pairingController = null
        timeoutHandler = null
        mainThread = null
        callback = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The title is cleared while hidden and restored when shown again, matching what onResume
        // sets.
        if (hidden) {
            requireActivity().title = ""
        } else {
            requireActivity().setTitle(R.string.Philips_Connecting)
        }
    }

    override fun onResume() {
        super.onResume()
        requireActivity().setTitle(R.string.Philips_Connecting)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("id", ssid)
        outState.putString("password", password)
    }

    /**
     * The order matters: collaborators and icons must exist before continuePairing runs, because
     * its row updates need the icons and its sending needs pairingController.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requires the host to be PhilipsPairingActivity; any other activity makes this cast
        // throw.
        val hostActivity = requireActivity() as PhilipsPairingActivity
        wifiChecker = hostActivity.wifiManager
        pairingController = hostActivity.wifiPresenter
        val resources = this.resources

        warningIcon = VectorDrawableCompat.create(resources, R.drawable.ic_warning, requireActivity().theme)
        // Only the warning icon is tinted; the check and skip icons keep the colours of their
        // drawables.
        warningIcon!!.setTint(getResources().getColor(R.color.philips_red))

        checkIcon = VectorDrawableCompat.create(resources, R.drawable.ic_checkmark, requireActivity().theme)
        skipIcon = VectorDrawableCompat.create(
            resources,
            R.drawable.ic_philipspairsetupskip,
            requireActivity().theme
        )

        connectingAnimation = AnimatedVectorDrawableCompat.create(
            requireContext(),
            R.drawable.philips_pair_connecting_blink
        )

        connectingIcon?.setImageDrawable(connectingAnimation)
        // restart the connecting animation 300 ms after each run
        connectingAnimation!!.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable) {
                // Restarts through the handler, so after onDetach the handler is null and the loop
                // stops.
                timeoutHandler?.postDelayed({ connectingAnimation?.start() }, 300L)
            }
        })

        connectingAnimation!!.start()
        // send wifi info to device
        continuePairing()
    }

    fun handlePairingError(e: Throwable) {
        logError("Failed to send the wifi password to the device.", e)
        // NetworkAuthenticationError is handled by error code. Any other throwable is logged and
        // marks the sending step as failed.
        if (e is NetworkAuthenticationError) {
            when (e.errorCode) {
                // Wrong credentials tell the host and mark the sending row failed, in that order.
                DeviceOnboardingErrorCode.NETWORK_AUTHENTICATION -> {
                    callback?.onAuthenticationFailed()
                    postProgressItem(
                        R.string.PhilipsPair_SetupProgressSendingWiFiInfo,
                        R.integer.pair_step_status_failed
                    )
                }
                // A missing network only opens the retry dialog and leaves the sending row
                // unchanged.
                DeviceOnboardingErrorCode.NETWORK_NOT_FOUND -> {
                    showWifiNotFoundDialog()
                }
                else -> {
                    postProgressItem(
                        R.string.PhilipsPair_SetupProgressSendingWiFiInfo,
                        R.integer.pair_step_status_failed
                    )
                }
            }
        } else {
            postProgressItem(
                R.string.PhilipsPair_SetupProgressSendingWiFiInfo,
                R.integer.pair_step_status_failed
            )
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap; Try Again, which calls
     * onRetryWifi, is its only exit.
     */
    fun showWifiNotFoundDialog() {
        MaterialAlertDialogBuilder(requireActivity())
            .setCancelable(false)
            .setTitle(R.string.Philips_Pairing_ErrorNotFoudWifi)
            .setPositiveButton(
                R.string.PhilipsPair_TryAgain
            ) { _: DialogInterface?, _: Int ->
                callback?.onRetryWifi()
            }
            .show()
    }

    /**
     * Yes and cancel behave the same: each broadcasts the ESP_ADDED intent and finishes the
     * activity, differing only in the analytics event. Reset hands control to the host. Every
     * click then dismisses the sheet.
     */
    fun showAlreadyAddedDialog() {
        AnalyticsTracker.instance.logPairingDeviceAlreadyPaired(pairingDevice?.model)
        val dialog = BottomSheetDialog(
            requireActivity()
        )
        dialog.setContentView(R.layout.dialog_pair_already_layout)
        val onclickListener = View.OnClickListener { v ->
            when (v.id) {
                R.id.dialog_pair_already_yes -> {
                    requireActivity().sendBroadcast(Intent("com.philips.ph.homecare.ESP_ADDED"))
                    requireActivity().finish()
                    AnalyticsTracker.instance.logPairingMainUser()
                }
                R.id.dialog_pair_already_cancel -> {
                    requireActivity().sendBroadcast(Intent("com.philips.ph.homecare.ESP_ADDED"))
                    requireActivity().finish()
                    AnalyticsTracker.instance.logPairingCancelAlreadyPaired()
                }
                R.id.dialog_pair_already_reset -> {
                    callback?.onResetRequested()
                    AnalyticsTracker.instance.logPairingContinueToReset()
                }
            }
            dialog.dismiss()
        }
        val cancelButton = dialog.findViewById<View>(R.id.dialog_pair_already_cancel)
        val resetButton = dialog.findViewById<View>(R.id.dialog_pair_already_reset)
        val yesButton = dialog.findViewById<View>(R.id.dialog_pair_already_yes)
        // All three buttons must exist in dialog_pair_already_layout, because each lookup is
        // dereferenced with !!.
        yesButton!!.setOnClickListener(onclickListener)
        resetButton!!.setOnClickListener(onclickListener)
        cancelButton!!.setOnClickListener(onclickListener)
        dialog.show()
    }

    /**
     * Touches views, so it must run on the main thread. The first call for a text appends a new
     * row and later calls update it in place, so rows keep the order of their first use. For
     * example, SoftAP success plus sending running makes two rows, and a later sending failed
     * swaps that row's spinner for the warning icon.
     */
    fun updateProgressItem(textId: Int, state: Int) {
        var progressItem = progressContainer!!.findViewWithTag<View>(textId)
        if (progressItem == null) {
            progressItem = inflater!!.inflate(
                R.layout.fragment_pairing_progress_item_layout,
                progressContainer,
                false
            )
            progressItem.tag = textId
            progressContainer!!.addView(progressItem)
        }
        // Compares the state against the R.integer resource ids themselves, not their values, so
        // callers must pass those ids. Only running shows the spinner.
        progressItem
            .findViewById<View>(R.id.philips_pair_progress_bar).visibility =
            if (R.integer.pair_step_status_running == state) View.VISIBLE else View.GONE
        val title =
            progressItem.findViewById<View>(R.id.philips_pair_progress_title) as TextView
        title.setText(textId)

        if (R.integer.pair_step_status_success == state) {
            title.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null)
        } else if (R.integer.pair_step_status_failed == state) {
            title.setCompoundDrawablesWithIntrinsicBounds(warningIcon, null, null, null)
        } else if (R.integer.pair_step_status_skip == state) {
            title.setCompoundDrawablesWithIntrinsicBounds(skipIcon, null, null, null)
        } else {
            title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    fun clearProgressViews() {
        if (progressContainer != null) {
            progressContainer!!.removeAllViewsInLayout()
        }
    }

    fun updateProgress(textId: Int, state: Int) {
        // Before onCreateView there is no container, so updates made that early are skipped rather
        // than queued.
        if (progressContainer != null) {
            updateProgressItem(textId, state)
        }
    }

    fun updateTwoProgressItems(
        textId0: Int,
        state0: Int,
        textId1: Int,
        state1: Int
    ) {
        if (progressContainer != null) {
            updateProgressItem(textId0, state0)
            updateProgressItem(textId1, state1)
        }
    }

    fun postProgressItem(textId: Int, state: Int) {
        if (progressContainer != null) {
            // Always posted, even on the main thread, because this is reached from the Rx error
            // consumer. After detach the handler is gone and the update is dropped.
            timeoutHandler?.post { updateProgressItem(textId, state) }
        }
    }

    // true when the phone is connected to the configured home network
    override fun isDiscovering(): Boolean {
        // Requires onViewCreated to have run; with no ssid set, the result is false.
        val checker = wifiChecker!!
        return ssid?.let { checker.isConnectedTo(it) } ?: false
    }

    /**
     * Updates one progress item, posting to the main thread when called from another thread.
     */
    override fun updateSetupSteps(step: Int, status: Int) {
        // After onDetach, mainThread is null, so every caller takes the posting branch, and the
        // null handler then drops the update.
        if (Thread.currentThread() !== mainThread) {
            timeoutHandler?.post { updateProgress(step, status) }
        } else {
            updateProgress(step, status)
        }
    }

    /**
     * Bound to the main looper, so handleMessage and every posted block run on the main thread
     * whoever calls them.
     */
    inner class TimeoutHandler : Handler(Looper.getMainLooper()) {
        /**
         * The what value 5 marks only the timeout message, so cancelTimeout leaves runnables
         * posted through post in place.
         */
        private val timeoutWhat = 5
        fun startTimeout() {
            sendEmptyMessageDelayed(timeoutWhat, 60 * 1000L)
        }

        fun cancelTimeout() {
            removeMessages(timeoutWhat)
        }

        /**
         * When the 60 seconds pass without a cancel, the phone's current network decides between
         * onHomeWifiConnected and onNetworkMismatch.
         */
        override fun handleMessage(msg: Message) {
            if (msg.what == timeoutWhat) {
                logDebug("Reconnect home wifi timeout")
                val isConnected = wifiChecker!!.isConnectedTo(
                    ssid!!
                )
                if (isConnected) {
                    callback?.onHomeWifiConnected()
                } else {
                    callback?.onNetworkMismatch()
                }
            }
        }
    }

    override fun updateSetupSteps(
        firstMessageRes: Int,
        firstStatus: Int,
        secondMessageRes: Int,
        secondStatus: Int
    ) {
        // Unlike the single-row version, this one checks for a null handler explicitly before
        // posting from another thread.
        if (Thread.currentThread() === mainThread) {
            updateTwoProgressItems(firstMessageRes, firstStatus, secondMessageRes, secondStatus)
        } else if (timeoutHandler != null) {
            timeoutHandler!!.post {
                updateTwoProgressItems(firstMessageRes, firstStatus, secondMessageRes, secondStatus)
            }
        }
    }

    override fun onPairCompleted() {
        if (timeoutHandler != null) {
            // Posted as one unit, so the rows change, the 60 second check is armed and the host is
            // told on the main thread in that order. The check armed here is the one that
            // discovery, success, error and network changes cancel.
            timeoutHandler!!.post {
                updateTwoProgressItems(
                    R.string.PhilipsPair_SetupProgressSendingWiFiInfo,
                    R.integer.pair_step_status_success,
                    R.string.PhilipsPair_SetupProgressConnectHomeWiFi,
                    R.integer.pair_step_status_running
                )
                timeoutHandler?.startTimeout()
                callback?.onWifiInfoSent()
            }
        }
    }

    /**
     * Passed on directly on the caller's thread, not posted.
     */
    override fun onNetworkMismatch() {
        callback?.onNetworkMismatch()
    }

    /**
     * Implemented by the host context. onPairSuccess, onPairError, onModelIdentified,
     * onSoftApDisconnected and onWifiInfoSent arrive through the handler on the main thread; the
     * rest are called directly from wherever the triggering event runs.
     */
    interface PairingCallback {
        fun onWifiInfoSent()
        fun onRetryWifi()
        fun onWifiDisconnected()
        fun onAuthenticationFailed()
        fun onNetworkMismatch()
        fun onResetRequested()
        fun onHomeWifiConnected()
        fun onPairSuccess(appliance: Appliance)
        fun onPairError(error: PairError, reason: String?)
        fun onModelIdentified(modelId: String)
        fun onSoftApDisconnected()
    }

    /**
     * Each message gets the same fixed prefix, so the pairing log lines can be searched together.
     */
    private fun logError(message: String, t: Throwable) {
        Logger.error(logTag, "DEBUG---Philips - Pair - $message", t)
    }

    private fun logDebug(message: String) {
        Logger.debug(logTag, "DEBUG---Philips - Pair - $message")
    }
}
