package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.gridlayout.widget.GridLayout
import com.google.android.material.tabs.TabLayout
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.DeviceBean
import com.philips.ph.homecare.fragment.sheet.DeviceOtaLayerFragment
import com.philips.ph.homecare.fragment.sheet.WebSheetFragment
import com.philips.ph.homecare.widget.ControlButton
import com.philips.ph.homecare.widget.ControlToggleButton
import io.bravotia.widget.RadioGroup
import unnamed.AirPurifierDevice
import unnamed.ApolloControl
import unnamed.BaseDevicePresenter
import unnamed.CarnationControl
import unnamed.CollectionUtils
import unnamed.DeviceControl
import unnamed.DeviceRegistry
import unnamed.ModeSheet
import unnamed.PurifierWorkMode
import unnamed.TemperatureSheet
import unnamed.TimerSheet
import unnamed.Utils
import unnamed.VolumeSheet

/**
 * Screen for a single device's controls, readings, warnings, firmware and feature cards. It also
 * receives oscillation and OTA callbacks.
 */
class AirControlActivity : TrackActivity(), View.OnClickListener, BaseDevicePresenter.OscillationListener,
        DeviceOtaLayerFragment.OtaCallback {

    companion object {
        const val DEVICE = "object"

        /**
         * Returns without launching when there is no registry or no control registered for this
         * device id. The screen is only opened for devices that have a control.
         */
        fun start(context: Context, device: DeviceBean) {
            val deviceRegistry = DeviceRegistry.getInstance()
            deviceRegistry?.findControl(device.deviceId) ?: return

            val intent = Intent(context.applicationContext, AirControlActivity::class.java)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK. Without it, starting from a service or application context
            // throws.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            intent.putExtra(DEVICE, device)
            context.startActivity(intent)
        }
    }

    lateinit var control: BaseDevicePresenter
    var appliance: DeviceControl? = null
    lateinit var device: DeviceBean
    var pendingItems: ArrayList<Int> = ArrayList()

    var selectedIndex = 0
    var screenWidth = 0
    var dip8Padding = 0
    var margin = 0
    var paused = false
    lateinit var controlLayout: ViewGroup
    lateinit var contentLayout: LinearLayout
    lateinit var controlInfo: View
    var statusListener: VolumeSheet? = null

    //control
    var controlSection: View? = null
    var powerToggle: ToggleButton? = null
    var autoSwitchView: View? = null
    var autoBtn: ControlButton? = null
    var autoBtn2: ControlButton? = null
    var dayBtn: ControlButton? = null
    var autoButton: ControlButton? = null
    var childLockButton2: ControlButton? = null
    var speedButton: ControlButton? = null
    var temperatureButton: ControlButton? = null
    var humidityButton: ControlButton? = null
    var ionizerToggle: ControlToggleButton? = null
    var featureButton: ControlButton? = null
    var childLockButton: ControlButton? = null
    var displayToggle: ControlToggleButton? = null
    var lightModeBtn: ControlButton? = null
    var fanSpeedButton: ControlButton? = null

    //pet scenario
    var detailView: View? = null
    var bannerView: View? = null
    var volumeButton: ControlButton? = null
    var tabLayout: TabLayout? = null
    var modeRadioGroup: RadioGroup? = null
    var firstRadio: RadioButton? = null
    var secondRadio: RadioButton? = null
    var radioButton: RadioButton? = null

    //readings
    lateinit var readingLayout: GridLayout
    lateinit var readingTitleView: TextView
    lateinit var preferredReadingLayout: View

    //firmware
    var childLockText: View? = null
    var deviceVersionText: TextView? = null
    var deviceAvailableText: TextView? = null
    var deviceUpgradeText: TextView? = null

    //new features
    var newFeatureCard: LinearLayout? = null
    var reviewCard: LinearLayout? = null
    var aiComfortCard: LinearLayout? = null
    lateinit var scheduleBtn: ImageView
    var healthCard: LinearLayout? = null
    var deviceHealthCard: LinearLayout? = null
    lateinit var healthNewView: ImageView
    lateinit var healthLayout: LinearLayout
    var lightLayout: LinearLayout? = null
    val aiComfortTag: Int
    val modeSleep: Int
    val modeNight: Int
    val modeEco: Int
    val sleepSchedulerTag: Int
    val newFirmwareTag: Int

    //warning
    lateinit var warnContainer: LinearLayoutCompat

    //submenu
    var dryController: TemperatureSheet? = null
    var autoPlusLayer: View? = null

    var detailHeader: View? = null

    fun bindViews() {
        // A controlLayout of 0, or no appliance, skips all binding. controlInfo and controlLayout
        // then stay uninitialised, and every control button stays null.
        val controlDrawable = appliance?.controlLayout ?: 0

        if (controlDrawable != 0) {
            controlInfo = findViewById(R.id.purifier_control_info)
            val stub: FrameLayout = findViewById(R.id.philips_detail_control_viewstub)
            stub.addView(Utils.inflateLayoutInto(this, stub, controlDrawable))
            controlLayout = findViewById(R.id.philips_control_layout_id)

            controlSection = controlLayout.findViewById(R.id.philips_control_section_id)
            powerToggle = controlLayout.findViewById(R.id.philips_control_power_btn_id)
            autoSwitchView = controlLayout.findViewById(R.id.philips_control_childlock_btn_id)
            autoBtn = controlLayout.findViewById(R.id.philips_control_fanspeed_btn_id)
            autoBtn2 = controlLayout.findViewById(R.id.philips_control_auto_btn_id)
            dayBtn = controlLayout.findViewById(R.id.philips_control_day_btn)
            autoButton = controlLayout.findViewById(R.id.philips_control_night_btn)
            childLockButton2 = controlLayout.findViewById(R.id.philips_control_timer_btn_id)
            speedButton =  controlLayout.findViewById(R.id.philips_control_humidity_btn_id)
            temperatureButton = controlLayout.findViewById(R.id.philips_control_temperature_btn)
            humidityButton = controlLayout.findViewById(R.id.philips_control_oscillation_btn_id)
            ionizerToggle = controlLayout.findViewById(R.id.philips_control_oscillation_toggle_id)
            featureButton = controlLayout.findViewById(R.id.philips_control_pegasus_function_btn)
            childLockButton = controlLayout.findViewById(R.id.philips_control_furmode_btn_id)
            displayToggle = controlLayout.findViewById(R.id.philips_control_light_btn_id)
            lightModeBtn = controlLayout.findViewById(R.id.philips_control_light_mode_btn_id)
            fanSpeedButton = controlLayout.findViewById(R.id.philips_control_light_brightness_btn_id)

            // Layouts provide either a brightness button or a dim button. Both are stored in the
            // same field and share one click handler.
            if (fanSpeedButton == null) {
                fanSpeedButton = controlLayout.findViewById(R.id.philips_control_light_dim_btn_id)
            }

            // Every control is optional in the inflated layout, so each listener is attached
            // through a safe call.
            powerToggle?.setOnClickListener(this)
            autoSwitchView?.setOnClickListener(this)
            autoBtn?.setOnClickListener(this)
            autoBtn2?.setOnClickListener(this)
            dayBtn?.setOnClickListener(this)
            autoButton?.setOnClickListener(this)
            childLockButton2?.setOnClickListener(this)
            speedButton?.setOnClickListener(this)
            temperatureButton?.setOnClickListener(this)
            humidityButton?.setOnClickListener(this)
            ionizerToggle?.setOnClickListener(this)
            featureButton?.setOnClickListener(this)
            childLockButton?.setOnClickListener(this)
            displayToggle?.setOnClickListener(this)
            lightModeBtn?.setOnClickListener(this)
            fanSpeedButton?.setOnClickListener(this)
        }
    }

    fun showFanSpeedSheet2() {
        // The sheet is created once and reused. Later calls only push the current target
        // temperature into it.
        var controller = dryController
        if (controller == null) {
            controller = TemperatureSheet(this, ::onTemperatureSelected)
            dryController = controller
        }

        controller.setTargetTemp(appliance!!.targetTemp)
    }

    fun showFanSpeedSheet3() {
        // Title and volume options are read only when the sheet is first built. Later calls only
        // pass the current volume.
        var cont = statusListener
        if (cont == null) {
            val title = loadString(R.string.Philips_VolumeControl)
            val options = CollectionUtils.toList(appliance!!.volumeOptions)
            cont = VolumeSheet(title, options, this, ::onVolumeSelected)
            statusListener = cont
        }

        cont.show(appliance!!.currentVolume.value)
    }

    fun showHealthDialog() {
        healthLayout = findViewById(R.id.purifier_control_healths)
        if (control.isCloudReady()) healthNewView.visibility = View.VISIBLE

        val items = getActiveFilters(false)
        // A null or empty filter list hides the whole health container.
        if (items == null || items.isEmpty()) {
            findViewById<View>(R.id.purifier_control_health_container).visibility = View.GONE
        } else {
            val addItem = { addHealthItem() }
            addItem.invoke()

            // At most two health items are added: one for a single filter, two for any larger
            // count.
            if (items.size <= 1) {
                return
            }

            addItem.invoke()
        }
    }

    fun showFirmwareView() {
        val firmwareView: View
        // Views are looked up only on the first call. Later calls just make the cached view
        // visible again.
        if (childLockText == null) {
            firmwareView = findViewById(R.id.purifier_control_firmware_device)
            childLockText = firmwareView

            deviceVersionText = firmwareView.findViewById(R.id.philips_firmware_current_version)
            deviceAvailableText = firmwareView.findViewById(R.id.philips_firmware_last_version)
            deviceUpgradeText = firmwareView.findViewById(R.id.philips_firmware_explain_btn)
        }

        childLockText!!.visibility = View.VISIBLE

    }

    fun addWarning(content: Int, actionText: Int, actionId: Int, isClickable: Boolean) {
        // Each actionId gets at most one warning. Repeated calls with the same id are ignored, so
        // the container and the padding grow only once per id.
        if (!pendingItems.contains(actionId)) {
            pendingItems.add(actionId)
            // The view is inflated against warnContainer without attaching it. This gives it
            // LinearLayoutCompat layout params, which the cast below depends on.
            val warnView = layoutInflater.inflate(R.layout.philips_appliance_warn_layout_v2, warnContainer, false)
            val tvContent: TextView = warnView.findViewById(R.id.appliance_warn_content_id)
            val tvAction: TextView = warnView.findViewById(R.id.appliance_warn_action_id)
            val closeView: View = warnView.findViewById(R.id.appliance_warn_close_id)

            tvContent.text = loadString(content)
            // An actionText of 0 keeps whatever text the layout already has.
            if (actionText != 0) {
                tvAction.text = loadString(actionText)
            }

            if (isClickable) {
                // The actionId travels in the view tag, so the shared onClick can tell which
                // warning was tapped or closed.
                tvAction.tag = actionId
                tvAction.setOnClickListener(this)
            }

            closeView.tag = actionId
            closeView.setOnClickListener(this)

            val layoutParams = warnView.layoutParams as LinearLayoutCompat.LayoutParams
            layoutParams.topMargin = dip8Padding
            warnView.layoutParams = layoutParams

            warnContainer.addView(warnView)
            val layout = contentLayout
            // The bottom padding grows by the warning's minimum height plus margin for every
            // warning added. Content is never reduced here, so removing a warning must undo this
            // itself.
            layout.setPadding(layout.paddingLeft, layout.paddingTop, layout.paddingRight, layout.paddingBottom + warnView.minimumHeight + margin)
        }
    }

    fun showPetScenario() {
        // Inflation happens at most once, and only for appliances that support the pet scenario.
        if (detailView == null && appliance!!.supportsPetScenario()) {
            val layout: FrameLayout = findViewById(R.id.philips_detail_pet_viewstub)

            layout.addView(Utils.inflateLayoutInto(this, layout, R.layout.philips_ap_detail_control_pet_scenario))
            detailView = findViewById(R.id.philips_control_pet_views)
            bannerView = findViewById(R.id.philips_control_pet_info)
            volumeButton = findViewById(R.id.philips_control_pet_volume_btn)
            tabLayout = findViewById(R.id.philips_control_pet_sound_tab)
            modeRadioGroup = findViewById(R.id.philips_control_pet_sound_group)
            firstRadio = findViewById(R.id.philips_control_pet_sound_btn1)
            secondRadio = findViewById(R.id.philips_control_pet_sound_btn2)
            radioButton = findViewById(R.id.philips_control_pet_sound_btn3)

            layout.visibility = View.VISIBLE

            firstRadio!!.setOnClickListener(this)
            secondRadio!!.setOnClickListener(this)
            radioButton!!.setOnClickListener(this)
            volumeButton!!.setOnClickListener(this)
            tabLayout!!.addOnTabSelectedListener(PetTabListener())
            updateRadioLabels()

            val deviceInfo = appliance!!.deviceInfo
            // The banner is clickable and visible only when the device info has a non-empty
            // product code.
            if (!TextUtils.isEmpty(deviceInfo?.productCode)) {
                bannerView!!.setOnClickListener(this)
                bannerView!!.visibility = View.VISIBLE
            }
        }
    }

    fun showModeSheet(array: Array<PurifierWorkMode>) {
        val modeSheet = ModeSheet(CollectionUtils.toList(array), appliance!!.currentMode, R.string.Philips_ModeSheetTitle, 0, true, this, ::onModeSelected)
        modeSheet.show()
    }

    fun showTimerSheet() {
        val title: Int
        // The subtitle depends on whether the timer is currently off.
        title = if (appliance!!.isTimerOff) R.string.Philips_TimerSheetSubtitle else R.string.Philips_TimerSheetSubtitleOn

        val timerSheet = TimerSheet(appliance!!.timerOptions, R.string.Philips_TimerSheetTitle, title, this, ::onChildLockSelected)
        timerSheet.show(appliance!!.timerIndex)
    }

    fun openWebSheet(s: String?) {
        // Null and empty URLs are ignored.
        s ?: return
        if (s.isEmpty()) {
            return
        }

        // Shows the page in an in-app sheet when a WebView is available. Otherwise it hands the
        // URL to an external app.
        if (Utils.isWebViewAvailable(this)) {
            WebSheetFragment(s, control.device.deviceId, device.platform)
                    .show(supportFragmentManager, "WebSheet")
            return
        }
        Utils.openUrlWithIntent(this, s)
    }

    fun showReadings() {
        try {
            if (appliance is ApolloControl || appliance is AirPurifierDevice) {
                readingTitleView.text = appliance!!.primaryReading.label
                preferredReadingLayout.visibility = View.INVISIBLE
            }

            readingLayout = findViewById(R.id.purifier_control_readings)
            val readings = appliance!!.dashboardItems
            // Carnation devices always get 2 columns. Other devices get 2 columns when there are
            // fewer than 3 readings (null counts as 0), otherwise 3. The count is set before the
            // empty check.
            readingLayout.columnCount = if (appliance !is CarnationControl) (if ((readings?.size ?: 0) < 3) 2 else 3) else 2
            if (readings == null || readings.isEmpty()) {
                return
            }

            // Example: screenWidth 1080, margin 48 and selectedIndex 16 give 96 + 32 = 128 of
            // margins. That leaves 952 of width, or 317 per column with 3 columns.
            val totalMargin = margin.times(2) + selectedIndex.times(2)
            val itemWidth = screenWidth - totalMargin
            val columnWidth = itemWidth / readingLayout.columnCount

            readings.forEach {
                it!!
                readingLayout.addView(createReadingItemView(it, columnWidth))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun showNewFeatureCards() {
        // All cards share the screen width minus one margin on each side.
        val haveFeature = screenWidth - margin * 2
        val layout = findViewById<LinearLayout>(R.id.control_new_feature_container)

        // Each card is tagged, and the tag lookup keeps repeated calls from adding a second copy
        // of the same card.
        if (control.supportsFan() && layout.findViewWithTag<View>(newFirmwareTag) == null) {
            newFeatureCard = addNewFirmwareView(true, haveFeature, layout)
        }

        if (control.isFilterUnused() && layout.findViewWithTag<View>(modeEco) == null) {
            reviewCard = addNewFeatureView(false, R.string.Philips_NFReviewTitle, R.string.Philips_NFReviewMsg, R.string.Philips_NFReviewBtn, modeEco, haveFeature, layout)
        }

        if (appliance!!.supportsAiComfort() && !appliance!!.isAiComfortEnabled && layout.findViewWithTag<View>(aiComfortTag) == null) {
            aiComfortCard = addNewFeatureView(false, null,
                    if (appliance!!.shouldShowAiComfortTip()) R.string.Philips_AIComfortTurnOn else null,
                    null, aiComfortTag, haveFeature, layout)
        }

        if (appliance!!.supportsSchedule()) {
            // The schedule icon is set whenever the schedule tag is absent, even when no card is
            // added below. A card is added only when a firmware update is needed.
            if (layout.findViewWithTag<View>(modeSleep) == null) {
                scheduleBtn.setImageResource(control.scheduleIcon)
                if (control.needsFirmwareUpdate()) {
                    healthCard = addNewFeatureView(false, null, R.string.Philips_ScenarioFeatures, R.string.Philips_AILearnMore, modeSleep, haveFeature, layout)
                }
            }
        }

        if (control.isLowFilter() && layout.findViewWithTag<View>(modeNight) == null) {
            deviceHealthCard = addNewFeatureView(false, R.string.Philips_DeviceHealth, R.string.Philips_FloatInstallCard_body, R.string.Philips_AILearnMore, modeNight, haveFeature, layout)
        }

        if (control.shouldShowWarning() && layout.findViewWithTag<View>(sleepSchedulerTag) == null) {
            lightLayout = addNewFeatureView(false, R.string.Philips_NewFeatures, R.string.Philips_SleepInSchedulerNewFeature, null, sleepSchedulerTag, haveFeature, layout)
        }
    }

}
