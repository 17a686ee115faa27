package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.DeviceBean
import com.philips.ph.homecare.fragment.sheet.DeviceOtaLayerFragment
import com.philips.ph.homecare.widget.ControlButton
import com.philips.ph.homecare.widget.ControlToggleButton
import io.bravotia.widget.FIScrollView
import unnamed.AnalyticsTracker
import unnamed.AnalyticsTracker2
import unnamed.ApolloControl
import unnamed.BaseDevicePresenter
import unnamed.DetailRouter
import unnamed.Device2
import unnamed.DeviceControl
import unnamed.DeviceRegistry
import unnamed.ImageLoader
import unnamed.LightModesSheet
import unnamed.OscillationSheet
import unnamed.PurifierWorkMode
import unnamed.StargazerAppliance
import unnamed.TemperatureSheet

class AirControlActivity : TrackActivity(),
    View.OnClickListener,
    BaseDevicePresenter.DeviceViewCallback,
    DeviceOtaLayerFragment.OtaCallback {

    private val logTag: String = javaClass.simpleName

    private var selectedTab: Int = 0
    private lateinit var control: BaseDevicePresenter
    private lateinit var device: DeviceBean
    private var fanController: OscillationSheet? = null
    private var dryController: TemperatureSheet? = null
    private var lightModesSheet: LightModesSheet? = null
    private var deviceManager: ImageLoader? = null

    private var colorTint: ColorStateList? = null
    private var paused = false

    private lateinit var scrollView: FIScrollView
    private lateinit var videoView: VideoView

    private lateinit var controlInfoBtn: View
    private lateinit var controlLayout: ViewGroup
    private var tabLayout: TabLayout? = null

    private lateinit var contentLayout: LinearLayout
    private var controlLayoutPhilips: LinearLayout? = null
    private lateinit var readingContainer: View
    private lateinit var historyBtn: TextView
    private lateinit var readingTitleView: TextView
    private lateinit var healthBtn: View
    private lateinit var scheduleBtn: ImageView
    private lateinit var healthTextView: TextView
    private lateinit var healthNewView: ImageView

    private lateinit var preferredReadingLayout: View
    private lateinit var preferredReadingNameView: TextView
    private lateinit var preferredReadingLevelView: TextView
    private lateinit var preferredReadingDescView: TextView
    private lateinit var humiFlagView: TextView
    private lateinit var readingsDividerView: View
    private lateinit var readingWarnTitleView: TextView
    private lateinit var readingWarnMsgView: TextView
    private lateinit var warnContainer: LinearLayoutCompat

    private lateinit var displayToggle: ControlToggleButton
    private var ionizerToggle: ControlToggleButton? = null
    private var autoSwitchView: View? = null

    private var firmwareDivider: View? = null
    private var firmwareContainer: View? = null
    private var deviceUpgradeText: TextView? = null

    private var aiBgView: ImageView? = null
    private lateinit var aiUndoBtn: TextView
    private var extraBtn: TextView? = null

    private lateinit var controlInfo2: View
    private lateinit var manualBtn: View
    private var autoBtn2: ControlButton? = null
    private var dayBtn: ControlButton? = null
    private lateinit var dryProgress: TextView
    private lateinit var dryCancelBtn: View
    private lateinit var dryModeBtn: View
    private lateinit var settingBtn: View
    private lateinit var explainBtn: View
    private lateinit var debugBtn: View
    private lateinit var learnMoreBtn: View

    private var appliance: DeviceControl? = null

    private var bannerView: View? = null
    private lateinit var autoPlusBtn: MaterialButton

    /**
     * Entry point for opening the screen. It does nothing when the registry is not ready or the
     * device is not registered, so callers get no error and no screen in those cases.
     */
    companion object Launcher {
        fun start(context: Context, bean: DeviceBean) {
            val dm = DeviceRegistry.instance ?: return
            if (dm.findDevice(bean.deviceId) == null) {
                return
            }

            // The intent is built from the application context, so it holds no reference to the
            // caller.
            val intent = Intent(context.applicationContext, AirControlActivity::class.java)
            // A start from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, because there is
            // no task to join. Starting from an Activity keeps the new screen in the caller's
            // task.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("object", bean)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initControl() is expected to set appliance. When it does not, the screen finishes before
        // setContentView, and none of the lateinit views are ever assigned.
        initControl()
        // Every later lifecycle callback checks appliance == null for this reason. Touching an
        // unassigned lateinit view there would throw UninitializedPropertyAccessException.
        if (appliance == null) {
            finish()
            return
        }

        setContentView(R.layout.activity_air_control)

        scrollView = findViewById(R.id.purifier_control_scroll)
        contentLayout = findViewById(R.id.purifier_control_content)

        warnContainer = findViewById(R.id.purifier_control_warn_container)
        readingContainer = findViewById(R.id.purifier_control_reading_container)
        historyBtn = findViewById(R.id.purifier_control_history)
        readingTitleView = findViewById(R.id.purifier_control_readings_title)
        healthBtn = findViewById(R.id.purifier_control_health)
        scheduleBtn = findViewById(R.id.purifier_control_schedule)
        healthTextView = findViewById(R.id.purifier_control_health_text)
        healthNewView = findViewById(R.id.purifier_control_health_new)
        preferredReadingLayout = findViewById(R.id.purifier_control_pr_layout)
        preferredReadingNameView = findViewById(R.id.purifier_control_pr_name)
        preferredReadingLevelView = findViewById(R.id.purifier_control_pr_level)
        preferredReadingDescView = findViewById(R.id.purifier_control_pr_desc)
        humiFlagView = findViewById(R.id.purifier_control_humi_flag)
        readingsDividerView = findViewById(R.id.purifier_control_readings_divider)
        readingWarnTitleView = findViewById(R.id.purifier_control_reading_warn_title)
        readingWarnMsgView = findViewById(R.id.purifier_control_reading_warn_msg)
        firmwareContainer = findViewById(R.id.purifier_control_firmware_container)
        firmwareDivider = findViewById(R.id.purifier_control_firmware_divider)
        aiBgView = findViewById(R.id.purifier_control_ai_bg)
        aiUndoBtn = findViewById(R.id.purifier_control_ai_undo)
        dryProgress = findViewById(R.id.purifier_control_dry_progress)
        dryCancelBtn = findViewById(R.id.purifier_control_dry_cancel)
        dryModeBtn = findViewById(R.id.purifier_control_dry_mode)
        learnMoreBtn = findViewById(R.id.purifier_control_learnmore)

        settingBtn = findViewById(R.id.purifier_control_settings)
        manualBtn = findViewById(R.id.purifier_control_manual)
        explainBtn = findViewById(R.id.purifier_control_explain)
        debugBtn = findViewById(R.id.purifier_control_debug)

        setupToolbar()
        initVideoView()
        bindControlViews()
        findAutoPlusViews()
        showReadings()
        showHealthCard()

        deviceManager = ImageLoader.getInstance()
        AnalyticsTracker2.trackPageView(logTag)
        AnalyticsTracker.logDeviceViewOpen(appliance!!.customName, appliance!!.modelId, App.getInstance().languageCode)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // No menu is inflated without a device. The menu_setting_id branch in
        // onOptionsItemSelected can only be reached when the menu exists, so its control.device!!
        // relies on this check.
        if (control.device == null) {
            return super.onCreateOptionsMenu(menu)
        }

        menuInflater.inflate(R.menu.menu_philips_control, menu)
        menu.findItem(R.id.menu_setting_id).icon?.setTint(Color.WHITE)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The views below are lateinit and are only assigned when onCreate got past its appliance
        // check. Returning here avoids touching unassigned views after an early finish().
        if (appliance == null) return

        videoView.stopPlayback()
        controlInfoBtn.setOnClickListener(null)
        readingTitleView.setOnClickListener(null)
        readingContainer.setOnClickListener(null)
        healthBtn.setOnClickListener(null)
        scheduleBtn.setOnClickListener(null)
        autoPlusBtn.setOnClickListener(null)
        settingBtn.setOnClickListener(null)
        manualBtn.setOnClickListener(null)
        explainBtn.setOnClickListener(null)
        debugBtn.setOnClickListener(null)
        extraBtn?.setOnClickListener(null)
        deviceUpgradeText?.setOnClickListener(null)
        dryModeBtn.setOnClickListener(null)
        aiUndoBtn.setOnClickListener(null)
        bannerView?.setOnClickListener(null)
        tabLayout?.s()

        // Detaches listeners and tags from each dynamically added control child. A tag can hold a
        // requested mode or state, so clearing it drops that reference along with the listener.
        for (index in 0 until controlLayout.childCount) {
            val childAt = controlLayout.getChildAt(index)
            childAt.setOnClickListener(null)
            childAt.tag = null
        }

        dryController?.release()
        fanController?.release()
        lightModesSheet?.release()

        control.clear()
        clearWarnings()

        deviceManager = null
        // appliance is cleared last, because the steps above still read it indirectly through
        // control and the sheets.
        appliance = null
        colorTint = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_setting_id -> {
                AirSettingsActivity.start(this, control.device!!.deviceId, device.platform, 1)
                return true
            }

            R.id.menu_debug_id -> {
                appliance!!.setDebugEnabled(!appliance!!.isDebugEnabled)
                return true
            }

            R.id.menu_share_id -> {
                showDebugLogShare()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        if (appliance == null) {
            return
        }

        // appliance was checked for null just above, so the non-null value is captured once for
        // the rest of this method.
        val deviceControl = appliance!!
        title = control.displayName
        controlInfoBtn.setOnClickListener(this)
        readingTitleView.setOnClickListener(this)
        // Device2 appliances hide the history entry, and their readings card is not made
        // clickable.
        if (deviceControl is Device2) {
            historyBtn.visibility = View.GONE
        } else {
            readingContainer.setOnClickListener(this)
        }
        // The dry mode button is hidden by default and is only shown when the appliance reports
        // this feature code.
        if (deviceControl.hasFeature("D03138")) {
            dryModeBtn.visibility = View.VISIBLE
        }
        scheduleBtn.setOnClickListener(this)
        healthBtn.setOnClickListener(this)
        autoPlusBtn.setOnClickListener(this)
        aiUndoBtn.setOnClickListener(this)
        settingBtn.setOnClickListener(this)
        manualBtn.setOnClickListener(this)
        learnMoreBtn.setOnClickListener(this)
        dryModeBtn.setOnClickListener(this)
        dryCancelBtn.setOnClickListener(this)
        showConnection(false)

        // While disconnected, the preferred reading stays INVISIBLE, so it keeps its layout space,
        // and the reading list is removed entirely.
        if (!control.isDeviceConnected) {
            preferredReadingLayout.visibility = View.INVISIBLE
            readingContainer.visibility = View.GONE
        }

        if (control.supportsRefresh()) {
            scheduleBtn.visibility = View.VISIBLE
        }

        if (!deviceControl.isOnline) {
            showDiagnosticsWarning()
        }

        val info = deviceControl.getDeviceInfo()
        if (info != null) {
            if (!TextUtils.isEmpty(info.serviceDescription)) {
                controlInfoBtn.visibility = View.VISIBLE
            }
            // Without a service icon the readings title loses its drawable and its click action.
            // ApolloControl is the exception and keeps both.
            if (info.serviceIcon.isNullOrEmpty() && deviceControl !is ApolloControl) {
                readingTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                readingTitleView.setOnClickListener(null)
            }

            if (!TextUtils.isEmpty(info.serviceTitle)) {
                // The service title is stored in the tag so the click handler can read it later.
                manualBtn.tag = info.serviceTitle
                manualBtn.visibility = View.VISIBLE
            }
        }
        DetailRouter(this, supportFragmentManager, "/detail?device_id=" + deviceControl.deviceId).navigate()
    }

    override fun onRestart() {
        super.onRestart()
        if (!control.supportsFan()) {
            hideTipLayout()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Marks the saved state so that a recreated instance can tell it is being restored rather
        // than freshly opened.
        outState.putBoolean("restart", true)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        if (appliance == null) {
            return
        }

        AnalyticsTracker2.setPreviousPageName(logTag)
        paused = false
        videoView.resume()
        videoView.start()
        control.onPause()
        hideAutoPlusLayer()
        showNewFeatureCards()
    }

    override fun onStop() {
        super.onStop()

        if (appliance == null) return

        videoView.pause()
        control.onResume()
    }

    fun toggleAutoMode() {
        // Requests the opposite of the current power state. The view is disabled and tagged with
        // the requested value, so repeated taps cannot send a second request before the state
        // changes.
        val nextStatus = !appliance!!.isPowerOn
        autoSwitchView!!.tag = nextStatus
        autoSwitchView!!.isEnabled = false
        appliance!!.setPowerOn(nextStatus)
        AnalyticsTracker2.trackChildLock(nextStatus, appliance)
        AnalyticsTracker.logDeviceChildlock(appliance?.customName, appliance?.productCode, nextStatus)
    }

    fun showConnectionError() {
        // StargazerAppliance and the default case share the offline colour. ApolloControl uses the
        // power-off colour instead.
        when (appliance) {
            is StargazerAppliance -> {
                setVideoOverlayColor(getColor(R.color.appliance_offline))
            }
            is ApolloControl -> {
                setVideoOverlayColor(getColor(R.color.appliance_power_off))
            }
            else -> {
                setVideoOverlayColor(getColor(R.color.appliance_offline))
            }
        }

        preferredReadingDescView.text = loadString(control.offlineTitleRes)
        dryProgress.text = loadString(R.string.Philips_CouldNotConnect)
        dryProgress.setCompoundDrawablesRelativeWithIntrinsicBounds(loadDrawable(R.drawable.ic_wifi_off), null, null, null)
        dryProgress.visibility = View.VISIBLE
        learnMoreBtn.visibility = View.VISIBLE
    }

    fun applySpeed(speed: PurifierWorkMode) {
        // Only one of autoBtn2 and dayBtn is expected to exist for a given layout. dayBtn is used
        // when autoBtn2 is absent, and whichever is used is tagged with the chosen mode and
        // disabled after the request is sent.
        if (autoBtn2 == null) {
            dayBtn!!.tag = speed
            dayBtn!!.setValueText(speed.nameResId)
            dayBtn!!.isChecked = true
            dayBtn!!.isEnabled = false
        } else {
            autoBtn2!!.tag = speed
            autoBtn2!!.setValueText(speed.nameResId)
            autoBtn2!!.isChecked = true
            autoBtn2!!.isEnabled = false
        }
        // The mode is sent after the button is updated, so the UI already shows the requested
        // speed while the request is pending.
        appliance!!.setMode(speed)
        AnalyticsTracker2.trackFanSpeed(speed.value, appliance)
        AnalyticsTracker.logDeviceManualMode(appliance?.customName, appliance?.productCode)
        AnalyticsTracker.logDeviceFanChange(appliance?.customName, appliance?.productCode, speed)
    }

    fun updateModeButton3() {
        // statusIndex 0 shows the toggle unchecked, and any other value checks it. Only index 1
        // selects the alternate icon, so for example index 2 is checked but uses the default icon.
        val position = appliance!!.statusIndex
        // The toggle is only updated when consumeTagMatch accepts the new position for it.
        if (consumeTagMatch(ionizerToggle, position)) {
            ionizerToggle!!.drawable = loadDrawable(control.getDeviceIcon(position == 1))
            ionizerToggle!!.isChecked = position != 0
            ionizerToggle!!.isEnabled = false
        }
    }
}
