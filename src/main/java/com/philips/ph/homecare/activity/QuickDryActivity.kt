/*
 * Shows and controls quick dry for one air purifier chosen by the id in the launching intent.
 * bindAppliance looks the appliance up in the registry and registers a listener; onCreate then
 * builds the views from the appliance's feature flags D03139 and D03138. A click writes a flag,
 * stores the requested value in the clicked control's tag and disables that control. The
 * listener's onStateChanged calls syncState, which re-enables and redraws a control only once the
 * appliance reports the value held in its tag.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import unnamed.ApplianceManager
import unnamed.BaseAppliance3
import unnamed.BaseAirPurifierModel
import unnamed.ConfirmDialog
import unnamed.DeviceRegistry
import unnamed.StargazerAppliance

class QuickDryActivity : BasicActivity(), View.OnClickListener {

    private lateinit var toolbar: Toolbar
    private lateinit var autoSwitch: SwitchCompat
    private lateinit var manualButton: MaterialButton
    private lateinit var progressLayout: View
    private lateinit var progressText: TextView
    private var type: String? = null
    /**
     * Record store from DeviceRegistry; used only in bindAppliance to find the appliance by id.
     */
    private lateinit var deviceManager: ApplianceManager
    private lateinit var quickDryAppliance: BaseAirPurifierModel
    /**
     * Kept as a field so that the same instance added in bindAppliance can be removed in
     * onDestroy.
     */
    private lateinit var applianceListener: ApplianceListener

    companion object {

        /**
         * The "id" and "type" extras are what bindAppliance reads; the result set in onClick comes
         * back to the caller under requestCode.
         */
        fun launch(activity: Activity, applianceId: String, applianceType: String?, requestCode: Int) {
            val intent = Intent(activity.applicationContext, QuickDryActivity::class.java)
            intent.putExtra("type", applianceType)
            intent.putExtra("id", applianceId)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Returns true when the control has no pending request (tag null), or when the reported value
     * matches the pending one, which also clears the tag. Example: after Start the tag is true; a
     * state event still reporting false returns false and leaves the control alone; the next event
     * reporting true clears the tag and returns true.
     */
    private fun consumeButtonTag(btn: View?, value: Any?): Boolean {
        if (btn == null) return false
        val curValue = btn.tag
        if (curValue == null) {
            return true
        } else if (curValue == value) {
            btn.tag = null
            return true
        }
        return false
    }

    /**
     * Redraws the manual button and the progress area from the current D03139 flag; called from
     * onCreate and from syncState once a pending manual request is resolved.
     */
    private fun updateUi() {
        manualButton.isEnabled = true
        manualButton.setText(if (quickDryAppliance.isFeatureOn("D03139")) R.string.Common_Cancel else R.string.Philips_Start)
        if (quickDryAppliance.isFeatureOn("D03139")) {
            manualButton.setText(R.string.Common_Cancel)
            progressLayout.visibility = View.VISIBLE
            val remain = (quickDryAppliance as StargazerAppliance).getQuickDryProgress()
            // A progress of 40 replaces {progress} with "40%".
            progressText.text = getString(R.string.Philips_QuickDry_InProgress).replace("{progress}", "$remain%")
            val stateList = getColorStateList(R.color.text_blue_selector)
            manualButton.setTextColor(stateList)
            manualButton.strokeColor = stateList
        } else {
            progressLayout.visibility = View.GONE
            manualButton.setText(R.string.Philips_Start)
            val enableStartError = quickDryAppliance.getRawStatus()
            // quick dry can only start while connected, without error and with the expected status bits
            if (quickDryAppliance.isPollutionAlert() || !quickDryAppliance.isConnected()
                || (enableStartError and 50176) == 50176
                || (enableStartError and 49408) != 49408
            ) {
                manualButton.setTextColor(getColor(R.color.am_gray_light))
                manualButton.strokeColor = getColorStateList(R.color.am_gray_light)
            }
        }
    }

    /**
     * bindAppliance runs before setContentView so that the activity can finish without inflating
     * anything when no appliance is found.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindAppliance()
        if (!::quickDryAppliance.isInitialized) {
            finish()
            return
        }
        setContentView(R.layout.activity_quick_dry_layout)
        toolbar = findViewById(R.id.quick_dry_toolbar_id)
        manualButton = findViewById(R.id.quick_dry_manual_btn)
        autoSwitch = findViewById(R.id.quick_dry_auto_btn)
        progressLayout = findViewById(R.id.quick_dry_progress_layout)
        progressText = findViewById(R.id.quick_dry_progress_text)
        autoSwitch.setOnClickListener(this)
        manualButton.setOnClickListener(this)
        updateUi()
        // The switch starts from the appliance's D03138 flag; later changes reach it only through
        // syncState.
        autoSwitch.isChecked = quickDryAppliance.isFeatureOn("D03138")
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(false)
    }

    /**
     * Same guard as onCreate: when no appliance was bound, no listeners were set and no views were
     * looked up.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!::quickDryAppliance.isInitialized) return
        autoSwitch.setOnClickListener(null)
        manualButton.setOnClickListener(null)
        quickDryAppliance.removeListener(applianceListener)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Snackbar lifted by a 50dip bottom margin, with a white warning icon and white text; the text
     * passed to make is replaced by the start warning string before showing.
     */
    private fun showStartedWarning() {
        val sb = Snackbar.make(window.decorView, R.string.Philips_QuickDry_Started, Snackbar.LENGTH_LONG)
        val sViewL = sb.view
        sViewL.setBackgroundResource(R.drawable.scheduler_snackbar_background)
        val params = sViewL.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.setMargins(
                params.leftMargin,
                params.topMargin,
                params.rightMargin,
                resources.getDimensionPixelSize(R.dimen.dip_50)
            )
            sViewL.layoutParams = params
        }
        val sViewT: TextView = sViewL.findViewById(com.google.android.material.R.id.snackbar_text)
        sViewT.compoundDrawableTintList = ColorStateList.valueOf(Color.WHITE)
        sViewT.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_warning_outline, 0, 0, 0)
        sViewT.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.dip_8)
        sViewT.setTextColor(Color.WHITE)
        sViewT.setText(R.string.Philips_QuickDryStartWarning)
        sb.show()
    }

    /**
     * Each branch disables the clicked control and records the requested value in its tag, so
     * syncState ignores state events until the appliance confirms that value.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.quick_dry_manual_btn -> {
                val enableStartError = quickDryAppliance.getRawStatus()
                if (quickDryAppliance.isPollutionAlert() || !quickDryAppliance.isConnected()
                    || (enableStartError and 50176) == 50176
                    || (enableStartError and 49408) != 49408
                ) {
                    showStartedWarning()
                } else {
                    if (quickDryAppliance.isFeatureOn("D03139")) {
                        // Stopping goes through the block handed to ConfirmDialog; that block sets
                        // the tag to false, sends the flag and resets the button and progress
                        // area.
                        ConfirmDialog(this) {
                            v.tag = false
                            manualButton.isEnabled = false
                            quickDryAppliance.setFeatureBool("D03139", false)
                            manualButton.setText(R.string.Philips_Start)
                            progressLayout.visibility = View.GONE
                        }.show()
                        return
                    } else {
                        // Starting shows 0 progress straight away, sends the flag, returns
                        // RESULT_OK with quick_dry true and closes the screen without waiting for
                        // confirmation.
                        v.tag = true
                        manualButton.isEnabled = false
                        manualButton.setText(R.string.Common_Cancel)
                        progressText.text = getString(R.string.Philips_QuickDry_InProgress).replace("{progress}", "0")
                        progressLayout.visibility = View.VISIBLE
                        quickDryAppliance.setFeatureBool("D03139", true)
                        val data = Intent().putExtra("quick_dry", true)
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    }
                }
            }
            R.id.quick_dry_auto_btn -> {
                // The switch has already toggled by the time the click is delivered, so isChecked
                // is the newly requested value.
                val checked = (v as SwitchCompat).isChecked
                v.tag = checked
                autoSwitch.isEnabled = false
                quickDryAppliance.setFeatureBool("D03138", checked)
            }
        }
    }

    /**
     * View updates are posted with runOnUiThread because Android allows views to be changed only
     * on the main thread. The two controls are checked independently, so a confirmed auto-switch
     * change is applied even while a manual request is still pending.
     */
    private fun syncState() {
        runOnUiThread {
            if (consumeButtonTag(manualButton, quickDryAppliance.isFeatureOn("D03139"))) {
                updateUi()
            }
            val autoChecked = quickDryAppliance.isFeatureOn("D03138")
            if (consumeButtonTag(autoSwitch, autoChecked)) {
                autoSwitch.isChecked = autoChecked
                autoSwitch.isEnabled = true
            }
        }
    }

    /**
     * The id extra must be present or the !! throws. If the registry has no appliance with that
     * id, quickDryAppliance stays uninitialised and onCreate finishes the activity.
     */
    private fun bindAppliance() {
        val applianceId = intent.getStringExtra("id")!!
        type = intent.getStringExtra("type")
        applianceListener = ApplianceListener()
        deviceManager = DeviceRegistry.getInstance().getRecordStore(App.getInstance())!!
        val appliance = deviceManager.getApplianceById(applianceId)
        if (appliance != null) {
            quickDryAppliance = appliance as BaseAirPurifierModel
            quickDryAppliance.addListener(applianceListener)
        }
    }

    /**
     * Only onStateChanged reacts; every appliance state change triggers syncState, and the other
     * callbacks are ignored.
     */
    inner class ApplianceListener : BaseAppliance3.ApplianceListener {
        override fun onModelLoaded(appliance: BaseAppliance3) {}
        override fun onConnectionLost(appliance: BaseAppliance3) {}
        override fun onReachableChanged(appliance: BaseAppliance3, isReachable: Boolean) {}
        override fun onDataChanged(appliance: BaseAppliance3) {}
        override fun onNameChanged(appliance: BaseAppliance3, name: String) {}
        override fun onUpgradeChanged(appliance: BaseAppliance3, progress: Int) {}
        override fun onStateChanged(appliance: BaseAppliance3, isConnected: Boolean) {
            syncState()
        }
    }

}
