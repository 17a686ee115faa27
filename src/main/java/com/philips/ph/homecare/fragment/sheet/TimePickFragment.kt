/*
 * Lets the user pick an hour and a minute in a bottom sheet and reports them, as a 24-hour hour
 * and a minute, to the host context through OnTimeSelectedCallback. setTime stores the starting
 * time and title and may run before or after the view exists. onViewCreated calls setupPickers,
 * which fills the item lists for the device's 12- or 24-hour setting and lets syncPickers move the
 * pickers to the stored time. The apply view reads the pickers back, turning a 12-hour hour into a
 * 24-hour one with toHour24, calls the callback and hides the sheet.
 */
package com.philips.ph.homecare.fragment.sheet

import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.philips.ph.homecare.R
import com.philips.ph.homecare.widget.PickerView
import unnamed.CastErrors

class TimePickFragment : BottomSheetDialogFragment(), View.OnClickListener, PickerView.OnItemSelectedListener {

    private var rootView: View? = null
    private var titleView: TextView? = null
    private var cancelView: TextView? = null
    private var applyView: TextView? = null
    private var hourPicker: PickerView? = null
    private var minutePicker: PickerView? = null
    private var formatPicker: PickerView? = null

    /**
     * Picker positions index these lists: onClick reads the minute by position and the hour
     * through the adapter item.
     */
    private val hourItems = ArrayList<Int>()
    private val minuteItems = ArrayList<Int>()
    private var amPmItems: ArrayList<String>? = null

    @StringRes
    private var titleRes: Int = 0
    /**
     * Starting time 08:00 until setTime is called, always kept in 24-hour form.
     */
    private var hour = 8
    private var minute = 0

    /**
     * Set from the host context in onAttach and cleared in onDestroyView.
     */
    private var callback: OnTimeSelectedCallback? = null
    private var behavior: BottomSheetBehavior<*>? = null
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(view: View, slideOffset: Float) {}

        // A drag snaps the sheet back to expanded, so it is closed only through the cancel and
        // apply views.
        override fun onStateChanged(view: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior!!.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }
    }

    interface OnTimeSelectedCallback {
        fun onTimeSelected(hour: Int, minute: Int)
    }

    /**
     * Returns the step at or just below the value, e.g. 37 fails every step until 35, where the
     * offset is 2, so index 7; values of 60 or more, or negative, fall through to index 0.
     */
    fun indexOfMinute(minuteValue: Int): Int {
        for (i in 0 until minuteItems.size) {
            val offset = minuteValue - minuteItems[i]
            if (offset == 0 || offset in 1..4)
                return i
        }
        return 0
    }

    /**
     * Item lists are cleared and filled again, so positions still match hours when the view is
     * created again.
     */
    fun setupPickers() {
        // Runs from onViewCreated, since formatPicker and the string resources need the view and
        // context.
        amPmItems = arrayListOf(getString(R.string.Philips_TimeAM), getString(R.string.Philips_TimePM))
        minuteItems.clear()
        hourItems.clear()
        // minutes 00 - 55 in steps of five
        for (i in 0 until 12) {
            minuteItems.add(i * 5)
        }

        // In 24-hour mode, position equals the hour; in 12-hour mode, position is hour minus 1 and
        // the AM/PM picker is shown.
        if (DateFormat.is24HourFormat(requireContext())) {
            for (i in 0..23) {
                hourItems.add(i)
            }
            formatPicker!!.visibility = View.GONE
        } else {
            for (i in 1..12) {
                hourItems.add(i)
            }
            formatPicker!!.visibility = View.VISIBLE
        }

        hourPicker!!.setAdapter(IntegerPickerAdapter(hourItems))
        minutePicker!!.setAdapter(IntegerPickerAdapter(minuteItems))
        formatPicker!!.setAdapter(StringPickerAdapter(amPmItems!!))

        // Adapters must be set before positions are chosen, so the stored time is applied only
        // after them.
        syncPickers()

        hourPicker!!.setOnItemSelectedListener(this)
        minutePicker!!.setOnItemSelectedListener(this)
        formatPicker!!.setOnItemSelectedListener(this)

        if (titleRes != 0) {
            titleView!!.setText(titleRes)
        }
    }

    /**
     * Before the view exists only the fields change; setupPickers applies them later.
     */
    fun setTime(hour: Int, minute: Int, @StringRes title: Int) {
        titleRes = title

        this.hour = hour
        this.minute = minute

        syncPickers()
        if (titleRes != 0) {
            titleView?.setText(titleRes)
        }
    }

    /**
     * Without a context the call is skipped and the stored time is applied by setupPickers.
     */
    fun syncPickers() {
        val context = context
        if (context != null) {
            minutePicker?.setSelectedItemPosition(indexOfMinute(minute))
            if (DateFormat.is24HourFormat(context)) {
                hourPicker?.setSelectedItemPosition(hour)
            } else {

                val shortHour = toDisplayHour(hour)
                // A negative display hour means PM, e.g. 13 gives -1, so hour position 0 and
                // format position 1; 0 gives 12, so position 11 and AM.
                hourPicker?.setSelectedItemPosition(Math.abs(shortHour) - 1)
                formatPicker?.setSelectedItemPosition(if (shortHour < 0) 1 else 0)
            }
        }
    }

    inner class StringPickerAdapter(private val items: ArrayList<String>) : PickerView.PickerAdapter {

        override fun getLabel(position: Int): String {
            return items[position]
        }

        override fun getItem(position: Int): String {
            return items[position]
        }

        override fun getCount(): Int {
            return items.size
        }
    }

    inner class IntegerPickerAdapter(private val items: ArrayList<Int>) : PickerView.PickerAdapter {

        override fun getLabel(position: Int): String {
            return String.format("%02d", items[position])
        }

        override fun getItem(position: Int): Int {
            return items[position]
        }

        override fun getCount(): Int {
            return items.size
        }
    }

    // 12-hour value of a 24-hour hour, negative for PM hours
    fun toDisplayHour(hour: Int): Int {
        // Examples: 0 gives 12 (AM), 12 gives -12 (PM), 5 gives 5, 23 gives -11.
        return when (hour) {
            0, 24 -> 12
            12 -> -12
            else -> if (hour < 13) hour else -(hour - 12)
        }
    }

    /**
     * Uses the AM/PM picker position: AM 12 gives 0, AM 7 gives 7, PM 12 gives 12, PM 1 gives 13.
     */
    fun toHour24(hour: Int): Int {
        return if (formatPicker!!.currentItemPosition == 0) {
            if (hour == 12) 0 else hour
        } else {
            if (hour == 12) 12 else hour + 12
        }
    }

    /**
     * The host must implement OnTimeSelectedCallback; on a failed cast the error goes to
     * CastErrors.throwClassCastException and callback stays unset.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = try {
            context as OnTimeSelectedCallback
        } catch (e: ClassCastException) {
            CastErrors.throwClassCastException(context, " must implement OnTimeSelectedCallback")
            return
        }

    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.time_pick_sheet_cancel) {
            behavior!!.setState(BottomSheetBehavior.STATE_HIDDEN)
        } else if (id == R.id.time_pick_sheet_apply) {
            // The hour adapter's item is the hour value itself, 0 to 23 or 1 to 12 depending on
            // the clock setting.
            var hour: Int = hourPicker!!.currentItem as Int
            if (!DateFormat.is24HourFormat(requireContext())) {
                hour = toHour24(hour)
            }
            // Minutes are read by position, so the result is always a multiple of five.
            val minute = minuteItems[minutePicker!!.currentItemPosition]

            callback?.onTimeSelected(hour, minute)
            behavior!!.setState(BottomSheetBehavior.STATE_HIDDEN)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_time_pick_layout, container, false)

        titleView = rootView!!.findViewById(R.id.time_pick_sheet_title)
        cancelView = rootView!!.findViewById(R.id.time_pick_sheet_cancel)
        applyView = rootView!!.findViewById(R.id.time_pick_sheet_apply)

        hourPicker = rootView!!.findViewById(R.id.time_pick_sheet_hour)
        minutePicker = rootView!!.findViewById(R.id.time_pick_sheet_minute)
        formatPicker = rootView!!.findViewById(R.id.time_pick_sheet_format)

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        hourPicker!!.setOnItemSelectedListener(null)
        minutePicker!!.setOnItemSelectedListener(null)
        formatPicker!!.setOnItemSelectedListener(null)

        cancelView!!.setOnClickListener(null)
        applyView!!.setOnClickListener(null)
        if (behavior != null) {
            behavior!!.removeBottomSheetCallback(bottomSheetCallback)
        }

        rootView = null
        titleView = null
        cancelView = null
        applyView = null
        hourPicker = null
        minutePicker = null
        formatPicker = null
        callback = null
    }

    override fun onStart() {
        super.onStart()
        behavior!!.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupPickers()

        cancelView!!.setOnClickListener(this)
        applyView!!.setOnClickListener(this)

        val sheetDialog = dialog as BottomSheetDialog?
        behavior = sheetDialog!!.behavior
        behavior!!.isHideable = true
        behavior!!.isFitToContents = true
        behavior!!.addBottomSheetCallback(bottomSheetCallback)
    }

    /**
     * Skips the call while this instance is already added, so repeated calls do not add it twice.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (!isAdded)
            super.show(manager, tag)
    }

    override fun onItemSelected(picker: PickerView, data: Any, position: Int) {

    }
}
