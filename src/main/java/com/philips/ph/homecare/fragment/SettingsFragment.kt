/*
 * Builds a plain list of settings rows from string resources and, on a tap, starts the screen that
 * row stands for. The rows array serves both as the adapter's labels and as the key open()
 * switches on, so a row's place in the array is also its place on screen. Only the display screen
 * is started for a result. Its answer comes back to onActivityResult here, which may close the
 * whole task.
 */
package com.philips.ph.homecare.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.philips.ph.homecare.R
import com.philips.ph.homecare.activity.AboutActivity
import com.philips.ph.homecare.activity.ConsentManageActivity
import com.philips.ph.homecare.activity.DeviceListActivity
import com.philips.ph.homecare.activity.DisplaySettingsActivity
import com.philips.ph.homecare.activity.NotificationsActivity
import com.philips.ph.homecare.activity.PhilipsAccountActivity
import com.philips.ph.homecare.activity.PhilipsSupportActivity
import com.philips.ph.homecare.activity.PurifierGroupSettingsActivity

/**
 * The settings hub hosted by SettingsActivity: one row per settings screen.
 */
class SettingsFragment : Fragment() {
    /**
     * Identifies the display screen's answer in onActivityResult; no other launch here uses a
     * request code.
     */
    private val displayRequestCode = 1

    /**
     * String resource ids, each being both the label and the identity of one row; a new row needs
     * an entry here and a branch in open().
     */
    private val rows = intArrayOf(
        R.string.Settings_SyncPhilips,
        R.string.Settings_DeviceSettings,
        R.string.Philips_Profile_VoiceAssistant,
        R.string.Philips_ModeAutoPlusShort,
        R.string.Appliance_GroupSettingsTitle,
        R.string.Philips_Display,
        R.string.Philips_Profile_NotificationSettings,
        R.string.Philips_Profile_Consent,
        R.string.Common_Support,
        R.string.Settings_About
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val listView = ListView(requireContext())
        // Labels are resolved once, at view creation and in array order, so adapter position n
        // shows rows[n] and the click listener can index rows by position.
        listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1,
                rows.map { getString(it) })
        listView.setOnItemClickListener { _, _, position, _ -> open(rows[position]) }
        return listView
    }

    /**
     * An id without a branch does nothing, since the when has no else; the three device-list rows
     * differ only in the number passed to DeviceListActivity.launch.
     */
    private fun open(row: Int) {
        val activity = requireActivity()
        when (row) {
            R.string.Settings_SyncPhilips -> PhilipsAccountActivity.launcher.start(activity, false)
            R.string.Settings_DeviceSettings -> DeviceListActivity.launch(activity, 1)
            R.string.Philips_Profile_VoiceAssistant -> DeviceListActivity.launch(activity, 2)
            R.string.Philips_ModeAutoPlusShort -> DeviceListActivity.launch(activity, 3)
            R.string.Appliance_GroupSettingsTitle -> PurifierGroupSettingsActivity.launch(activity)
            // Passes the fragment rather than the activity, so the result is delivered to this
            // fragment's onActivityResult.
            R.string.Philips_Display -> DisplaySettingsActivity.launch(this, displayRequestCode)
            R.string.Philips_Profile_NotificationSettings -> NotificationsActivity.start(activity)
            R.string.Philips_Profile_Consent -> ConsentManageActivity.launch(activity)
            R.string.Common_Support -> PhilipsSupportActivity.start(activity)
            R.string.Settings_About -> AboutActivity.start(activity)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The language screen asks the app to quit (through the display screen) after a change.
        if (requestCode == displayRequestCode && resultCode == Activity.RESULT_OK &&
                data?.getBooleanExtra("quit_app", false) == true) {
            requireActivity().finishAffinity()
        }
    }
}
