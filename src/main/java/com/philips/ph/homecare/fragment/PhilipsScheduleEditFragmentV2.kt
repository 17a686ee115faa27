/*
 * Lets the user create or edit one timed schedule for an air purifier appliance: start time, days
 * of the week, power on or off and, when on, an operation setting such as mode, fan speed, light
 * or temperature. The host calls setAppliance, and setSchedule when editing, before the view is
 * created; onViewCreated then either fills in defaults for a new entry or, after a short delay,
 * loads the existing schedule into the views. Picker sheets run as child fragments, and their
 * results come back through public methods such as setStartTime and updateOperationDisplay, which
 * write fields that buildSchedule later reads. On Done, buildSchedule turns those fields into a
 * ScheduleItem whose parameter keys depend on the platform string and the product type. The
 * hosting context must implement ScheduleEditCallback, which checks overlaps and stores or deletes
 * the result.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.ToggleButton

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat

import unnamed.BasicAppliance
import unnamed.UnicornPurifierDevice
import unnamed.PegasusControl

import unnamed.AnalyticsTracker2

import com.philips.ph.homecare.R
import com.philips.ph.homecare.fragment.sheet.PhilipsScheduleOperationFragment
import com.philips.ph.homecare.fragment.sheet.TimePickFragment
import com.philips.ph.homecare.widget.ControlButton
import com.philips.ph.homecare.widget.ControlToggleButton

import unnamed.LabeledValue

import unnamed.PriorityDialog

import unnamed.MxchipCloudClient
import unnamed.Schedule
import unnamed.AirPurifierApi
import unnamed.TaskScheduleItem

import unnamed.GearMode
import unnamed.PurifierWorkMode
import unnamed.TimerOption
import unnamed.ScheduleItem
import io.bravotia.widget.ItemTextView

import unnamed.Utils

/**
 * The fragment is its own click and checked-change listener, so onClick and onCheckedChanged
 * dispatch on the view id rather than on separate lambdas.
 */
class PhilipsScheduleEditFragmentV2 : BasicFragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private val screenName = "AirScheduleEdit"
    private var timePickFragment: TimePickFragment? = null
    private var operationFragment: PhilipsScheduleOperationFragment? = null
    private var callback: ScheduleEditCallback? = null
    /**
     * Null means a new schedule is being created. Non-null means editing: the delete button and
     * the enable switch are shown, and buildSchedule works on a copy() of this item instead of the
     * stored one.
     */
    private var schedule: ScheduleItem? = null
    /**
     * Stays -1 until onViewCreated sets either the 9:00 default or the schedule's own time.
     */
    private var startHour = -1
    private var startMinute = -1
    /**
     * Starts true to match the "on" text set for a new schedule. setPowerState returns early when
     * the state is unchanged, so this value must agree with what powerBtn shows.
     */
    private var powerOn = true
    /**
     * A non-null value means the mode, temperature and fan speed controls are shown and written by
     * applyDeviceParams.
     */
    private var deviceMode: GearMode? = null
    private var temperature: Int? = null
    /**
     * fanSpeedMode, autoMode and lightMode are handed to the operation sheet as its pending
     * selection and read back by buildSchedule. When both are set, autoMode takes precedence over
     * fanSpeedMode.
     */
    private var fanSpeedMode: PurifierWorkMode? = null
    private var autoMode: PurifierWorkMode? = null
    private var lightMode: TimerOption? = null
    private var appliance: AirPurifierApi? = null
    /**
     * Chooses the ScheduleItem class and the parameter encoding. Only "PDA" and "PMC" can build a
     * new schedule, because any other value throws in buildSchedule.
     */
    private var platform: String? = null
    private var verticalMargin: Int = 0

    private lateinit var rootView: View
    private lateinit var enableSwitch: SwitchCompat
    private lateinit var powerBtn: TextView
    private lateinit var doneBtn: View
    private lateinit var deleteBtn: View

    private lateinit var controlDividerLine: View
    private lateinit var controlOutline: View
    private lateinit var autoModeBtn: ControlButton
    private lateinit var lightModeBtn: ControlButton
    private lateinit var fanSpeedBtn: ControlButton
    private lateinit var functionBtn: ControlButton
    private lateinit var temperatureBtn: ControlButton
    private lateinit var operationBtn: TextView
    private lateinit var operationLabel: TextView
    private lateinit var pegasusOperationLabel: TextView
    private lateinit var timeView: TextView
    private lateinit var timeLabel: TextView
    /**
     * Index 0 is Sunday through index 6, Saturday. The index is used directly as the day number in
     * buildWeekString and in isOnDay.
     */
    private lateinit var weekViews: Array<ToggleButton>
    private lateinit var sundayView: ToggleButton
    private lateinit var mondayView: ToggleButton
    private lateinit var tuesdayView: ToggleButton
    private lateinit var wednesdayView: ToggleButton
    private lateinit var thursdayView: ToggleButton
    private lateinit var fridayView: ToggleButton
    private lateinit var saturdayView: ToggleButton
    private lateinit var weekdaysBtn: ControlToggleButton
    private lateinit var weekendsBtn: ControlToggleButton

    override fun getScreenName(): String = screenName

    /**
     * Fails at attach time with a RuntimeException if the host does not implement the callback,
     * because every save, delete and overlap check goes through it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is ScheduleEditCallback) {
            throw RuntimeException("$context must implement OnScheduleEditCallback")
        }
        callback = context
    }

    /**
     * Only looks up views here. The week toggles are bound in bindWeekViews and listeners are
     * attached in onViewCreated, once it is known whether a schedule is being edited.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_philips_schedule_edit_v2, container, false)
        enableSwitch = rootView.findViewById(R.id.schedule_switch_id)
        operationBtn = rootView.findViewById(R.id.schedule_operation_id)
        operationLabel = rootView.findViewById(R.id.schedule_operation_label)
        pegasusOperationLabel = rootView.findViewById(R.id.schedule_pegasus_operation)
        powerBtn = rootView.findViewById(R.id.schedule_power_id)
        timeView = rootView.findViewById(R.id.schedule_time_id)
        timeLabel = rootView.findViewById(R.id.schedule_time_label)
        autoModeBtn = rootView.findViewById(R.id.philips_control_auto_btn_id)
        fanSpeedBtn = rootView.findViewById(R.id.philips_control_fanspeed_btn_id)
        functionBtn = rootView.findViewById(R.id.philips_control_pegasus_function_btn)
        temperatureBtn = rootView.findViewById(R.id.philips_control_temperature_btn)
        lightModeBtn = rootView.findViewById(R.id.philips_control_light_mode_btn_id)
        deleteBtn = rootView.findViewById(R.id.schedule_remove_btn)
        doneBtn = rootView.findViewById(R.id.schedule_done_btn)
        controlOutline = rootView.findViewById(R.id.schedule_control_outline)
        controlDividerLine = rootView.findViewById(R.id.philips_control_divider_line)
        return rootView
    }

    /**
     * Removes the listeners so that checked changes or clicks on the discarded views no longer
     * reach this fragment, and unregisters the power button's context menu.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        enableSwitch.setOnCheckedChangeListener(null)
        sundayView.setOnCheckedChangeListener(null)
        mondayView.setOnCheckedChangeListener(null)
        tuesdayView.setOnCheckedChangeListener(null)
        wednesdayView.setOnCheckedChangeListener(null)
        thursdayView.setOnCheckedChangeListener(null)
        fridayView.setOnCheckedChangeListener(null)
        saturdayView.setOnCheckedChangeListener(null)
        weekendsBtn.setOnClickListener(null)
        wednesdayView.setOnClickListener(null)
        timeView.setOnClickListener(null)
        powerBtn.setOnClickListener(null)
        operationBtn.setOnClickListener(null)
        deleteBtn.setOnClickListener(null)
        doneBtn.setOnClickListener(null)
        functionBtn.setOnClickListener(null)
        fanSpeedBtn.setOnClickListener(null)
        autoModeBtn.setOnClickListener(null)
        lightModeBtn.setOnClickListener(null)
        temperatureBtn.setOnClickListener(null)
        unregisterForContextMenu(powerBtn)
    }

    /**
     * Drops the host, appliance and schedule references, so setAppliance and setSchedule have to
     * be called again before the fragment is reused.
     */
    override fun onDetach() {
        super.onDetach()
        timePickFragment = null
        operationFragment = null
        callback = null
        platform = null
        appliance = null
        schedule = null
    }

    /**
     * setSchedule must already have run, since this method uses the schedule to pick the title,
     * show the delete button and choose between defaults and loaded values.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        verticalMargin = resources.getDimensionPixelSize(R.dimen.activity_vertical_margin)
        if (schedule != null) {
            deleteBtn.setOnClickListener(this)
            deleteBtn.visibility = View.VISIBLE
            enableSwitch.visibility = View.VISIBLE
            requireActivity().setTitle(R.string.Philips_ScheduleEditTitle)
        } else {
            requireActivity().setTitle(R.string.Philips_ScheduleNewTitle)
        }
        timeView.setOnClickListener(this)
        powerBtn.setOnClickListener(this)
        operationBtn.setOnClickListener(this)
        doneBtn.setOnClickListener(this)
        functionBtn.setOnClickListener(this)
        fanSpeedBtn.setOnClickListener(this)
        autoModeBtn.setOnClickListener(this)
        lightModeBtn.setOnClickListener(this)
        temperatureBtn.setOnClickListener(this)
        registerForContextMenu(powerBtn)
        bindWeekViews()
        // The local copy lets the null check smart-cast, because the mutable property cannot be
        // smart-cast.
        val s = schedule
        if (s == null) {
            // A new schedule defaults to 9:00 with power on, and bindWeekViews has already checked
            // every day.
            startHour = 9
            startMinute = 0
            powerBtn.setText(R.string.on_text)
            timeView.text = Utils.INSTANCE.formatTime(startHour, startMinute)
            val weeklySchedule = rootView.findViewById<ItemTextView>(R.id.schedule_week_section)
            weeklySchedule.setBorderlines(false, false)
        } else {
            startHour = s.hour
            startMinute = s.minute
            // Only an existing schedule listens to the enable switch. For a new one the switch
            // stays hidden and buildSchedule forces enabled to 1.
            enableSwitch.setOnCheckedChangeListener(this)
            if (s.enabled == 0) setWeekViewsEnabled(false)
            // The views are filled 100 ms later through the root view's queue. By then every
            // listener is attached, so the week toggles it checks fire onCheckedChanged and resync
            // the summary buttons and Done.
            rootView.postDelayed({ refreshScheduleViews() }, 100)
        }
    }

    /**
     * Binds the seven day toggles in Sunday-first order and routes the weekday and weekend summary
     * buttons to onClick.
     */
    private fun bindWeekViews() {
        sundayView = rootView.findViewById(R.id.schedule_sunday_btn)
        mondayView = rootView.findViewById(R.id.schedule_monday_btn)
        tuesdayView = rootView.findViewById(R.id.schedule_tuesday_btn)
        wednesdayView = rootView.findViewById(R.id.schedule_wednesday_btn)
        thursdayView = rootView.findViewById(R.id.schedule_thursday_btn)
        fridayView = rootView.findViewById(R.id.schedule_friday_btn)
        saturdayView = rootView.findViewById(R.id.schedule_saturday_btn)
        weekdaysBtn = rootView.findViewById(R.id.schedule_weekdays_btn)
        weekendsBtn = rootView.findViewById(R.id.schedule_weekends_btn)
        weekViews = arrayOf(sundayView, mondayView, tuesdayView, wednesdayView, thursdayView, fridayView, saturdayView)
        weekdaysBtn.setOnClickListener(this)
        weekendsBtn.setOnClickListener(this)

        for (view in weekViews) {
            if (schedule == null) view.setChecked(true) // a new schedule starts with every day selected
            // The listener is attached after the default check, so the defaults do not run
            // updateWeekCheckboxes. The summary buttons keep their layout state until a day
            // changes.
            view.setOnCheckedChangeListener(this)
        }
    }

    /**
     * Receives a selection from the operation picker and refreshes the view set that fits the
     * appliance. PegasusControl is tested first, then UnicornPurifierDevice, then BasicAppliance,
     * so an object matching more than one type takes the earliest branch. Only the Pegasus branch
     * stores mode, temperature and fan speed. Mini Unicorn models and other types show autoMode on
     * the single operation button, and the rest use the auto and light buttons.
     */
    fun updateOperationDisplay(mode: GearMode?, temperature: Int?, autoMode: PurifierWorkMode?,
                               fanSpeedMode: PurifierWorkMode?, lightMode: TimerOption?) {
        when (appliance) {
            is PegasusControl -> {
                updateDeviceOperation(mode, temperature, autoMode, fanSpeedMode)
            }
            is UnicornPurifierDevice -> {
                if ((appliance as UnicornPurifierDevice).isMiniModel()) {
                    updateOperationButton(autoMode)
                } else {
                    updateAutoModeSelection(autoMode, lightMode)
                }
            }
            is BasicAppliance -> {
                updateAutoModeSelection(autoMode, lightMode)
            }
            else -> {
                updateOperationButton(autoMode)
            }
        }
    }

    /**
     * A null mode means "run last used": the label reverts to the plain mode text and all mode
     * controls are hidden. The temperature, fan speed and auto fields keep their previous values
     * in that case.
     */
    private fun updateDeviceOperation(mode: GearMode?, temperature: Int?, autoMode: PurifierWorkMode?,
                                      fanSpeedMode: PurifierWorkMode?) {
        deviceMode = mode
        if (deviceMode == null) {
            operationBtn.setText(R.string.Philips_ScheduleRunLastUsed)
            operationLabel.setText(R.string.Philips_Mode)
            controlDividerLine.visibility = View.VISIBLE
            controlOutline.visibility = View.GONE
            functionBtn.visibility = View.GONE
            temperatureBtn.visibility = View.GONE
            fanSpeedBtn.visibility = View.GONE
            autoModeBtn.visibility = View.GONE
        } else {
            this.temperature = temperature
            // When both fanSpeedMode and autoMode are given, the auto block runs second and its
            // button states win: auto is checked and the fan speed button reads Auto.
            if (fanSpeedMode != null) {
                this.fanSpeedMode = fanSpeedMode
                fanSpeedBtn.setValueText(fanSpeedMode.getNameResId())
                fanSpeedBtn.setChecked(true)
                autoModeBtn.setValueText(R.string.PA_Manual)
                autoModeBtn.setChecked(false)
                autoModeBtn.setDrawable(resources.getDrawable(R.drawable.philipspegasusmanual))
            }
            if (autoMode != null) {
                this.autoMode = autoMode
                autoModeBtn.setValueText(autoMode.titleResId)
                autoModeBtn.setChecked(true)
                fanSpeedBtn.setValueText(R.string.PA_Auto)
                fanSpeedBtn.setChecked(false)
                if (autoMode.extraCode != 0) {
                    autoModeBtn.setDrawable(resources.getDrawable(autoMode.extraCode))
                }
            }
            operationLabel.setText(R.string.Philips_ScheduleOperationSettings)
            // Clears both the text and the drawables of the single button, because the outlined
            // control group replaces it.
            operationBtn.text = null
            operationBtn.setCompoundDrawablesRelative(null, null, null, null)
            controlDividerLine.visibility = View.GONE
            controlOutline.visibility = View.VISIBLE
            updateFunctionButton()
        }
    }

    /**
     * Runs for the power dialog and the context menu. When turning on, it reveals the legacy auto
     * and light buttons if a BasicAppliance or a non-mini Unicorn device already has autoMode or
     * lightMode, otherwise the mode controls if deviceMode is set, otherwise the plain operation
     * button. For example, a BasicAppliance with autoMode set takes the first case. When turning
     * off, every operation control is set to GONE.
     */
    private fun setPowerState(label: CharSequence?, on: Boolean) {
        if (powerOn == on) {
            return
        }

        powerBtn.text = label
        powerOn = on
        if (powerOn) {
            val isGeneric = appliance is BasicAppliance
            var needShowLegacyOptions = isGeneric && (autoMode != null || lightMode != null)

            val isMc = appliance is UnicornPurifierDevice
            if (isMc && !(appliance as UnicornPurifierDevice).isMiniModel()) {
                // The OR keeps a true result from the generic check, so the final flag is the same
                // for either appliance type.
                needShowLegacyOptions = needShowLegacyOptions || autoMode != null || lightMode != null
            }
            if (needShowLegacyOptions) {
                // For an existing schedule the plain button becomes INVISIBLE rather than VISIBLE,
                // so it keeps its layout space behind the control outline.
                operationBtn.visibility = if (schedule == null) View.VISIBLE else View.INVISIBLE
                autoModeBtn.visibility = View.VISIBLE
                lightModeBtn.visibility = View.VISIBLE
                controlDividerLine.visibility = View.GONE
                controlOutline.visibility = View.VISIBLE
            } else if (deviceMode != null) {
                operationBtn.visibility = if (schedule == null) View.VISIBLE else View.INVISIBLE
                functionBtn.visibility = View.VISIBLE
                autoModeBtn.visibility = View.VISIBLE
                fanSpeedBtn.visibility = View.VISIBLE
                pegasusOperationLabel.visibility = View.VISIBLE
                if (deviceMode?.hasTemperature() == true) {
                    temperatureBtn.visibility = View.VISIBLE
                }
                controlDividerLine.visibility = View.GONE
                controlOutline.visibility = View.VISIBLE
            } else {
                operationBtn.visibility = View.VISIBLE
                controlDividerLine.visibility = View.VISIBLE
                controlOutline.visibility = View.GONE
            }
            operationLabel.visibility = View.VISIBLE
        } else {
            operationBtn.visibility = View.GONE
            operationLabel.visibility = View.GONE
            pegasusOperationLabel.visibility = View.GONE
            controlDividerLine.visibility = View.GONE
            controlOutline.visibility = View.GONE

            functionBtn.visibility = View.GONE
            autoModeBtn.visibility = View.GONE
            fanSpeedBtn.visibility = View.GONE
            temperatureBtn.visibility = View.GONE
            lightModeBtn.visibility = View.GONE
        }
    }

    /**
     * Public so a picker result can set the start time. buildSchedule copies these two fields into
     * the saved item.
     */
    fun setStartTime(hour: Int, minute: Int) {
        startHour = hour
        startMinute = minute
        timeView.text = Utils.INSTANCE.formatTime(startHour, startMinute)
    }

    /**
     * On carries value 1 and Off carries value 0. The chosen option's value is turned into a
     * boolean and passed on to setPowerState together with its label.
     */
    private fun showPowerPicker() {
        val options = arrayListOf(
                LabeledValue(getString(R.string.on_text), 1, R.drawable.philipspower),
                LabeledValue(getString(R.string.off_text), 0, R.drawable.philipspower))
        PriorityDialog(getString(R.string.Philips_Power), null, options, requireContext()) { view, position, option -> setPowerState((option as LabeledValue).label, option.value == 1) }
                .show(if (powerOn) 1 else 0)
    }

    /**
     * The same label is used for the screen-view event and for the Yes or No event. Yes pops the
     * screen before asking the host to delete. schedule is non-null here, because the delete
     * button only gets a listener when editing.
     */
    private fun showDeleteConfirm() {
        val context = requireActivity()
        val title = R.string.Appliance_DeletePowerTaskConfirm
        val label = Utils.INSTANCE.getEnglishString(context.applicationContext, title)
        AlertDialog.Builder(context, R.style.RedDialogTheme)
                .setMessage(title)
                .setNegativeButton(R.string.Common_No) { dialog, which -> AnalyticsTracker2.trackInAppNotification(label, "No") }
                .setPositiveButton(R.string.Common_Yes) { dialog, which ->
                    AnalyticsTracker2.trackInAppNotification(label, "Yes")
                    requireActivity().onBackPressed()
                    callback!!.deleteSchedule(schedule!!)
                }
                .setCancelable(false).create().apply {
                    show()
                    AnalyticsTracker2.trackScreenView(label)
                }
    }

    /**
     * One operation sheet instance is reused by every picker. The appliance and the current
     * selection are pushed in before each show, so the sheet opens on the current values. Pegasus
     * appliances open at the function step and all other types at the home step.
     */
    private fun showOperationPicker() {
        if (operationFragment == null) {
            operationFragment = PhilipsScheduleOperationFragment()
        }
        operationFragment!!.setAppliance(appliance)
        operationFragment!!.setPendingSelection(deviceMode, temperature, autoMode, fanSpeedMode, lightMode, null)
        when (appliance) {
            is PegasusControl -> {
                operationFragment!!.showFunctionStep(childFragmentManager, "Operation")
            }
            is UnicornPurifierDevice -> {
                operationFragment!!.showFromHome(childFragmentManager, "Operation")
            }
            is BasicAppliance -> {
                operationFragment!!.showFromHome(childFragmentManager, "Operation")
            }
            else -> {
                operationFragment!!.showFromHome(childFragmentManager, "Operation")
            }
        }
    }

    /**
     * Opens the same shared sheet directly at the lamp step, seeded with the current selection.
     */
    private fun showLightModePicker() {
        if (operationFragment == null) {
            operationFragment = PhilipsScheduleOperationFragment()
        }
        operationFragment!!.setPendingSelection(deviceMode, temperature, autoMode, fanSpeedMode, lightMode, null)

        operationFragment!!.setAppliance(appliance)
        operationFragment!!.showLampStep(childFragmentManager, "Operation")
    }

    private fun showTemperaturePicker() {
        if (operationFragment == null) {
            operationFragment = PhilipsScheduleOperationFragment()
        }
        operationFragment!!.setAppliance(appliance)
        operationFragment!!.setPendingSelection(deviceMode, temperature, autoMode, fanSpeedMode, lightMode, null)
        operationFragment!!.showTemperatureStep(childFragmentManager, "Operation")
    }

    /**
     * The dialog title depends on power: the start-time title when on, the end-time title when
     * off.
     */
    private fun showTimePicker(hour: Int, minute: Int) {
        if (timePickFragment == null) {
            timePickFragment = TimePickFragment()
        }
        timePickFragment!!.setTime(hour, minute, if (powerOn) R.string.Philips_ScheduleStartTimeDialogTitle else R.string.Philips_ScheduleEndTimeTitle)
        timePickFragment!!.show(childFragmentManager, "TimePick")
    }

    /**
     * The overlap check runs on the fully built item before anything is stored. A new schedule
     * goes to the host through showToast with a confirmation text, and an edited one through
     * submitSchedule with no message. For example, with power on and autoMode null, the text is
     * built with the "run last used" string.
     */
    private fun saveSchedule() {
        val newSchedule = buildSchedule()
        if (callback!!.isOverlapping(newSchedule)) {
            showOverlapDialog()
        } else if (schedule == null) {
            val msgParam: String
            if (powerOn) {
                msgParam = if (autoMode == null) getString(R.string.Philips_ScheduleRunLastUsed) else getString(autoMode!!.titleResId)
            } else {
                msgParam = getString(R.string.Appliance_PowerOff)
            }
            val toast = getString(R.string.Philips_ScheduleToast, msgParam)
            callback!!.showToast(newSchedule, toast)
        } else {
            callback!!.submitSchedule(newSchedule, null)
        }
    }

    private fun showOverlapDialog() {
        val builder = AlertDialog.Builder(requireActivity())
                .setTitle(R.string.Philips_ScheduleOverlapped)
                .setMessage(R.string.Philips_ScheduleOverlappedDescription)
                .setPositiveButton(R.string.Common_OK, null)
        val alert = builder.create()
        alert.show()
    }

    /**
     * Disabling also locks the time, power and operation controls, not only the days. The enable
     * switch, Done and Delete stay usable.
     */
    private fun setWeekViewsEnabled(enabled: Boolean) {
        weekdaysBtn.setEnabled(enabled)
        weekendsBtn.setEnabled(enabled)
        for (view in weekViews) {
            view.setEnabled(enabled)
        }
        timeView.setEnabled(enabled)
        powerBtn.setEnabled(enabled)
        operationBtn.setEnabled(enabled)
        functionBtn.setEnabled(enabled)
        fanSpeedBtn.setEnabled(enabled)
        autoModeBtn.setEnabled(enabled)
        lightModeBtn.setEnabled(enabled)
        temperatureBtn.setEnabled(enabled)
    }

    /**
     * The enable switch toggles whether the inputs can be edited. Every other checked change comes
     * from a day toggle and resyncs the summary buttons and the Done state.
     */
    override fun onCheckedChanged(btn: CompoundButton, isChecked: Boolean) {
        if (btn.id == R.id.schedule_switch_id) {
            setWeekViewsEnabled(isChecked)
        } else {
            updateWeekCheckboxes()
        }
    }

    /**
     * The weekday and weekend buttons copy their own checked state onto the matching days. Each
     * setChecked fires onCheckedChanged, which then recomputes both summary buttons and Done.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.schedule_weekdays_btn -> {
                val s = weekdaysBtn.isChecked()
                mondayView.setChecked(s)
                tuesdayView.setChecked(s)
                wednesdayView.setChecked(s)
                thursdayView.setChecked(s)
                fridayView.setChecked(s)
            }
            R.id.schedule_weekends_btn -> {
                val b = weekendsBtn.isChecked()
                sundayView.setChecked(b)
                saturdayView.setChecked(b)
            }
            R.id.schedule_power_id -> showPowerPicker()
            R.id.schedule_operation_id -> showOperationPicker()
            R.id.schedule_time_id -> showTimePicker(startHour, startMinute)
            R.id.schedule_remove_btn -> showDeleteConfirm()
            R.id.schedule_done_btn -> saveSchedule()
            R.id.philips_control_auto_btn_id -> showAutoModePicker()
            R.id.philips_control_fanspeed_btn_id -> showFanSpeedPicker()
            R.id.philips_control_light_mode_btn_id -> showLightModePicker()
            R.id.philips_control_pegasus_function_btn -> showPegasusFunctionPicker()
            R.id.philips_control_temperature_btn -> showTemperaturePicker()
        }
    }

    /**
     * Both items share id 0, so onContextItemSelected tells them apart by order: order 0 is On and
     * order 1 is Off.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        menu.add(0, 0, 0, R.string.Appliance_PowerOn)
        menu.add(0, 0, 1, R.string.Appliance_PowerOff)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        setPowerState(item.title, item.order == 0)
        return super.onContextItemSelected(item)
    }

    /**
     * Stores both values, nulls included. A null autoMode shows "run last used" unchecked. The
     * light button is only updated when lightMode is non-null, and the outline shows when either
     * value is set.
     */
    private fun updateAutoModeSelection(auto: PurifierWorkMode?, power: TimerOption?) {
        autoMode = auto
        lightMode = power
        if (autoMode == null) {
            autoModeBtn.setValueText(R.string.Philips_ScheduleRunLastUsed)
            autoModeBtn.setChecked(false)
        } else {
            if (autoMode!!.extraCode != 0) {
                autoModeBtn.setDrawable(resources.getDrawable(autoMode!!.extraCode))
            }
            autoModeBtn.setChecked(true)
            autoModeBtn.setValueText(autoMode!!.titleResId)
        }
        autoModeBtn.visibility = View.VISIBLE
        if (lightMode != null) {
            // A light value of 0 shows the button unchecked, and any other value shows it checked.
            lightModeBtn.setChecked(lightMode!!.value != 0)
            lightModeBtn.setValueText(lightMode!!.label)
            lightModeBtn.visibility = View.VISIBLE
        }
        if (lightMode == null && autoMode == null) {
            operationLabel.setText(R.string.Philips_Mode)
            controlOutline.visibility = View.GONE
        } else {
            operationLabel.setText(R.string.Philips_ScheduleOperationSettings)
            controlOutline.visibility = View.VISIBLE
        }

        operationBtn.visibility = View.INVISIBLE
        controlDividerLine.visibility = View.INVISIBLE
    }

    /**
     * Single-button display used by mini Unicorn models and unknown types. Only autoMode is shown
     * and stored.
     */
    private fun updateOperationButton(autoMode: PurifierWorkMode?) {
        this.autoMode = autoMode
        operationBtn.setText(if (this.autoMode != null) this.autoMode!!.titleResId else R.string.Philips_ScheduleRunLastUsed)
        controlDividerLine.visibility = View.VISIBLE
        controlOutline.visibility = View.GONE
    }

    /**
     * Done is enabled only while at least one day is checked. Because run is inline, the return
     * exits the whole method. For example, unchecking the last checked day lets the loop finish
     * without returning, which disables Done.
     */
    private fun updateWeekCheckboxes() {
        val weekends = sundayView.isChecked && saturdayView.isChecked
        weekendsBtn.setChecked(weekends)
        val weekdays = mondayView.isChecked && tuesdayView.isChecked && wednesdayView.isChecked && thursdayView.isChecked && fridayView.isChecked
        weekdaysBtn.setChecked(weekdays)
        run {
            for (i in 0..6) {
                if (weekViews[i].isChecked) {
                    if (!doneBtn.isEnabled) {
                        doneBtn.isEnabled = true
                    }
                    return
                }
            }
            doneBtn.isEnabled = false
        }
    }

    private fun showFanSpeedPicker() {
        if (operationFragment == null) {
            operationFragment = PhilipsScheduleOperationFragment()
        }
        operationFragment!!.setAppliance(appliance)
        operationFragment!!.setPendingSelection(deviceMode, temperature, autoMode, fanSpeedMode, lightMode, null)
        operationFragment!!.showSpeedStep(childFragmentManager, "Operation")
    }

    private fun showAutoModePicker() {
        if (operationFragment == null) {
            operationFragment = PhilipsScheduleOperationFragment()
        }
        operationFragment!!.setPendingSelection(deviceMode, temperature, autoMode, fanSpeedMode, lightMode, null)
        operationFragment!!.setAppliance(appliance)
        operationFragment!!.showFromHome(childFragmentManager, "Operation")
    }

    private fun showPegasusFunctionPicker() {
        if (operationFragment == null) {
            operationFragment = PhilipsScheduleOperationFragment()
        }
        operationFragment!!.setAppliance(appliance)
        operationFragment!!.setPendingSelection(deviceMode, temperature, autoMode, fanSpeedMode, lightMode, null)
        operationFragment!!.showFunctionStep(childFragmentManager, "Operation")
    }

    /**
     * "PMC" and "PDA" use comma-separated day indexes: Sunday, Monday and Saturday give "0,1,6".
     * With no day checked, "PMC" returns "0000000" and "PDA" returns an empty result. Every other
     * platform gets seven "1"/"0" characters, Sunday first, so the same days give "1100001".
     */
    private fun buildWeekString(): String {
        val result = StringBuilder()
        if ("PMC" == platform || "PDA" == platform) {
            for (i in 0..6) {
                if (weekViews[i].isChecked) {
                    result.append(i).append(",")
                }
            }
            if (result.isNotEmpty()) {
                // Drops the trailing comma left by the last appended index.
                result.deleteCharAt(result.length - 1)
            } else if ("PMC" == platform) {
                return "0000000"
            }
        } else {
            for (i in 0..6) {
                result.append(if (weekViews[i].isChecked) "1" else "0")
            }
        }
        return result.toString()
    }

    /**
     * A new item is a TaskScheduleItem for "PDA" or a Schedule carrying the cloud user id for
     * "PMC". An edit starts from copy() of the stored item. Power and operation parameters are
     * applied before days and time. enabled is always 1 for a new item, and flag comes from the
     * host's platform; an edit follows the switch.
     */
    private fun buildSchedule(): ScheduleItem {
        var newSchedule: ScheduleItem
        if (schedule == null) {
            newSchedule = when (platform) {
                "PDA" -> {
                    TaskScheduleItem(appliance!!.deviceId)
                }
                "PMC" -> {
                    Schedule(appliance!!.deviceId).apply {
                        userId = MxchipCloudClient.getInstance().userId
                    }
                }
                else -> {
                    throw RuntimeException("The device is unknown")
                }
            }
        } else {
            newSchedule = schedule!!.copy()
            if ("PMC" == platform) {
                newSchedule.userId = MxchipCloudClient.getInstance().userId
            }
        }

        applyPowerState(newSchedule)
        newSchedule.days = buildWeekString()
        newSchedule.hour = startHour
        newSchedule.minute = startMinute
        if (schedule == null) {
            newSchedule.enabled = 1
            newSchedule.flag = callback!!.platform
        } else {
            newSchedule.enabled = if (enableSwitch.isChecked) 1 else 0
        }

        return newSchedule
    }

    /**
     * When off, clear() runs on the item before the off parameter is written. The off key depends
     * on productType for "PMC": for example, productType 2 writes "D03-02" = "OFF". Since a new
     * item can only be "PDA" or "PMC", the "PTY" branches are reached only when editing.
     */
    private fun applyPowerState(newSchedule: ScheduleItem) {
        if (powerOn) {
            // TaskScheduleItem is checked first, so a local schedule takes this branch whatever the
            // platform string is.
            if (newSchedule is TaskScheduleItem) {
                newSchedule.setPowerFlag(true)
                applyModeParam(newSchedule, "D0310C", "D0310D")
            } else if ("PTY" == platform) {
                newSchedule.setParam("1", true)
                applyModeParam(newSchedule, "3", "4")
            } else if ("PMC" == platform) {
                applyDeviceParams(newSchedule)
            }
        } else {
            newSchedule.clear()
            if (newSchedule is TaskScheduleItem) {
                newSchedule.setPowerFlag(false)
            } else if ("PTY" == platform) {
                newSchedule.setParam("1", false)
            } else if ("PMC" == platform) {
                if (3 == appliance!!.productType) {
                    newSchedule.setParam("D03102", 0)
                } else if (2 == appliance!!.productType) {
                    newSchedule.setParam("D03-02", "OFF")
                } else {
                    newSchedule.setParam("pwr", "0")
                }
            }
        }
    }

    /**
     * productType 3 writes power, the device mode, the temperature (only for a temperature mode
     * with a value above -1), the light value, then the operation mode. productType 2 writes power
     * and the operation mode. Any other type writes "pwr" plus the key and value of autoMode, or
     * of fanSpeedMode when autoMode is null.
     */
    private fun applyDeviceParams(newSchedule: ScheduleItem) {
        if (3 == appliance!!.productType) {
            newSchedule.setParam("D03102", 1) // Need to be turned on
            if (deviceMode != null) {
                newSchedule.setParam("D0310A", deviceMode!!.value)
                if (deviceMode?.hasTemperature() == true && temperature != null && temperature!! > -1) {
                    newSchedule.setParam("D0310E", temperature!!)
                }
            }

            if (lightMode != null) {
                newSchedule.setParam("D03135", lightMode!!.value)
            }

            applyModeParam(newSchedule, "D0310C", "D0310D")
        } else if (2 == appliance!!.productType) {
            newSchedule.setParam("D03-02", "ON")  // Need to be turned on
            applyModeParam(newSchedule, "D03-12", "D03-13")
        } else {
            newSchedule.setParam("pwr", "1")
            if (autoMode != null || fanSpeedMode != null) {
                val operationMode = if (autoMode == null) fanSpeedMode else autoMode
                newSchedule.setParam(operationMode!!.key, operationMode.value)
                // An operation mode whose key is "om" also needs "mode" set to "M". For example, a
                // fan speed with key "om" writes both entries.
                if ("om" == operationMode.key) {
                    newSchedule.setParam("mode", "M")
                }
            }
        }
    }

    /**
     * Writes the chosen mode's own key and value, preferring autoMode over fanSpeedMode. Nothing
     * is written when both are null.
     */
    private fun applyModeParam(newSchedule: ScheduleItem, modeKey: String, powerKey: String) {
        val operationMode = if (autoMode == null) fanSpeedMode else autoMode
        operationMode?.let {
            newSchedule.setParam(it.key, it.value)
        }
    }

    /**
     * Must run before the view is created. The appliance type steers every display branch, and the
     * platform string steers how buildSchedule encodes the item.
     */
    fun setAppliance(appliance: AirPurifierApi, platform: String) {
        this.appliance = appliance
        this.platform = platform
    }

    /**
     * Switches the fragment into edit mode. It must be called before onViewCreated for the edit
     * title, the delete button and the loaded values to appear.
     */
    fun setSchedule(schedule: ScheduleItem) {
        this.schedule = schedule
    }

    /**
     * Matches the stored function value against the appliance's fanStates. On a match it stores
     * that state as autoMode and shows its title. If nothing matches, the button text is left as
     * it was; a null value shows "run last used".
     */
    private fun showOperationStatus() {
        controlDividerLine.visibility = View.VISIBLE
        controlOutline.visibility = View.GONE
        val mode = schedule!!.functionValue
        if (mode != null) {
            for (operationMode in appliance!!.fanStates!!) {
                if (mode == operationMode.value) {
                    this.autoMode = operationMode
                    operationBtn.setText(operationMode.titleResId)
                    return
                }
            }
        } else {
            operationBtn.setText(R.string.Philips_ScheduleRunLastUsed)
        }
    }

    /**
     * Needs deviceMode to be non-null. A mode with temperature gets red styling and a visible
     * temperature button; any other mode gets blue styling and the temperature button is hidden.
     * The mode, auto and fan speed controls are always revealed at the end.
     */
    private fun updateFunctionButton() {
        val modeColorId: Int
        if (deviceMode?.hasTemperature() == true) {
            temperatureBtn.setValueText(getString(R.string.temperature_format_celsius, temperature))
            temperatureBtn.visibility = View.VISIBLE
            functionBtn.setBackgroundResource(R.drawable.philips_control_toggle_btn_red_selector)
            modeColorId = R.color.control_toggle_red_color_selector
        } else {
            temperatureBtn.visibility = View.GONE
            functionBtn.setBackgroundResource(R.drawable.philips_control_toggle_btn_selector)
            modeColorId = R.color.control_toggle_blue_color_selector
        }

        functionBtn.setDrawable(resources.getDrawable(deviceMode!!.iconRes))
        functionBtn.setDrawableTint(modeColorId)
        functionBtn.setValueTextColor(modeColorId)
        functionBtn.setValueText(deviceMode!!.label)
        functionBtn.visibility = View.VISIBLE
        autoModeBtn.visibility = View.VISIBLE
        fanSpeedBtn.visibility = View.VISIBLE
        pegasusOperationLabel.visibility = View.VISIBLE
    }

    /**
     * A modeCode of -1 means no mode is stored, so the plain "run last used" button is shown.
     * Otherwise the device mode is looked up in levels by its Int value, and the same function
     * value is checked against both the mode controls and the fan speed states.
     */
    private fun updateOperationFromSchedule() {
        val schedule = this.schedule!!
        val modeValue = schedule.modeCode
        if (modeValue != -1) {
            operationLabel.setText(R.string.Philips_ScheduleOperationSettings)
            controlDividerLine.visibility = View.GONE
            controlOutline.visibility = View.VISIBLE
            operationBtn.visibility = View.INVISIBLE

            for (mode in appliance!!.levels!!) {
                val value = mode.value
                if (value is Int && modeValue == value) {
                    deviceMode = mode
                    break
                }
            }
            temperature = schedule.temperature

            val operationModeValue = schedule.functionValue
            for (mode in appliance!!.modeControls!!) {
                if (operationModeValue == mode.value) {
                    autoMode = mode
                    autoModeBtn.setChecked(true)
                    fanSpeedBtn.setValueText(R.string.PA_Auto)
                    autoModeBtn.setValueText(mode.titleResId)
                    if (mode.extraCode != 0) {
                        autoModeBtn.setDrawable(resources.getDrawable(mode.extraCode))
                    }
                    break
                }
            }

            // If the function value matches both lists, this loop runs last and sets the auto
            // button's text to Manual with fan speed checked.
            for (fanSpeed in appliance!!.fanSpeedStates!!) {
                if (operationModeValue == fanSpeed.value) {
                    fanSpeedMode = fanSpeed
                    fanSpeedBtn.setChecked(true)
                    autoModeBtn.setValueText(R.string.PA_Manual)
                    fanSpeedBtn.setValueText(fanSpeed.getNameResId())
                    break
                }
            }

            updateFunctionButton()
        } else {
            operationLabel.setText(R.string.Philips_Mode)
            operationBtn.setText(R.string.Philips_ScheduleRunLastUsed)
            controlDividerLine.visibility = View.VISIBLE
            controlOutline.visibility = View.GONE
        }
    }

    /**
     * A disabled schedule is shown as power off with every operation control hidden. An active one
     * is filled by appliance type, in the same branch order as updateOperationDisplay.
     */
    private fun refreshScheduleViews() {
        val schedule = this.schedule!!
        timeView.text = Utils.INSTANCE.formatTime(schedule.hour, schedule.minute)
        if (schedule.isDisabled) {
            powerOn = false
            powerBtn.setText(R.string.off_text)
            operationBtn.visibility = View.GONE
            operationLabel.visibility = View.GONE
            pegasusOperationLabel.visibility = View.GONE
            controlDividerLine.visibility = View.GONE
            controlOutline.visibility = View.GONE
        } else {
            powerOn = true
            powerBtn.setText(R.string.on_text)
            when (appliance) {
                is PegasusControl -> {
                    updateOperationFromSchedule()
                }
                is UnicornPurifierDevice -> {
                    if ((appliance as UnicornPurifierDevice).isMiniModel()) {
                        showOperationStatus()
                    } else {
                        updateOperationViews()
                    }
                }
                is BasicAppliance -> {
                    updateOperationViews()
                }
                else -> {
                    showOperationStatus()
                }
            }
        }

        // The switch listener is already attached, so this also runs setWeekViewsEnabled with the
        // stored state.
        enableSwitch.isChecked = schedule.isEnabled()
        if (schedule.isEveryDay) {
            for (i in 0..6) {
                weekViews[i].isChecked = true
            }
        } else {
            for (i in 0..6) {
                // Days are only ever set to checked here, never unchecked, and each change runs
                // updateWeekCheckboxes through the listener.
                if (schedule.isOnDay(i)) {
                    weekViews[i].isChecked = true
                }
            }
        }
    }

    /**
     * A function value of null or -1 together with a light code of -1 means no operation is
     * stored, so only the plain button is shown. Otherwise the auto and light buttons follow the
     * schedule's enabled state and are matched by value against modeControls and levelArray. For
     * example, a light code of 0 that matches a level leaves the light button unchecked.
     */
    private fun updateOperationViews() {
        val operationMode = schedule!!.functionValue
        val power = schedule!!.lightCode
        if ((operationMode == null || operationMode == -1) && power == -1) {
            operationLabel.setText(R.string.Philips_Mode)
            controlDividerLine.visibility = View.VISIBLE
            controlOutline.visibility = View.GONE
            autoModeBtn.visibility = View.GONE
            lightModeBtn.visibility = View.GONE
            operationBtn.visibility = View.VISIBLE
            return
        }
        operationLabel.setText(R.string.Philips_ScheduleOperationSettings)
        autoModeBtn.setEnabled(schedule!!.isEnabled())
        lightModeBtn.setEnabled(schedule!!.isEnabled())

        operationBtn.visibility = View.INVISIBLE
        controlDividerLine.visibility = View.GONE
        controlOutline.visibility = View.VISIBLE
        autoModeBtn.visibility = View.VISIBLE
        lightModeBtn.visibility = View.VISIBLE

        for (operationMode1 in appliance!!.modeControls!!) {
            if (operationMode == operationMode1.value) {
                autoMode = operationMode1
                autoModeBtn.setChecked(true)
                autoModeBtn.setValueText(operationMode1.titleResId)
                if (operationMode1.extraCode != 0) {
                    autoModeBtn.setDrawable(resources.getDrawable(operationMode1.extraCode))
                }
                break
            }
        }

        for (powerLabel in appliance!!.levelArray!!) {
            if (powerLabel.value == power) {
                lightMode = powerLabel
                lightModeBtn.setChecked(powerLabel.value != 0)
                lightModeBtn.setValueText(powerLabel.label)
                break
            }
        }
    }

    /**
     * Contract the hosting context must fulfil. platform becomes the flag of a new schedule, and
     * isOverlapping is consulted before any save. showToast receives new schedules, submitSchedule
     * receives edits, and deleteSchedule is called after the screen has been popped.
     */
    interface ScheduleEditCallback {
        val platform: String
        fun showToast(schedule: ScheduleItem, message: String?)
        fun isOverlapping(schedule: ScheduleItem): Boolean
        fun deleteSchedule(schedule: ScheduleItem)
        fun submitSchedule(schedule: ScheduleItem, message: String?)
    }
}
