/*
 * Shows a robot vacuum's control screen inside an RvcControlActivity and drives the robot from it.
 * The screen has a status meter, clean options, start/pause/dock/beep/manual controls, a swipeable
 * schedule list and maintenance and filter counters. onAttach takes the host activity,
 * onCreateView takes the RvcController and its RvcAppliance from it, then inflates the layout and
 * wires each section. onViewCreated registers the fragment as the controller's listener and paints
 * the current state if the appliance is connected and its port is ready. User input goes out
 * through RvcAppliance setters and the controller, usually with an AnalyticsTracker2 event, and
 * listener callbacks such as refreshAll, onDisconnected and onSchedulesLoaded come back in to
 * repaint the views.
 */
package com.philips.ph.homecare.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.philips.cdp.dicommclient.port.common.DevicePortProperties
import com.philips.cdp.dicommclient.port.common.ScheduleListPortInfo
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.activity.RvcCleanModeActivity
import com.philips.ph.homecare.activity.RvcControlActivity
import com.philips.ph.homecare.activity.RvcMaintenance
import com.philips.ph.homecare.activity.RvcManualControl
import com.philips.ph.homecare.activity.RvcScheduleActivity
import com.philips.ph.homecare.activity.WebActivity
import com.philips.ph.homecare.adapter.RobotScheduleAdapter
import com.philips.ph.homecare.widget.FISwitch
import io.bravotia.widget.CircleProgressBar
import io.bravotia.widget.FITextView
import io.bravotia.widget.recycler.SlideRecyclerView
import unnamed.AnalyticsTracker2
import unnamed.HelpDialog
import unnamed.ImageLoader
import unnamed.RvcAppliance
import unnamed.RvcController
import unnamed.Utils
import unnamed.AirApplianceUtils

class RvcControlFragment : Fragment(), RvcController.Listener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Taken from the host activity in onCreateView and set to null in onDetach, so it is only
     * usable between those two steps.
     */
    private var controller: RvcController? = null
    /**
     * Appliance model obtained from controller.devicePort. Clean, dock, beep, schedule and
     * maintenance commands go to it, and status reads come from it. Like controller, it is null
     * before onCreateView and after onDetach.
     */
    private var applianceState: RvcAppliance? = null
    /**
     * Set in onAttach by casting the context, so hosting this fragment in anything other than an
     * RvcControlActivity fails there with a ClassCastException.
     */
    private var controlActivity: RvcControlActivity? = null
    private var imageLoader: ImageLoader? = null
    private var inflater: LayoutInflater? = null

    /**
     * Root of the inflated layout. Every find call searches from it, including the control views
     * that only exist after the ViewStub is inflated.
     */
    private var rootScrollView: NestedScrollView? = null
    private var contentLayout: View? = null
    private var meterBar: CircleProgressBar? = null
    private var statusText: TextView? = null
    private var timeText: TextView? = null
    private var timeLabel: View? = null
    private var batteryIcon: ImageView? = null
    private var coverImage: ImageView? = null
    private var connectView: View? = null
    private var nameView: FITextView? = null
    /**
     * The lateinit fields are assigned in initCleanViews; reading them before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cleanSection: View
    private lateinit var areaView: FITextView
    private lateinit var patternView: FITextView
    private lateinit var dryWipeView: FISwitch // only visible with filter support
    private lateinit var turboView: FISwitch // only visible with map support
    private var controlLayout: ViewGroup? = null
    private var controlSection: View? = null
    private var cleanToggle: ToggleButton? = null
    private var chargeButton: TextView? = null
    private var manualButton: TextView? = null
    private var beepButton: TextView? = null
    private var scheduleSection: View? = null
    private var scheduleList: SlideRecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var scheduleAdapter: RobotScheduleAdapter? = null
    private var swipeCallback: ScheduleSwipeCallback? = null
    private var adapterListener: ScheduleAdapterListener? = null
    private var scheduleAddView: TextView? = null
    private var maintenanceLayout: View? = null
    private var maintenanceBar: CircleProgressBar? = null
    private var maintenanceText: TextView? = null
    private var maintenanceInstruction: View? = null
    private var maintenanceBuy: View? = null
    private var maintenanceReset: View? = null
    private var filterBar: CircleProgressBar? = null
    private var filterText: TextView? = null
    private var filterInstruction: View? = null
    private var filterBuy: View? = null
    private var filterReset: View? = null
    private var optionalViewA: View? = null
    private var optionalViewB: View? = null

    private var arrowIcon: VectorDrawableCompat? = null
    private var manualIcon: VectorDrawableCompat? = null
    private var addIcon: VectorDrawableCompat? = null

    /**
     * Alpha values for the charge button's left drawable. 0x7F (127 of 255, about half) is used
     * when the charge action is unavailable, and 0xFF (fully opaque) when it can be pressed.
     */
    private val dimAlpha = 0x7F
    private val opaqueAlpha = 0xFF

    /**
     * Request code passed to RvcCleanModeActivity and matched in onActivityResult; only results
     * carrying it are applied as a clean pattern.
     */
    private val cleanModeRequestCode = 10

    /**
     * Swipe handling for the schedule list: rows may be swiped, but they are never reordered
     * because onItemMove always reports false.
     */
    inner class ScheduleSwipeCallback : SlideRecyclerView.TouchEventCallback {
        override fun canDropOver2(viewHolder: RecyclerView.ViewHolder) = true
        override fun onItemMove(fromPosition: Int, toPosition: Int, holder1: RecyclerView.ViewHolder, holder2: RecyclerView.ViewHolder) = false
        override fun isSwipeable(viewHolder: RecyclerView.ViewHolder) = true

        /**
         * Called with the swiped index. The adapter removes the row first and returns its
         * ScheduleListPortInfo, and that item's scheduleNumber is then sent to the appliance for
         * deletion.
         */
        override fun onItemSelected(view: View, index: Int) {
            val adapter = scheduleAdapter
            val scheduleInfo = adapter!!.removeItem(index)
            applianceState!!.removeSchedule(scheduleInfo!!.scheduleNumber)
        }
    }

    /**
     * Receives row clicks and enable-switch toggles from RobotScheduleAdapter.
     */
    inner class ScheduleAdapterListener : RobotScheduleAdapter.ScheduleListener {
        /**
         * Opens the schedule editor for the clicked row's scheduleNumber on this device.
         */
        override fun onItemClick(v: View, position: Int) {
            val scheduleAdapter = this@RvcControlFragment.scheduleAdapter
            val scheduleListPortInfo = scheduleAdapter!!.getItem(position) as ScheduleListPortInfo
            val controlActivity = this@RvcControlFragment.controlActivity
            val deviceId = this@RvcControlFragment.applianceState!!.deviceId!!
            RvcScheduleActivity.startEdit(controlActivity!!, deviceId, scheduleListPortInfo.scheduleNumber)
        }

        /**
         * The switch's tag must hold its row position as an Int, or the cast throws. The cached
         * item's isEnabled is updated first so the list matches the switch, then
         * controller.applyMode sends the new state for that scheduleNumber.
         */
        override fun onToggle(v: SwitchCompat) {
            val position = v.tag as Int
            val scheduleAdapter = this@RvcControlFragment.scheduleAdapter
            val scheduleListPortInfo = scheduleAdapter!!.getItem(position) as ScheduleListPortInfo
            scheduleListPortInfo.isEnabled = v.isChecked
            val controller = this@RvcControlFragment.controller
            controller!!.applyMode(v.isChecked, scheduleListPortInfo.scheduleNumber)
            AnalyticsTracker2.trackScheduleActivation(scheduleListPortInfo, this@RvcControlFragment.applianceState)
        }
    }

    private fun clearPendingState() = Unit

    /**
     * Must run after applianceState is set, because the control block is a ViewStub whose layout
     * comes from applianceState.layoutResId. The four control ids below must exist in every layout
     * that value can name, and they can only be found after inflate(). All four buttons route to
     * onClick.
     */
    private fun initControlViews() {
        controlSection = rootScrollView!!
                .findViewById(R.id.philips_detail_control_section_id)
        val controlStub = rootScrollView!!
                .findViewById<View>(R.id.philips_detail_control_viewstub) as ViewStub
        // setLayoutResource has to come before inflate, and a ViewStub can be inflated only once,
        // so this method runs once per created view.
        controlStub.setLayoutResource(applianceState!!.layoutResId)
        controlStub.inflate()

        controlLayout = rootScrollView!!
                .findViewById(R.id.philips_control_layout_id)
        cleanToggle = controlLayout!!
                .findViewById(R.id.philips_control_clean_btn_id)
        chargeButton = controlLayout!!
                .findViewById(R.id.philips_control_charge_btn_id)
        manualButton = controlLayout!!
                .findViewById(R.id.philips_control_manual_btn_id)
        beepButton = controlLayout!!
                .findViewById(R.id.philips_control_beep_btn_id)

        cleanToggle!!.setOnClickListener(this)
        chargeButton!!.setOnClickListener(this)
        manualButton!!.setOnClickListener(this)
        beepButton!!.setOnClickListener(this)
    }

    /**
     * Must run before initScheduleViews, which wraps addIcon in an ImageSpan. manualIcon is tinted
     * with the theme's tintColorPrimary, resolved through the host activity.
     */
    private fun loadDrawables() {
        val res = resources
        val theme = controlActivity!!.theme
        arrowIcon = VectorDrawableCompat.create(res, R.drawable.arrow_right_theme, theme)
        manualIcon = VectorDrawableCompat.create(res, R.drawable.philips_manual, theme)
        manualIcon!!.setTint(controlActivity!!.resolveThemeColor(R.attr.tintColorPrimary))
        addIcon = VectorDrawableCompat.create(res, R.drawable.ic_add, theme)!!
        // ImageSpan draws the drawable at its bounds, so without this line the add icon would have
        // zero size; here it gets its intrinsic width and height.
        addIcon!!.setBounds(0, 0, addIcon!!.intrinsicWidth, addIcon!!.intrinsicHeight)
    }

    /**
     * Needs controller and imageLoader already set. It puts the appliance name on the name view's
     * top line and controller.productName below it, and starts loading the cover image from
     * applianceState.imageUrl.
     */
    fun initMeterViews() {
        meterBar = rootScrollView!!.findViewById(R.id.philips_detail_meter_id)
        statusText = rootScrollView!!
                .findViewById(R.id.philips_detail_status)
        timeText = rootScrollView!!
                .findViewById(R.id.philips_detail_time)
        timeLabel = rootScrollView!!
                .findViewById(R.id.philips_detail_time_label)
        batteryIcon = rootScrollView!!
                .findViewById(R.id.philips_detail_battery)
        coverImage = rootScrollView!!
                .findViewById(R.id.philips_detail_appliance_cover)
        connectView = rootScrollView!!
                .findViewById(R.id.philips_detail_connect_id)
        nameView = rootScrollView!!
                .findViewById(R.id.philips_detail_name_id)
        nameView!!.setTopText(applianceState!!.name)
        nameView!!.text = controller!!.productName
        imageLoader!!.load(coverImage, applianceState!!.imageUrl)
    }

    /**
     * The two switches get this fragment as their checked listener only when the appliance
     * supports the matching feature: filter support for dry wipe, map support for turbo. The area
     * row shows a context menu and the pattern row opens RvcCleanModeActivity, both through
     * onClick.
     */
    fun initCleanViews() {
        cleanSection = rootScrollView!!
                .findViewById(R.id.philips_detail_clean_section)
        areaView = rootScrollView!!
                .findViewById(R.id.philips_detail_clean_area)
        patternView = rootScrollView!!
                .findViewById(R.id.philips_detail_clean_pattern)
        dryWipeView = rootScrollView!!
                .findViewById(R.id.philips_detail_clean_drywipe)
        turboView = rootScrollView!!
                .findViewById(R.id.philips_detail_clean_turbo)
        if (applianceState!!.isFilterSupported()) {
            dryWipeView.setOnCheckedChangeListener(this)
        }
        if (applianceState!!.isMapSupported()) {
            turboView.setOnCheckedChangeListener(this)
        }

        areaView.setOnClickListener(this)
        patternView.setOnClickListener(this)
        registerForContextMenu(areaView)
    }

    fun initMaintenanceViews() {
        maintenanceLayout = rootScrollView!!
                .findViewById(R.id.philips_detail_maintenance_layout)
        maintenanceBar = rootScrollView!!
                .findViewById(R.id.philips_vacuum_maintenance_bar)
        maintenanceText = rootScrollView!!
                .findViewById(R.id.philips_vacuum_maintenance_text)
        maintenanceInstruction = rootScrollView!!
                .findViewById(R.id.philips_vacuum_maintenance_instruction)
        maintenanceBuy = rootScrollView!!
                .findViewById(R.id.philips_vacuum_maintenance_buy)
        maintenanceReset = rootScrollView!!
                .findViewById(R.id.philips_vacuum_maintenance_reset)
        filterBar = rootScrollView!!
                .findViewById(R.id.philips_vacuum_filter_bar)
        filterText = rootScrollView!!
                .findViewById(R.id.philips_vacuum_filter_text)
        filterInstruction = rootScrollView!!
                .findViewById(R.id.philips_vacuum_filter_instruction)
        filterBuy = rootScrollView!!
                .findViewById(R.id.philips_vacuum_filter_buy)
        filterReset = rootScrollView!!
                .findViewById(R.id.philips_vacuum_filter_reset)
        maintenanceInstruction!!.setOnClickListener(this)
        maintenanceBuy!!.setOnClickListener(this)
        maintenanceReset!!.setOnClickListener(this)
        filterInstruction!!.setOnClickListener(this)
        filterBuy!!.setOnClickListener(this)
        filterReset!!.setOnClickListener(this)
    }

    /**
     * Sets up the schedule list with a vertical LinearLayoutManager and the swipe callback. The
     * adapter is attached later, when onSchedulesLoaded is called.
     */
    fun initScheduleViews() {
        scheduleSection = rootScrollView!!
                .findViewById(R.id.philips_detail_schedule_section)
        scheduleList = rootScrollView!!.findViewById(R.id.philips_detail_schedules)
        scheduleAddView = rootScrollView!!.findViewById(R.id.philips_detail_schedule_add)
        scheduleAddView!!.setOnClickListener(this)

        layoutManager = LinearLayoutManager(null, LinearLayoutManager.VERTICAL, false)
        scheduleList!!.setHasFixedSize(true)
        scheduleList!!.layoutManager = layoutManager
        swipeCallback = ScheduleSwipeCallback()
        scheduleList!!.setTouchEventCallback(swipeCallback)

        // The label starts with the placeholder "img" followed by spaces. The span covers
        // characters 0 to 3, so the icon replaces the placeholder and the spaces stay as a gap
        // before the localized add text.
        val span = ImageSpan(addIcon!!)
        val text = SpannableString("img   " + getString(R.string.Appliance_ScheduleAdd))
        text.setSpan(span, 0, 3, 2)
        scheduleAddView!!.text = text
    }

    /**
     * Sends the appliance off to search for its dock, and dims and disables the charge button at
     * once without waiting for a state update. updateChargeControls later recomputes the button
     * from the reported mode.
     */
    fun onChargeClicked() {
        applianceState?.setOperationMode(RvcAppliance.OperationMode.DockSearch)
        chargeButton!!.compoundDrawables[0].alpha = dimAlpha
        chargeButton!!.isEnabled = false
        AnalyticsTracker2.trackReturnHome(applianceState)
    }

    /**
     * A ToggleButton flips its checked state before its click listener runs, so isChecked here is
     * the state the user just chose. Checked starts Cleaning; unchecked calls restoreCleanMode and
     * then pauses with ClnPaused. Nothing is sent while applianceState is null.
     */
    fun onCleanToggled() {
        val applianceState = this.applianceState
        if (applianceState != null) {
            val mode: RvcAppliance.OperationMode

            if (cleanToggle!!.isChecked) {
                mode = RvcAppliance.OperationMode.Cleaning
                AnalyticsTracker2.trackStart(applianceState)
            } else {
                mode = RvcAppliance.OperationMode.ClnPaused
                applianceState.restoreCleanMode()
                AnalyticsTracker2.trackPause(applianceState)
            }

            applianceState.setOperationMode(mode)
        }
    }

    /**
     * While the robot is Cleaning, the user is asked first (see showStopCleaningDialog); in any
     * other mode manual control opens directly. The analytics event fires in both cases, even if
     * the dialog is then declined.
     */
    fun onManualClicked(v: View) {
        val operationMode = applianceState!!.operationMode
        if (RvcAppliance.OperationMode.Cleaning === operationMode) {
            showStopCleaningDialog()
        } else {
            RvcManualControl.startManualControl(this, applianceState!!.deviceId!!)
        }
        AnalyticsTracker2.trackManualControl(applianceState)
    }


    /**
     * Turns the beep on with setBeep(1), disables the pressed button and posts resetModeState 5000
     * ms later, which sends setBeep(0). The button is re-enabled only by updateChargeControls,
     * once isBeepEnabled reports false. onDetach also turns the beep off if it is still on.
     */
    fun onBeepClicked(btn: View) {
        applianceState!!.setBeep(1)
        btn.isEnabled = false
        val delay: Long = 5000
        btn.postDelayed({ resetModeState() }, delay)
        AnalyticsTracker2.trackFindMyRobot(applianceState)
    }

    /**
     * Opens the controller's support URL through Utils, using the host activity.
     */
    private fun openSupport() {
        val url = controller!!.supportUrl
        Utils.INSTANCE.openUrl(controlActivity!!, url)
    }

    /**
     * Confirmation dialog that cannot be dismissed with back or an outside touch. OK calls
     * restartApp; Cancel only records the choice. gaMsg is the title text from
     * Utils.getEnglishString, and it labels the screen-view and button analytics events.
     */
    private fun showDiagnosticsDialog() {
        val activity = requireActivity()
        val context = activity.applicationContext
        val titleKey = R.string.Philips_Diagnostics_DialogTitle
        val gaMsg = Utils.INSTANCE.getEnglishString(context, titleKey)

        val builder = AlertDialog.Builder(activity)
        builder.setTitle(titleKey)
        builder.setMessage(R.string.Philips_Diagnostics_DialogMsg)
        builder.setPositiveButton(R.string.Common_OK) { _, _ ->
            restartApp()
            AnalyticsTracker2.trackInAppNotification(gaMsg, "Ok")
        }
        builder.setNegativeButton(R.string.Common_Cancel) { dialog, which -> AnalyticsTracker2.trackInAppNotification(gaMsg, "Cancel") }
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
        AnalyticsTracker2.trackScreenView(gaMsg)
    }

    /**
     * Shown from onManualClicked while cleaning, and not cancelable, so one of the two buttons
     * must be chosen. "Yes, please" pauses cleaning with ClnPaused and then opens manual control
     * for the device. "Not now" only records the choice.
     */
    fun showStopCleaningDialog() {
        val activity = requireActivity()
        val context = activity.applicationContext
        val titleKey = R.string.SmartPro_controls_message_stop_current_program
        val gaMsg = Utils.INSTANCE.getEnglishString(context, titleKey)

        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        builder.setMessage(titleKey)
        builder.setNegativeButton(R.string.SmartPro_controls_button_not_now) { dialog, which -> AnalyticsTracker2.trackInAppNotification(gaMsg, "Not now") }
        builder.setPositiveButton(R.string.SmartPro_controls_button_yes_please_text) { _, _ ->
            applianceState?.setOperationMode(RvcAppliance.OperationMode.ClnPaused)
            val deviceId = applianceState!!.deviceId!!
            RvcManualControl.startManualControl(this@RvcControlFragment, deviceId)
            AnalyticsTracker2.trackInAppNotification(gaMsg, "Yes, please")
        }
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
        AnalyticsTracker2.trackScreenView(gaMsg)
    }

    /**
     * Red-themed confirmation before clearing the general maintenance counter. resetRvcClean is
     * sent only from the positive button, followed by a timer-reset analytics event.
     */
    fun showGeneralResetDialog() {
        val activity = requireActivity()
        val context = activity.applicationContext
        val titleKey = R.string.SmartPro_maintenance_dialogreset_message_general
        val gaMsg = Utils.INSTANCE.getEnglishString(context, titleKey)

        val builder = AlertDialog.Builder(activity, R.style.RedDialogTheme)
        builder.setTitle(R.string.SmartPro_maintenance_dialogreset_title)
        builder.setMessage(titleKey)
        builder.setNegativeButton(R.string.Common_Cancel) { dialog, which -> AnalyticsTracker2.trackInAppNotification(gaMsg, "Cancel") }
        builder.setPositiveButton(R.string.SmartPro_sparepart_buttontext_reset) { _, _ ->
            applianceState!!.resetRvcClean()
            val device = applianceState
            AnalyticsTracker2.trackResetTimer(device)
            AnalyticsTracker2.trackInAppNotification(gaMsg, "Reset")
        }
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
        AnalyticsTracker2.trackScreenView(gaMsg)
    }

    /**
     * Same flow as showGeneralResetDialog with the filter message, except that the positive button
     * calls resetFilterStatus.
     */
    fun showFilterResetDialog() {
        val activity = requireActivity()
        val context = activity.applicationContext
        val titleKey = R.string.SmartPro_maintenance_dialogreset_message_filter
        val gaMsg = Utils.INSTANCE.getEnglishString(context, titleKey)

        val builder = AlertDialog.Builder(activity, R.style.RedDialogTheme)
        builder.setTitle(R.string.SmartPro_maintenance_dialogreset_title)
        builder.setMessage(titleKey)
        builder.setNegativeButton(R.string.Common_Cancel) { dialog, which -> AnalyticsTracker2.trackInAppNotification(gaMsg, "Cancel") }
        builder.setPositiveButton(R.string.SmartPro_sparepart_buttontext_reset) { _, _ ->
            applianceState!!.resetFilterStatus()
            val device = applianceState
            AnalyticsTracker2.trackResetTimer(device)
            AnalyticsTracker2.trackInAppNotification(gaMsg, "Reset")
        }
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
        AnalyticsTracker2.trackScreenView(gaMsg)
    }

    private fun restartApp() {
        val app = App.getInstance()

        // Flips between two region codes: when isChinaRegion reports the current code as China,
        // the new code is "UK"; otherwise it is "CN". The value is stored on the App instance
        // before the process is killed below.
        val newCode = if (AirApplianceUtils.isChinaRegion(app.regionCode)) "UK" else "CN"
        app.regionCode = newCode

        val activity = requireActivity()
        // The activity and its parent, if any, are finished and the process is killed, so nothing
        // runs with the old region.
        activity.finish()
        activity.parent?.finish()
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    /**
     * Shown from onCheckedChanged when the dry wipe switch is turned on.
     */
    fun showHelpDialog() {
        val dialog = HelpDialog()
        dialog.show(requireActivity())
    }

    /**
     * Called from onContextItemSelected with an area code and the menu item's title. The code goes
     * to setTimedClean and the title is shown as the area row's right text; for example, the
     * vacuum_area_20to40 item sends "45".
     */
    fun setCleanArea(area: String, label: String) {
        applianceState!!.setTimedClean(area)
        areaView.setRightText(label)
        AnalyticsTracker2.trackSettingsChanged(applianceState)
    }

    /**
     * Called from onActivityResult with the pattern chosen in RvcCleanModeActivity and the label
     * resource from cleanModeLabelFor. The row shows the label at once instead of waiting for
     * updateCleanOptions.
     */
    fun setCleanPattern(pattern: String, label: Int) {
        applianceState!!.setCleanMode(pattern)
        patternView.setRightText(label)
        AnalyticsTracker2.trackSettingsChanged(applianceState)
    }

    /**
     * Maps the two switches to one fan speed code. If turbo is checked it sends "TB"; otherwise,
     * if dry wipe is checked, it sends "OF"; otherwise it sends "NM". If both were checked, turbo
     * would win because it is tested first, but onCheckedChanged clears the other switch, so
     * normally at most one is on.
     */
    fun applyCleanOptions() {
        if (turboView.isChecked) {
            applianceState!!.setFanSpeed("TB")
        } else if (dryWipeView.isChecked) {
            applianceState!!.setFanSpeed("OF")
        } else {
            applianceState!!.setFanSpeed("NM")
        }
        AnalyticsTracker2.trackSettingsChanged(applianceState)
    }

    /**
     * Runs from the delayed post in onBeepClicked. The safe call makes it do nothing if onDetach
     * has already cleared applianceState.
     */
    private fun resetModeState() {
        applianceState?.setBeep(0)
    }

    /**
     * Repaints every section from applianceState. updateCleanOptions runs before
     * showConnectedLayout because showConnectedLayout does not make the area, pattern and switch
     * rows visible again after showDisconnectedLayout hid them; updateCleanOptions does.
     */
    override fun refreshAll() {
        updateStatus()
        updateChargeControls()
        updateCleanOptions()
        updateMaintenance()
        showConnectedLayout()
    }

    /**
     * Reverse of applyCleanOptions: the fan speed code sets the two switches. Assigning isChecked
     * would fire onCheckedChanged and applyCleanOptions again, so setCheckedNotNotify is used
     * instead. Any code other than "NM", "OF" or "TB" leaves the switches as they were. A switch
     * is made visible only when its feature is supported.
     */
    fun updateCleanOptions() {
        areaView.setRightText(applianceState!!.timedCleanLabel)
        patternView.setRightText(applianceState!!.cleanModeLabel)
        areaView.visibility = View.VISIBLE
        patternView.visibility = View.VISIBLE
        if (applianceState!!.isMapSupported()) {
            turboView.visibility = View.VISIBLE
        }
        if (applianceState!!.isFilterSupported()) {
            dryWipeView.visibility = View.VISIBLE
        }
        when (applianceState!!.getFanSpeed()) {
            "NM" -> {
                turboView.setCheckedNotNotify(false)
                dryWipeView.setCheckedNotNotify(false)
            }
            "OF" -> {
                turboView.setCheckedNotNotify(false)
                dryWipeView.setCheckedNotNotify(true)
            }
            "TB" -> {
                turboView.setCheckedNotNotify(true)
                dryWipeView.setCheckedNotNotify(false)
            }
        }
    }

    /**
     * Treats four modes as at or heading to the dock: Adapter, Docked, DockSearch and Docking. In
     * those modes the charge button is dimmed to dimAlpha and disabled; in any other mode it is
     * opaque and enabled. The beep button is enabled only while the beep is off (a null appliance
     * counts as off). The clean toggle is checked only in Cleaning, and setting isChecked here
     * does not go through onClick, so no command is sent.
     */
    fun updateChargeControls() {
        val mode = applianceState!!.operationMode
        val docked = (mode === RvcAppliance.OperationMode.Adapter
                || mode === RvcAppliance.OperationMode.Docked
                || mode === RvcAppliance.OperationMode.DockSearch
                || mode === RvcAppliance.OperationMode.Docking)
        if (!docked) {
            chargeButton!!.compoundDrawables[0].alpha = opaqueAlpha
            chargeButton!!.isEnabled = true
        } else {
            chargeButton!!.compoundDrawables[0].alpha = dimAlpha
            chargeButton!!.isEnabled = false
        }
        beepButton?.isEnabled = !(applianceState?.isBeepEnabled() ?: false)
        cleanToggle!!.isChecked = mode === RvcAppliance.OperationMode.Cleaning
    }

    /**
     * While Cleaning, the text shows time left and the meter shows time used. For example, with
     * timedCleanMinutes 45 and cleanTime 10, the text reads 35, the meter's max is 45 and its
     * progress is 10. In Err the status comes from getError() rather than from the mode, and every
     * non-cleaning mode shows a dash and an empty meter. The battery icon is updated in all modes.
     */
    fun updateStatus() {
        val mode = applianceState!!.operationMode
        if (mode === RvcAppliance.OperationMode.Cleaning) {
            statusText!!.setText(mode.description)
            val clean = applianceState!!.cleanTime
            val max = applianceState!!.timedCleanMinutes
            timeText!!.text = (max - clean).toString()
            meterBar!!.setMaxValue(max)
            meterBar!!.setProgress(clean)
        } else {
            val status = if (mode === RvcAppliance.OperationMode.Err) {
                applianceState!!.getError().description
            } else {
                mode.description
            }
            statusText!!.setText(status)
            timeText!!.text = "—"
            meterBar!!.setProgress(0)
        }
        batteryIcon!!.setImageResource(applianceState!!.batteryIconRes)
    }

    /**
     * The maintenance bar shows getMaintenanceTime(), and isRvcEnabled chooses between two fixed
     * colour ints and two strings for its colour and text. The filter bar takes both its colour
     * and its description from the state object returned by getFilterStatus.
     */
    fun updateMaintenance() {
        maintenanceBar!!.setProgress(applianceState!!.getMaintenanceTime())
        if (applianceState!!.isRvcEnabled()) {
            maintenanceBar!!.setProgressColor(-3334357)
            maintenanceText!!.setText(R.string.Vacuum_MaintenanceClean)
        } else {
            maintenanceBar!!.setProgressColor(-16742205)
            maintenanceText!!.setText(R.string.Vacuum_MaintenanceNoClean)
        }
        val filterState = applianceState!!.getFilterStatus()
        filterBar!!.setProgress(applianceState!!.getFilterTime())
        filterBar!!.setProgressColor(filterState.color)
        filterText!!.setText(filterState.description)
    }

    /**
     * Used for the connected state: connectView is the only view hidden here. The area, pattern
     * and switch rows are left to updateCleanOptions.
     */
    fun showConnectedLayout() {
        connectView!!.visibility = View.GONE
        meterBar!!.visibility = View.VISIBLE
        statusText!!.visibility = View.VISIBLE
        timeText!!.visibility = View.VISIBLE
        timeLabel!!.visibility = View.VISIBLE
        batteryIcon!!.visibility = View.VISIBLE
        cleanSection.visibility = View.VISIBLE
        controlSection!!.visibility = View.VISIBLE
        controlLayout!!.visibility = View.VISIBLE
        scheduleSection!!.visibility = View.VISIBLE
        scheduleList!!.visibility = View.VISIBLE
        scheduleAddView!!.visibility = View.VISIBLE
        maintenanceLayout!!.visibility = View.VISIBLE
        optionalViewA?.visibility = View.VISIBLE
        optionalViewB?.visibility = View.VISIBLE
    }

    /**
     * Called from onDisconnected. It hides every section and shows only connectView, and unlike
     * showConnectedLayout it also hides the clean option rows one by one.
     */
    fun showDisconnectedLayout() {
        connectView!!.visibility = View.VISIBLE
        meterBar!!.visibility = View.GONE
        statusText!!.visibility = View.GONE
        timeText!!.visibility = View.GONE
        timeLabel!!.visibility = View.GONE
        batteryIcon!!.visibility = View.GONE
        cleanSection.visibility = View.GONE
        areaView.visibility = View.GONE
        patternView.visibility = View.GONE
        dryWipeView.visibility = View.GONE
        turboView.visibility = View.GONE
        controlSection!!.visibility = View.GONE
        controlLayout!!.visibility = View.GONE
        scheduleSection!!.visibility = View.GONE
        scheduleList!!.visibility = View.GONE
        scheduleAddView!!.visibility = View.GONE
        maintenanceLayout!!.visibility = View.GONE
        optionalViewA?.visibility = View.GONE
        optionalViewB?.visibility = View.GONE
    }

    /**
     * Runs from onViewCreated, so each new view gets a fresh listener and the bottom-scroll event
     * can fire again after the view is recreated.
     */
    private fun initScrollListener() {
        rootScrollView!!.setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int -> onScrollToBottom(v, scrollX, scrollY, oldScrollX, oldScrollY) }
    }

    /**
     * Tracks the first downward scroll that reaches the bottom of the page,
     * then stops listening for scroll changes.
     */
    private fun onScrollToBottom(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Only a downward move counts. canScrollVertically(1) returning false means there is no
        // more content below, so the bottom has been reached.
        val down = scrollY > oldScrollY
        if (down && rootScrollView?.canScrollVertically(1) == false) {
            AnalyticsTracker2.trackScrolledToBottom()
            // Removing the listener makes the event fire at most once per view.
            rootScrollView!!.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
        }
    }

    override fun onDisconnected() {
        showDisconnectedLayout()
    }

    override fun onRefreshed() = Unit

    /**
     * Updates both the activity title and the name view's top line, and sets the product name
     * again below it.
     */
    override fun onTitleChanged(title: String) {
        val activity = requireActivity()
        activity.title = title
        nameView!!.setTopText(title)
        nameView!!.setText(controller!!.productName)
    }

    /**
     * Runs on every properties change, and the cover image is loaded again from the current
     * applianceState.imageUrl each time.
     */
    override fun onPropertiesChanged(properties: DevicePortProperties) {
        if (!applianceState!!.isAvailable()) {
            clearPendingState()
        }
        imageLoader?.load(coverImage, applianceState!!.imageUrl)
    }

    override fun onSchedulesLoaded(infoList: ArrayList<ScheduleListPortInfo?>) {
        // The adapter and listener are made on the first load only; later loads replace the items
        // and attach the adapter to a recreated list view.
        if (scheduleAdapter == null) {
            scheduleAdapter = RobotScheduleAdapter(infoList, requireContext())
            adapterListener = ScheduleAdapterListener()
            scheduleAdapter!!.setOnItemClickListener(adapterListener!!)
            scheduleList!!.adapter = scheduleAdapter
        } else {
            scheduleAdapter!!.setItems(infoList)
            if (scheduleList!!.adapter !== scheduleAdapter) {
                scheduleList!!.adapter = scheduleAdapter
            }
        }
    }

    /**
     * Only a successful result for cleanModeRequestCode (10) is applied. The result must carry a
     * "CleanMode" string extra; the !! throws when data or the extra is missing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == cleanModeRequestCode) {
            val mode = data?.getStringExtra("CleanMode")!!
            setCleanPattern(mode, applianceState!!.cleanModeLabelFor(mode))
        }
    }

    /**
     * Stores the host activity and ImageLoader.getInstance(), both needed later by onCreateView
     * and initMeterViews.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        controlActivity = context as RvcControlActivity
        imageLoader = ImageLoader.getInstance()
    }

    /**
     * Keeps dry wipe and turbo apart: turning on either one clears the other with
     * setCheckedNotNotify, and then applyCleanOptions sends the resulting fan speed. For example,
     * with turbo on, switching dry wipe on clears turbo, shows the help dialog and sends "OF";
     * switching dry wipe off then sends "NM".
     */
    override fun onCheckedChanged(btn: CompoundButton, isChecked: Boolean) {
        when (btn.id) {
            R.id.philips_detail_clean_drywipe -> {
                if (turboView.isChecked) {
                    turboView.setCheckedNotNotify(false)
                }
                if (isChecked) {
                    showHelpDialog()
                }
                applyCleanOptions()
            }
            R.id.philips_detail_clean_turbo -> {
                if (dryWipeView.isChecked) {
                    dryWipeView.setCheckedNotNotify(false)
                }
                applyCleanOptions()
            }
        }
    }

    /**
     * Single click handler for the views registered in the init methods, dispatched on view id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.philips_control_clean_btn_id -> onCleanToggled()

            R.id.philips_control_manual_btn_id -> onManualClicked(v)

            R.id.philips_control_beep_btn_id -> onBeepClicked(v)

            R.id.philips_control_charge_btn_id -> onChargeClicked()

            // Opens the area menu built in onCreateContextMenu; the registerForContextMenu call in
            // initCleanViews is what makes this work.
            R.id.philips_detail_clean_area -> v.showContextMenu()

            R.id.philips_detail_clean_pattern -> {
                // Started through the fragment with cleanModeRequestCode, so the result comes back
                // to onActivityResult.
                RvcCleanModeActivity.startForFragment(this, cleanModeRequestCode, applianceState!!)
            }

            R.id.philips_detail_schedule_add -> {
                val context = requireContext()
                val deviceId = applianceState!!.deviceId!!
                RvcScheduleActivity.startNew(context, deviceId)
            }

            R.id.philips_vacuum_maintenance_instruction -> {
                RvcMaintenance.startGeneralGuide(this, applianceState!!.deviceId!!)
            }

            // The buy links open the controller's URL in the host activity and record the URL in
            // analytics.
            R.id.philips_vacuum_maintenance_buy -> {
                val url = controller!!.maintenanceBuyUrl
                Utils.INSTANCE.openUrl(controlActivity!!, url)
                AnalyticsTracker2.trackBuyClick(url)
            }

            R.id.philips_vacuum_maintenance_reset -> showGeneralResetDialog()

            R.id.philips_vacuum_filter_instruction -> {
                RvcMaintenance.startFilterGuide(this, applianceState!!.deviceId!!)
            }

            R.id.philips_vacuum_filter_buy -> {
                val url = controller!!.filterBuyUrl
                Utils.INSTANCE.openUrl(controlActivity!!, url)
                AnalyticsTracker2.trackBuyClick(url)
            }

            R.id.philips_vacuum_filter_reset -> showFilterResetDialog()

            R.id.philips_detail_support_btn_id -> openSupport()

            R.id.appliance_warn_diagnostics_id -> showDiagnosticsDialog()

            R.id.appliance_warn_connect_exception_id -> WebActivity.open(controlActivity!!, controller!!.helpUrl, null, true, false)
        }
    }

    /**
     * Maps each area menu item to the code sent by setTimedClean ("30", "45", "60" or "MX"), with
     * the item title as the shown label. The superclass result is returned in every case.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.vacuum_area_upto20 -> setCleanArea("30", item.title.toString())
            R.id.vacuum_area_20to40 -> setCleanArea("45", item.title.toString())
            R.id.vacuum_area_40to60 -> setCleanArea("60", item.title.toString())
            R.id.vacuum_area_more -> setCleanArea("MX", item.title.toString())
        }
        return super.onContextItemSelected(item)
    }

    /**
     * The area menu is inflated only for the area row; the superclass still runs for every view.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        if (v.id == R.id.philips_detail_clean_area) {
            controlActivity!!.menuInflater.inflate(R.menu.menu_vacuum_area, menu)
        }
        super.onCreateContextMenu(menu, v, menuInfo)
    }

    /**
     * The order matters. controller and applianceState must be set before the init methods read
     * them, loadDrawables must come before initScheduleViews, and initControlViews inflates the
     * ViewStub that holds the control views. The schedule request is sent last, after the list is
     * ready for onSchedulesLoaded.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.inflater = inflater

        controller = controlActivity!!.control
        applianceState = controller!!.devicePort
        rootScrollView = inflater.inflate(R.layout.fragment_rvc_control, container, false) as NestedScrollView
        contentLayout = rootScrollView!!.findViewById<View>(R.id.philips_detail_content_layout_id)
        loadDrawables()
        initMeterViews()
        initCleanViews()
        initControlViews()
        initScheduleViews()
        initMaintenanceViews()
        applianceState!!.requestSchedules()
        return rootScrollView!!
    }

    /**
     * Detaches the click and checked listeners on the control and clean views, and removes
     * areaView's context menu registration.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cleanToggle!!.setOnClickListener(null)
        chargeButton!!.setOnClickListener(null)
        manualButton!!.setOnClickListener(null)
        beepButton!!.setOnClickListener(null)
        dryWipeView.setOnCheckedChangeListener(null)
        turboView.setOnCheckedChangeListener(null)
        areaView.setOnClickListener(null)
        patternView.setOnClickListener(null)
        unregisterForContextMenu(areaView)
    }

    /**
     * Runs after onDestroyView. It turns off a beep that is still on, releases the controller and
     * takes the schedule list apart (adapter references, views, layout manager, swipe callback)
     * before nulling the shared fields.
     */
    override fun onDetach() {
        super.onDetach()
        if (applianceState!!.isBeepEnabled()) {
            applianceState!!.setBeep(0)
        }
        controller!!.release()
        scheduleAdapter?.clearReferences()
        scheduleList!!.adapter = null
        layoutManager!!.removeAllViews()
        scheduleList!!.layoutManager = null
        scheduleList!!.setTouchEventCallback(null)
        scheduleAdapter = null
        layoutManager = null
        controller = null
        applianceState = null
        imageLoader = null
    }

    /**
     * The controller listener is set only once the views exist, because its callbacks write into
     * them. The first full repaint happens only if the appliance is connected and its port is
     * ready; otherwise the layout stays as inflated until a callback arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller!!.setListener(this)
        initScrollListener()
        if (applianceState!!.isConnected) {
            if (applianceState!!.isPortReady()) {
                if (!applianceState!!.isAvailable()) {
                    clearPendingState()
                }
                refreshAll()
            }
        }
    }
}
