/*
 * Shows the first pairing step, a single start button whose tap either asks the host to begin
 * pairing or shows a permission dialog. The host must implement OnBeginCallback; onAttach checks
 * this and reports a failed cast through CastErrors. The view is inflated in onCreateView, the
 * listener is set in onViewCreated, and both are released in onDestroyView.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import com.philips.ph.homecare.R
import unnamed.AnalyticsTracker
import unnamed.CastErrors
import unnamed.Utils

class PhilipsPairingBeginFragment : BasicFragment(), View.OnClickListener {

    var rootView: View? = null
    var startButton: AppCompatButton? = null
    var callback: OnBeginCallback? = null
    val pageName = "PairBegin"

    override fun getScreenName() = pageName

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            callback = context as OnBeginCallback
        } catch (e: ClassCastException) {
            CastErrors.throwClassCastException(context, " must implement OnBeginCallback")
        }
    }

    override fun onClick(view: View) {
        val id = view.id
        when (id) {
            R.id.philips_pairing_start_btn -> {
                // Bluetooth, location and both permission checks must all pass; if any one fails,
                // the permission dialog is shown as a child fragment tagged "Location".
                if (Utils.INSTANCE.isBluetoothEnabled()
                    && Utils.INSTANCE.isLocationEnabled2(requireContext())
                    && Utils.INSTANCE.hasBluetoothOrLocationPermission(requireContext())
                    && Utils.INSTANCE.hasLocationPermission(requireContext())
                ) {
                    callback!!.startPairing()
                } else {
                    val f = PhilipsPairingPermissionFragment()
                    f.show(childFragmentManager, "Location")
                }

                // The begin event is logged on every tap, whichever branch ran.
                AnalyticsTracker.instance.logPairingSetupBegin()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // An existing view is reused, but onDestroyView clears rootView, so after a view teardown
        // it is inflated again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pairing_begin, container, false)
            startButton = rootView!!.findViewById(R.id.philips_pairing_start_btn)
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        startButton!!.setOnClickListener(null)
        startButton = null
        rootView = null
    }

    override fun onResume() {
        super.onResume()
        // Setting the title on each resume restores it when this step comes back to the
        // foreground.
        requireActivity().setTitle(R.string.Philips_Pairing_ConnectDevice)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startButton!!.setOnClickListener(this)
    }

    /**
     * Implemented by the host activity, which runs the pairing flow when the user starts it.
     */
    interface OnBeginCallback {

        fun startPairing()
    }
}
