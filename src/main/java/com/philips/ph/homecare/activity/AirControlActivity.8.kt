package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.DeviceBean
import com.philips.ph.homecare.fragment.sheet.DeviceOtaLayerFragment
import com.philips.ph.homecare.widget.ControlButton
import com.philips.ph.homecare.widget.ControlToggleButton
import io.bravotia.philips.model.PHFilter
import io.bravotia.widget.CircleProgressBar
import io.bravotia.widget.FIScrollView
import io.bravotia.widget.LinearProgressBar
import unnamed.ActionDialog
import unnamed.AnalyticsTracker
import unnamed.AnalyticsTracker2
import unnamed.AppPreferences
import unnamed.BaseDevicePresenter
import unnamed.DeviceControl
import unnamed.DeviceRegistry
import unnamed.PurifierWorkMode
import unnamed.Utils

/**
 * Control screen for one purifier device; it receives the device bean under the "object" extra and
 * routes every control click through onClick.
 */
class AirControlActivity : TrackActivity(), View.OnClickListener, BaseDevicePresenter.DeviceViewCallback, DeviceOtaLayerFragment.OtaCallback {

    lateinit var device: DeviceBean
    var appliance: DeviceControl? = null
    lateinit var control: BaseDevicePresenter
    var extraView: View? = null

    companion object Launcher {
        // Opens the control screen only while the device is still known to the registry
        fun start(context: Context, bean: DeviceBean) {
            if (DeviceRegistry.getInstance()?.find(bean.deviceId) != null) {
                val intent = Intent(context.applicationContext, AirControlActivity::class.java)
                // A non-Activity context has no task to join, so the intent needs
                // FLAG_ACTIVITY_NEW_TASK to be started from it.
                if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("object", bean)
                context.startActivity(intent)
            }
        }
    }

    var dayBtn: ControlButton? = null

    var autoButton: ControlButton? = null

    lateinit var toolbar: MaterialToolbar
    var contentLayout: LinearLayout? = null
    lateinit var scrollView: FIScrollView
    var tabLayout: TabLayout? = null
    var volumeButton: ControlButton? = null
    var autoBtn: ControlButton? = null
    var autoBtn2: ControlButton? = null
    lateinit var controlLayout: ViewGroup
    lateinit var readingLayout: GridLayout
    lateinit var healthLayout: LinearLayout
    var selectedIndex: Int = 0
    val modeCountA: Int = 0
    val modeCountB: Int = 0
    var currentState: Int = 0

    lateinit var humiFlagView: TextView
    lateinit var learnMoreBtn: View
    lateinit var dryProgress: TextView
    lateinit var preferredReadingLayout: View
    lateinit var readingsDividerView: View
    lateinit var readingWarnTitleView: TextView
    lateinit var readingWarnMsgView: TextView
    lateinit var healthTextView: TextView
    lateinit var healthNewView: ImageView
    var colorTint: ColorStateList? = null
    lateinit var scheduleBtn: ImageView
    var displayToggle: ControlToggleButton? = null
    var radioButton: RadioButton? = null
    var ionizerToggle: ControlToggleButton? = null

    val accentColorId: Int = 0

    var aiHistoryList: ArrayList<AILog>? = null

    fun updateToolbarMargin(margin: Int) {
        val tag = toolbar.tag
        // The toolbar's tag, when set, holds an Int whose half becomes the bottom margin and
        // overrides the given margin; a tag of 40 gives a margin of 20. A non-Int tag would throw
        // here.
        val adjustment = if (tag != null) (tag as Int) / 2 else margin
        toolbar.layoutParams = (toolbar.layoutParams as ViewGroup.MarginLayoutParams).also { it.bottomMargin = adjustment }
    }

    fun refreshToggle() {
        val button = displayToggle ?: return
        // Assumes appliance is set once a display toggle exists; a null appliance throws here.
        val actual = appliance!!.isDisplayOn()
        // The toggle is only updated when consumeTagMatch accepts the device's display state for
        // this button, so a reading that doesn't match is ignored and the button keeps its pending
        // look.
        if (consumeTagMatch(button, actual)) {
            button.isChecked = actual
            button.isEnabled = true
        }
    }

    fun applyMode(mode: PurifierWorkMode) {
        autoBtn?.setValueText(R.string.PA_Auto)
        val modeValue = mode.value
        // With no second auto button, the day and auto buttons act as a pair: whichever holds the
        // current mode is checked and disabled, and the other is cleared and left tappable.
        if (autoBtn2 == null) {
            // "S" and "AS" are the mode values shown on the auto button; every other value is
            // shown on the day button with the mode's own drawable.
            if (!"S".equals(modeValue) && !"AS".equals(modeValue)) {
                dayBtn!!.setDrawable(loadDrawable(mode.extraCode))
                dayBtn!!.setValueText(getModeValue(mode))
                dayBtn!!.isChecked = true
                dayBtn!!.isEnabled = false
                // The tag keeps the active mode on the button that shows it; the other button's
                // tag is cleared.
                dayBtn!!.tag = mode
                autoButton!!.setValueText(null as CharSequence?)
                autoButton!!.isChecked = false
                autoButton!!.isEnabled = true
                autoButton!!.tag = null
            } else {
                autoButton!!.setValueText(getModeValue(mode))
                autoButton!!.isChecked = true
                autoButton!!.isEnabled = false
                autoButton!!.tag = mode
                dayBtn!!.setDrawable(loadDrawable(R.drawable.philipsdaymode))
                dayBtn!!.setValueText(null as CharSequence?)
                dayBtn!!.isChecked = false
                dayBtn!!.isEnabled = true
                dayBtn!!.tag = null
            }
        } else {
            autoBtn2!!.tag = mode
            autoBtn2!!.setValueText(getModeValue(mode))
            autoBtn2!!.setDrawable(loadDrawable(mode.extraCode))
            autoBtn2!!.isChecked = true
            autoBtn2!!.isEnabled = false
        }
        // The device is told about the mode only after the buttons are updated, and both analytics
        // calls run for every mode, not just auto ones.
        appliance!!.setWorkMode(mode)
        AnalyticsTracker2.trackMode(modeValue, appliance)
        AnalyticsTracker.logDeviceAutoModeOn(appliance?.getModelId(), appliance?.getProductCode())
    }

    // Puts readings, controls and filters into their greyed-out offline look
    fun resetDisplay() {
        // Runs only when the screen is not already in the offline state, so repeated calls do
        // nothing until currentState changes again. When currentState equals modeCountB the
        // control views are reset first.
        if (currentState != modeCountA) {
            if (currentState == modeCountB) {
                resetControlViews()
            }
            currentState = modeCountA
            val greyColor = getColor(R.color.philips_gray_highlight)
            for (childIndex in 0 until readingLayout.childCount) {
                val item = readingLayout.getChildAt(childIndex)
                // Each reading shows a dash with a full grey bar, so a stale value is never left
                // on screen while offline.
                item.findViewById<TextView>(R.id.reading_item_value_id).text = "—"
                item.findViewById<LinearProgressBar>(R.id.reading_item_bar_id).setProgressWithColor(1.0f, greyColor)
            }
            refreshUi()
            // Tabs and buttons are switched on as a group before the volume button and every child
            // of the control layout are individually disabled.
            setTabsAndButtonsEnabled(true, false)
            volumeButton?.isEnabled = false
            for (controlIndex in 0 until controlLayout.childCount) {
                controlLayout.getChildAt(controlIndex).isEnabled = false
            }
            // When getActiveFilters returns null the filter rows keep whatever they last showed.
            val filters = getActiveFilters(true)
            if (filters != null) {
                healthTextView.visibility = View.GONE
                var x = 0
                val count3 = healthLayout.childCount
                val size = filters.size
                while (x < count3) {
                    val child = healthLayout.getChildAt(x)
                    // Rows beyond the number of filters are hidden; with 2 filters and 4 rows,
                    // rows 2 and 3 become GONE.
                    if (size > x) {
                        val filter: PHFilter = filters[x]
                        val valueView = child.findViewById<TextView>(R.id.filter_item_value_id)
                        val typeView = child.findViewById<TextView>(R.id.filter_item_type_id)
                        val statusView = child.findViewById<TextView>(R.id.filter_item_status_id)
                        val progress = child.findViewById<CircleProgressBar>(R.id.filter_item_bar_id)
                        statusView.text = "—"
                        // A filter of type 1 is labelled as one to clean; every other type is
                        // labelled as one to replace.
                        if (1 == filter.type) {
                            typeView.setCompoundDrawablesRelativeWithIntrinsicBounds(loadDrawable(R.drawable.philipsfilterclean),
                                null,
                                null,
                                null)
                            typeView.text = loadString(R.string.Philips_FilterLabel_Clean)
                        } else {
                            typeView.setCompoundDrawablesRelativeWithIntrinsicBounds(loadDrawable(R.drawable.philipsfilterreplace),
                                null,
                                null,
                                null)
                            typeView.text = loadString(R.string.Philips_FilterLabel_Replace)
                        }
                        progress.setIcon(R.drawable.ic_warning_gray)
                        progress.updateProgress(0.0f, getColor(R.color.appliance_offline))
                        child.visibility = View.VISIBLE
                        valueView.text = null
                    } else {
                        child.visibility = View.GONE
                    }
                    x += 1
                }
            }

            showConnectionError()
            hideTipLayout()
            val params = dryProgress.layoutParams as ViewGroup.MarginLayoutParams
            // During an update the status line shows the OTA message with its own icon and a 20dip
            // bottom margin, and the learn-more button is hidden; otherwise the margin is reset
            // and the stored tint restored.
            if (control.isUpdating()) {
                params.bottomMargin = resources.getDimensionPixelSize(R.dimen.dip_20)
                dryProgress.text = loadString(R.string.Appliance_OTASoftwareUpdate)
                dryProgress.compoundDrawableTintList = null
                dryProgress.setCompoundDrawablesRelativeWithIntrinsicBounds(loadDrawable(R.drawable.ic_ota),
                    null,
                    null,
                    null)
                learnMoreBtn.visibility = View.GONE
            } else {
                params.bottomMargin = 0
                dryProgress.compoundDrawableTintList = colorTint
            }
            humiFlagView.visibility = View.INVISIBLE
            preferredReadingLayout.visibility = View.GONE
            readingsDividerView.visibility = View.GONE
            readingWarnTitleView.visibility = View.GONE
            readingWarnMsgView.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result code of 0 is a cancelled result, so nothing is done. Request 1 comes from the
        // settings screen and closes this screen; request 2 comes from the health and quick-dry
        // screens.
        if (resultCode != 0) {
            if (requestCode == 1) {
                finish()
            } else if (requestCode == 2) {
                // Only a returned "quick_dry" flag of true scrolls to the top and shows the
                // quick-dry snackbar.
                if (data?.getBooleanExtra("quick_dry", false) == true) {
                    scrollView.smoothScrollTo(0, 0)
                    showQuickDrySnackbar()
                }
            }
        }
    }

    override fun onClick(v: View) {
        var url: String? = null
        when (v.id) {
            R.id.purifier_control_readings_title -> {
                openDeviceHelp()
            }
            R.id.purifier_control_reading_container -> {
                if (appliance!!.hasAirQuality()) {
                    AirQualityActivity.LAUNCHER.launch(this, device)
                }
            }
            R.id.purifier_control_info -> {
                url = appliance!!.getDeviceInfo()?.serviceDescription
                openWebSheet(url)
            }
            R.id.philips_control_pet_info -> {
                url = appliance!!.getDeviceInfo()?.serviceUrl
                openWebSheet(url)
            }
            R.id.purifier_control_health -> {
                // The health screen is opened only when the device reports air quality and has
                // device info; the last-sync mark and hiding of the new badge happen before
                // launch.
                if (appliance!!.hasAirQuality() && appliance!!.getDeviceInfo() != null) {
                    control.markLastSync()
                    healthNewView.visibility = View.GONE
                    DeviceHealthActivity.start(this, appliance!!.getApplianceId(), control.getDeviceId(), 2)
                }
            }
            R.id.purifier_control_dry_mode -> {
                QuickDryActivity.launch(this, appliance!!.getApplianceId(), control.getDeviceId(), 2)
            }
            R.id.purifier_control_dry_cancel -> {
                showFirmwareUpdate()
            }
            R.id.purifier_control_learnmore -> {
                PhilipsErrorActivity.launcher.start(this, device.homeSsid)
            }
            R.id.purifier_control_autoplus_btn -> {
                AIHistoryActivity.launch(this, appliance!!.getApplianceId(), aiHistoryList)
            }
            R.id.purifier_control_manual -> {
                openManual(v)
            }
            R.id.purifier_control_debug -> {
                Utils.sendFeedbackEmail("Philips Appliance Debug Log", control.getDevice()!!.getLogData(), this)
            }
            R.id.purifier_control_explain -> {
                PhilipsAQIExplainActivity.launch(this)
            }
            R.id.purifier_control_settings -> {
                AirSettingsActivity.start(this, appliance!!.getApplianceId(), control.getDeviceId(), 1)
            }
            R.id.purifier_control_schedule -> {
                // For a device with a schedule the icon is reset before the schedule screen opens;
                // the screen opens either way.
                if (appliance!!.hasSchedule()) {
                    scheduleBtn.setImageDrawable(loadDrawable(R.drawable.ic_schedule))
                }
                PhilipsScheduleActivity.launcher.launch(this, appliance!!.getApplianceId(), control.getDeviceId())
            }
            R.id.philips_control_power_btn_id -> {
                togglePower()
            }
            R.id.philips_control_light_btn_id -> {
                toggleDisplay()
            }
            R.id.philips_control_childlock_btn_id -> {
                toggleAutoMode()
            }
            R.id.philips_control_timer_btn_id -> {
                // With timer support and the heating reminder preference on, a confirmation dialog
                // is shown before the timer sheet.
                if (appliance!!.supportsTimer() && AppPreferences.getInstance().isHeatingRemind()) {
                    ActionDialog(this) { onRefreshClicked(this, it) }.show()
                } else {
                    showTimerSheet()
                }
            }
            R.id.philips_control_pet_sound_btn1,
            R.id.philips_control_pet_sound_btn2,
            R.id.philips_control_pet_sound_btn3 -> {
                setupSoundStatus(v as RadioButton)
            }
            R.id.philips_control_pet_volume_btn -> {
                showVolumeSheet()
            }
            R.id.philips_control_furmode_btn_id -> {
                resetMode()
            }
            R.id.philips_control_temperature_btn -> {
                confirmAutoMode()
            }
            R.id.philips_control_oscillation_btn_id -> {
                showFanSpeedSheet()
            }
            R.id.philips_control_oscillation_toggle_id -> {
                setPowerChecked(ionizerToggle!!.isChecked)
            }
            R.id.philips_control_fanspeed_btn_id -> {
                showSpeedPicker()
            }
            R.id.philips_control_auto_btn_id -> {
                showModeSheet(appliance!!.getAutoModes())
            }
            R.id.philips_control_day_btn -> {
                showModeSheet(appliance!!.getDayModes())
            }
            R.id.philips_control_night_btn -> {
                showModeSheet(appliance!!.getNightModes())
            }
            R.id.philips_control_light_brightness_btn_id -> {
                showBrightnessSheet()
            }
            R.id.philips_control_light_mode_btn_id -> {
                showLightModes()
            }
            R.id.philips_control_light_dim_btn_id -> {
                showLightSheet()
            }
            R.id.philips_control_pegasus_function_btn -> {
                showFunctionSheet()
            }
            R.id.philips_control_humidity_btn_id -> {
                showHumidifyNotice()
            }
            R.id.appliance_warn_close_id -> {
                // The close button's tag carries the Int id of the warning to dismiss.
                dismissWarning(v.tag as Int, true)
            }
            R.id.appliance_warn_action_id -> {
                onWarningClick(v)
            }
            R.id.philips_firmware_explain_btn -> {
                Utils.openUrl(this, v.tag?.toString())
            }
            R.id.purifier_control_ai_undo -> {
                hideAiUndo()
            }
            R.id.control_new_feature_btn -> {
                handleTagClick(v)
            }
            R.id.control_new_feature_close -> {
                onControlClick(v)
            }
            R.id.control_new_firmware_update -> {
                refreshAppliance()
            }
            R.id.control_new_firmware_close -> {
                control.onDestroy()
                hideTipLayout()
            }
            R.id.control_new_firmware_more -> {
                val firmwareInfo = appliance!!.getFirmwareInfo()
                val newFirmwareInfo = appliance!!.getNewFirmwareInfo()
                var url = firmwareInfo?.url
                // The current firmware URL is preferred; the new firmware URL is used only when
                // the first is missing, and the click does nothing when neither exists.
                if (firmwareInfo == null || url == null) {
                    url = newFirmwareInfo?.url ?: return
                }
                WebActivity.open(this, url)
            }
        }
    }

}
