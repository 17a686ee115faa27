/*
 * Shows notification settings as two rows. The app row reports whether the system allows this
 * app's notifications and opens the system settings page for them. The device row leads to
 * per-appliance notification settings. onPostCreate hides the device row unless every registered
 * appliance is of a supported type. Opening system settings records the current permission, and
 * the next onResume compares it with the new value, sending an analytics event only when it
 * changed.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat
import com.philips.ph.homecare.R
import io.bravotia.widget.FITextView
import unnamed.AirPurifierDevice2 as AirPurifierDevice
import unnamed.AnalyticsTracker2
import unnamed.Appliance
import unnamed.BaseAppliance3
import unnamed.DeviceRegistry
import unnamed.NonControllableAppliance
import unnamed.PdaAppliance
import unnamed.TridentControl
import unnamed.UnsupportedAppliance

class NotificationsActivity : BasicActivity(), View.OnClickListener {
    private var appRow: FITextView? = null
    private var deviceRow: TextView? = null
    private var toolbar: Toolbar? = null
    /**
     * Set just before opening system settings; together with notificationsEnabledBefore it lets
     * onResume detect a change made there.
     */
    private var awaitingSettingsReturn = false
    private var notificationsEnabledBefore: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)
        appRow = findViewById(R.id.notification_app_id)
        deviceRow = findViewById(R.id.notification_device_id)
        toolbar = findViewById(R.id.notification_toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(false)
        setTitle(R.string.Philips_Profile_NotificationSettings)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (appRow != null) {
            appRow!!.setOnClickListener(this)
        }
        if (deviceRow != null) {
            deviceRow!!.setOnClickListener(this)
        }
        val registry = DeviceRegistry.getInstance()
        // The device row stays only when allowsDeviceSettings returns true; otherwise it is hidden
        // and the app row's border lines are adjusted.
        if (!allowsDeviceSettings(registry?.allItems as ArrayList<Appliance>?)) {
            if (deviceRow != null) deviceRow!!.visibility = View.GONE
            if (appRow != null) appRow!!.setBorderlines(false, true)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.notification_app_id -> openAppNotificationSettings()
            R.id.notification_device_id -> {
                val registry = DeviceRegistry.getInstance()
                val appliances = registry!!.allItems
                // With exactly one appliance, the picker is skipped and its settings open
                // directly; with zero or several appliances, the device list opens instead.
                if (appliances.size == 1) {
                    val appliance = appliances[0] as Appliance
                    val deviceType: String
                    // The checks run in this order, so a class that matches more than one type
                    // gets the first label. An appliance of none of these types ends the click
                    // without navigating.
                    deviceType = if (appliance is BaseAppliance3) {
                        "PMC"
                    } else if (appliance is PdaAppliance) {
                        "PDA"
                    } else if (appliance is UnsupportedAppliance) {
                        "PDI"
                    } else {
                        return
                    }
                    val applianceId = appliance.getDeviceId()
                    AirNotificationActivity.start(this, applianceId, deviceType)
                } else {
                    DeviceListActivity.launch(this, 4)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val manager = NotificationManagerCompat.from(applicationContext)
        // Read on every resume, so the label reflects changes made in system settings while this
        // screen was hidden.
        val enabled = manager.areNotificationsEnabled()
        if (appRow != null) {
            if (enabled) {
                appRow!!.setRightText(R.string.Text_Enabled)
                appRow!!.setRightTextColor(R.color.philips_blue)
            } else {
                appRow!!.setRightText(R.string.Text_Disabled)
                appRow!!.setRightTextColor(R.color.philips_red)
            }
        }
        // Only the first resume after openAppNotificationSettings compares the states, and
        // clearing the flag stops later resumes from tracking again. For example, disabled before
        // and enabled now tracks true.
        if (awaitingSettingsReturn) {
            awaitingSettingsReturn = false
            if (enabled != notificationsEnabledBefore) {
                AnalyticsTracker2.trackNotificationsToggle(enabled)
            }
        }
    }

    /**
     * Returns false for a null or empty list, or as soon as any appliance is one of the four
     * listed types; it returns true only when every appliance passes.
     */
    private fun allowsDeviceSettings(appliances: ArrayList<Appliance>?): Boolean {
        if (appliances == null || appliances.isEmpty()) return false
        for (appliance in appliances) {
            if (appliance is NonControllableAppliance
                || appliance is TridentControl
                || appliance is AirPurifierDevice
                || appliance is UnsupportedAppliance
            ) {
                return false
            }
        }
        return true
    }

    private fun openAppNotificationSettings() {
        awaitingSettingsReturn = true
        val manager = NotificationManagerCompat.from(applicationContext)
        notificationsEnabledBefore = manager.areNotificationsEnabled()
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // These strings are the platform values of Settings.EXTRA_APP_PACKAGE and
        // ACTION_APP_NOTIFICATION_SETTINGS, which open this package's notification page.
        intent.putExtra("android.provider.extra.APP_PACKAGE", "com.philips.ph.homecare")
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        startActivity(intent)
    }

    companion object {
        /**
         * Takes no extras, since the screen reads everything it shows from the registry and the
         * system.
         */
        fun start(caller: Activity) {
            val intent = Intent(caller.applicationContext, NotificationsActivity::class.java)
            caller.startActivity(intent)
        }
    }
}
