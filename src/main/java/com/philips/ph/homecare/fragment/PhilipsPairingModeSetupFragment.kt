/*
 * Guides the user through a pairing step: it shows a looping Wi‑Fi blink animation and, when the
 * next button is pressed, checks that Wi‑Fi is connected, that Bluetooth is on and that scan
 * permissions are granted. checkConnectionState drives the flow and reports each outcome to the
 * host activity through ModeSetupCallback. Missing permissions lead either to a system request or
 * to a dialog that opens the app settings. Turning Bluetooth on is asynchronous, so a receiver
 * listens for the adapter's state change and re-enters the check. The check is also re-entered
 * after a permission result and when the user returns from settings.
 */
package com.philips.ph.homecare.fragment

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.philips.ph.homecare.R

import unnamed.AnalyticsTracker
import unnamed.AppPreferences
import unnamed.CastErrors
import unnamed.Utils

class PhilipsPairingModeSetupFragment : BasicFragment(), View.OnClickListener {

    private var rootView: View? = null
    private var nextButton: AppCompatButton? = null
    private var wifiIcon: ImageView? = null
    private var setupButton: TextView? = null
    /**
     * Set in onAttach from the host context; every outcome of checkConnectionState is reported
     * through it with null-safe calls.
     */
    private var callback: ModeSetupCallback? = null
    /**
     * Non-null only while registered; registerStateReceiver and unregisterStateReceiver use it as
     * their guard, so the receiver is registered at most once.
     */
    private var stateReceiver: BroadcastReceiver? = null
    /**
     * Assigned in onViewCreated and used by enableBluetooth on SDK levels up to S.
     */
    private var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * Set when the user leaves for the settings page from the permission dialog, and consumed once
     * in onStart.
     */
    private var returningFromSettings = false
    /**
     * Created in onCreate on the main looper so the animation restart is posted to the UI thread.
     */
    private var mainHandler: Handler? = null
    private var wifiAnimation: AnimatedVectorDrawableCompat? = null

    override fun getScreenName(): String = TAG

    /**
     * Below Android 12 (S) the location permissions are requested, and from S the nearby-device
     * permissions. The system prompt is shown if a rationale is wanted or the app has never asked.
     * Otherwise the user is sent to the settings dialog. Example: on the first call the preference
     * is false, so the prompt is shown and the preference is set to true. After "don't ask again",
     * the rationale is false and the preference is true, so the dialog is shown.
     */
    private fun requestScanPermissions() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {

            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) ||
                !AppPreferences.getInstance().requestedLocationPermission
            ) {

                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ),
                    REQUEST_CODE_PERMISSIONS
                )

                // Recorded right after asking so that later calls can tell a first request from a
                // lasting denial.
                AppPreferences.getInstance().requestedLocationPermission = true

            } else {

                showPermissionDialog(
                    R.string.Settings_Permissions,
                    R.string.Appliance_LocationPermissionRequiredMessage
                )
            }
        } else {

            if (shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN) ||
                shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT) ||
                !AppPreferences.getInstance().isRequestedNearbyPermission
            ) {

                requestPermissions(
                    arrayOf(
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN
                    ),
                    REQUEST_CODE_PERMISSIONS
                )

                AppPreferences.getInstance().isRequestedNearbyPermission = true

            } else {

                showPermissionDialog(
                    R.string.Settings_Permissions,
                    R.string.Appliance_NearbyDevicesPermissionRequiredMessage
                )
            }
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Cancel only closes it, so the flow
     * stops until the next button is pressed again.
     */
    private fun showPermissionDialog(title: Int, message: Int) {

        val builder = AlertDialog.Builder(requireContext())

        builder.setTitle(title)
        builder.setMessage(message)
        builder.setNegativeButton(R.string.Common_Cancel, null)

        // Opens the app's system settings page so the user can grant the permission
        builder.setPositiveButton(R.string.GoPure_ConnectGuide_SettingPermission) { _, _ ->

            returningFromSettings = true

            // The flag set just above lets onStart re-run the check when the user comes back from
            // this page.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            intent.data =
                Uri.fromParts("package", "com.philips.ph.homecare", null)

            startActivity(intent)
        }

        builder.setCancelable(false)
        builder.show()
    }

    /**
     * Below S either location permission is enough (OR). From S, both BLUETOOTH_CONNECT and
     * BLUETOOTH_SCAN must be granted (AND).
     */
    fun hasBlePermissions(): Boolean {
        val context = requireContext()

        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {

            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED

        } else {

            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.BLUETOOTH_SCAN
                    ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Up to and including S the adapter is switched on directly, which relies on bluetoothAdapter
     * having been set in onViewCreated. Above S the system enable screen is launched instead. In
     * both cases the result arrives later through BluetoothStateReceiver.
     */
    fun enableBluetooth() {

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {

            bluetoothAdapter!!.enable()

        } else {

            val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)

            requireContext().startActivity(intent)
        }
    }

    /**
     * Reads the adapter fresh from BluetoothManager instead of using the cached bluetoothAdapter
     * field.
     */
    fun isBluetoothEnabled(): Boolean {

        val btManager =
            requireActivity().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

        return btManager.adapter.isEnabled
    }

    fun isWifiConnected(): Boolean {

        val context = requireContext().applicationContext

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // The first network of Wi‑Fi type decides the result, even when it is not connected.
        // WifiManager is consulted only when no Wi‑Fi network is listed.
        for (network in connectivityManager.allNetworks) {

            val networkInfo = connectivityManager.getNetworkInfo(network)

            if (networkInfo != null && ConnectivityManager.TYPE_WIFI == networkInfo.type) {
                return networkInfo.isConnected
            }
        }

        val wifiManager =
            context.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // The system hands back connection info even with no network joined; its SSID is then
        // the unknown-SSID marker.
        val wifiInfo = wifiManager.connectionInfo

        return wifiInfo != null && !wifiInfo.ssid.contains("<unknown ssid>")
    }

    /**
     * The checks run in a fixed order: Wi‑Fi, then Bluetooth state, then permissions. Each call
     * ends in exactly one of these: onWifiDisconnected, onBluetoothReady, a permission request, or
     * an enable attempt. It is re-entered from the receiver, from the permission result and from
     * onStart.
     */
    fun checkConnectionState() {

        if (isWifiConnected()) {

            if (!isBluetoothEnabled()) {

                if (hasBlePermissions()) {

                    // The receiver is registered before enabling so the STATE_ON broadcast is not
                    // missed. Its callback runs this check again, which then reaches
                    // onBluetoothReady.
                    registerStateReceiver()

                    enableBluetooth()

                } else {

                    requestScanPermissions()
                }

            } else {

                callback?.onBluetoothReady()
            }

        } else {

            callback?.onWifiDisconnected()
        }
    }

    fun registerStateReceiver() {

        // A second registration would leak the first receiver, so repeated enable attempts reuse
        // the existing one.
        if (stateReceiver != null) return

        stateReceiver = BluetoothStateReceiver()

        val filter = IntentFilter()

        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)

        requireContext().registerReceiver(stateReceiver, filter)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // If the host does not implement ModeSetupCallback, CastErrors.throwClassCastException is
        // called and callback is left unassigned.
        callback = try {
            context as ModeSetupCallback
        } catch (e: ClassCastException) {
            CastErrors.throwClassCastException(context, " must implement OnModeSetupCallback")
            return
        }

    }

    /**
     * Setup opens the how-to step through the host. Next starts the connection check. Each press
     * is also logged for analytics.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.philips_pairing_mode_setup_btn -> {
                callback?.onSetupClicked()
                AnalyticsTracker.instance.logPairingHowtoPair()
            }

            R.id.philips_pairing_mode_next_btn -> {
                checkConnectionState()
                AnalyticsTracker.instance.logPairingSetupProceed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainHandler = Handler(Looper.getMainLooper())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated only when rootView is null. onDestroyView clears it, so the view is
        // rebuilt each time it is recreated.
        if (rootView == null) {
            rootView =
                inflater.inflate(R.layout.fragment_pairing_mode_setup, container, false)
            nextButton =
                rootView!!.findViewById<AppCompatButton>(R.id.philips_pairing_mode_next_btn)
            wifiIcon =
                rootView!!.findViewById<ImageView>(R.id.philips_pairing_mode_wifi_icon)
            setupButton =
                rootView!!.findViewById<TextView>(R.id.philips_pairing_mode_setup_btn)
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Removes the end callback so a finished animation no longer schedules a restart after the
        // view is gone.
        wifiAnimation?.clearAnimationCallbacks()

        // The receiver was registered on the context, so it must be removed here to avoid
        // outliving the view.
        unregisterStateReceiver()

        nextButton!!.setOnClickListener(null)
        setupButton!!.setOnClickListener(null)

        nextButton = null
        setupButton = null

        rootView = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // The title is cleared while hidden and restored when shown, matching what onResume sets.
        if (hidden) {
            requireActivity().setTitle("")
        } else {
            requireActivity().setTitle(R.string.Pair24_Orange_navTitle)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The check re-runs only when Utils.isAllZero accepts the grant results;
        // PERMISSION_GRANTED is 0, so an all-zero array means every requested permission was
        // granted. Otherwise the user stays here until they press next again.
        if (Utils.isAllZero(grantResults)) {
            checkConnectionState()
        }
    }

    override fun onResume() {
        super.onResume()
        requireActivity().setTitle(R.string.Pair24_Orange_navTitle)
    }

    override fun onStart() {
        super.onStart()

        // Re-check once the user comes back from the app settings page
        if (returningFromSettings) {

            returningFromSettings = false

            // If the permissions are still missing, nothing happens, and the user must press next
            // to be asked again.
            if (hasBlePermissions()) {
                checkConnectionState()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Depends on onCreateView having found the buttons; the listeners are removed again in
        // onDestroyView.
        nextButton!!.setOnClickListener(this)
        setupButton!!.setOnClickListener(this)

        wifiAnimation =
            AnimatedVectorDrawableCompat.create(
                requireContext(),
                R.drawable.philips_pair_wifi_blink
            )

        wifiIcon?.setImageDrawable(wifiAnimation)

        wifiAnimation!!.registerAnimationCallback(object :
            Animatable2Compat.AnimationCallback() {

            override fun onAnimationEnd(drawable: Drawable) {

                // Each time the animation ends, it restarts after a 300 ms pause, which gives a
                // continuous blink.
                mainHandler?.postDelayed({

                    wifiAnimation?.start()

                }, 300L)
            }
        })

        wifiAnimation!!.start()

        val btManager =
            requireActivity().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

        // Cached here for enableBluetooth's direct enable path.
        bluetoothAdapter = btManager.adapter
    }

    fun unregisterStateReceiver() {

        if (stateReceiver == null) return

        requireContext().unregisterReceiver(stateReceiver)

        stateReceiver = null
    }

    /**
     * Implemented by the host activity, which decides the next step for each outcome.
     */
    interface ModeSetupCallback {
        fun onWifiDisconnected()
        fun onBluetoothReady()
        fun onSetupClicked()
    }

    private inner class BluetoothStateReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {

                // A missing extra defaults to STATE_OFF, so it counts as not on. Intermediate
                // states such as turning on are ignored.
                val state = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.STATE_OFF
                )

                if (BluetoothAdapter.STATE_ON == state) {
                    checkConnectionState()
                }
            }
        }
    }

    companion object {

        private val TAG = "PairModeSetup"

        /**
         * Used for both the location and the nearby-device permission requests.
         */
        private const val REQUEST_CODE_PERMISSIONS = 1
    }
}
