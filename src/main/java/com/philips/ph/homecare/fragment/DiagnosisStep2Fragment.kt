/*
 * Shows a diagnosis step where the user fills in a case ID and contact text, picks appliances
 * gathered from three sources, and sends diagnostic logs by email through LogEmailSender. The send
 * button is enabled only while the contact field has text. During sending, the host is told to
 * unbind and then rebind its lifecycle, and sentDialogPending makes the next onResume ask whether
 * the mail went out. A separate button opens a turn-off confirmation whose positive answer goes to
 * the host. Views are looked up in onCreateView, wired in onViewCreated and released in
 * onDestroyView, and the host must implement Callback.
 */
package com.philips.ph.homecare.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.adapter.ApplianceChoiceAdapter
import com.philips.ph.homecare.adapter.ApplianceChoiceAdapter.ApplianceViewHolder
import com.philips.ph.homecare.kit.LogEmailSender

import io.bravotia.widget.recycler.SpaceItemDecoration

import unnamed.Appliance
import unnamed.ApplianceManager
import unnamed.AnalyticsTracker2
import unnamed.CastErrors
import unnamed.DeviceManager
import unnamed.DeviceRegistry
import unnamed.Device2
import unnamed.ImageLoader
import unnamed.RvcAppliance
import unnamed.TextWatcherAdapter
import unnamed.Utils

class DiagnosisStep2Fragment : BasicFragment(), View.OnClickListener {
    var rootView: View? = null
    var disableButton: View? = null
    var sendButton: View? = null
    var caseIdEdit: EditText? = null
    var contactEdit: EditText? = null
    var noDevicesView: View? = null
    var deviceList: RecyclerView? = null
    var layoutManager: LinearLayoutManager? = null
    var adapter: ApplianceChoiceAdapter? = null
    var spaceDecoration: SpaceItemDecoration? = null
    var caseIdWatcher: CaseIdWatcher? = null
    var callback: Callback? = null
    var connectedDevice: DeviceManager? = null
    var applianceRepo: ApplianceManager? = null
    var applianceList: ArrayList<Appliance>? = null
    var sentDialogPending = false

    /**
     * Gives each entry dip_100 plus one decoration spacing, capped at the screen height; e.g. 3
     * appliances, 100px items and 16px spacing give 348px. It needs applianceList and
     * spaceDecoration to be set, so it runs after the list is filled and before the adapter is
     * attached, and it changes the height on the existing layout params object.
     */
    private fun adjustListHeight() {
        val displayMetrics = resources.displayMetrics
        val maxHeight = displayMetrics.heightPixels
        val itemMinHeight = resources.getDimensionPixelSize(R.dimen.dip_100)
        val layoutParams = deviceList!!.layoutParams
        val itemCount = applianceList!!.size
        layoutParams.height = Math.min(maxHeight, itemCount * itemMinHeight + itemCount * spaceDecoration!!.getSpacing())
    }

    /**
     * Shown from onResume once the send flow has set sentDialogPending; only the positive button
     * notifies the host, and touches outside the dialog do not close it.
     */
    private fun showSentCheckDialog() {
        val activity = requireActivity()
        val applicationContext = activity.applicationContext
        // The English title serves as the analytics screen name, so tracking does not depend on
        // the device language.
        val screenName = Utils.INSTANCE.getEnglishString(applicationContext, R.string.HMC_DiagSentCheckTitle)
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        builder.setTitle(R.string.HMC_DiagSentCheckTitle)
        builder.setNegativeButton(R.string.HMC_DiagSentCheckButton2) { dialog, which -> onSentCheckNegative(this, screenName, dialog, which) }
        builder.setPositiveButton(R.string.HMC_DiagSentCheckButton1) { dialog, which -> onSentCheckPositive(this, screenName, dialog, which) }
        val dialog: Dialog? = builder.create()
        dialog!!.setCanceledOnTouchOutside(false)
        dialog.show()
        AnalyticsTracker2.trackScreenView(screenName)
    }

    override fun getScreenName(): String? {
        return "DiagnosisStep2"
    }

    /**
     * Builds the text passed to LogEmailSender as snString; an empty field gives the fixed "No
     * Case ID" text, and "123" gives "123---Air+ Email Diagnostic".
     */
    fun getCaseIdText(): String? {
        val text = caseIdEdit!!.text
        return if (text == null || text.isEmpty()) {
            "No Case ID---Air + Email Diagnostic"
        } else {
            text.toString() + "---Air+ Email Diagnostic"
        }
    }

    /**
     * Sends logs for the appliances currently checked in the adapter, with the contact text passed
     * as logNumber.
     */
    fun sendDiagnosticEmail() {
        val fragmentActivity = requireActivity()
        var snString = getCaseIdText()
        val logNumber = contactEdit!!.text.toString()
        val appliances = adapter!!.selectedItems
        val sendListener = object : LogEmailSender.LogSendListener {
            // Runs when LogEmailSender reports it is preparing, so the host unbinds its lifecycle
            // before the send starts.
            override fun onPrepare() {
                val callback2 = callback!!
                callback2.unbindLifecycle()
            }

            // Setting the flag before rebinding lets onResume show the sent-check dialog when the
            // user comes back.
            override fun onTargetSelected() {
                sentDialogPending = true
                val callback2 = callback!!
                callback2.bindLifecycle()
            }
        }
        val logEmailSender = LogEmailSender(fragmentActivity, snString, null, logNumber, appliances, sendListener)
        logEmailSender.sendLogs()
    }

    /**
     * A host that is not a Callback makes CastErrors.throwClassCastException run with the context
     * and the message.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            callback = context as Callback
        } catch (e: ClassCastException) {
            CastErrors.throwClassCastException(context, " must implement DiagnosisStep2Fragment.Callback")
        }
    }

    /**
     * Handles both buttons, which get this listener in onViewCreated; any other id is ignored.
     */
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.diagnosis_step2_disable_btn) {
            showTurnOffDialog()
        } else if (id == R.id.diagnosis_step2_sent_btn) {
            sendDiagnosticEmail()
        }
    }

    /**
     * Only looks up views and builds the layout manager and decoration; listeners and data are set
     * up later in onViewCreated.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = layoutInflater.inflate(R.layout.fragment_diagnosis_step2, container, false)
        disableButton = if (rootView == null) null else rootView!!.findViewById(R.id.diagnosis_step2_disable_btn)
        sendButton = if (rootView == null) null else rootView!!.findViewById(R.id.diagnosis_step2_sent_btn)
        caseIdEdit = if (rootView == null) null else rootView!!.findViewById(R.id.diagnosis_step2_case_edit)
        contactEdit = if (rootView == null) null else rootView!!.findViewById(R.id.diagnosis_step2_contact_edit)
        deviceList = if (rootView == null) null else rootView!!.findViewById(R.id.diagnosis_step2_device_list)
        noDevicesView = if (rootView == null) null else rootView!!.findViewById(R.id.diagnosis_step2_no_devices)
        // The same spacing is used by adjustListHeight to work out the list height.
        spaceDecoration = SpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.activity_vertical_margin), null)
        layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        deviceList!!.setHasFixedSize(true)
        deviceList!!.setLayoutManager(layoutManager)
        deviceList!!.addItemDecoration(spaceDecoration!!)
        return rootView
    }

    /**
     * Undoes the wiring made in onCreateView and onViewCreated, so those must have run, or the
     * non-null assertions fail; the adapter clears its references before it is dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disableButton!!.setOnClickListener(null)
        sendButton!!.setOnClickListener(null)
        contactEdit!!.removeTextChangedListener(caseIdWatcher)
        deviceList!!.removeItemDecoration(spaceDecoration!!)
        layoutManager!!.removeAllViews()
        deviceList!!.setAdapter(null)
        deviceList!!.setLayoutManager(null)
        adapter!!.clearReferences()
        deviceList = null
        adapter = null
        rootView = null
        caseIdWatcher = null
    }

    override fun onResume() {
        super.onResume()
        // Set once the send flow has handed off; ask whether the mail went out
        if (sentDialogPending) {
            sentDialogPending = false
            showSentCheckDialog()
        }
    }

    /**
     * Fills applianceList before adjustListHeight and the adapter use it; an empty list shows the
     * no-devices view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        caseIdWatcher = CaseIdWatcher()
        disableButton!!.setOnClickListener(this)
        sendButton!!.setOnClickListener(this)
        contactEdit!!.addTextChangedListener(caseIdWatcher!!)
        val app = App.getInstance()
        val deviceMgr = DeviceRegistry.getInstance()
        // Uses the manager returned by peekInstance if there is one, otherwise asks the registry
        // for one built with the app.
        applianceRepo = ApplianceManager.peekInstance() ?: deviceMgr.getRecordStore(app!!)
        connectedDevice = DeviceManager.peekInstance() ?: deviceMgr.getMainService(app)
        val pdaCenter = deviceMgr.authProvider
        applianceList = ArrayList()
        applianceList!!.addAll(applianceRepo!!.getAppliances())
        applianceList!!.addAll(pdaCenter!!.getAppliances())
        // When no DeviceManager is available, its devices are left out and only the repository and
        // auth provider appliances are listed.
        if (connectedDevice != null) {
            applianceList!!.addAll(connectedDevice!!.getDevices())
        }
        adjustListHeight()
        // The binder gets the same list so that setSelectionList can choose the preselected
        // appliance from it.
        adapter = ApplianceChoiceAdapter(requireActivity(), applianceList!!, ApplianceChoiceAdapter.modeNone, ApplianceItemBinder(applianceList!!))
        deviceList!!.setAdapter(adapter)
        if (applianceList!!.isEmpty()) {
            noDevicesView!!.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Neither the back key nor an outside touch can close this dialog, so the user must tap Cancel
     * or confirm; confirming goes to onTurnOffConfirmed on the host.
     */
    fun showTurnOffDialog() {
        val activity = requireActivity()
        val applicationContext = activity.applicationContext
        val screenName = Utils.INSTANCE.getEnglishString(applicationContext, R.string.HMC_DiagTurnOffConfirmTitle)
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        builder.setTitle(R.string.HMC_DiagTurnOffConfirmTitle)
        builder.setMessage(R.string.HMC_DiagTurnOffConfirmContent)
        builder.setNegativeButton(R.string.Common_Cancel) { dialog, which -> onTurnOffNegative(screenName, dialog, which) }
        builder.setPositiveButton(R.string.HMC_DiagTurnOffConfirmButton) { dialog, which -> onTurnOffPositive(this, screenName, dialog, which) }
        builder.setCancelable(false)
        val dialog: Dialog? = builder.create()
        dialog!!.show()
        AnalyticsTracker2.trackScreenView(screenName)
    }

    /**
     * Only the contact text is required; an empty case ID is replaced in getCaseIdText.
     */
    fun updateSendButtonState() {
        sendButton!!.isEnabled = contactEdit!!.text.length > 0
    }

    /**
     * Attached to contactEdit in onViewCreated, so each edit there re-evaluates the send button.
     */
    inner class CaseIdWatcher : TextWatcherAdapter() {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            updateSendButtonState()
        }
    }

    /**
     * Reads ownerId from the app preferences once, when the binder is created.
     */
    class ApplianceItemBinder(val devices: ArrayList<Appliance>) : ApplianceChoiceAdapter.ApplianceBinder {
        var ownerId: String? = App.getInstance()!!.preferences.ddId

        /**
         * A Device2 with no model name shows its model id instead; the appliance image is loaded
         * only when ImageLoader returns an instance.
         */
        override fun bindItem(holder: ApplianceViewHolder, appliance: Appliance, checked: Boolean) {
            holder.name!!.text = appliance.name
            if (appliance is Device2) {
                val dev = appliance
                holder.model!!.text = if (dev.getModelName() == null) dev.getModelId() else dev.getModelName()
            } else {
                holder.model!!.text = appliance.getModelName()
            }
            // If ownerId is "abc" and the appliance's deviceId is "abc", the row is forced
            // checked, disabled and dimmed to 0.8 alpha so it cannot be unchecked; other rows
            // follow the checked flag.
            val inSelf = appliance.deviceId == ownerId
            if (inSelf) {
                (holder.itemView as Checkable).isChecked = true
                holder.itemView.isEnabled = false
                holder.itemView.alpha = 0.8f
            } else {
                holder.itemView.isEnabled = true
                holder.itemView.alpha = 1f
                (holder.itemView as Checkable).isChecked = checked
            }
            val imageLoader = ImageLoader.getInstance()
            // RvcAppliance images load without a placeholder, all others with the wireframe
            // placeholder.
            if (appliance is RvcAppliance) {
                if (imageLoader != null) {
                    imageLoader.loadImage(holder.cover!!, appliance.getImageUrl())
                }
            } else {
                if (imageLoader != null) {
                    imageLoader.loadImageWithPlaceholder(holder.cover!!, appliance.getImageUrl(), R.mipmap.device_philips_purifier_wireframe)
                }
            }
        }

        // Preselects the appliance with this owner id, or the only one when no owner id is known
        override fun setSelectionList(list: ArrayList<Appliance>) {
            // With no owner id and exactly one device, that device is chosen; with several, the
            // loop below still runs and compares against the null or empty id.
            if (ownerId == null || ownerId!!.isEmpty()) {
                if (devices.size == 1) {
                    list.add(devices[0])
                    return
                }
            }
            // Adds at most one appliance, the first whose deviceId equals ownerId; with no match
            // the list is left unchanged.
            for (device in devices) {
                if (device.deviceId == ownerId) {
                    list.add(device)
                    return
                }
            }
        }

        /**
         * Runs per holder, giving it the rounded background and a visible check mark.
         */
        override fun registerHolder(holder: ApplianceViewHolder) {
            holder.itemView.setBackgroundResource(R.drawable.rectangle_background_r12)
            holder.check!!.visibility = View.VISIBLE
        }
    }

    /**
     * Extends TurnOffCallback so the same host also receives the turn-off confirmation;
     * bindLifecycle and unbindLifecycle are called from the email send listener.
     */
    interface Callback : DiagnosisStep3Fragment.TurnOffCallback {
        fun bindLifecycle()
        fun onSentCheckConfirmed()
        fun unbindLifecycle()
    }

    interface Callback2 : DiagnosisStep3Fragment.TurnOffCallback {
        fun onSentCheckConfirmed()
    }

    companion object {
        @Synchronized
        fun newInstance(): DiagnosisStep2Fragment {
            return DiagnosisStep2Fragment()
        }

        /**
         * The dialog handlers get the fragment passed in because the companion has no instance;
         * requireContext throws if the fragment is no longer attached.
         */
        private fun onSentCheckPositive(fragment: DiagnosisStep2Fragment, screenName: String?, dialog: DialogInterface, which: Int) {
            val applicationContext = fragment.requireContext().applicationContext
            AnalyticsTracker2.trackInAppNotification(screenName, Utils.INSTANCE.getEnglishString(applicationContext, R.string.HMC_DiagSentCheckButton1))
            fragment.callback!!.onSentCheckConfirmed()
        }

        private fun onTurnOffPositive(fragment: DiagnosisStep2Fragment, screenName: String?, dialog: DialogInterface, which: Int) {
            val applicationContext = fragment.requireContext().applicationContext
            AnalyticsTracker2.trackInAppNotification(screenName, Utils.INSTANCE.getEnglishString(applicationContext, R.string.HMC_DiagTurnOffConfirmButton))
            fragment.callback!!.onTurnOffConfirmed()
        }

        /**
         * Logs the literal "Cancel" label, whereas the other handlers log the English button text.
         */
        private fun onTurnOffNegative(screenName: String?, dialog: DialogInterface, which: Int) {
            AnalyticsTracker2.trackInAppNotification(screenName, "Cancel")
        }

        private fun onSentCheckNegative(fragment: DiagnosisStep2Fragment, screenName: String?, dialog: DialogInterface, which: Int) {
            val applicationContext = fragment.requireContext().applicationContext
            AnalyticsTracker2.trackInAppNotification(screenName, Utils.INSTANCE.getEnglishString(applicationContext, R.string.HMC_DiagSentCheckButton2))
        }
    }
}
