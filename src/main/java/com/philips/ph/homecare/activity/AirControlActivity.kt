package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.media.MediaPlayer
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.ToggleButton
import android.widget.VideoView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.gridlayout.widget.GridLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.DeviceBean
import com.philips.ph.homecare.fragment.sheet.DeviceOtaLayerFragment
import com.philips.ph.homecare.widget.AIHistoryBar
import com.philips.ph.homecare.widget.ControlButton
import com.philips.ph.homecare.widget.ControlToggleButton
import io.bravotia.philips.model.DeviceInfo
import io.bravotia.widget.FIScrollView
import io.bravotia.widget.RadioGroup
import java.lang.ref.SoftReference
import unnamed.AirApplianceUtils
import unnamed.AnalyticsTracker
import unnamed.BaseDevicePresenter
import unnamed.BindCallback
import unnamed.CloudClient
import unnamed.DeviceControl
import unnamed.DeviceRegistry
import unnamed.EventTracker
import unnamed.GearMode
import unnamed.ImageLoader
import unnamed.LightModesSheet
import unnamed.OscillationSheet
import unnamed.PurifierWorkMode
import unnamed.StatusListener
import unnamed.TemperatureSheet
import unnamed.TimerOption
import unnamed.UpgradeableAppliance

class AirControlActivity : TrackActivity(), View.OnClickListener, BaseDevicePresenter.DeviceViewCallback,
    DeviceOtaLayerFragment.OtaCallback {

    companion object {
        fun start(context: Context, bean: DeviceBean) {
            val registry = DeviceRegistry.getInstance()
            // The screen opens only when the device is known to the registry; otherwise the call
            // does nothing at all.
            if (registry != null && registry.getAppliance(bean.deviceId) != null) {
                // The application context is used to build the intent so the caller's context is
                // not held by it.
                val intent = Intent(context.applicationContext, AirControlActivity::class.java)
                // A context that is not an Activity has no task of its own, and starting an
                // activity from it requires FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                intent.putExtra("object", bean)
                context.startActivity(intent)
            }
        }
    }

    private var readingWarnTitleView: TextView? = null
    private var humidityButton: ControlButton? = null
    private var readingWarnMsgView: TextView? = null
    private var temperatureButton: ControlButton? = null
    private var readingLayout: GridLayout? = null
    private var speedButton: ControlButton? = null
    private var scheduleBtn: ImageView? = null
    private var ionizerToggle: ControlToggleButton? = null
    private lateinit var preferredReadingLayout: View
    private var gearButton: ControlButton? = null
    private var preferredReadingNameView: TextView? = null
    private var fanSpeedButton: ControlButton? = null
    private var preferredReadingLevelView: TextView? = null
    private var featureButton: ControlButton? = null
    private lateinit var preferredReadingDescView: TextView
    private var controlSheet: View? = null
    private var humiFlagView: TextView? = null
    private var debugBtn: View? = null
    private var dryLayout: View? = null
    private var extraView: View? = null
    private var modeText: TextView? = null
    private var extraBtn: TextView? = null
    private var healthTextView: TextView? = null
    private var historyBtn: TextView? = null
    private var healthNewView: TextView? = null
    private var statusTextView: TextView? = null
    private var aiBgView: ImageView? = null
    private var controlInfo2: View? = null
    private lateinit var healthLayout: LinearLayout
    private var logoutBtn: TextView? = null
    private var filterLayout: View? = null
    private var resetBtn: TextView? = null
    private var controlInfo: View? = null
    private var tipTextView: TextView? = null
    private var controlSection: View? = null
    private var videoBackgroundView: ImageView? = null
    private var learnMoreBtn: View? = null
    private var warnContainer: LinearLayoutCompat? = null
    private lateinit var dryProgress: TextView
    private lateinit var dryCancelBtn: View
    private var aiHistoryList: ArrayList<Any>? = null
    private var autoSwitchView: View? = null
    private var lightModesSheet: LightModesSheet? = null
    private var childLockText: View? = null
    private var fanController: OscillationSheet? = null
    private var autoPlusLayer: View? = null
    private var dryController: TemperatureSheet? = null
    private var autoPlusActivated: TextView? = null
    /**
     * A soft reference lets the cached bitmap be freed when memory runs low, so it may be null
     * when read back.
     */
    private var blurredBitmapCache: SoftReference<Any>? = null
    private var autoPlusBar: AIHistoryBar? = null
    private var statusListener: StatusListener? = null
    private var lightLayout: LinearLayout? = null
    private var healthCard: LinearLayout? = null
    private var newFeatureCard: LinearLayout? = null
    private var currentState: Int = 0
    private var aiComfortCard: LinearLayout? = null
    private var headerLayout: LinearLayout? = null
    private var footerLayout: LinearLayout? = null
    private var selectedIndex: Int = 0
    private var margin: Int = 0
    private var dip8Padding: Int = 0
    private var screenWidth: Int = 0
    private var colorTint: ColorStateList? = null
    private var control: BaseDevicePresenter? = null
    private var actionButton: MaterialButton? = null
    private var bottomView: View? = null
    private var device: DeviceBean? = null
    private var aiUndoBtn: TextView? = null
    private var bannerView: View? = null
    private var appliance: DeviceControl? = null
    private var controlLayout: ViewGroup? = null
    private var tabLayout: TabLayout? = null
    private var imageLoader: ImageLoader? = null
    private var buttonContainer: View? = null
    private var modeRadioGroup: RadioGroup? = null
    private var powerToggle: ToggleButton? = null
    private var firstRadio: RadioButton? = null
    private var manualBtn: View? = null
    private var secondRadio: RadioButton? = null
    private var paused: Boolean = false
    private var displayToggle: ControlToggleButton? = null
    private var childLockButton: ControlButton? = null
    private var thirdRadio: RadioButton? = null
    private lateinit var toolbar: MaterialToolbar
    private var volumeButton: ControlButton? = null
    private lateinit var videoView: VideoView
    private var modeButton: ControlButton? = null
    private var scrollView: FIScrollView? = null
    private var autoButton: ControlButton? = null
    private var contentLayout: LinearLayout? = null
    private var lightModeBtn: ControlButton? = null
    private var detailView: View? = null
    private var dayBtn: ControlButton? = null
    private var firmwareContainer: View? = null
    private var timerButton: ControlButton? = null
    private var firmwareDivider: View? = null

    private val logTag: String = "AirControl"
    private val stateOnline: Int = 1
    private val stateStandby: Int = 2
    private val stateOffline: Int = 3
    private var offlineSoundRes: Int = R.raw.offline
    /**
     * This copies currentState only at construction, so it starts at 0. It does not follow later
     * changes.
     */
    private var previousState: Int = currentState
    private var pendingItems: ArrayList<Any> = ArrayList()
    private val modeAuto: Int = 1
    private val modeSleep: Int = 2
    private val modeTurbo: Int = 3
    private val modeEco: Int = 4
    private val modeNight: Int = 5
    private val modeManual: Int = 6

    private fun onRegionSwitchConfirmed(eventName: String, dialog: DialogInterface, which: Int) {
        EventTracker.trackDialogAction(eventName, "Ok")
        val app = App.getInstance()
        // The region toggles between the two values: a China region becomes "UK", anything else
        // becomes "CN".
        if (AirApplianceUtils.isChinaRegion(app.getRegion())) {
            app.setRegion("UK")
        } else {
            app.setRegion("CN")
        }
        finishAffinity()
        // Killing the process after finishAffinity makes the next launch start fresh, so the newly
        // saved region is read from the start instead of lingering in already-created objects.
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    private fun onVideoPrepared(player: MediaPlayer) {
        // The video is scaled to fill the screen width; the same factor scales its height. For
        // example, a 1080 px screen and a 540 px wide video give a scale of 2.0.
        val scale = screenWidth.toFloat() / player.videoWidth
        val params = toolbar.layoutParams as ViewGroup.MarginLayoutParams
        // While auto control is active, the toolbar margin is a fixed dimension and the video
        // height plays no part.
        if (isAutoControlActive()) {
            params.bottomMargin = resources.getDimensionPixelSize(R.dimen.dip_30)
        } else {
            // Taller videos push the toolbar further up. A 600 px high video at scale 2.0 uses 0.3
            // and gives a margin of 360 px; a 400 px video uses 0.2 and gives 160 px.
            val ratio = if (player.videoHeight > 500) 0.3f else 0.2f
            val toolbarMargin = (player.videoHeight * scale * ratio).toInt()
            // The computed margin is kept on the toolbar's tag even when a fixed dimension is
            // applied below, so the value stays available to read back later.
            toolbar.tag = toolbarMargin
            if (appliance!!.isPropertyOn("D03139")) {
                params.bottomMargin = resources.getDimensionPixelSize(R.dimen.dip_40)
            } else {
                params.bottomMargin = toolbarMargin
            }
        }
        toolbar.layoutParams = params
        // The video is a silent looping background: it must not keep the screen awake and must
        // play without sound.
        player.setScreenOnWhilePlaying(false)
        player.isLooping = true
        player.setVolume(0.0f, 0.0f)
        val backgroundParams = videoBackgroundView!!.layoutParams
        backgroundParams.height = (player.videoHeight * scale).toInt()
        videoBackgroundView!!.layoutParams = backgroundParams
        val background = videoBackgroundView!!
        // The top padding is 80% of the scaled video height, so content in the background view
        // starts near the bottom of the video area. A height of 1000 px gives 800 px.
        val paddingTop = (backgroundParams.height * 0.8f).toInt()
        background.setPadding(background.paddingLeft, paddingTop, background.paddingRight, background.paddingBottom)
    }

    private fun markUpgradeStarted(target: UpgradeableAppliance, handler: Handler) {
        val app = App.getInstance()
        val deviceId = target.getDeviceId()!!
        // The OTA manager is told at once that an upgrade has started, before the device reports
        // progress, so the OTA state refreshed below already shows the upgrade.
        app.getOtaManager(deviceId).updateStatus(1, "0.0.1", "10")
        target.setOtaStatus(1)
        // Clear the upgrading flag again after two minutes
        handler.postDelayed({ target.setUpgrading(false) }, 120000L)
        refreshOtaState()
    }

    private fun onTemperatureSelected(view: View, position: Int, temperature: Int) {
        temperatureButton!!.tag = temperature
        temperatureButton!!.setChecked(true)
        // The button stays disabled after a new value is sent. The tag keeps the requested value
        // until the device confirms it.
        temperatureButton!!.isEnabled = false
        appliance!!.setTemperature(temperature)
        temperatureButton!!.setValueText(formatString(R.string.temperature_format_celsius, temperature))
        AnalyticsTracker.logTemperature(appliance?.getModelId(), appliance?.getDeviceName(), temperature)
        // The work-mode request goes to the cloud only when every condition holds: connection type
        // 2, a live cloud link, a current mode value of 0 and status code -16.
        if (appliance!!.getConnectionType() == 2) {
            if (appliance!!.isCloudConnected()) {
                val modeValue = appliance!!.getCurrentMode().value
                // A mode value that is not an Int never counts as 0 here.
                if (modeValue is Int && modeValue == 0) {
                    if (-16 == appliance!!.getStatusCode()) {
                        val awayMode = appliance!!.getAwayMode()
                        if (awayMode == "other") {
                            // "forecast" takes priority. When it is sent, the method returns, so
                            // the "away" check below never runs for that case.
                            if (appliance!!.hasForecast()) {
                                CloudClient.getInstance().setWorkMode(appliance!!.getDeviceId(), "forecast", BindCallback())
                                return
                            }
                        }
                        if (awayMode == "away") {
                            CloudClient.getInstance().setWorkMode(appliance!!.getDeviceId(), "away", BindCallback())
                        }
                    }
                }
            }
        }
    }

    private fun onDialogConfirmed(eventName: String, dialog: DialogInterface, which: Int) {
        EventTracker.trackDialogAction(eventName, "Ok")
    }

    private fun onFeatureOptionSelected(view: View, position: Int, option: TimerOption) {
        featureButton!!.tag = option.value
        // As with the other pickers, the button is disabled after the request and holds the
        // requested value in its tag.
        featureButton!!.isEnabled = false
        featureButton!!.setValueText(option.label)
        appliance!!.setFeatureOption(option.value)
    }

    private fun onNoticeLinkClicked(text: String, entry: DeviceInfo.Entry) {
        val link: CharSequence? = entry.link
        // A null or empty link opens nothing.
        if (!link.isNullOrEmpty()) {
            WebActivity.start(this, entry.link!!)
        }
    }

    private fun setupToolbar() {
        toolbar = findViewById<MaterialToolbar>(R.id.purifier_control_toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // The up arrow is shown without the app icon.
        actionBar?.setDisplayShowHomeEnabled(false)
        val window = window
        // A status bar color of 0 is fully transparent. Together with the layout flags below, this
        // lets the content draw behind the status bar.
        window.statusBarColor = 0
        val decorView = window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    private fun onDryCancelClicked(view: View) {
        // Cancelling drying clears the property on the device, hides the progress and the cancel
        // button, and shows the preferred reading again. The tag is set to false to record that no
        // drying is running.
        appliance!!.setProperty("D03139", false)
        preferredReadingDescView.text = ""
        dryProgress.visibility = View.GONE
        dryCancelBtn.visibility = View.GONE
        dryCancelBtn.tag = false
        dryCancelBtn.isEnabled = false
        preferredReadingLayout.visibility = View.VISIBLE
    }

    private fun onWorkModeSelected(view: View, position: Int, mode: PurifierWorkMode) {
        // One sheet lists both work modes and fan speeds, so each selection is sent to the
        // matching setter.
        if (mode.isWorkMode()) {
            applyMode(mode)
            return
        }
        applySpeed(mode)
    }

    private fun addFilterItem() {
        // The filter item is inflated against healthLayout for its layout params but not attached
        // right away, and is then added at the end of the list.
        val view = layoutInflater.inflate(R.layout.philips_purifier_filter_item_v2, healthLayout, false)
        healthLayout.addView(view)
    }

    private fun onVideoError(player: MediaPlayer, what: Int, extra: Int): Boolean {
        // Returning true marks the error as handled, so the VideoView shows no error dialog of its
        // own.
        videoView.stopPlayback()
        return true
    }

    private fun isAutoControlActive(): Boolean {
        // If there is no appliance yet, auto control counts as inactive.
        return appliance?.isAutoActive() ?: false
    }

    private fun onDialogCancelled(eventName: String, dialog: DialogInterface, which: Int) {
        EventTracker.trackDialogAction(eventName, "Cancel")
    }

    private fun onVolumeSelected(view: View, position: Int, option: TimerOption) {
        volumeButton!!.tag = option.value
        volumeButton!!.isEnabled = false
        volumeButton!!.setValueText(loadString(R.string.Philips_Volume) + " - " + option.label)
        appliance!!.setVolume(option)
    }

    private fun onFanSpeedSelected(view: View, position: Int, option: TimerOption) {
        AnalyticsTracker.logFanSpeed(appliance?.getModelId(), appliance?.getDeviceName(), option.value)
        fanSpeedButton!!.tag = option.value
        fanSpeedButton!!.isEnabled = false
        fanSpeedButton!!.setValueText(option.label)
        appliance!!.setFanSpeed(option.value)
        EventTracker.trackFanSpeed(option.value, appliance)
    }

    private fun onTimerSelected(view: View, position: Int, option: TimerOption) {
        val hours = option.value
        timerButton!!.tag = hours
        // A timer of 0 hours shows the button as unchecked, because 0 means no timer is set.
        timerButton!!.setChecked(hours > 0)
        timerButton!!.isEnabled = false
        appliance!!.setTimer(hours)
        EventTracker.trackTimer(hours, appliance)
        AnalyticsTracker.logTimer(appliance?.getModelId(), appliance?.getDeviceName(), hours)
    }

    private fun onResetModeDialogClick(dialog: DialogInterface, which: Int) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            // Only the positive button resets the mode; cancel and neutral do nothing.
            val modes = appliance!!.getModes()!!
            for (mode in modes) {
                val modeValue = mode.value
                // Every mode whose value is the Int 0 is applied, in list order. If several match,
                // the last one applied is the one the device keeps.
                if (modeValue is Int && modeValue == 0) {
                    applyMode(mode)
                }
            }
        }
    }

    private fun onGearSelected(view: View, position: Int, gear: GearMode) {
        val colorRes: Int
        // Warning gears use the red background and tint and all other gears use blue. Text and
        // icon share the same color selector so they stay matched.
        if (gear.isWarning()) {
            gearButton!!.background = loadDrawable(R.drawable.philips_control_toggle_btn_red_selector)
            colorRes = R.color.control_toggle_red_color_selector
        } else {
            gearButton!!.background = loadDrawable(R.drawable.philips_control_toggle_btn_selector)
            colorRes = R.color.control_toggle_blue_color_selector
        }
        gearButton!!.setDrawableTint(colorRes)
        gearButton!!.setDrawable(loadDrawable(gear.iconRes))
        gearButton!!.setValueTextColor(colorRes)
        gearButton!!.setValueText(gear.label)
        gearButton!!.isEnabled = false
        appliance!!.setGear(gear)
        AnalyticsTracker.logGear(appliance?.getModelId(), appliance?.getDeviceName(), gear)
    }

    private fun onModeSelected(view: View, position: Int, mode: PurifierWorkMode) {
        modeButton!!.tag = mode.value
        modeButton!!.isEnabled = false
        // Picking a manual mode resets the auto button to show the manual state. Devices with a
        // generation above 2 get a different icon.
        if (autoButton != null) {
            autoButton!!.setDrawable(loadDrawable(if (appliance!!.getDeviceGeneration() > 2) R.drawable.philipspegasusmanual else R.drawable.philipsauto))
            autoButton!!.setValueText(R.string.PA_Manual)
            autoButton!!.setChecked(false)
        }
        appliance!!.setMode(mode)
        AnalyticsTracker.logMode(appliance?.getModelId(), appliance?.getDeviceName(), mode)
        AnalyticsTracker.logManualMode(appliance?.getModelId(), appliance?.getDeviceName())
        EventTracker.trackMode(mode.value, appliance)
    }

    private fun onTimerButtonClicked(view: View) {
        showTimerSheet()
    }

    private fun onFanSpeedItemSelected(view: View, position: Int, option: TimerOption) {
        AnalyticsTracker.logFanSpeed(appliance?.getModelId(), appliance?.getDeviceName(), option.value)
        fanSpeedButton!!.tag = option.value
        fanSpeedButton!!.isEnabled = false
        fanSpeedButton!!.setValueText(option.label)
        appliance!!.setFanSpeed(option.value)
        EventTracker.trackFanSpeed(option.value, appliance)
    }

    private fun onModeOptionSelected(view: View, position: Int, option: TimerOption) {
        // An option value of 0 switches to the off state instead of being applied as a mode
        // option. The analytics event is logged in both cases.
        if (option.value == 0) {
            setOffState()
        } else {
            applyModeOption(option)
        }
        AnalyticsTracker.logModeOption(appliance?.getModelId(), appliance?.getDeviceName(), option.value)
    }

    private fun onOscillationSelected(view: View, position: Int, oscillation: Int) {
        AnalyticsTracker.logOscillation(appliance?.getModelId(), appliance?.getDeviceName(), oscillation)
        setOscillation(oscillation)
    }

    private fun hideTipLayout() {
        // The card is hidden only while it is on screen, so the first-feature margin is cleared
        // once and not on every call.
        if (newFeatureCard?.isShown == true) {
            clearFirstFeatureMargin()
            newFeatureCard!!.visibility = View.GONE
        }
    }
}
