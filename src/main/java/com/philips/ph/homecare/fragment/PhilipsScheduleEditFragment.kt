/*
 * Runs a screen that creates or edits one appliance schedule: a start time, an On/Off power
 * choice, the days of the week and, while power is on, an operation made of mode, fan speed,
 * function, temperature, humidity and light. The host activity must implement
 * OnScheduleEditCallback. The binding and building code reads appliance, platform and schedule
 * with !!, so setAppliance, and setSchedule when editing, are expected before the view is shown.
 * When editing, bindSchedule runs shortly after view creation and picks one bind*Page method by
 * appliance type to fill the controls; a new selection arrives through setFunctionState, which
 * routes by the same type order. On Done, buildSchedule copies or creates a ScheduleItem, writes
 * power, operation, days and time in the platform's format, and hands it to the callback unless
 * checkOverlap reports a clash.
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

import com.philips.ph.homecare.R
import com.philips.ph.homecare.fragment.sheet.PhilipsScheduleOperationFragment
import com.philips.ph.homecare.fragment.sheet.TimePickFragment
import com.philips.ph.homecare.widget.ControlButton
import com.philips.ph.homecare.widget.ControlToggleButton

import io.bravotia.widget.ItemTextView

import unnamed.PurifierWorkMode
import unnamed.BasicAppliance
import unnamed.UnicornPurifierDevice
import unnamed.AirPurifierApi
import unnamed.ScheduleItem
import unnamed.MxchipCloudClient
import unnamed.Schedule
import unnamed.Ac0720Appliance
import unnamed.Utils
import unnamed.FunctionMode
import unnamed.PegasusControl
import unnamed.PriorityDialog
import unnamed.TaskScheduleItem
import unnamed.AnalyticsTracker2
import unnamed.Failures
import unnamed.LabeledValue
import unnamed.TimerOption
import unnamed.Logger2

/**
 * Acts as the click listener for its own buttons and as the checked-change listener for the enable
 * switch and the day toggles; both handlers dispatch on the view id.
 */
class PhilipsScheduleEditFragment : BasicFragment(), View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Returned as the screen name, and used as the log tag when buildSchedule meets an unknown
     * platform.
     */
    private val tag = "AirScheduleEdit"

    var appliance: AirPurifierApi? = null
    /**
     * Null means a new schedule is being created. Non-null means editing, which changes the title,
     * shows Delete and the enable switch, and makes buildSchedule start from a copy of this item.
     */
    private var schedule: ScheduleItem? = null
    /**
     * Compared with "PMC", "PDA" and "PTY" to choose the item type, the parameter keys and the day
     * format; for a new schedule, any other value makes buildSchedule return null.
     */
    var platform: String? = null
    var timeFragment: TimePickFragment? = null
    var operationFragment: PhilipsScheduleOperationFragment? = null
    var callback: OnScheduleEditCallback? = null
    /**
     * Pending mode; applySpeed prefers speed over it, while the last branch of applyPlatformMode
     * prefers it over speed.
     */
    var mode: PurifierWorkMode? = null
    var speed: PurifierWorkMode? = null

    /**
     * Sunday-first array built in bindViews. Index i is the day index written by
     * buildPlatformString and read through isDayEnabled(i).
     */
    lateinit var weekViews: Array<ToggleButton>
    var function: FunctionMode? = null
    /**
     * Written to a schedule only when the function supports temperature and the value is above -1.
     */
    var temperature: Int? = null
    /**
     * Stays at -1 until onViewCreated sets 9:00 for a new schedule or copies the stored time for
     * an edit.
     */
    var hour = -1
    var minute = -1
    /**
     * Decides whether applyPowerMode writes operation parameters or only the off flag, and which
     * title the time picker shows.
     */
    var powerOn = true

    lateinit var rootView: View
    lateinit var enableView: SwitchCompat
    lateinit var operationBtn: TextView
    lateinit var operationLabel: TextView
    lateinit var pegasusOperationLabel: TextView
    lateinit var powerBtn: TextView
    lateinit var timeView: TextView
    lateinit var timeLabel: TextView
    lateinit var autoModeBtn: ControlButton
    lateinit var humidityBtn: ControlButton
    lateinit var fanSpeedBtn: ControlButton
    lateinit var functionBtn: ControlButton
    lateinit var temperatureBtn: ControlButton
    lateinit var lightModeBtn: ControlButton
    lateinit var weekdaysBtn: ControlToggleButton
    lateinit var weekendsBtn: ControlToggleButton
    lateinit var sundayView: ToggleButton
    lateinit var mondayView: ToggleButton
    lateinit var tuesdayView: ToggleButton
    lateinit var wednesdayView: ToggleButton
    lateinit var thursdayView: ToggleButton
    lateinit var fridayView: ToggleButton
    lateinit var saturdayView: ToggleButton
    lateinit var deleteBtn: View
    lateinit var doneBtn: View
    lateinit var controlOutline: View
    lateinit var controlDividerLine: View

    var lightMode: TimerOption? = null
    var humidity: TimerOption? = null
    var margin: Int = 0

    /**
     * Implemented by the host activity. checkOverlap is asked before every add or update, and
     * getScheduleTag supplies the flag stored on new schedules only.
     */
    interface OnScheduleEditCallback {
        fun onScheduleAdded(schedule: ScheduleItem?, message: String)

        fun onScheduleUpdated(schedule: ScheduleItem?, message: String)

        fun onScheduleRemoved(schedule: ScheduleItem, message: String)

        fun getScheduleTag(): String

        fun checkOverlap(schedule: ScheduleItem?): Boolean
    }

    override fun getScreenName(): String {
        return tag
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only a host Context that is itself the callback is accepted; for any other host
        // Failures.fail is called and callback stays null.
        if (context is OnScheduleEditCallback) {
            callback = context
        } else {
            Failures.fail(context, " must implement OnScheduleEditCallback")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the sheets, the callback and the appliance and schedule data, so setAppliance and
        // setSchedule have to be called again before the fragment is reused.
        timeFragment = null
        operationFragment = null
        callback = null
        platform = null
        appliance = null
        schedule = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Resolves only the fixed controls here; the day toggles and the Weekdays/Weekends
        // shortcuts are looked up later in bindViews, which onViewCreated calls.
        rootView = inflater.inflate(R.layout.fragment_philips_schedule_edit, container, false)
        enableView = rootView.findViewById<View>(R.id.schedule_switch_id) as SwitchCompat
        operationBtn = rootView.findViewById<View>(R.id.schedule_operation_id) as TextView
        operationLabel = rootView.findViewById<View>(R.id.schedule_operation_label) as TextView
        pegasusOperationLabel = rootView.findViewById<View>(R.id.schedule_pegasus_operation) as TextView
        powerBtn = rootView.findViewById<View>(R.id.schedule_power_id) as TextView
        timeView = rootView.findViewById<View>(R.id.schedule_time_id) as TextView
        timeLabel = rootView.findViewById<View>(R.id.schedule_time_label) as TextView
        autoModeBtn = rootView.findViewById<View>(R.id.philips_control_auto_btn_id) as ControlButton
        humidityBtn = rootView.findViewById<View>(R.id.philips_control_humidity_btn_id) as ControlButton
        fanSpeedBtn = rootView.findViewById<View>(R.id.philips_control_fanspeed_btn_id) as ControlButton
        functionBtn = rootView.findViewById<View>(R.id.philips_control_pegasus_function_btn) as ControlButton
        temperatureBtn = rootView.findViewById<View>(R.id.philips_control_temperature_btn) as ControlButton
        lightModeBtn = rootView.findViewById<View>(R.id.philips_control_light_mode_btn_id) as ControlButton
        deleteBtn = rootView.findViewById(R.id.schedule_remove_btn)
        doneBtn = rootView.findViewById(R.id.schedule_done_btn)
        controlOutline = rootView.findViewById(R.id.schedule_control_outline)
        controlDividerLine = rootView.findViewById(R.id.philips_control_divider_line)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        margin = resources.getDimensionPixelSize(R.dimen.activity_vertical_margin)

        // Delete and the enable switch are made visible only when an existing schedule is edited.
        if (schedule != null) {
            deleteBtn.setOnClickListener(this)
            deleteBtn.visibility = View.VISIBLE
            enableView.visibility = View.VISIBLE
            requireActivity().setTitle(R.string.Philips_ScheduleEditTitle)
        } else {
            requireActivity().setTitle(R.string.Philips_ScheduleNewTitle)
        }

        timeView.setOnClickListener(this)
        powerBtn.setOnClickListener(this)
        operationBtn.setOnClickListener(this)
        doneBtn.setOnClickListener(this)
        functionBtn.setOnClickListener(this)
        humidityBtn.setOnClickListener(this)
        fanSpeedBtn.setOnClickListener(this)
        autoModeBtn.setOnClickListener(this)
        lightModeBtn.setOnClickListener(this)
        temperatureBtn.setOnClickListener(this)

        // A long press on the power button opens the On/Off context menu from onCreateContextMenu,
        // while a plain click opens showPowerPicker; both paths end in onPowerItemSelected.
        registerForContextMenu(powerBtn)

        // Must run before setWeekEnabled and bindSchedule, since both use weekViews and the
        // shortcut buttons set up here.
        bindViews()

        if (schedule == null) {
            // A new schedule defaults to 9:00 with power on, and bindViews has already checked
            // every day.
            hour = 9
            minute = 0
            powerBtn.setText(R.string.on_text)
            timeView.text = Utils.INSTANCE.formatTime(hour, minute)

            val section = rootView.findViewById<ItemTextView>(R.id.schedule_week_section)
            section.setBorderlines(false, false)
        } else {
            hour = schedule!!.hour
            minute = schedule!!.minute
            // The enable switch listener is attached only when editing; switching it calls
            // setWeekEnabled, which greys out or restores the whole form.
            enableView.setOnCheckedChangeListener(this)

            // A stored enabled value of 0 starts the form greyed out.
            if (schedule!!.enabled == 0) {
                setWeekEnabled(false)
            }
            // The stored values are filled in 100 ms later through the root view's message queue.
            // Until then the controls show layout defaults, while hour and minute are already set
            // above.
            rootView.postDelayed({ bindSchedule() }, 100L)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches every listener set in onViewCreated and bindViews, so view callbacks no longer
        // reach this fragment once its view is gone.
        enableView.setOnCheckedChangeListener(null)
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
        humidityBtn.setOnClickListener(null)
        fanSpeedBtn.setOnClickListener(null)
        autoModeBtn.setOnClickListener(null)
        lightModeBtn.setOnClickListener(null)
        temperatureBtn.setOnClickListener(null)

        unregisterForContextMenu(powerBtn)
    }

    /**
     * Looks up the seven day toggles and the two shortcuts and wires them to this fragment. For a
     * new schedule every day starts checked, while for an edit the days stay unchecked until
     * bindSchedule checks the stored ones. Each toggle's state is set before its listener is
     * attached, so these first checks do not run syncWeekToggles.
     */
    private fun bindViews() {
        sundayView = rootView.findViewById<View>(R.id.schedule_sunday_btn) as ToggleButton
        mondayView = rootView.findViewById<View>(R.id.schedule_monday_btn) as ToggleButton
        tuesdayView = rootView.findViewById<View>(R.id.schedule_tuesday_btn) as ToggleButton
        wednesdayView = rootView.findViewById<View>(R.id.schedule_wednesday_btn) as ToggleButton
        thursdayView = rootView.findViewById<View>(R.id.schedule_thursday_btn) as ToggleButton
        fridayView = rootView.findViewById<View>(R.id.schedule_friday_btn) as ToggleButton
        saturdayView = rootView.findViewById<View>(R.id.schedule_saturday_btn) as ToggleButton
        weekdaysBtn = rootView.findViewById<View>(R.id.schedule_weekdays_btn) as ControlToggleButton
        weekendsBtn = rootView.findViewById<View>(R.id.schedule_weekends_btn) as ControlToggleButton
        weekViews = arrayOf(sundayView, mondayView, tuesdayView, wednesdayView, thursdayView, fridayView, saturdayView)
        weekdaysBtn.setOnClickListener(this)
        weekendsBtn.setOnClickListener(this)
        for (i in 0..6) {
            val button = weekViews[i]
            if (schedule == null) {
                button.isChecked = true
            }

            button.setOnCheckedChangeListener(this)
        }
    }

    fun setAppliance(appliance: AirPurifierApi, platform: String) {
        this.appliance = appliance
        this.platform = platform
    }

    fun setSchedule(schedule: ScheduleItem) {
        this.schedule = schedule
    }

    /**
     * Used for appliances for which isDeviceStateReport is true. A null function value shows the
     * single operation row reading "run last used". Otherwise the value is looked up first in
     * modeControls, which only labels the operation row, and then in fanSpeedStates, which
     * switches to the outlined Manual-plus-speed buttons. A value in neither list leaves the
     * layout unchanged.
     */
    fun bindModePage() {
        val functionValue = schedule!!.functionValue
        if (functionValue == null) {
            operationLabel.setText(R.string.Philips_Mode)
            controlDividerLine.visibility = View.VISIBLE
            operationBtn.visibility = View.VISIBLE
            controlOutline.visibility = View.GONE
            fanSpeedBtn.visibility = View.GONE
            autoModeBtn.visibility = View.GONE
            operationBtn.setText(R.string.Philips_ScheduleRunLastUsed)
            return
        }

        // The return means a value found among the modes is never checked against the fan speeds.
        for (workMode in appliance!!.modeControls) {
            if (functionValue == workMode.value) {
                mode = workMode
                operationBtn.setText(workMode.titleResId)
                return
            }
        }

        for (fanSpeed in appliance!!.fanSpeedStates) {
            if (functionValue == fanSpeed.value) {
                speed = fanSpeed
                fanSpeedBtn.isChecked = true
                fanSpeedBtn.setValueText(fanSpeed.getNameResId())
                fanSpeedBtn.setDrawable(loadDrawable(fanSpeed.extraCode))
                autoModeBtn.isChecked = false
                autoModeBtn.setValueText(R.string.PA_Manual)
                autoModeBtn.setDrawable(null)
                autoModeBtn.visibility = View.VISIBLE
                fanSpeedBtn.visibility = View.VISIBLE
                operationBtn.visibility = View.INVISIBLE
                controlDividerLine.visibility = View.GONE
                controlOutline.visibility = View.VISIBLE
                break
            }
        }
    }

    /**
     * Single-row layout. The stored function value is matched against fanStates and its label is
     * shown by bindOperationForMode; with no match the row text is left unchanged.
     */
    fun bindOperationPage() {
        controlDividerLine.visibility = View.VISIBLE
        controlOutline.visibility = View.GONE
        val functionValue = schedule!!.functionValue
        if (functionValue == null) {
            operationBtn.setText(R.string.Philips_ScheduleRunLastUsed)
            return
        }

        for (workMode in appliance!!.fanStates) {
            if (functionValue == workMode.value) {
                mode = workMode
                bindOperationForMode(workMode)
                break
            }
        }
    }

    /**
     * For the "manual" mode the row shows the fan speed whose value equals the mode's value. That
     * speed's title is parsed as a number for the Philips_FanSpeed format, so a title of "2" fills
     * the format with 2, while a non-numeric title is shown as it is. Any other failure falls back
     * to the mode's own title. Other modes just show their title.
     */
    fun bindOperationForMode(workMode: PurifierWorkMode) {
        if ("manual" == workMode.modeId) {
            try {
                val fanSpeed: Array<PurifierWorkMode>? = appliance?.fanSpeedStates

                if (fanSpeed != null) {
                    for (speed in fanSpeed) {
                        if (workMode.value == speed.value) {
                            val key = getString(speed.titleResId)
                            // The label is numeric for most models; fall back to the raw label otherwise.
                            try {
                                operationBtn.text = getString(R.string.Philips_FanSpeed,
                                        Integer.parseInt(key))
                            } catch (e: Exception) {
                                operationBtn.text = key
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                operationBtn.setText(workMode.titleResId)
            }
        } else {
            operationBtn.setText(workMode.titleResId)
        }
    }

    /**
     * Styles the function button from the current function. A function with temperature shows the
     * temperature button and red styling, and all others get blue. A function with humidity swaps
     * the fan-speed button for the humidity button. With a null function, resource id 0 is passed
     * for both the icon and the label.
     */
    fun bindTemperaturePage() {
        var color: Int
        if (function != null && function!!.hasTemperature()) {
            temperatureBtn.setValueText(getString(R.string.temperature_format_celsius, temperature))
            temperatureBtn.visibility = View.VISIBLE
            functionBtn.setBackgroundResource(R.drawable.philips_control_toggle_btn_red_selector)
            color = R.color.control_toggle_red_color_selector
        } else {
            temperatureBtn.visibility = View.GONE
            functionBtn.setBackgroundResource(R.drawable.philips_control_toggle_btn_selector)
            color = R.color.control_toggle_blue_color_selector
        }

        if (function != null && function!!.hasHumidity()) {
            humidityBtn.visibility = View.VISIBLE
            fanSpeedBtn.visibility = View.GONE
        } else {
            fanSpeedBtn.visibility = View.VISIBLE
            humidityBtn.visibility = View.GONE
        }

        functionBtn.setDrawable(loadDrawable(function?.iconRes ?: 0))
        functionBtn.setDrawableTint(color)
        functionBtn.setValueTextColor(color)
        functionBtn.setValueText(loadString(function?.labelResId ?: 0))
        functionBtn.visibility = View.VISIBLE
        autoModeBtn.visibility = View.VISIBLE
    }

    /**
     * Used for PegasusControl appliances. A modeCode of -1 means no operation was stored and shows
     * "run last used". Otherwise the function is found in levels, then the stored function value
     * is matched against modeControls and fanSpeedStates, and the humidity code against
     * humidityOptions. Last, bindTemperaturePage sets the function, temperature and humidity
     * buttons.
     */
    fun bindFunctionPage() {
        val code = schedule!!.modeCode
        if (code == -1) {
            operationLabel.setText(R.string.Philips_Mode)
            operationBtn.setText(R.string.Philips_ScheduleRunLastUsed)
            controlDividerLine.visibility = View.VISIBLE
            controlOutline.visibility = View.GONE
            return
        }

        operationLabel.setText(R.string.Philips_ScheduleOperationSettings)
        controlDividerLine.visibility = View.GONE
        controlOutline.visibility = View.VISIBLE
        operationBtn.visibility = View.INVISIBLE

        for (function in appliance!!.levels) {
            val levelValue = function.value
            // Levels whose value is not an Int are skipped, so only integer codes can match
            // modeCode.
            if (levelValue is Int && code == levelValue) {
                this.function = function
                break
            }
        }

        temperature = schedule!!.temperature
        val functionValue = schedule!!.functionValue

        for (workMode in appliance!!.modeControls) {
            if (functionValue == workMode.value) {
                mode = workMode
                autoModeBtn.isChecked = true
                fanSpeedBtn.setValueText(R.string.PA_Auto)
                fanSpeedBtn.setDrawable(loadDrawable(R.drawable.philipsfanspeed))
                autoModeBtn.setValueText(workMode.titleResId)
                autoModeBtn.setDrawable(loadDrawable(workMode.extraCode))
                break
            }
        }

        // Both loops always run. If the value matches a mode and a speed, the speed branch runs
        // last and relabels the Auto button as Manual.
        for (fanSpeed in appliance!!.fanSpeedStates) {
            if (functionValue == fanSpeed.value) {
                speed = fanSpeed
                fanSpeedBtn.isChecked = true
                autoModeBtn.setValueText(R.string.PA_Manual)
                fanSpeedBtn.setValueText(fanSpeed.getNameResId())
                fanSpeedBtn.setDrawable(loadDrawable(fanSpeed.extraCode))
                break
            }
        }

        val options = appliance!!.humidityOptions
        val value = schedule!!.humidityCode
        for (option in options) {
            if (value == option.value) {
                humidity = option
                humidityBtn.isChecked = true
                humidityBtn.setValueText(option.label)
                break
            }
        }

        bindTemperaturePage()
    }

    /**
     * Fills the form from the stored schedule. When isDisabled is true, power shows Off and all
     * operation rows are hidden. Otherwise it dispatches by appliance type: PegasusControl goes to
     * the function page, a UnicornPurifierDevice to the operation page (mini model) or the lamp
     * page, and other types to the mode, lamp or operation page. setFunctionState uses the same
     * order, so both places need changing together.
     */
    fun bindSchedule() {
        timeView.text = Utils.INSTANCE.formatTime(schedule!!.hour, schedule!!.minute)
        if (schedule!!.isDisabled) {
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
                    bindFunctionPage()
                }
                is UnicornPurifierDevice -> {
                    if ((appliance as UnicornPurifierDevice).isMiniModel()) {
                        bindOperationPage()
                    } else {
                        bindLampPage()
                    }
                }
                else -> {
                    if (Utils.INSTANCE.isDeviceStateReport(appliance)) {
                        bindModePage()
                    } else if (appliance is BasicAppliance || appliance is Ac0720Appliance) {
                        bindLampPage()
                    } else {
                        bindOperationPage()
                    }
                }
            }
        }

        // If this changes the switch state, its listener runs setWeekEnabled with the same value.
        enableView.isChecked = schedule!!.isEnabled

        // Days are only ever checked here, never unchecked. Each change runs syncWeekToggles
        // through the listener, so the shortcut buttons and Done end up matching the stored days.
        if (schedule!!.isEveryDay) {
            for (i in 0..6) {
                val button = weekViews[i]
                button.isChecked = true
            }
        } else {
            for (i in 0..6) {
                if (schedule!!.isDayEnabled(i)) {
                    val button = weekViews[i]
                    button.isChecked = true
                }
            }
        }
    }

    /**
     * Used for lamp-capable appliances. When the function value is null or -1 and lightCode is -1,
     * only the plain operation row shows. Otherwise the Auto and light buttons appear inside the
     * outline, enabled per the schedule's enabled flag. Auto shows the matching mode or "run last
     * used". The light button shows the levelArray entry equal to lightCode and is checked unless
     * that entry's value is 0.
     */
    fun bindLampPage() {
        val functionValue = schedule!!.functionValue
        val lightCode = schedule!!.lightCode

        if ((functionValue == null || functionValue == -1) && lightCode == -1) {
            operationLabel.setText(R.string.Philips_Mode)
            controlDividerLine.visibility = View.VISIBLE
            controlOutline.visibility = View.GONE
            autoModeBtn.visibility = View.GONE
            lightModeBtn.visibility = View.GONE
            operationBtn.visibility = View.VISIBLE
        } else {
            operationLabel.setText(R.string.Philips_ScheduleOperationSettings)
            autoModeBtn.isEnabled = schedule!!.isEnabled
            lightModeBtn.isEnabled = schedule!!.isEnabled
            operationBtn.visibility = View.INVISIBLE
            controlDividerLine.visibility = View.GONE
            controlOutline.visibility = View.VISIBLE
            autoModeBtn.visibility = View.VISIBLE
            lightModeBtn.visibility = View.VISIBLE

            if (functionValue != null && functionValue != -1) {
                for (mode in appliance!!.modeControls) {
                    if (functionValue == mode.value) {
                        this.mode = mode
                        autoModeBtn.isChecked = true
                        autoModeBtn.setValueText(mode.titleResId)
                        autoModeBtn.setDrawable(loadDrawable(mode.extraCode))
                        break
                    }
                }
            } else {
                autoModeBtn.setValueText(R.string.Philips_ScheduleRunLastUsed)
            }

            for (light in appliance!!.levelArray) {
                if (light.value == lightCode) {
                    lightMode = light
                    lightModeBtn.isChecked = light.value != 0
                    lightModeBtn.setValueText(light.label)
                    break
                }
            }
        }
    }

    /**
     * True for BasicAppliance and Ac0720Appliance, and for a UnicornPurifierDevice only when it
     * reports feature "D03135"; every other type gives false. onPowerItemSelected uses the result
     * to choose which controls come back when power is turned on.
     */
    fun isCurrentApplianceLampType(): Boolean {
        var isLapm = false

        if (appliance is BasicAppliance || appliance is Ac0720Appliance) {
            isLapm = true
        } else if (appliance is UnicornPurifierDevice) {
            if (appliance != null && appliance!!.hasFeature("D03135")) {
                isLapm = true
            }
        }
        return isLapm
    }

    /**
     * Only the enable switch greys the form. Any day toggle change recomputes the shortcut buttons
     * and the Done button.
     */
    override fun onCheckedChanged(btn: CompoundButton, isChecked: Boolean) {
        if (btn.id == R.id.schedule_switch_id) {
            setWeekEnabled(isChecked)
        } else {
            syncWeekToggles()
        }
    }

    /**
     * Switches every editable control on or off together, not only the day toggles; Done and
     * Delete are left as they are.
     */
    fun setWeekEnabled(enabled: Boolean) {
        weekdaysBtn.isEnabled = enabled
        weekendsBtn.isEnabled = enabled

        for (button in weekViews) {
            button.isEnabled = enabled
        }

        timeView.isEnabled = enabled
        powerBtn.isEnabled = enabled
        operationBtn.isEnabled = enabled
        functionBtn.isEnabled = enabled
        fanSpeedBtn.isEnabled = enabled
        autoModeBtn.isEnabled = enabled
        lightModeBtn.isEnabled = enabled
        temperatureBtn.isEnabled = enabled
        humidityBtn.isEnabled = enabled
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.schedule_done_btn) {
            onDoneClicked()
        } else if (id == R.id.schedule_remove_btn) {
            confirmRemove()
        } else if (id == R.id.schedule_time_id) {
            showTimePicker(hour, minute)
        } else if (id == R.id.schedule_operation_id) {
            onOperationClickedSetup()
        } else if (id == R.id.schedule_power_id) {
            showPowerPicker()
        } else if (id == R.id.philips_control_humidity_btn_id) {
            showHumidityOperation()
        } else if (id == R.id.philips_control_auto_btn_id) {
            showSetupPage()
        } else if (id == R.id.philips_control_light_mode_btn_id) {
            showLampStep()
        } else if (id == R.id.philips_control_fanspeed_btn_id) {
            showSpeedStep()
        } else if (id == R.id.philips_control_temperature_btn) {
            showTemperatureOperation()
        } else if (id == R.id.philips_control_pegasus_function_btn) {
            showFunctionStep()
        } else if (id == R.id.schedule_weekdays_btn) {
            // The shortcut's new state is copied onto Monday to Friday. Each copy fires
            // onCheckedChanged, which recomputes both shortcuts from the actual days.
            val weekdaysSelected = weekdaysBtn.isChecked
            mondayView.isChecked = weekdaysSelected
            tuesdayView.isChecked = weekdaysSelected
            wednesdayView.isChecked = weekdaysSelected
            thursdayView.isChecked = weekdaysSelected
            fridayView.isChecked = weekdaysSelected
        } else if (id == R.id.schedule_weekends_btn) {
            val weekendsSelected = weekendsBtn.isChecked
            sundayView.isChecked = weekendsSelected
            saturdayView.isChecked = weekendsSelected
        }
    }

    /**
     * Both items share id 0 and differ only by order, 0 for On and 1 for Off;
     * onContextItemSelected turns order 0 into powerOn true.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View,
                                     menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        menu.add(0, 0, 0, R.string.Appliance_PowerOn)
        menu.add(0, 0, 1, R.string.Appliance_PowerOff)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        onPowerItemSelected(item.title, item.order == 0)
        return super.onContextItemSelected(item)
    }

    /**
     * The overlap check comes first, so an overlapping schedule is neither added nor updated. For
     * a new schedule the toast names the chosen mode, "run last used" when no mode is set, or
     * Power Off.
     */
    private fun onDoneClicked() {
        val schedule = buildSchedule()
        if (callback!!.checkOverlap(schedule)) {
            showOverlapDialog()
        } else if (this.schedule == null) {
            val tag = if (powerOn) {
                getString(mode?.titleResId ?: R.string.Philips_ScheduleRunLastUsed)
            } else {
                getString(R.string.Appliance_PowerOff)
            }

            callback!!.onScheduleAdded(schedule, getString(R.string.Philips_ScheduleAddedToast, tag))
        } else {
            callback!!.onScheduleUpdated(schedule, getString(R.string.Philips_ScheduleUpdatedToast))
        }
    }

    /**
     * An edit starts from schedule.copy(), and for "PMC" that copy takes the current cloud user
     * id. A new item is a TaskScheduleItem for "PDA" or a Schedule for "PMC", and any other
     * platform returns null with a warning. Power and operation parameters, days and time are then
     * written. New items start enabled with the callback's tag, while edited ones take the enable
     * switch state.
     */
    fun buildSchedule(): ScheduleItem? {
        val newSchedule: ScheduleItem
        if (schedule != null) {
            newSchedule = schedule!!.copy()
            if ("PMC" == platform) {
                newSchedule.userId = MxchipCloudClient.getInstance().userId
            }
        } else {
            if ("PDA" == platform) {
                newSchedule = TaskScheduleItem(appliance!!.deviceId)
            } else if ("PMC" == platform) {
                newSchedule = Schedule(appliance!!.deviceId)
                newSchedule.userId = MxchipCloudClient.getInstance().userId
            } else {
                Logger2.logWarning(tag, "The device is unknown")
                return null
            }
        }

        applyPowerMode(newSchedule)
        newSchedule.days = buildPlatformString()
        newSchedule.hour = hour
        newSchedule.minute = minute

        if (schedule == null) {
            newSchedule.enabled = 1
            newSchedule.flag = callback!!.getScheduleTag()
        } else {
            newSchedule.enabled = if (enableView.isChecked) 1 else 0
        }

        return newSchedule
    }

    // PMC and PDA expect comma-separated day indexes; other platforms a seven-character 0/1 mask.
    fun buildPlatformString(): String {
        val sb = StringBuilder()
        // With Sunday, Monday and Saturday checked, PMC and PDA give "0,1,6" after the trailing
        // comma is dropped, and the mask form gives "1100001". With no day checked, PMC returns
        // "0000000" and PDA returns an empty string.
        if ("PMC" == platform || "PDA" == platform) {
            for (i in 0..6) {
                if (weekViews[i].isChecked) {
                    sb.append(i)
                    sb.append(",")
                }
            }
            if (sb.isNotEmpty()) {
                sb.deleteCharAt(sb.length - 1)
            }
            if (sb.isEmpty() && "PMC" == platform) {
                return "0000000"
            }
        } else {
            for (i in 0..6) {
                sb.append(if (weekViews[i].isChecked) "1" else "0")
            }
        }

        return sb.toString()
    }

    /**
     * Weekends is checked only when Saturday and Sunday both are, and Weekdays only when all five
     * weekdays are. Done stays enabled while at least one day is checked and is disabled when none
     * is, so a schedule with no days cannot be saved from the button.
     */
    fun syncWeekToggles() {
        weekendsBtn.setChecked(sundayView.isChecked && saturdayView.isChecked)
        weekdaysBtn.setChecked(
                mondayView.isChecked && tuesdayView.isChecked && wednesdayView.isChecked && thursdayView.isChecked && fridayView.isChecked)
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

    /**
     * Writes the power and operation parameters in the form each platform expects. TaskScheduleItem is
     * checked before the platform string.
     */
    fun applyPowerMode(schedule: ScheduleItem) {
        if (powerOn) {
            if (schedule is TaskScheduleItem) {
                schedule.setPowerFlag(true)
                applyScheduleMode(schedule)
            } else if ("PTY" == platform) {
                schedule.setParam("1", true)
                // Under "PTY", power on writes parameter "1" as true and then the pending speed or
                // mode through applySpeed.
                applySpeed(schedule, "3", "4")
            } else if ("PMC" == platform) {
                applyPlatformMode(schedule)
            }
        } else {
            // clear() runs before the off flag is written. "PMC" then picks the key by
            // productType: 3 writes D03102 as 0, 2 writes D03-02 as OFF, and any other writes pwr
            // as "0".
            schedule.clear()
            if (schedule is TaskScheduleItem) {
                schedule.setPowerFlag(false)
            } else if ("PTY" == platform) {
                schedule.setParam("1", false)
            } else if ("PMC" == platform) {
                if (3 == appliance!!.productType) {
                    schedule.setParam("D03102", 0)
                } else if (2 == appliance!!.productType) {
                    schedule.setParam("D03-02", "OFF")
                } else {
                    schedule.setParam("pwr", "0")
                }
            }
        }
    }

    /**
     * Used for TaskScheduleItem. Writes the function under D0310A, plus the temperature when the
     * function supports it and the value is above -1, and the humidity when supported and chosen.
     * It then writes the light level if chosen, and finally the speed or mode.
     */
    fun applyScheduleMode(schedule: ScheduleItem) {
        if (function != null) {
            schedule.setParam("D0310A", function!!.value)
            if (function != null && function!!.hasTemperature() && temperature != null &&
                    temperature!! > -1) {
                schedule.setParam("D0310E", temperature)
            }
            if (function != null && function!!.hasHumidity() && humidity != null) {
                schedule.setParam("D03128", humidity!!.value)
            }
        }
        if (lightMode != null) {
            schedule.setParam("D03135", lightMode!!.value)
        }
        applySpeed(schedule, "D0310C", "D0310D")
    }

    /**
     * For "PMC" items the parameter set depends on productType. Type 3 writes the power flag and
     * the same function, temperature, humidity, light and speed keys as applyScheduleMode. Type 2
     * writes ON plus the speed. Any other type writes pwr as "1" and then the mode or speed under
     * its own key.
     */
    fun applyPlatformMode(schedule: ScheduleItem) {
        if (3 == appliance!!.productType) {
            schedule.setParam("D03102", 1)
            if (function != null) {
                schedule.setParam("D0310A", function!!.value)
                if (function != null && function!!.hasTemperature() && temperature != null &&
                        temperature!! > -1) {
                    schedule.setParam("D0310E", temperature)
                }
                if (function != null && function!!.hasHumidity() && humidity != null) {
                    schedule.setParam("D03128", humidity!!.value)
                }
            }
            if (lightMode != null) {
                schedule.setParam("D03135", lightMode!!.value)
            }
            applySpeed(schedule, "D0310C", "D0310D")
        } else if (2 == appliance!!.productType) {
            schedule.setParam("D03-02", "ON")
            applySpeed(schedule, "D03-12", "D03-13")
        } else {
            schedule.setParam("pwr", "1")
            // Here mode wins over speed, the opposite of applySpeed. An "om" key also adds mode as
            // "M".
            val param = if (mode == null) speed else mode

            if (param != null) {
                schedule.setParam(param.key, param.value)
                if ("om" == param.key) {
                    schedule.setParam("mode", "M")
                }
            }
        }
    }

    /**
     * Writes the pending speed, or the mode when no speed is set, under that selection's own key.
     * A value of 255 is written as 1, so a value of 255 stores 1 and a value of 2 stores 2.
     * Nothing is written when both are null.
     */
    fun applySpeed(schedule: ScheduleItem, modeId: String, manualId: String) {
        val param = if (speed == null) mode else speed
        if (param != null) {
            val isMax = param.value == 255
            val key = param.key
            if (isMax) {
                schedule.setParam(key, 1)
            } else {
                schedule.setParam(key, param.value)
            }
        }
    }

    /**
     * The string from getEnglishString labels the analytics screen view and the Yes/No event,
     * while the dialog shows the localized text. The dialog cannot be cancelled, so one of its two
     * buttons must be chosen.
     */
    private fun confirmRemove() {
        val context = requireActivity()
        val message = Utils.INSTANCE.getEnglishString(context.applicationContext, R.string.Appliance_DeletePowerTaskConfirm)
        val alert = AlertDialog.Builder(context, R.style.RedDialogTheme)
        alert.setMessage(R.string.Appliance_DeletePowerTaskConfirm)
        alert.setNegativeButton(R.string.Common_No
        ) { _, _ -> onNoClicked(message) }
        alert.setPositiveButton(R.string.Common_Yes
        ) { _, _ -> onYesClicked(message) }
        alert.setCancelable(false)
        val dialog = alert.create()
        dialog.show()
        AnalyticsTracker2.trackScreenView(message)
    }

    private fun onNoClicked(message: String) {
        AnalyticsTracker2.trackInAppNotification(message, "No")
    }

    /**
     * Records the Yes answer and goes back through the activity before reporting the removal of
     * the stored schedule with its toast text.
     */
    private fun onYesClicked(message: String) {
        AnalyticsTracker2.trackInAppNotification(message, "Yes")
        requireActivity().onBackPressed()
        callback!!.onScheduleRemoved(schedule!!,
                getString(R.string.Philips_ScheduleRemovedToast))
    }

    /**
     * Does nothing when the chosen state equals the current one. Turning power on brings back
     * controls by type: lamp appliances get Auto and light, a chosen function gets function, Auto,
     * speed and temperature if supported, and anything else gets the plain operation row. For an
     * edit the operation row is INVISIBLE, keeping its space. Turning power off hides every
     * operation control.
     */
    fun onPowerItemSelected(name: CharSequence?, powerOn: Boolean) {
        if (this.powerOn != powerOn) {
            powerBtn.text = name
            this.powerOn = powerOn
            if (powerOn) {
                if (isCurrentApplianceLampType()) {
                    operationBtn.visibility = if (this.schedule == null) View.VISIBLE else View.INVISIBLE
                    autoModeBtn.visibility = View.VISIBLE
                    lightModeBtn.visibility = View.VISIBLE
                    controlDividerLine.visibility = View.GONE
                    controlOutline.visibility = View.VISIBLE
                } else if (function != null) {
                    operationBtn.visibility = if (this.schedule == null) View.VISIBLE else View.INVISIBLE
                    functionBtn.visibility = View.VISIBLE
                    autoModeBtn.visibility = View.VISIBLE
                    fanSpeedBtn.visibility = View.VISIBLE
                    if (function != null && function!!.hasTemperature()) {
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
    }

    /**
     * On carries value 1 and Off value 0, and the chosen item's label becomes the power button
     * text. show receives 1 while powerOn is true and 0 otherwise.
     */
    fun showPowerPicker() {
        val standbyStringRes = R.string.off_text
        val standbyDrawableRes = R.drawable.philipspower
        val powerStringRes = R.string.on_text
        val powerDrawableRes = R.drawable.philipspower
        val options = arrayListOf(
                LabeledValue(getString(powerStringRes), 1, powerDrawableRes),
                LabeledValue(getString(standbyStringRes), 0, standbyDrawableRes))

        PriorityDialog(getString(R.string.Philips_Power), null, options,
                requireContext()) { _, _, item -> onPowerItemSelected((item as LabeledValue).label, item.value == 1) }
                .show(if (powerOn) 1 else 0)
    }

    /**
     * One time sheet is created and then reused. Its title asks for a start time while power is on
     * and an end time while it is off.
     */
    private fun showTimePicker(hour: Int, minute: Int) {
        if (timeFragment == null) {
            timeFragment = TimePickFragment()
        }

        timeFragment!!.setTime(hour, minute, if (powerOn)
            R.string.Philips_ScheduleStartTimeDialogTitle
        else
            R.string.Philips_ScheduleEndTimeTitle)
        timeFragment!!.show(childFragmentManager, "TimePick")
    }

    /**
     * Applies a selection for state-report appliances the same way bindModePage does. An
     * "undefined" mode or a missing speed shows the single operation row, with the mode's title
     * when a real mode is given. Otherwise the outlined Manual and speed buttons show.
     */
    fun setModeAndSpeed(mode: PurifierWorkMode?, speed: PurifierWorkMode?) {
        this.mode = mode
        this.speed = speed

        if ("undefined" == mode?.modeId || speed == null) {
            operationLabel.setText(R.string.Philips_Mode)
            controlDividerLine.visibility = View.VISIBLE
            operationBtn.visibility = View.VISIBLE
            controlOutline.visibility = View.GONE
            fanSpeedBtn.visibility = View.GONE
            autoModeBtn.visibility = View.GONE
            if (mode == null || "undefined" == mode.modeId) {
                operationBtn.setText(R.string.Philips_ScheduleRunLastUsed)
            } else {
                operationBtn.setText(mode.titleResId)
            }
        } else {
            fanSpeedBtn.isChecked = true
            fanSpeedBtn.setValueText(speed.getNameResId())
            fanSpeedBtn.setDrawable(loadDrawable(speed.extraCode))

            autoModeBtn.isChecked = false
            autoModeBtn.setValueText(R.string.PA_Manual)
            autoModeBtn.setDrawable(null)
            operationBtn.visibility = View.INVISIBLE
            controlDividerLine.visibility = View.GONE
            controlOutline.visibility = View.VISIBLE
            autoModeBtn.visibility = View.VISIBLE
            fanSpeedBtn.visibility = View.VISIBLE
        }
    }

    /**
     * Routes a new selection with the same appliance-type order as bindSchedule: PegasusControl
     * goes to setFunctionAndSpeed, a mini Unicorn or plain other type to updateOperationLabel,
     * lamp types to updateModeAndLight, and state-report types to setModeAndSpeed.
     */
    fun setFunctionState(function: FunctionMode?, temp: Int?, mode: PurifierWorkMode?, speed: PurifierWorkMode?,
                         lightMode: TimerOption?, humidity: TimerOption?) {
        when (appliance) {
            is PegasusControl -> {
                setFunctionAndSpeed(function, temp, mode, speed, humidity)
            }
            is UnicornPurifierDevice -> {
                if ((appliance as UnicornPurifierDevice).isMiniModel()) {
                    updateOperationLabel(mode)
                } else {
                    updateModeAndLight(mode, lightMode)
                }
            }
            else -> {
                if (Utils.INSTANCE.isDeviceStateReport(appliance)) {
                    setModeAndSpeed(mode, speed)
                } else if (appliance is BasicAppliance || appliance is Ac0720Appliance) {
                    updateModeAndLight(mode, lightMode)
                } else {
                    updateOperationLabel(mode)
                }
            }
        }
    }

    /**
     * Stores every pending value first, so buildSchedule sees it even when the view only partly
     * changes. Without a function only the "run last used" row shows. Otherwise speed and then
     * mode are applied, so when both are set the Auto state wins on both buttons. A set humidity
     * labels its button, and bindTemperaturePage then settles the button visibility.
     */
    fun setFunctionAndSpeed(function: FunctionMode?, temp: Int?, mode: PurifierWorkMode?, speed: PurifierWorkMode?,
                            humidity: TimerOption?) {
        this.function = function
        this.mode = mode
        this.speed = speed
        this.temperature = temp
        this.humidity = humidity

        if (function == null) {
            operationLabel.setText(R.string.Philips_Mode)
            operationBtn.setText(R.string.Philips_ScheduleRunLastUsed)
            operationBtn.visibility = View.VISIBLE
            controlDividerLine.visibility = View.VISIBLE
            controlOutline.visibility = View.GONE
            functionBtn.visibility = View.GONE
            temperatureBtn.visibility = View.GONE
            fanSpeedBtn.visibility = View.GONE
            autoModeBtn.visibility = View.GONE
            humidityBtn.visibility = View.GONE
        } else {
            if (speed != null) {
                fanSpeedBtn.setValueText(speed.getNameResId())
                fanSpeedBtn.setDrawable(loadDrawable(speed.extraCode))
                fanSpeedBtn.isChecked = true
                autoModeBtn.setValueText(R.string.PA_Manual)
                autoModeBtn.setChecked(false)
                autoModeBtn.setDrawable(loadDrawable(R.drawable.philipspegasusmanual))
            }

            if (mode != null) {
                autoModeBtn.setValueText(mode.titleResId)
                autoModeBtn.setDrawable(loadDrawable(mode.extraCode))
                autoModeBtn.setChecked(true)
                fanSpeedBtn.setValueText(R.string.PA_Auto)
                fanSpeedBtn.setDrawable(loadDrawable(R.drawable.philipsfanspeed))
                fanSpeedBtn.setChecked(false)
            }

            if (humidity != null) {
                humidityBtn.setValueText(humidity.label)
                humidityBtn.setChecked(true)
            }

            operationLabel.setText(R.string.Philips_ScheduleOperationSettings)
            operationBtn.visibility = if (schedule == null) View.VISIBLE else View.INVISIBLE
            controlDividerLine.visibility = View.GONE
            controlOutline.visibility = View.VISIBLE
            bindTemperaturePage()
        }
    }

    /**
     * Used for single-row appliances; a null mode reads "run last used" and stays null for
     * applyPlatformMode.
     */
    fun updateOperationLabel(mode: PurifierWorkMode?) {
        this.mode = mode
        operationBtn.text = if (mode == null) getString(R.string.Philips_ScheduleRunLastUsed) else getString(mode.titleResId)
        controlDividerLine.visibility = View.VISIBLE
        controlOutline.visibility = View.GONE
    }

    /**
     * A null light leaves the light button as it was. The outline shows when either value is set,
     * and the divider becomes INVISIBLE here rather than GONE.
     */
    fun updateModeAndLight(autoMode: PurifierWorkMode?, lightMode: TimerOption?) {
        mode = autoMode
        this.lightMode = lightMode

        if (autoMode == null) {
            autoModeBtn.setValueText(R.string.Philips_ScheduleRunLastUsed)
            autoModeBtn.setChecked(false)
        } else {
            autoModeBtn.setValueText(autoMode.titleResId)
            autoModeBtn.setDrawable(loadDrawable(autoMode.extraCode))
            autoModeBtn.setChecked(true)
        }
        autoModeBtn.visibility = View.VISIBLE

        if (lightMode != null) {
            lightModeBtn.setChecked(lightMode.value != 0)
            lightModeBtn.setValueText(lightMode.label)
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
     * Stores the time that buildSchedule writes and refreshes the label in the same format as
     * onViewCreated.
     */
    fun setTime(hour: Int, minute: Int) {
        this.hour = hour
        this.minute = minute
        timeView.text = Utils.INSTANCE.formatTime(this.hour, this.minute)
    }

    /**
     * Shown when checkOverlap reports a clash; OK only closes it, and the form keeps its values
     * for another try.
     */
    fun showOverlapDialog() {
        val dialog = AlertDialog.Builder(requireActivity()).setTitle(R.string.Philips_ScheduleOverlapped)
                .setMessage(R.string.Philips_ScheduleOverlappedDescription)
                .setPositiveButton(R.string.Common_OK, null)
                .create()
        dialog.show()
    }

    /**
     * Each show method reuses one operation sheet and gives it the appliance and the current
     * pending selection before opening a step, so the sheet starts from what the form shows.
     * PegasusControl opens at the function step, and every other type opens from the home step.
     */
    fun onOperationClickedSetup() {
        if (operationFragment == null) {
            operationFragment = PhilipsScheduleOperationFragment()
        }

        operationFragment!!.setAppliance(appliance)
        operationFragment!!.setPendingSelection(function, temperature, mode, speed, lightMode, humidity)

        when (appliance) {
            is PegasusControl -> {
                operationFragment!!.showFunctionStep(childFragmentManager, "Operation")
            }
            is UnicornPurifierDevice -> {
                operationFragment!!.showFromHome(childFragmentManager, "Operation")
            }
            is BasicAppliance, is Ac0720Appliance -> {
                operationFragment!!.showFromHome(childFragmentManager, "Operation")
            }
            else -> {
                operationFragment!!.showFromHome(childFragmentManager, "Operation")
            }
        }
    }

    /**
     * Opens the shared sheet directly at the temperature step, used by PegasusControl functions
     * that support temperature.
     */
    private fun showTemperatureOperation() {
        if (operationFragment == null) {
            operationFragment = PhilipsScheduleOperationFragment()
        }

        operationFragment!!.setAppliance(appliance)
        operationFragment!!.setPendingSelection(function, temperature, mode, speed, lightMode, humidity)
        operationFragment!!.showTemperatureStep(childFragmentManager, "Operation")
    }

    /**
     * Opens the shared sheet at the humidity step; the selection is handed over before the
     * appliance, unlike some of the other entry points.
     */
    private fun showHumidityOperation() {
        if (operationFragment == null) {
            operationFragment = PhilipsScheduleOperationFragment()
        }

        operationFragment!!.setPendingSelection(function, temperature, mode, speed, lightMode, humidity)
        operationFragment!!.setAppliance(appliance)
        operationFragment!!.showHumidityStep(childFragmentManager, "Operation")
    }

    /**
     * Opens the shared sheet at the function step from the function button, the same step the
     * operation row opens for PegasusControl.
     */
    fun showFunctionStep() {
        if (operationFragment == null) {
            operationFragment = PhilipsScheduleOperationFragment()
        }

        operationFragment!!.setAppliance(appliance)
        operationFragment!!.setPendingSelection(function, temperature, mode, speed, lightMode, humidity)
        operationFragment!!.showFunctionStep(childFragmentManager, "Operation")
    }

    /**
     * Opens the shared sheet at the speed step from the fan-speed button.
     */
    fun showSpeedStep() {
        if (operationFragment == null) {
            operationFragment = PhilipsScheduleOperationFragment()
        }

        operationFragment!!.setAppliance(appliance)
        operationFragment!!.setPendingSelection(function, temperature, mode, speed, lightMode, humidity)
        operationFragment!!.showSpeedStep(childFragmentManager, "Operation")
    }

    /**
     * Opened from the Auto button; starts the shared sheet at its home step for every appliance
     * type.
     */
    fun showSetupPage() {
        if (operationFragment == null) {
            operationFragment = PhilipsScheduleOperationFragment()
        }

        operationFragment!!.setPendingSelection(function, temperature, mode, speed, lightMode, humidity)
        operationFragment!!.setAppliance(appliance)
        operationFragment!!.showFromHome(childFragmentManager, "Operation")
    }

    /**
     * Opens the shared sheet at the light step from the light button shown for lamp-capable
     * appliances.
     */
    fun showLampStep() {
        if (operationFragment == null) {
            operationFragment = PhilipsScheduleOperationFragment()
        }

        operationFragment!!.setPendingSelection(function, temperature, mode, speed, lightMode, humidity)
        operationFragment!!.setAppliance(appliance)
        operationFragment!!.showLampStep(childFragmentManager, "Operation")
    }
}
