/*
 * Holds one schedule being edited together with the hour and minute picked for it, and finds its
 * callback by casting the context it is attached to.
 */
package com.philips.ph.homecare.fragment.sheet

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import unnamed.ScheduleItem

/**
 * Bottom sheet that edits one scenario schedule; the host (OnScheduleEditCallback) creates or
 * updates it and picks its time.
 */
class ScenarioEditFragment(val schedule: ScheduleItem) : BottomSheetDialogFragment() {

    interface OnScheduleEditCallback {
        fun onScheduleCreate(schedule: ScheduleItem, prompt: String)
        fun onScheduleUpdate(schedule: ScheduleItem, prompt: String)
        fun isDuplicateSchedule(schedule: ScheduleItem): Boolean
        fun getDeviceName(): String
    }

    var callback: OnScheduleEditCallback? = null
    var hour = 0
    var minute = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host does not implement OnScheduleEditCallback, so every use must go
        // through callback?.
        callback = context as? OnScheduleEditCallback
    }

    /**
     * Only stores the values; hour and minute stay 0 until this is first called.
     */
    fun updateTimeViews(hour: Int, minute: Int) {
        this.hour = hour
        this.minute = minute
    }
}
