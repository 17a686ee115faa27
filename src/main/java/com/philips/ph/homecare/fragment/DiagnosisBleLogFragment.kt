/*
 * Shows the stored appliances that the device registry currently knows, lets the user pick one,
 * and after a confirmation dialog saves that device's id in preferences and asks the hosting
 * activity, through TurnOnCallback, to go on. The lifecycle sets the order: onAttach requires the
 * host to implement the callback, onCreateView inflates and configures the list, onViewCreated
 * fills `devices`, sizes the list and attaches the adapter, and onDestroyView detaches everything.
 * DeviceItemListener draws each row and enables it only when that appliance is connected and has
 * the "blelog" feature.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.adapter.ApplianceChoiceAdapter
import io.bravotia.widget.recycler.SpaceItemDecoration
import unnamed.Appliance
import unnamed.AnalyticsTracker2
import unnamed.CastErrors
import unnamed.DeviceRegistry
import unnamed.HomeCareDatabase
import unnamed.ImageLoader
import unnamed.RvcAppliance
import unnamed.Utils

class DiagnosisBleLogFragment : BasicFragment(), View.OnClickListener {

    interface TurnOnCallback {
        fun onTurnOnRequested()
    }

    /**
     * Rebuilt by loadDevices before the adapter is built; updateListHeight uses its size and the
     * adapter is handed this list.
     */
    private var devices: ArrayList<Appliance> = arrayListOf()
    private var rootView: View? = null
    private var enableButton: View? = null
    private var noDeviceView: View? = null
    private var deviceList: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: ApplianceChoiceAdapter? = null
    private var spaceDecoration: SpaceItemDecoration? = null
    private var callback: TurnOnCallback? = null

    override fun getScreenName(): String {
        return "DiagnosisStepBleLog"
    }

    /**
     * Keeps database order; an id the registry cannot resolve is skipped, so the list can be
     * shorter than the database.
     */
    private fun loadDevices() {
        devices = arrayListOf()
        val app = App.getInstance()
        val registry = DeviceRegistry.getInstance()
        val dbDevices = HomeCareDatabase.getInstance(app).allDevices
        // Only an explicit true filters out "PDA" devices; a null userInfo or a false flag keeps
        // all of them.
        if (app.userInfo?.isExpired == true) {
            // PDA devices are left out in this state
            dbDevices.filter { it.platform != "PDA" }.forEach { addDeviceLog(registry, it.deviceId) }
        } else {
            dbDevices.forEach { addDeviceLog(registry, it.deviceId) }
        }
    }

    private fun addDeviceLog(registry: DeviceRegistry, deviceId: String) {
        registry.findItem(deviceId)?.let {
            devices.add(it)
        }
    }

    /**
     * Needs onCreateView to have run, since deviceList and spaceDecoration are dereferenced with
     * !!; e.g. a 2000px screen, 300px rows, 48px spacing and 3 devices give 3*300+3*48 = 1044, 10
     * devices give 3480 capped to 2000, and 0 devices give 0.
     */
    fun updateListHeight() {
        val screenHeight = resources.displayMetrics.heightPixels
        val deviceHeight = resources.getDimensionPixelSize(R.dimen.dip_100)
        val list = deviceList!!
        val params = list.layoutParams
        val count = devices.size
        // Fit all rows plus their spacing, capped at the screen height
        params.height = Math.min(screenHeight, count * deviceHeight + spaceDecoration!!.spacing * count)
    }

    fun showEnableDialog() {
        val context = requireActivity()
        val resources = context.applicationContext
        val titleRes = R.string.HMC_DiagTurnOnConfirmTitle
        // The title from Utils.getEnglishString serves as the analytics page id for the screen
        // view and both button events.
        val pageId = Utils.INSTANCE.getEnglishString(resources, titleRes)
        AlertDialog.Builder(context, R.style.AlertDialogTheme).apply {
            setTitle(titleRes)
            setMessage(R.string.HMC_DiagTurnOnConfirmContent)
            setNegativeButton(R.string.Common_Cancel) { _, _ -> AnalyticsTracker2.trackInAppNotification(pageId, "Cancel") }
            setPositiveButton(R.string.HMC_DiagTurnOnConfirmButton) { _, _ ->
                val s = Utils.INSTANCE.getEnglishString(requireContext().applicationContext, R.string.HMC_DiagTurnOnConfirmButton)
                // Only the first selected item is saved; with no selection the preference is left
                // unchanged but the callback still runs.
                adapter?.selectedItems?.apply {
                    if (isNotEmpty()) {
                        this[0].also {
                            App.getInstance().preferences.setDdId(it.getDeviceId())
                        }
                    }
                }
                AnalyticsTracker2.trackInAppNotification(pageId, s)
                // Non-null only if onAttach found the host implementing TurnOnCallback.
                callback!!.onTurnOnRequested()
            }
            create().apply {
                show()
            }
        }
        // The screen view is recorded right after the dialog is shown, not when a button is
        // pressed.
        AnalyticsTracker2.trackScreenView(pageId)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host goes to CastErrors.throwClassCastException, and `callback` stays null.
        if (context is TurnOnCallback) {
            callback = context
        } else {
            CastErrors.throwClassCastException(context, " must implement DiagnosisStepBleLogFragment.TurnOnCallback")
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Only the enable button is handled; clicks from other views are ignored.
            R.id.diagnosis_blelog_enable_btn -> showEnableDialog()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_diagnosis_ble_log, container, false).apply {
            enableButton = findViewById(R.id.diagnosis_blelog_enable_btn)
            deviceList = findViewById(R.id.diagnosis_blelog_device_list)
            noDeviceView = findViewById(R.id.diagnosis_blelog_no_device)

            // The same spacing value is added once per row in updateListHeight.
            spaceDecoration = SpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.activity_vertical_margin), null)
            layoutManager = LinearLayoutManager(null, LinearLayoutManager.VERTICAL, false)
            deviceList!!.apply {
                setHasFixedSize(true)
                // Inside deviceList.apply a bare `layoutManager` would mean the RecyclerView's
                // property, so the qualifier selects the fragment's field.
                layoutManager = this@DiagnosisBleLogFragment.layoutManager
                addItemDecoration(spaceDecoration!!)
            }
        }
        return rootView
    }

    /**
     * Every field here is dereferenced with !!, so onCreateView and onViewCreated must both have
     * run first; the decoration, views, adapter and manager are detached before the references are
     * dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        enableButton!!.setOnClickListener(null)
        deviceList!!.removeItemDecoration(spaceDecoration!!)
        layoutManager!!.removeAllViews()
        deviceList!!.adapter = null
        deviceList!!.layoutManager = null
        adapter!!.clearReferences()
        adapter = null
        deviceList = null
        spaceDecoration = null
        rootView = null
    }

    /**
     * loadDevices must run before updateListHeight and the adapter constructor, because both read
     * `devices`.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enableButton!!.setOnClickListener(this)
        loadDevices()
        updateListHeight()
        adapter = ApplianceChoiceAdapter(requireActivity(), devices, ApplianceChoiceAdapter.modeSingle, DeviceItemListener())
        deviceList!!.adapter = adapter
        if (devices.isEmpty()) {
            // The empty-state view is only ever made visible here, never hidden again.
            noDeviceView!!.visibility = View.VISIBLE
        }
    }

    class DeviceItemListener : ApplianceChoiceAdapter.ApplianceBinder {
        private var drawableOn: Drawable? = null
        private var drawableOff: Drawable? = null

        /**
         * A row is usable only when the appliance is connected and has the "blelog" feature;
         * otherwise it is disabled, drawn at half alpha with no background, and its check mark is
         * removed.
         */
        override fun bindItem(holder: ApplianceChoiceAdapter.ApplianceViewHolder, appliance: Appliance, selected: Boolean) {
            val itemView = holder.itemView
            val context = itemView.context
            holder.name.text = appliance.name
            holder.model.text = appliance.getModelName()
            val available = appliance.isConnected && appliance.hasFeature("blelog")
            if (available) {
                itemView.isEnabled = true
                itemView.alpha = 1.0f
                itemView.setBackgroundResource(R.drawable.rectangle_background_r12)
                holder.status.text = context.getString(R.string.Philips_BLELogging_Available)
                holder.status.setCompoundDrawablesWithIntrinsicBounds(drawableOn, null, null, null)
                holder.check.visibility = View.VISIBLE
            } else {
                itemView.isEnabled = false
                itemView.alpha = 0.5f
                itemView.background = null
                holder.status.text = context.getString(R.string.Philips_BLELogging_Unavailable)
                holder.status.setCompoundDrawablesWithIntrinsicBounds(drawableOff, null, null, null)
                holder.check.visibility = View.GONE
            }
            (itemView as Checkable).isChecked = selected

            val imageLoader = ImageLoader.getInstance()
            // RvcAppliance covers load with no placeholder; every other appliance gets the
            // wireframe placeholder.
            if (appliance is RvcAppliance) {
                imageLoader?.loadImage(holder.cover, appliance.getImageUrl())
            } else {
                imageLoader?.loadImageWithPlaceholder(holder.cover, appliance.getImageUrl(), R.mipmap.device_philips_purifier_wireframe)
            }
        }

        override fun setSelectionList(selection: ArrayList<Appliance>) {

        }

        /**
         * Both dot drawables are replaced on every registered holder, so bindItem uses the most
         * recent pair; drawableOn is mutated before tinting so that its green tint stays on its
         * own copy.
         */
        override fun registerHolder(holder: ApplianceChoiceAdapter.ApplianceViewHolder) {
            holder.status.visibility = View.VISIBLE
            holder.itemView.context.apply {
                drawableOn = getDrawable(R.drawable.ic_dot)!!
                drawableOff = getDrawable(R.drawable.ic_dot)!!
                drawableOn = drawableOn!!.mutate()
                drawableOn!!.setTint(getColor(R.color.am_green))
                drawableOff!!.setTint(getColor(R.color.am_gray_light))
            }
        }
    }

    class Factory {
        /**
         * Each call returns a new fragment; the companion holds one shared Factory.
         */
        @Synchronized
        fun newInstance(): DiagnosisBleLogFragment {
            return DiagnosisBleLogFragment()
        }
    }

    companion object {
        val factory = Factory()
    }

}
