/*
 * Shows the last pairing screen for an appliance, using data the host activity supplies through
 * bindAppliance and setPersonalizedInfo before the view is built. onCreateView inflates the layout
 * once and shows the unsupported-model hint or the personalisation block depending on that data;
 * onViewCreated fills the texts, wires the buttons and, for a Device2, registers a PortListener on
 * its device port so that each port update reloads the image. The OK button finishes the activity
 * and the add-another button hands control back through FinishCallback. Across recreation only the
 * personalisation bean and the appliance id are saved, and the appliance is looked up again in
 * DeviceRegistry.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.philips.cdp.dicommclient.port.DICommPort
import com.philips.cdp.dicommclient.port.DICommPortListener
import com.philips.cdp.dicommclient.port.common.DevicePort
import com.philips.cdp.dicommclient.request.Error
import com.philips.ph.homecare.R
import com.philips.ph.homecare.activity.PhilipsDeviceInfoActivity
import io.bravotia.philips.model.PersonalizeBean
import unnamed.Appliance
import unnamed.AnalyticsTracker
import unnamed.CastErrors
import unnamed.Device2
import unnamed.DeviceRegistry
import unnamed.ImageLoader
import unnamed.UnsupportedAppliance

class PhilipsPairingFinishFragment : BasicFragment(), View.OnClickListener {
    val pageName = "PairFinish"

    override fun getScreenName(): String {
        return pageName
    }

    private lateinit var nameView: TextView
    private var imageView: ImageView? = null
    private var okButton: AppCompatButton? = null
    private var anotherButton: TextView? = null
    private lateinit var successText: TextView
    private lateinit var readingText: TextView
    private lateinit var dateText: TextView
    private lateinit var locationText: TextView

    private var rootView: View? = null
    private var appliance: Appliance? = null
    private var callback: FinishCallback? = null
    private var portListener: PortListener? = null

    private var personalizedInfo: PersonalizeBean? = null
    private var devicePort: DevicePort? = null
    private var mac: String? = null
    private var deviceName: String? = null
    /**
     * When false, onViewCreated hides the add-another button, so the callback path can't be
     * reached.
     */
    private var addMode = false

    interface FinishCallback {
        fun onAddAnother()
    }

    fun finishActivity() {
        requireActivity().finish()
    }

    /**
     * Must run before onViewCreated, which reads appliance as non-null; the pairing-success event
     * is logged only when an appliance is given.
     */
    fun bindAppliance(appliance: Appliance?, name: String?, mac: String?, addMode: Boolean) {
        this.appliance = appliance
        this.mac = mac
        this.addMode = addMode
        this.deviceName = name
        appliance?.let {
            AnalyticsTracker.instance.logPairingSuccess(it.getModelId(), it.getDeviceType(), mac)
        }
    }

    fun setPersonalizedInfo(info: PersonalizeBean?) {
        personalizedInfo = info
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement FinishCallback; otherwise the failure goes to
        // CastErrors.throwClassCastException and callback stays unassigned.
        callback = try {
            context as FinishCallback
        } catch (e: ClassCastException) {
            CastErrors.throwClassCastException(context, " must implement OnFinishCallback")
            return
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.philips_pair_finish_ok_btn -> {
                finishActivity()
                // finish() only schedules the close, so the analytics call still runs; it is
                // logged only when personalisation data was shown.
                if (personalizedInfo != null) {
                    AnalyticsTracker.instance.logPersonaliseDoneConfirm()
                }
            }
            R.id.philips_pair_finish_another_btn -> {
                // Relies on callback set in onAttach; the button only has this listener when
                // addMode is true.
                callback!!.onAddAnother()
                AnalyticsTracker.instance.logDeviceAddAnotherDevice()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Only the personalisation bean and the appliance are restored. mac, deviceName and
        // addMode stay null and false in a recreated fragment, which hides the device-information
        // item and the add-another button.
        if (savedInstanceState != null) {
            personalizedInfo = savedInstanceState.getParcelable("object")
            val id = savedInstanceState.getString("device_id")
            appliance = DeviceRegistry.getInstance().findItem(id)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_text, menu)
        // The cancel item is hidden. The menu_text_id item becomes the device-information entry
        // only when a MAC is known.
        val cancelItem = menu.findItem(R.id.menu_cancel_id)
        if (cancelItem != null) {
            cancelItem.isVisible = false
        }
        val deviceInfoMenuItem = menu.findItem(R.id.menu_text_id)
        if (mac == null) {
            deviceInfoMenuItem.isVisible = false
        } else {
            deviceInfoMenuItem.setTitle(R.string.Philips_DeviceInformation)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is built once and reused while rootView is set; onDestroyView clears it so the
        // next view cycle inflates again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pairing_finish, container, false)
            val root: View = rootView as View
            nameView = root.findViewById<View>(R.id.philips_pair_finish_name) as TextView
            imageView = root.findViewById<View>(R.id.philips_pair_finish_image) as ImageView
            anotherButton = root.findViewById<View>(R.id.philips_pair_finish_another_btn) as TextView
            okButton = root.findViewById<View>(R.id.philips_pair_finish_ok_btn) as AppCompatButton
            successText = root.findViewById<View>(R.id.philips_pair_finish_success_text) as TextView
            if (appliance is UnsupportedAppliance) {
                // INVISIBLE keeps the success text's space in the layout while the hint is shown
                // in its place.
                successText!!.visibility = View.INVISIBLE
                root.findViewById<View>(R.id.philips_pair_finish_murata_hint).visibility = View.VISIBLE
            }
            if (personalizedInfo != null) {
                // These lateinit fields are assigned only here. onViewCreated reads them under the
                // same personalizedInfo check, so the two conditions must stay in step.
                readingText = root.findViewById<View>(R.id.philips_pair_finish_reading) as TextView
                dateText = root.findViewById<View>(R.id.philips_pair_finish_date) as TextView
                locationText = root.findViewById<View>(R.id.philips_pair_finish_location) as TextView
                root.findViewById<View>(R.id.philips_pair_finish_personalized_container).visibility = View.VISIBLE
            }
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is removed before the fields are cleared, so later port updates no longer
        // reach this fragment.
        devicePort?.removePortListener(portListener)
        anotherButton!!.setOnClickListener(null)
        okButton!!.setOnClickListener(null)
        okButton = null
        imageView = null
        rootView = null
        devicePort = null
        portListener = null
    }

    override fun onDestroy() {
        // The appliance and personalisation survive view destruction and are dropped only with the
        // fragment.
        super.onDestroy()
        appliance = null
        personalizedInfo = null
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        requireActivity().setTitle("")
    }

    /**
     * Returns true for every item, so every selection counts as handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_text_id) {
            PhilipsDeviceInfoActivity.launchWithMac(requireContext(), mac)
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        requireActivity().setTitle("")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The keys "object" and "device_id" must match the ones read back in onCreate.
        outState.putParcelable("object", personalizedInfo)
        outState.putString("device_id", appliance!!.getDeviceId())
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        okButton!!.setOnClickListener(this)
        if (addMode) {
            anotherButton!!.setOnClickListener(this)
        } else {
            anotherButton!!.visibility = View.GONE
        }
        // For an unsupported model, the success text turns red and shows the unsupported message.
        if (!appliance!!.isSupported()) {
            successText!!.setTextColor(resources.getColor(R.color.am_red))
            successText!!.setText(R.string.EWS_UnsupportedModel)
        }
        if (personalizedInfo != null) {
            readingText!!.setText(personalizedInfo!!.code)
            dateText!!.text = personalizedInfo!!.label
            locationText!!.text = personalizedInfo!!.note
        }
        // Only a Device2 has a port to watch. The listener and port are kept in fields so
        // onDestroyView can unregister it.
        if (appliance is Device2) {
            portListener = PortListener()
            val devicePort = (appliance as Device2).devicePort
            this.devicePort = devicePort
            devicePort?.addPortListener(portListener)
        }
        // A name passed to bindAppliance wins over the appliance's own name.
        var name = deviceName
        if (name == null) {
            name = appliance!!.getName()
        }
        nameView!!.text = name
        ImageLoader.getInstance().loadImage(imageView, appliance!!.imageUrl)
    }

    // Reloads the device image whenever the device port reports an update.
    internal inner class PortListener : DICommPortListener {
        override fun onPortUpdate(port: DICommPort<*>) {
            handleUpdate(port as DevicePort)
        }

        override fun onPortError(port: DICommPort<*>, error: Error, errorData: String) {
            handleError(port as DevicePort, error, errorData)
        }

        fun handleError(devicePort: DevicePort, error: Error, errorData: String) {}
        fun handleUpdate(devicePort: DevicePort) {
            // imageView is nulled in onDestroyView, so updates that arrive without a view are
            // ignored. Otherwise the image is reloaded from the appliance's current URL. Errors
            // are ignored, as handleError is empty.
            if (imageView != null) {
                appliance?.let {
                    ImageLoader.getInstance().loadImage(imageView, it.imageUrl)
                }
            }
        }
    }
}
