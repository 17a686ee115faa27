/*
 * Shows one switch that turns allergic sleep mode on or off for a single appliance, which is found
 * in DeviceRegistry by the "id" extra that start puts on the intent. onCreate reads the
 * appliance's current feature state into the switch and only then registers this activity as the
 * listener. After that, each toggle by the user is sent to the appliance through setPowerOn.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.CompoundButton
import androidx.appcompat.widget.Toolbar
import com.google.android.material.switchmaterial.SwitchMaterial
import com.philips.ph.homecare.R
import unnamed.BaseAppliance3
import unnamed.DeviceRegistry

/**
 * 防敏睡眠Activity
 */
class AllergicSleepActivity : BasicActivity(), CompoundButton.OnCheckedChangeListener {

    private var toolbar: Toolbar? = null

    private var switchView: SwitchMaterial? = null

    /**
     * Looked up once in onCreate; the cast expects the registry entry for the id to be a
     * BaseAppliance3.
     */
    private var sleepSetting: BaseAppliance3? = null

    override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
        // Only the allergic sleep switch is handled, and its new checked state is passed on
        // unchanged as the power state.
        if (view.id == R.id.allergic_sleep_switch_id) {
            sleepSetting!!.setPowerOn(isChecked)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_allergic_sleep)
        toolbar = findViewById(R.id.allergic_sleep_toolbar_id)
        switchView = findViewById(R.id.allergic_sleep_switch_id)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(false)
        setTitle(R.string.Philips_AllergicSleepMode)
        val applianceId = intent.getStringExtra("id")
        sleepSetting = DeviceRegistry.getInstance().findItem(applianceId) as BaseAppliance3
        // This runs before the listener is attached on the next line, so showing the current state
        // does not fire onCheckedChanged and send that state back to the appliance.
        switchView!!.isChecked = sleepSetting!!.isFeatureOn("D03115")
        switchView!!.setOnCheckedChangeListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is cleared before the view reference is dropped, so the destroyed activity
        // is not kept as the switch's callback.
        switchView!!.setOnCheckedChangeListener(null)
        toolbar = null
        switchView = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * 启动方法
         */
        fun start(activity: Activity, id: String) {
            // The appliance id travels as the "id" extra, which onCreate reads back to find the
            // appliance.
            val intent = Intent(activity.applicationContext, AllergicSleepActivity::class.java)
            intent.putExtra("id", id)
            activity.startActivity(intent)
        }
    }
}
