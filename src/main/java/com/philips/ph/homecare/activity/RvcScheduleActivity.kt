/*
 * Lets the user create or edit a cleaning schedule for one robot vacuum, found through the
 * "device_id" extra, and sends it to that device. An "id" extra of zero or more selects edit mode:
 * the device is asked for that schedule, and DeviceScheduleListener merges its command into the
 * shared command map and fills the form. Without an id, defaults go into the map and the weekday
 * row is inflated after a short delay. Context menus, the clean-mode screen's result and the fan
 * switches all write into that one map, which is attached to the schedule on save. Tapping done
 * swaps DeviceScheduleListener for ScheduleResultListener, then adds or updates the schedule; the
 * activity finishes when the device answers or reports an error.
 */
package com.philips.ph.homecare.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.widget.CompoundButton
import android.widget.EditText

import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar

import com.philips.cdp.dicommclient.port.common.ScheduleListPortInfo
import com.philips.cdp.dicommclient.port.common.SchedulePortListener
import com.philips.ph.homecare.R
import com.philips.ph.homecare.widget.PickerView

import io.bravotia.widget.FITextView

import java.util.ArrayList
import java.util.HashMap

import unnamed.TextWatcherAdapter
import unnamed.AirApplianceUtils
import unnamed.DeviceManager
import unnamed.RvcAppliance
import unnamed.AnalyticsTracker2

class RvcScheduleActivity : TrackActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private val TAG = "RVCSchedule"
    /**
     * Request code passed to RvcCleanModeActivity; onActivityResult accepts only results carrying
     * this code.
     */
    private val cleanModeRequestCode = 10
    /**
     * Holds the schedule's command keys (ClnMode, TimedCln, Fan, OpMode) as the user edits them.
     * In edit mode it starts with the loaded schedule's command, so keys this screen never touches
     * keep their values.
     */
    private val command = HashMap<String, String>()
    private lateinit var toolbar: Toolbar
    /**
     * Stays null until inflateWeeks inflates the ViewStub. getSelectedDays and populateUi read it
     * with !!, so the weekday row must be inflated before either runs.
     */
    private var weeksLayout: LinearLayoutCompat? = null
    private lateinit var sundayBtn: AppCompatCheckedTextView
    private lateinit var mondayBtn: AppCompatCheckedTextView
    private lateinit var tuesdayBtn: AppCompatCheckedTextView
    private lateinit var wednesdayBtn: AppCompatCheckedTextView
    private lateinit var thursdayBtn: AppCompatCheckedTextView
    private lateinit var fridayBtn: AppCompatCheckedTextView
    private lateinit var saturdayBtn: AppCompatCheckedTextView

    /**
     * Filled with 0..23, so a picker position equals the hour it shows; the minutes list works the
     * same way with 0..59.
     */
    private val hours = ArrayList<Int>()
    private lateinit var hourPicker: PickerView

    private val minutes = ArrayList<Int>()
    private lateinit var minutePicker: PickerView

    private lateinit var nameView: EditText
    private lateinit var areaView: FITextView
    private lateinit var patternView: FITextView

    private lateinit var dryWipeView: SwitchCompat
    private lateinit var turboView: SwitchCompat
    private lateinit var enableView: SwitchCompat

    /**
     * Null until onCreateOptionsMenu runs, which is why NameTextWatcher checks it before use.
     */
    private var doneItem: MenuItem? = null
    private var device: RvcAppliance? = null
    /**
     * Set only when the device returns the schedule being edited. Its presence makes saveSchedule
     * update rather than add, and makes ScheduleResultListener record a change instead of an
     * addition.
     */
    private var loadedSchedule: ScheduleListPortInfo? = null
    /**
     * Kept after an add, so ScheduleResultListener can find the device's copy by name and take its
     * schedule number.
     */
    private var newSchedule: ScheduleListPortInfo? = null
    private var deviceListener: DeviceScheduleListener? = null
    private var scheduleListener: ScheduleResultListener? = null
    private var nameWatcher: NameTextWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vacuum_schedule)

        toolbar = findViewById<Toolbar>(R.id.vacuum_schedule_toolbar)
        toolbar.setTitle(R.string.Appliance_Scheduler)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(false)

        nameView = findViewById<EditText>(R.id.vacuum_schedule_name)
        areaView = findViewById<FITextView>(R.id.vacuum_schedule_area)
        patternView = findViewById<FITextView>(R.id.vacuum_schedule_pattern)
        dryWipeView = findViewById<SwitchCompat>(R.id.vacuum_schedule_drywipe)
        turboView = findViewById<SwitchCompat>(R.id.vacuum_schedule_turbo)
        enableView = findViewById<SwitchCompat>(R.id.vacuum_schedule_enable)

        val deviceId = intent.getStringExtra("device_id")
        device = DeviceManager.getInstance().getDevice(deviceId) as RvcAppliance
        // getIntExtra returns -1 when the extra is missing, as it is with startNew, so -1 means
        // "create a new schedule".
        val scheduleId = intent.getIntExtra("id", -1)

        deviceListener = DeviceScheduleListener()
        device!!.addScheduleListener(deviceListener)

        // Edit mode: the enable switch is shown only here, and the form is filled later, when
        // DeviceScheduleListener gets the reply.
        if (scheduleId > -1) {
            enableView.visibility = View.VISIBLE
            device!!.requestScheduleDetails(scheduleId)
        } else {
            // Defaults for a new schedule, replaced when the user picks another pattern or area.
            command.put("ClnMode", "AT")
            command.put("TimedCln", "MX")
            // Posted through the name view's handler so the stub is inflated about 100 ms later,
            // not during onCreate. In edit mode populateUi inflates it instead.
            nameView.postDelayed(Runnable { inflateWeeks() }, 100)
        }

        // Turbo and dry wipe get their listener and become visible only when the device supports
        // them; otherwise they stay unchecked and putFanMode writes "NM".
        if (device!!.isMapSupported()) {
            turboView.setOnCheckedChangeListener(this)
            turboView.visibility = View.VISIBLE
        }

        if (device!!.isFilterSupported()) {
            dryWipeView.setOnCheckedChangeListener(this)
            dryWipeView.visibility = View.VISIBLE
        }

        nameWatcher = NameTextWatcher()
        nameView.addTextChangedListener(nameWatcher)
        areaView.setOnClickListener(this)
        patternView.setOnClickListener(this)
        registerForContextMenu(areaView)
        initPickers()

        AnalyticsTracker2.trackPageView(TAG)
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker2.setPreviousPageName(TAG)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        val viewId = v.id
        if (viewId == R.id.vacuum_schedule_area) {
            menuInflater.inflate(R.menu.menu_vacuum_area, menu)
            return
        }
        if (viewId == R.id.vacuum_schedule_pattern) {
            menuInflater.inflate(R.menu.menu_vacuum_pattern, menu)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_done, menu)
        doneItem = menu.findItem(R.id.menu_done_id)
        // A new schedule starts with an empty name, so done starts disabled; NameTextWatcher turns
        // it on and off after that.
        if (nameView.text.length == 0) {
            doneItem!!.isEnabled = false
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        nameView.removeTextChangedListener(nameWatcher)
        areaView.setOnClickListener(null)
        patternView.setOnClickListener(null)
        unregisterForContextMenu(areaView)
        device!!.removeScheduleListener(deviceListener)
        device!!.removeScheduleListener(scheduleListener)
        command.clear()
        loadedSchedule = null
        device = null
        deviceListener = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == R.id.menu_done_id) {
            saveSchedule()
            // Disabled right after saving so a second tap cannot send the schedule twice while the
            // device reply is pending.
            item.isEnabled = false
            return true
        }
        if (itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // Each menu item writes one command code and shows its title. Area items set TimedCln to
        // "30", "45", "60" or "MX"; pattern items set ClnMode.
        if (itemId == R.id.vacuum_pattern_combine) {
            command.put("ClnMode", "AT")
            patternView.setRightText(item.title.toString())
        } else if (itemId == R.id.vacuum_pattern_z) {
            command.put("ClnMode", "ZZ")
            patternView.setRightText(item.title.toString())
        } else if (itemId == R.id.vacuum_pattern_random) {
            command.put("ClnMode", "BC")
            patternView.setRightText(item.title.toString())
        } else if (itemId == R.id.vacuum_pattern_wallfollow) {
            command.put("ClnMode", "WF")
            patternView.setRightText(item.title.toString())
        } else if (itemId == R.id.vacuum_pattern_spiral) {
            command.put("ClnMode", "SP")
            patternView.setRightText(item.title.toString())
        } else if (itemId == R.id.vacuum_area_upto20) {
            command.put("TimedCln", "30")
            areaView.setRightText(item.title.toString())
        } else if (itemId == R.id.vacuum_area_20to40) {
            command.put("TimedCln", "45")
            areaView.setRightText(item.title.toString())
        } else if (itemId == R.id.vacuum_area_40to60) {
            command.put("TimedCln", "60")
            areaView.setRightText(item.title.toString())
        } else if (itemId == R.id.vacuum_area_more) {
            command.put("TimedCln", "MX")
            areaView.setRightText(item.title.toString())
        }

        return super.onContextItemSelected(item)
    }

    override fun onClick(v: View) {
        val viewId = v.id
        when (viewId) {
            R.id.schedule_monday_btn -> {
                mondayBtn.toggle()
                return
            }
            R.id.schedule_tuesday_btn -> {
                tuesdayBtn.toggle()
                return
            }
            R.id.schedule_wednesday_btn -> {
                wednesdayBtn.toggle()
                return
            }
            R.id.schedule_thursday_btn -> {
                thursdayBtn.toggle()
                return
            }
            R.id.schedule_friday_btn -> {
                fridayBtn.toggle()
                return
            }
            R.id.schedule_saturday_btn -> {
                saturdayBtn.toggle()
                return
            }
            R.id.schedule_sunday_btn -> {
                sundayBtn.toggle()
                return
            }
            R.id.vacuum_schedule_area -> {
                v.showContextMenu()
                return
            }
            R.id.vacuum_schedule_pattern -> {
                // The pattern is chosen on a separate screen; its result comes back through
                // onActivityResult with cleanModeRequestCode.
                RvcCleanModeActivity.startForActivity(this, cleanModeRequestCode, device!!)
                return
            }
            else -> return
        }
    }

    /**
     * Keeps turbo and dry wipe mutually exclusive. Unchecking the other switch calls back here
     * with isChecked false, which changes nothing, so the calls do not loop.
     */
    override fun onCheckedChanged(btn: CompoundButton, isChecked: Boolean) {
        val viewId = btn.id
        if (viewId == R.id.vacuum_schedule_drywipe) {
            if (isChecked) {
                turboView.isChecked = false
            }
        } else if (viewId == R.id.vacuum_schedule_turbo && isChecked) {
            dryWipeView.isChecked = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == cleanModeRequestCode) {
            // RvcCleanModeActivity is expected to return the chosen mode in the "CleanMode" extra;
            // it becomes ClnMode, and the device supplies the label.
            val mode = data!!.getStringExtra("CleanMode")!!
            command.put("ClnMode", mode)
            patternView.setRightText(device!!.cleanModeLabelFor(mode))
        }
    }

    private fun saveSchedule() {
        // The load listener is removed first, so replies to the save reach only
        // ScheduleResultListener and cannot refill the form.
        device!!.removeScheduleListener(deviceListener)
        scheduleListener = ScheduleResultListener()
        device!!.addScheduleListener(scheduleListener)
        // No loaded schedule means create mode: a fresh object is built and added. Otherwise the
        // loaded object is changed in place and sent as an update.
        if (loadedSchedule == null) {
            newSchedule = buildScheduleFromView()
            device!!.addSchedule(newSchedule)
            return
        }
        fillSchedule(loadedSchedule!!)
        device!!.updateSchedule(loadedSchedule)
    }

    private fun buildScheduleFromView(): ScheduleListPortInfo {
        // Only new schedules get OpMode here, and they are always enabled. fillSchedule leaves
        // OpMode as merged from the loaded command and uses the enable switch instead.
        command.put("OpMode", RvcAppliance.OperationMode.Cleaning.value)
        putFanMode()
        val schedule = ScheduleListPortInfo()
        schedule.setEnabled(true)
        schedule.setName(nameView.text.toString())
        schedule.setCommand(command)

        schedule.setDays(getSelectedDays())
        val hour = hourPicker.currentItemPosition
        val minute = minutePicker.currentItemPosition
        // Picker positions equal hour and minute values, so for example positions 8 and 0 send the
        // conversion of 08:00.
        schedule.setScheduleTime(AirApplianceUtils.convertShanghaiHourToLocal(hour, minute))
        return schedule
    }

    private fun fillSchedule(schedule: ScheduleListPortInfo) {
        putFanMode()
        schedule.setEnabled(enableView.isChecked)
        schedule.setName(nameView.text.toString())
        schedule.setCommand(command)

        schedule.setDays(getSelectedDays())
        val hour = hourPicker.currentItemPosition
        val minute = minutePicker.currentItemPosition
        schedule.setScheduleTime(AirApplianceUtils.convertShanghaiHourToLocal(hour, minute))
    }

    // Concatenates the child indices of the checked day buttons
    private fun getSelectedDays(): String {
        // Example: if only the children at positions 1 and 4 are checked, the result is "14".
        // populateUi reads this format back one digit at a time.
        val builder = StringBuilder(7)
        val layout = weeksLayout!!
        var i = 0
        val len = layout.childCount
        while (i < len) {
            val view = layout.getChildAt(i) as AppCompatCheckedTextView
            if (view.isChecked) {
                builder.append(i)
            }
            i++
        }

        return builder.toString()
    }

    /**
     * Turbo takes precedence over dry wipe, and "NM" is written when neither is checked, so Fan is
     * always set before saving.
     */
    private fun putFanMode() {
        if (turboView.isChecked) {
            command.put("Fan", "TB")
            return
        }
        if (dryWipeView.isChecked) {
            command.put("Fan", "OF")
            return
        }
        command.put("Fan", "NM")
    }

    private fun initPickers() {
        hourPicker = findViewById<PickerView>(R.id.vacuum_schedule_hour)
        minutePicker = findViewById<PickerView>(R.id.vacuum_schedule_minute)
        for (i in 0..23) {
            hours.add(i)
        }
        for (i in 0..59) {
            minutes.add(i)
        }

        hourPicker.setAdapter(ItemAdapter(hours))
        minutePicker.setAdapter(ItemAdapter(minutes))
        // A new schedule defaults to hour 8; the minute picker keeps its own starting position.
        hourPicker.setSelectedItemPosition(8)
    }

    /**
     * Guarded and synchronized because both the delayed post and populateUi may call it. A
     * ViewStub can be inflated only once, after which it is detached from its parent.
     */
    @Synchronized
    private fun inflateWeeks() {
        if (weeksLayout != null) {
            return
        }
        val stub = findViewById<ViewStub>(R.id.vacuum_schedule_weeks)
        weeksLayout = stub.inflate() as LinearLayoutCompat
        sundayBtn = weeksLayout!!.findViewById<AppCompatCheckedTextView>(R.id.schedule_sunday_btn)
        mondayBtn = weeksLayout!!.findViewById<AppCompatCheckedTextView>(R.id.schedule_monday_btn)
        tuesdayBtn = weeksLayout!!.findViewById<AppCompatCheckedTextView>(R.id.schedule_tuesday_btn)
        wednesdayBtn = weeksLayout!!.findViewById<AppCompatCheckedTextView>(R.id.schedule_wednesday_btn)
        thursdayBtn = weeksLayout!!.findViewById<AppCompatCheckedTextView>(R.id.schedule_thursday_btn)
        fridayBtn = weeksLayout!!.findViewById<AppCompatCheckedTextView>(R.id.schedule_friday_btn)
        saturdayBtn = weeksLayout!!.findViewById<AppCompatCheckedTextView>(R.id.schedule_saturday_btn)

        var i = 0
        val len = weeksLayout!!.childCount
        while (i < len) {
            val btn = weeksLayout!!.getChildAt(i) as AppCompatCheckedTextView
            // Every child gets this activity as its click listener; onClick toggles the matching
            // day button.
            btn.setOnClickListener(this)
            i++
        }
    }

    /**
     * Enables done only while the name is non-empty. It changes the item only when the state
     * actually flips.
     */
    private inner class NameTextWatcher : TextWatcherAdapter() {
        override fun afterTextChanged(editable: Editable?) {
            if (doneItem != null) {
                if (nameView.text.length == 0) {
                    if (doneItem!!.isEnabled) {
                        doneItem!!.isEnabled = false
                    }
                } else if (!doneItem!!.isEnabled) {
                    doneItem!!.isEnabled = true
                }
            }
        }
    }

    private inner class ItemAdapter(val items: ArrayList<Int>) : PickerView.PickerAdapter {
        override fun getLabel(position: Int): String {
            // Pads to two digits, so 5 is shown as "05".
            return String.format("%02d", items[position])
        }

        override fun getItem(position: Int): Int? {
            return items[position]
        }

        override fun getCount(): Int {
            return items.size
        }
    }

    private inner class DeviceScheduleListener : SchedulePortListener {
        override fun onScheduleReceived(schedule: ScheduleListPortInfo?) {
            if (schedule == null) {
                return
            }
            loadedSchedule = schedule
            // The loaded command is merged into the map, so later edits overwrite single keys and
            // leave the rest.
            command.putAll(schedule.getCommand() as Map<String, String>)
            // The reply may arrive on another thread, so the views are updated on the UI thread.
            runOnUiThread { populateUi(schedule) }
        }

        override fun onSchedulesReceived(list: List<ScheduleListPortInfo>) {
        }

        override fun onError(errorCode: Int) {
        }

        private fun populateUi(schedule: ScheduleListPortInfo) {
            enableView.isChecked = schedule.isEnabled()
            nameView.setText(schedule.getName())
            val time = AirApplianceUtils.convertShanghaiTimeString(schedule.getScheduleTime())
            // The converted time is expected as "HH:mm". For example, "07:30" selects hour
            // position 7 and minute position 30, because positions equal values.
            val split = time.split(":")
            hourPicker.setSelectedItemPosition(Integer.parseInt(split[0]))
            minutePicker.setSelectedItemPosition(Integer.parseInt(split[1]))
            inflateWeeks()
            val days = schedule.getDays()
            // Each character is one child index of the weekday row, matching the format
            // getSelectedDays writes.
            for (s in days.toCharArray()) {
                val day = Integer.parseInt(s.toString())
                (weeksLayout!!.getChildAt(day) as AppCompatCheckedTextView).isChecked = true
            }

            val timed = command.get("TimedCln") as String
            val mode = command.get("ClnMode") as String
            areaView.setRightText(resources.getIdentifier("Vacuum.TimedClean.$timed", "string", "com.philips.ph.homecare"))
            areaView.setRightText(device!!.timedCleanLabelFor(timed))
            patternView.setRightText(device!!.cleanModeLabelFor(mode))
            // Setting a switch here fires onCheckedChanged only if its listener was registered in
            // onCreate; "OF" checks dry wipe, "TB" checks turbo, and any other value leaves both
            // off.
            val fan = command.get("Fan")
            if (fan == "OF") {
                dryWipeView.isChecked = true
                return
            }
            if (fan == "TB") {
                turboView.isChecked = true
            }
        }
    }

    private inner class ScheduleResultListener : SchedulePortListener {
        override fun onScheduleReceived(schedule: ScheduleListPortInfo?) {
            // Reached when the device returns a single schedule after the save; either way the
            // screen closes.
            if (loadedSchedule == null) {
                AnalyticsTracker2.trackScheduleAdded(schedule, device)
            } else {
                AnalyticsTracker2.trackScheduleChanged(schedule, device)
            }
            finish()
        }

        override fun onSchedulesReceived(schedules: List<ScheduleListPortInfo>?) {
            if (schedules != null && schedules.isNotEmpty() && loadedSchedule == null) {
                nameView.text
                // After an add, the device may answer with the whole list. It is scanned from the
                // last entry backward for a name equal to the new schedule's, and the first match
                // supplies its schedule number. With no match the activity stays open.
                var i = schedules.size - 1
                while (i >= 0) {
                    val schedule = schedules[i] as ScheduleListPortInfo
                    if (TextUtils.equals(newSchedule?.getName(), schedule.getName())) {
                        newSchedule!!.setScheduleNumber(schedule.getScheduleNumber())
                        AnalyticsTracker2.trackScheduleAdded(newSchedule, device)
                        finish()
                        return
                    }
                    i--
                }
            }
        }

        override fun onError(error: Int) {
            // Any error reported after saving also closes the screen.
            finish()
        }
    }

    companion object {
        /**
         * Leaves out the "id" extra, so onCreate reads -1 and opens in create mode.
         */
        fun startNew(activity: Context, deviceId: String) {
            val intent = Intent(activity.applicationContext, RvcScheduleActivity::class.java)
            intent.putExtra("device_id", deviceId)
            activity.startActivity(intent)
        }

        /**
         * Passes the schedule id; any value of 0 or more makes onCreate request that schedule from
         * the device.
         */
        fun startEdit(context: Context, deviceId: String, id: Int) {
            val intent = Intent(context.applicationContext, RvcScheduleActivity::class.java)
            intent.putExtra("device_id", deviceId)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }
}
