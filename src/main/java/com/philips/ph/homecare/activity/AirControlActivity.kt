/*
 * Runs the detail screen for one appliance: a looping status video, a grid of sensor readings,
 * filter-health rows, warning banners, feature cards and a control panel whose layout the
 * appliance supplies. onCreate builds the presenter and appliance in initControl and binds the
 * views. onPostCreate wires the click handlers and calls showConnection, which refreshes every
 * section from the appliance state; the presenter calls it and the other override methods again as
 * the state changes. A tap goes through onClick to a sheet or picker, whose listener writes the
 * value to the appliance, disables the button and tags it with the value it asked for.
 * consumeTagMatch then lets a later refresh redraw that button only when the reported state
 * matches the tag, or when no tag is set. currentState records whether the screen shows its
 * connected, offline or disabled look, so the reset methods run only when that look changes.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.ToggleButton
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.get
import androidx.fragment.app.DialogFragment
import androidx.gridlayout.widget.GridLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.AIHistoryElement
import com.philips.ph.homecare.bean.AINotice
import com.philips.ph.homecare.bean.DeviceBean
import com.philips.ph.homecare.fragment.sheet.AINotifyLayerFragment
import com.philips.ph.homecare.fragment.sheet.DeviceOtaLayerFragment
import com.philips.ph.homecare.fragment.sheet.ScenarioLayerFragment
import com.philips.ph.homecare.fragment.sheet.WebSheetFragment
import com.philips.ph.homecare.kit.Share
import com.philips.ph.homecare.widget.AIHistoryBar
import com.philips.ph.homecare.widget.ControlButton
import com.philips.ph.homecare.widget.ControlToggleButton
import io.bravotia.philips.model.DeviceInfo
import io.bravotia.philips.model.PHAirReading
import io.bravotia.philips.model.PHFilter
import io.bravotia.widget.CircleProgressBar
import io.bravotia.widget.FIScrollView
import io.bravotia.widget.LinearProgressBar
import io.bravotia.widget.RadioGroup
import java.lang.ref.SoftReference
import java.util.ArrayList
import unnamed.Ac0720Appliance
import unnamed.Accessory
import unnamed.ActionDialog
import unnamed.AirApplianceUtils
import unnamed.AirPurifierDevice2 as AirPurifierDevice
import unnamed.AlertDialogBuilder
import unnamed.AllergenControl
import unnamed.AnalyticsTracker
import unnamed.AnalyticsTracker2
import unnamed.ApolloControl
import unnamed.AppPreferences
import unnamed.Appliance
import unnamed.ArrayIterators
import unnamed.BaseAppliance3
import unnamed.BaseDevicePresenter
import unnamed.BindCallback
import unnamed.CarnationControl
import unnamed.ChartPoint
import unnamed.ConfirmDialog
import unnamed.DetailRouter
import unnamed.Device2
import unnamed.DeviceControl
import unnamed.DeviceHistoryController
import unnamed.DeviceMetaBase
import unnamed.DeviceRegistry
import unnamed.AnalyticsTracker2 as EventTracker
import unnamed.FunctionSheet
import unnamed.GearMode
import unnamed.HomeDevicePresenter
import unnamed.HumidifierAppliance
import unnamed.HumidityArrayPicker
import unnamed.HumidityDialogPicker
import unnamed.HumidityListPicker
import unnamed.ImageLoader
import unnamed.LampControlSheet
import unnamed.ListSorter
import unnamed.Logger2
import unnamed.MarigoldAppliance
import unnamed.MarioPurifierControl
import unnamed.ModeControl
import unnamed.WorkModeSheet
import unnamed.ModernControl
import unnamed.MxchipCloudClient
import unnamed.OscillationListener
import unnamed.OscillationSheet
import unnamed.PdaAppliance
import unnamed.PegasusControl
import unnamed.PetControl
import unnamed.PurifierWorkMode
import unnamed.ReadingAppliance
import unnamed.SimpleAppliance
import unnamed.SpeedArrayPicker
import unnamed.StargazerAppliance
import unnamed.TemperatureSheet
import unnamed.TimerOption
import unnamed.TimerSheet
import unnamed.UnicornPurifierDevice
import unnamed.UnsupportedAppliance
import unnamed.UpgradeableAppliance
import unnamed.Utils
import unnamed.ValueListSheet

/**
 * The override methods below (showConnection, showStatus, showHistory, showNotice, hideLoading and
 * the rest) are the callbacks that the presenter, attached in initControl with attachView(this),
 * uses to push state into the screen. The activity is also the single click listener for almost
 * every view, so onClick is the one entry point for user input.
 */
class AirControlActivity : TrackActivity(), View.OnClickListener, BaseDevicePresenter.DeviceViewCallback, DeviceOtaLayerFragment.OtaCallback {


    /**
     * Entry point for other screens: callers pass the device bean rather than building the intent
     * themselves.
     */
    companion object {
        /**
         * Does nothing when the registry is missing or does not hold the bean's device id, so a
         * stale bean never opens an empty screen. The intent is built from the application
         * context. A caller that is not an Activity, such as a service or receiver, gets
         * FLAG_ACTIVITY_NEW_TASK, because Android requires that flag when no activity task is
         * available. initControl reads the bean back from the "object" extra.
         */
        fun start(context: Context, bean: DeviceBean) {
            val registry = DeviceRegistry.getInstance()
            if (registry != null && registry.findItem(bean.deviceId) != null) {
                val intent = Intent(context.applicationContext, AirControlActivity::class.java)
                if (context !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                intent.putExtra("object", bean)
                context.startActivity(intent)
            }
        }
    }


    lateinit var readingWarnTitleView: TextView
    private var humidityButton: ControlButton? = null
    lateinit var readingWarnMsgView: TextView
    private var temperatureButton: ControlButton? = null
    lateinit var readingLayout: GridLayout
    private var speedButton: ControlButton? = null
    lateinit var scheduleBtn: ImageView
    private var ionizerToggle: ControlToggleButton? = null
    private lateinit var preferredReadingLayout: View
    /**
     * gearButton is only another name for featureButton, so onGearSelected and
     * refreshFeatureButton draw on the same view. Setting one changes what the other returns.
     */
    private val gearButton: ControlButton? get() = featureButton
    lateinit var preferredReadingNameView: TextView
    private var fanSpeedButton: ControlButton? = null
    lateinit var preferredReadingLevelView: TextView
    private var featureButton: ControlButton? = null
    private lateinit var preferredReadingDescView: TextView
    private var controlSheet: View? = null
    lateinit var humiFlagView: TextView

    private lateinit var debugBtn: View
    private var dryLayout: View? = null
    var extraView: View? = null

    private var modeText: TextView? = null
    private var extraBtn: TextView? = null
    lateinit var healthTextView: TextView

    private lateinit var historyBtn: TextView
    lateinit var healthNewView: ImageView
    private var statusTextView: TextView? = null
    private var aiBgView: ImageView? = null
    private lateinit var controlInfo2: View
    private lateinit var healthLayout: LinearLayout
    private var logoutBtn: TextView? = null
    private var filterLayout: View? = null
    private var resetBtn: TextView? = null
    lateinit var controlInfo: View
    private var tipTextView: TextView? = null
    private var controlSection: View? = null
    private var videoBackgroundView: ImageView? = null
    lateinit var learnMoreBtn: View
    lateinit var warnContainer: LinearLayoutCompat
    private lateinit var dryProgress: TextView
    private lateinit var dryCancelBtn: View
    /**
     * Last Auto+ history list pushed through showHistory; null until the first push.
     * showConnection fetches the history only while this is null, and the Auto+ button passes it
     * on to the history screen.
     */
    private var aiHistoryList: ArrayList<AIHistoryElement>? = null
    private var autoSwitchView: View? = null
    private var lightModesSheet: ValueListSheet? = null
    private var deviceFirmwareView: View? = null
    private var oscillationSheet: OscillationSheet? = null
    lateinit var autoPlusLayer: View
    private var temperatureSheet: TemperatureSheet? = null
    lateinit var autoPlusActivated: TextView
    /**
     * Holds at most one blurred bitmap, softly, so the system may free it under memory pressure.
     * Once it is filled, blurBitmap returns it for any source bitmap; every caller here blurs the
     * same mipmap, so the cached result stands for all of them.
     */
    private var blurredBitmapCache: SoftReference<Bitmap?>? = null
    lateinit var autoPlusBar: AIHistoryBar
    private var volumeSheet: ValueListSheet? = null
    private var lightLayout: LinearLayout? = null
    lateinit var healthCard: LinearLayout
    private var newFeatureCard: LinearLayout? = null
    /**
     * Screen look: 0 (the value of contentLayoutId) is connected, modeCountA (1) is the offline
     * look that resetDisplay draws, and modeCountB (2) is the disabled look that disableControls
     * draws. Each of those methods returns early when this already holds its value, and
     * showConnection uses the old value to decide which views to restore.
     */
    private var currentState: Int = 0
    var aiComfortCard: LinearLayout? = null
    lateinit var headerLayout: LinearLayout

    private var footerLayout: LinearLayout? = null
    private var selectedIndex: Int = 0
    /**
     * Pixel sizes that initControl fills from resources before any view is built: margin is the
     * 20dp horizontal margin, dip8Padding is 8dp, and screenWidth is the display width. The card,
     * reading and banner layout code all depends on them, so they must be set first.
     */
    private var margin: Int = 0
    private var dip8Padding: Int = 0
    private var screenWidth: Int = 0
    var colorTint: ColorStateList? = null

    lateinit var control: BaseDevicePresenter

    lateinit var actionButton: MaterialButton

    private var bottomView: View? = null
    lateinit var device: DeviceBean
    lateinit var aiUndoBtn: TextView

    private var bannerView: View? = null
    private var appliance: DeviceControl? = null
    lateinit var controlLayout: ViewGroup
    var tabLayout: TabLayout? = null
    private var imageLoader: ImageLoader? = null
    lateinit var buttonContainer: View
    private var modeRadioGroup: RadioGroup? = null
    private var powerToggle: ToggleButton? = null
    private var firstRadio: RadioButton? = null
    private lateinit var manualBtn: View
    private var secondRadio: RadioButton? = null
    /**
     * Set in onPause and cleared in onStart; showNotice skips the AI notice sheet while this is
     * true.
     */
    private var paused: Boolean = false
    private lateinit var displayToggle: ControlToggleButton
    private var childLockButton: ControlButton? = null
    private var thirdRadio: RadioButton? = null
    private lateinit var toolbar: MaterialToolbar
    private var volumeButton: ControlButton? = null
    private lateinit var videoView: VideoView
    private var modeButton: ControlButton? = null
    lateinit var scrollView: FIScrollView
    private var autoButton: ControlButton? = null
    lateinit var contentLayout: LinearLayout
    private var lightModeBtn: ControlButton? = null
    private var detailView: View? = null
    private var dayBtn: ControlButton? = null
    private var firmwareContainer: View? = null
    private var timerButton: ControlButton? = null
    private var firmwareDivider: View? = null


    private val logTag = "AirControl"

    private val stateOnline: Int = 1
    private val stateStandby: Int = 2
    private val stateOffline: Int = 3
    /**
     * Starts as the offline clip that initVideoView loads, so a first playVideo call asking for
     * that same clip does not reload it.
     */
    private var currentVideoRes: Int = R.raw.offline
    private var previousState: Int = currentState
    /**
     * Ids of the warning banners now shown. addWarning uses the action id and addFilterWarning
     * uses the filter's hashCode. Adding is skipped while an id is present, and dismissWarning
     * decides from this list whether a banner may be removed or re-added later.
     */
    private var pendingItems: ArrayList<Int> = ArrayList()
    /**
     * modeSleep, modeEco and modeNight also serve as tags on the feature cards that
     * showNewFeatureCards builds; handleTagClick and onControlClick match a card's tag against
     * them to know which card was tapped.
     */
    private val modeAuto: Int = 1
    private val modeSleep: Int = 2
    private val modeTurbo: Int = 3
    private val modeEco: Int = 4
    private val modeNight: Int = 5
    private val modeManual: Int = 6

    lateinit var readingsDividerView: View
    var childLockButton2: ControlButton? = null

    lateinit var radioButton: RadioButton

    /**
     * cachedWidth, accentColorId, contentLayoutId, sleepSchedulerTag, newFirmwareTag and
     * cachedHeight are all 0. Any lookup or comparison with one of them therefore matches a view
     * tagged 0, such as the firmware card, which addNewFirmwareView tags with accentColorId.
     */
    val cachedWidth = 0
    /**
     * Tag of the AI comfort feature card; handleTagClick opens the Auto+ screen for it and
     * onControlClick closes it.
     */
    val aiComfortTag = 7
    val accentColorId = 0
    val contentLayoutId: Int = 0
    lateinit var associatedNoticeView: TextView
    lateinit var firmwareLastVersionText: TextView
    var autoBtn: ControlButton? = null
    var autoBtn2: ControlButton? = null
    lateinit var readingTitleView: TextView
    var deviceVersionText: TextView? = null
    var deviceAvailableText: TextView? = null
    var deviceUpgradeText: TextView? = null

    var reviewCard: LinearLayout? = null
    var deviceHealthCard: LinearLayout? = null
    val sleepSchedulerTag: Int = 0
    val newFirmwareTag: Int = 0

    var detailHeader: View? = null

    var healthStateView: View? = null

    var wifiFirmwareView: View? = null

    var firmwareCurrentVersionText: TextView? = null

    val cachedHeight: Int = 0

    val log: String = "AirControlActivity"

    /**
     * modeCountA and modeCountB are the offline and disabled values of currentState; see that
     * field for the full set.
     */
    val modeCountB: Int = 2
    val enabledState: Int = 0
    var sleepCard: LinearLayout? = null
    var contentOffset: Int = 0
    var videoOverlay: View? = null

    var controlToggleButton: ControlToggleButton? = null
    lateinit var autoPlusActivatedView: TextView
    val modeCountA: Int = 1
    private var selectedTab: Int = 0
    private var deviceManager: ImageLoader? = null

    private lateinit var controlInfoBtn: View
    private var controlLayoutPhilips: LinearLayout? = null
    private lateinit var readingContainer: View
    private lateinit var healthBtn: View
    private lateinit var dryModeBtn: View
    private lateinit var settingBtn: View
    private lateinit var explainBtn: View
    private lateinit var autoPlusBtn: MaterialButton

    private lateinit var video: VideoView
    private var modeTabLayout: TabLayout? = null
    private lateinit var lightingSheetFragment: LampControlSheet
    private lateinit var videoContainer: View

    private var videoContainerWidth: Int = 0

    private var tempMargin = 0
    private var selectColor: ColorStateList? = null

    private var firstRadioBt: RadioButton? = null
    private var secondRadioBt: RadioButton? = null
    private var thirdRadioBt: RadioButton? = null
    private lateinit var mToolbar: MaterialToolbar

    private lateinit var scrollableContent: LinearLayout

    private var oldLight = 0
    private var firstPosition = 0
    private var secondPosition = 0

    private lateinit var newFeatureNotifyLayout: LinearLayout

    private lateinit var aiSwitchCardStub: LinearLayout
    private lateinit var aiSwitchGearCardStub: LinearLayout

    private var aiComfortI: Int = 0
    private var uvcTag: Int = 0

    /**
     * Positive-button handler of the diagnostics dialog. It logs the tap, moves the stored region
     * code to the other side of the China check (China goes to "UK", anything else goes to "CN"),
     * then closes every activity in the task and kills the process. Nothing after this call runs
     * in the current process.
     */
    private fun onRegionSwitchConfirmed(eventName: String, dialog: DialogInterface, which: Int) {
        EventTracker.trackInAppNotification(eventName, "Ok")
        val app = App.getInstance()
        if (AirApplianceUtils.isChinaRegion(app.regionCode)) {
            app.regionCode = "UK"
        } else {
            app.regionCode = "CN"
        }
        finishAffinity()
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    /**
     * Sizes the header around the clip once it is prepared. scale maps video pixels to screen
     * pixels: a 1080 px wide screen and a 720 px wide clip give 1.5. For a clip 600 px high (above
     * 500, so ratio 0.3) the toolbar margin is 600 × 1.5 × 0.3 = 270, the background becomes 900
     * px high, and its top padding is 720 (80 %).
     */
    private fun onVideoPrepared(player: MediaPlayer) {
        val scale = screenWidth.toFloat() / player.videoWidth
        val params = toolbar.layoutParams as ViewGroup.MarginLayoutParams
        // With auto control active, the margin is a fixed 30dp and the toolbar tag is left
        // untouched, so updateToolbarMargin keeps using whatever value the tag already holds.
        if (isAutoControlActive()) {
            params.bottomMargin = resources.getDimensionPixelSize(R.dimen.dip_30)
        } else {
            val ratio = if (player.videoHeight > 500) 0.3f else 0.2f
            val toolbarMargin = (player.videoHeight * scale * ratio).toInt()
            toolbar.tag = toolbarMargin
            // While feature D03139 is on, the toolbar gets a fixed 40dp margin, but the computed
            // value is still saved in the tag so that updateToolbarMargin can use half of it
            // later.
            if (appliance!!.isFeatureOn("D03139")) {
                params.bottomMargin = resources.getDimensionPixelSize(R.dimen.dip_40)
            } else {
                params.bottomMargin = toolbarMargin
            }
        }
        toolbar.layoutParams = params
        // The clip is muted, looping and does not hold the screen awake, so it behaves as a silent
        // animated backdrop.
        player.setScreenOnWhilePlaying(false)
        player.isLooping = true
        player.setVolume(0.0f, 0.0f)
        val backgroundParams = videoBackgroundView!!.layoutParams
        backgroundParams.height = (player.videoHeight * scale).toInt()
        videoBackgroundView!!.layoutParams = backgroundParams
        val background = videoBackgroundView!!
        val paddingTop = (backgroundParams.height * 0.8f).toInt()
        background.setPadding(background.paddingLeft, paddingTop, background.paddingRight, background.paddingBottom)
    }

    /**
     * Called on the main-thread handler ten seconds after scheduleApplianceUpdate. It writes
     * placeholder version data for the device session, sets OTA status 1, posts the clearing of
     * the upgrading flag on the same handler, and redraws the firmware card right away through
     * showFirmwareView.
     */
    private fun markUpgradeStarted(target: UpgradeableAppliance, handler: Handler) {
        val app = App.getInstance()
        val deviceId = target.getDeviceId()!!
        app.getDeviceSession(deviceId).updateInfo(1, "0.0.1", "10")
        target.setOtaStatus(1)
        // Clear the upgrading flag again after two minutes
        handler.postDelayed({ target.setUpgrading(false) }, 120000L)
        showFirmwareView()
    }

    /**
     * Follows the optimistic pattern: the button is tagged with the chosen temperature and
     * disabled until updateTemperatureControl sees the appliance report the same value. After
     * sending the temperature, a cloud-connected device with connection type 2, current mode Int 0
     * and status code -16 also withdraws the active AI notice of that kind.
     */
    private fun onTemperatureSelected(view: View, position: Int, temperature: Int) {
        temperatureButton!!.tag = temperature
        temperatureButton!!.setChecked(true)
        temperatureButton!!.isEnabled = false
        appliance!!.setTemperature(temperature)
        temperatureButton!!.setValueText(loadFormattedString(R.string.temperature_format_celsius, temperature))
        AnalyticsTracker.instance.logDeviceTemperatureChange(appliance?.getName(), appliance?.getModelId(), temperature)
        if (appliance!!.getConnectionType() == 2) {
            if (appliance!!.isCloudConnected()) {
                val modeValue = appliance!!.getCurrentMode().value
                if (modeValue is Int && modeValue == 0) {
                    if (-16 == appliance!!.getStatusCode()) {
                        val awayMode = appliance!!.getAwayMode()
                        // Away mode "other" withdraws the "forecast" notice only when the
                        // appliance has a forecast, then returns. "other" without a forecast falls
                        // through; the "away" check below fails for it, so nothing more is sent.
                        if (awayMode == "other") {
                            if (appliance!!.hasForecast()) {
                                MxchipCloudClient.getInstance().undoAiNotice(appliance!!.getDeviceId(), "forecast", object : BindCallback<Any>() {})
                                return
                            }
                        }
                        if (awayMode == "away") {
                            MxchipCloudClient.getInstance().undoAiNotice(appliance!!.getDeviceId(), "away", object : BindCallback<Any>() {})
                        }
                    }
                }
            }
        }
    }

    /**
     * Only logs the OK tap under the dialog's English name; the builder dismisses the dialog
     * itself.
     */
    private fun onDialogConfirmed(eventName: String, dialog: DialogInterface, which: Int) {
        EventTracker.trackInAppNotification(eventName, "Ok")
    }

    /**
     * Same optimistic tag-and-disable step as the other pickers: the button shows the chosen label
     * at once, and a refresh re-enables it once the appliance reports the tagged value.
     */
    private fun onFeatureOptionSelected(view: View, position: Int, option: TimerOption) {
        featureButton!!.tag = option.value
        featureButton!!.isEnabled = false
        featureButton!!.setValueText(option.label)
        appliance!!.setFeatureOption(option.value)
    }

    /**
     * Opens the action's link in the in-app browser only when the link is non-empty; the key text
     * does not affect the result.
     */
    private fun onNoticeLinkClicked(text: String, entry: DeviceInfo.ActionInfo) {
        val link: CharSequence? = entry.url
        if (!link.isNullOrEmpty()) {
            WebActivity.open(this, entry.url!!)
        }
    }

    /**
     * A status bar colour of 0 makes it fully transparent. The fullscreen and stable layout flags
     * let content draw under it without the layout jumping when the system bars change, so the
     * header video reaches the top edge behind the toolbar.
     */
    private fun setupToolbar() {
        toolbar = findViewById<MaterialToolbar>(R.id.purifier_control_toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(false)
        val window = window
        window.statusBarColor = 0
        val decorView = window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * Confirm handler of the dialog opened from the dry-cancel button. It switches feature D03139
     * off and hides the drying progress at once. The tag false with the button disabled means
     * updateDryingUi redraws this area only after the appliance reports the feature off.
     */
    private fun onDryCancelClicked(view: View) {
        appliance!!.setFeatureBool("D03139", false)
        preferredReadingDescView.text = ""
        dryProgress.visibility = View.GONE
        dryCancelBtn.visibility = View.GONE
        dryCancelBtn.tag = false
        dryCancelBtn.isEnabled = false
        preferredReadingLayout.visibility = View.VISIBLE
    }

    /**
     * The speed picker mixes modes and speeds in one list: modeType 1 entries go through
     * applyMode, and every other type through applySpeed.
     */
    private fun onWorkModeSelected(view: View, position: Int, mode: PurifierWorkMode) {
        if (mode.modeType == 1) {
            applyMode(mode)
            return
        }
        applySpeed(mode)
    }

    /**
     * Adds one empty filter row; updateFilterViews fills the rows later by index, so the row count
     * decides how many filters appear.
     */
    private fun addFilterItem() {
        val view = layoutInflater.inflate(R.layout.philips_purifier_filter_item_v2, healthLayout, false)
        healthLayout.addView(view)
    }

    /**
     * Returning true marks the error as handled, so the VideoView shows no error dialog of its
     * own; playback stops and the header stays still.
     */
    private fun onVideoError(player: MediaPlayer, what: Int, extra: Int): Boolean {
        videoView.stopPlayback()
        return true
    }

    /**
     * Returns false when the appliance has already been released, as it is in onDestroy.
     */
    private fun isAutoControlActive(): Boolean {
        return appliance?.isAutoActive() ?: false
    }

    private fun onDialogCancelled(eventName: String, dialog: DialogInterface, which: Int) {
        EventTracker.trackInAppNotification(eventName, "Cancel")
    }

    /**
     * The label is prefixed with the volume caption, in the same form updateVolumeControl writes
     * when it confirms the value.
     */
    private fun onVolumeSelected(view: View, position: Int, option: TimerOption) {
        volumeButton!!.tag = option.value
        volumeButton!!.isEnabled = false
        volumeButton!!.setValueText(loadString(R.string.Philips_Volume) + " - " + option.label)
        appliance!!.setVolume(option)
    }

    /**
     * Brightness and light-sheet listener: sends the value as a percentage through
     * setSpeedPercent. onFanSpeedItemSelected below differs only in sending it through setSpeed.
     */
    private fun onFanSpeedSelected(view: View, position: Int, option: TimerOption) {
        AnalyticsTracker.instance.logDeviceFanChange(appliance?.getName(), appliance?.getModelId(), option.value)
        fanSpeedButton!!.tag = option.value
        fanSpeedButton!!.isEnabled = false
        fanSpeedButton!!.setValueText(option.label)
        appliance!!.setSpeedPercent(option.value)
        EventTracker.trackFanSpeed(option.value, appliance)
    }

    /**
     * childLockButton2 is bound in bindViews to the timer button id, so this updates the timer
     * control. It is checked for any positive value and stays disabled until updateTimerControl
     * confirms the value.
     */
    private fun onTimerSelected(view: View, position: Int, option: TimerOption) {
        val hours = option.value
        childLockButton2!!.tag = hours
        childLockButton2!!.setChecked(hours > 0)
        childLockButton2!!.isEnabled = false
        appliance!!.setTimer(hours)
        EventTracker.trackTimer(hours, appliance)
        AnalyticsTracker.instance.logDeviceTimerChange(appliance?.getName(), appliance?.getModelId(), hours)
    }

    /**
     * Runs only for the positive button. It applies every mode whose value is the Int 0; if the
     * list holds more than one such mode, each is applied in list order and the last one sent
     * wins.
     */
    private fun onResetModeDialogClick(dialog: DialogInterface, which: Int) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            val modes = appliance!!.getModes()!!
            for (mode in modes) {
                val modeValue = mode.value
                if (modeValue is Int && modeValue == 0) {
                    applyMode(mode)
                }
            }
        }
    }

    /**
     * A warning gear draws the button in the red selector and tint, any other gear in the blue
     * one. The same colour resource tints both the icon and the value text, matching what
     * refreshFeatureButton draws when it confirms the gear.
     */
    private fun onGearSelected(view: View, position: Int, gear: GearMode) {
        val colorRes: Int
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
        appliance!!.setFanLevel(gear)
        AnalyticsTracker.instance.logDeviceFunctionChange(appliance?.getName(), appliance?.getModelId(), gear)
    }

    /**
     * Mode sheet listener for the auto button. autoBtn2 is tagged with the raw mode value, not the
     * mode object. The night button, when present, drops back to its manual look; models above
     * level 2 use the alternative manual icon.
     */
    private fun onModeSelected(view: View, position: Int, mode: PurifierWorkMode) {
        autoBtn2!!.tag = mode.value
        autoBtn2!!.isEnabled = false
        if (autoButton != null) {
            autoButton!!.setDrawable(loadDrawable(if (appliance!!.getModelLevel() > 2) R.drawable.philipspegasusmanual else R.drawable.philipsauto))
            autoButton!!.setValueText(R.string.PA_Manual)
            autoButton!!.setChecked(false)
        }
        appliance!!.applyChange(mode)
        AnalyticsTracker.instance.logDeviceFanChange(appliance?.getName(), appliance?.getModelId(), mode)
        AnalyticsTracker.instance.logDeviceAutoModeOff(appliance?.getName(), appliance?.getModelId())
        EventTracker.trackMode(mode.value, appliance)
    }

    /**
     * speedButton is bound to the humidity button id, so this records a chosen humidity level: the
     * label is shown at once, the value is sent through setTimer, and it is logged as a humidity
     * change.
     */
    private fun onSleepSelected(activity: AirControlActivity, view: View, position: Int, option: TimerOption) {
        speedButton!!.tag = option.value
        speedButton!!.isEnabled = false
        speedButton!!.setValueText(option.label)
        appliance!!.setTimer(option.value)
        AnalyticsTracker.instance.logDeviceHumidityChange(appliance?.getName(), appliance?.getModelId(), option.value)
    }

    /**
     * Handler passed to ActionDialog in onClick; it opens the timer sheet after the heating
     * reminder is shown.
     */
    private fun onTimerButtonClicked(view: View) {
        showTimerSheet()
    }

    private fun onFanSpeedItemSelected(view: View, position: Int, option: TimerOption) {
        AnalyticsTracker.instance.logDeviceFanChange(appliance?.getName(), appliance?.getModelId(), option.value)
        fanSpeedButton!!.tag = option.value
        fanSpeedButton!!.isEnabled = false
        fanSpeedButton!!.setValueText(option.label)
        appliance!!.setSpeed(option.value)
        EventTracker.trackFanSpeed(option.value, appliance)
    }

    /**
     * Value 0 sends the off gear through setOffState; any other value is applied as a mode option.
     * Both cases are logged as a light change with the raw value.
     */
    private fun onModeOptionSelected(view: View, position: Int, option: TimerOption) {
        if (option.value == 0) {
            setOffState()
        } else {
            applyModeOption(option)
        }
        AnalyticsTracker.instance.logDeviceLightChange(appliance?.getName(), appliance?.getModelId(), option.value)
    }

    /**
     * Logs first, then setOscillation updates the oscillation button and sends the angle.
     */
    private fun onOscillationSelected(view: View, position: Int, oscillation: Int) {
        AnalyticsTracker.instance.logDeviceOscillationChange(appliance?.getName(), appliance?.getModelId(), oscillation)
        setOscillation(oscillation)
    }

    /**
     * Only acts while the firmware card is shown. The start margin of the first visible card is
     * cleared before the card is hidden.
     */
    private fun hideTipLayout() {
        if (newFeatureCard?.isShown == true) {
            clearFirstFeatureMargin()
            newFeatureCard!!.visibility = View.GONE
        }
    }
    /**
     * First shows or removes the filter-detect banner. Then, for each visible enabled filter, a
     * remaining ratio of exactly 0 adds a clean-now banner (actionType 1) or a replace-now banner
     * (any other type), keyed by the filter's hashCode. Any other ratio removes that filter's
     * banner without force, so a later 0 can add it again.
     */
    fun updateFilterWarnings() {
        var isWarn = appliance!!.hasFilterDetectError()
        if (isWarn) {
            addWarning(R.string.Philips_FilterDetectErrorTitle, R.string.Philips_FilterDetectErrorSubtitle, R.id.appliance_warn_filter_id, true)
        } else {
            dismissWarning(R.id.appliance_warn_filter_id, false)
        }

        val filters = getActiveFilters(false)

        filters?.forEach { filter ->
            val type = filter.actionType
            val remaining = filter.remainingRatio

            // 1 = Clean filter
            if (type == 1) {
                if (remaining == 0) {
                    addFilterWarning(filter, R.string.Philips_FilterActionCleanNow, R.id.appliance_warn_filter_clean_id)
                } else {
                    dismissWarning(filter.hashCode(), false)
                }
            } else {
                if (remaining == 0) {
                    addFilterWarning(filter, R.string.Philips_FilterActionReplaceNow, R.id.appliance_warn_filter_replace_id)
                } else {
                    dismissWarning(filter.hashCode(), false)
                }
            }
        }
    }

    /**
     * Shown after the quick-dry screen returns with quick_dry set. The snackbar is attached to the
     * decor view and gets a rounded tinted background, a 50dp bottom margin and a check icon
     * before its text.
     */
    fun showQuickDrySnackbar() {
        val snackbar = Snackbar.make(window.decorView, R.string.Philips_QuickDry_Started, Snackbar.LENGTH_LONG)
        val layout = snackbar.view
        layout.background = loadDrawable(R.drawable.rectangle_background_r12)
        layout.setBackgroundTintList(ColorStateList.valueOf(-0xf5dba9))

        val layoutParams = layout.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, resources.getDimensionPixelSize(R.dimen.dip_50))
            layout.layoutParams = layoutParams
        }

        val contentView = layout.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        contentView.setCompoundDrawablesRelativeWithIntrinsicBounds(loadDrawable(R.drawable.ic_checked_outlined), null, null, null)
        contentView.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.dip_8)

        snackbar.show()
    }

    /**
     * Nothing happens when the temperature button is absent. The button is hidden when the
     * appliance lacks temperature support, and on PegasusControl unless the fan level code is 3.
     */
    fun updateTemperatureControl() {
        val button = temperatureButton ?: return

        if (!appliance!!.supportsTemperature()) {
            button.visibility = View.GONE
            return
        }

        if (appliance is PegasusControl) {
            var isAutoPlus = appliance?.getFanLevel()?.code == 3
            if (!isAutoPlus) {
                button.visibility = View.GONE
                return
            }
        }

        // Outside Auto+ the button shows off and has its tag cleared, so no pending request blocks
        // it. It is unchecked but selected, and enabled only when the appliance accepts control.
        val isFirstFragment = isAutoPlusActive()
        if (!isFirstFragment) {
            button.setValueText(R.string.off_text)
            button.tag = null
            button.isChecked = false
            button.isSelected = true
            button.isEnabled = appliance!!.isControllable()
            button.visibility = View.VISIBLE
            return
        }

        val temp = appliance!!.getTemperature()
        // Example: onTemperatureSelected tags 22 while the appliance still reports 20, so the
        // button stays disabled; when 22 arrives, the tag is cleared and the °C text is redrawn
        // and the button enabled. Visibility is set either way.
        if (button.consumeTagMatch(temp)) {
            button.setValueText(loadFormattedString(R.string.temperature_format_celsius, temp))
            button.isChecked = true
            button.isSelected = false
            button.isEnabled = true
        }
        button.visibility = View.VISIBLE
    }

    /**
     * The formaldehyde banner is not clickable, so its action text does nothing; it disappears as
     * soon as the sensor reports present again.
     */
    fun updateFormaldehydeWarning() {
        if (appliance!!.isFormaldehydeSensorMissing()) {
            addWarning(R.string.Philips_FormaldehydeSensorMissing, R.string.Philips_FormaldehydeSensorMissingDetail, R.id.appliance_warn_formaldehyde_id, false)
        } else {
            dismissWarning(R.id.appliance_warn_formaldehyde_id, false)
        }
    }

    /**
     * Both picker kinds route the choice through onWorkModeSelected.
     */
    fun showSpeedPicker() {
        // Create listener
        val sheetListener = OscillationListener<PurifierWorkMode> { view, index, value ->
            onWorkModeSelected(view, index, value as PurifierWorkMode)
        }

        // Decide which picker to show
        val fanSpeedStates = appliance!!.getFanSpeedStates()
        // More than five speed states use the array picker, otherwise the list sheet. Both need a
        // non-null current speed setting, as the !! calls require.
        if (fanSpeedStates.size > 5) {
            val sheet = SpeedArrayPicker(fanSpeedStates, R.string.Philips_SpeedSheetTitle, 0, this, sheetListener)
            sheet.setSelected(appliance!!.getSpeedSetting()!!)
        } else {
            val menuItems = fanSpeedStates.toList()
            val speedPicker = WorkModeSheet(menuItems, appliance!!.getSpeedSetting()!!, R.string.Philips_SpeedSheetTitle, 0, false, this, sheetListener)
            speedPicker.show()
        }
    }

    /**
     * Redraws only when no request is pending or the reported timer equals the pending value.
     */
    fun updateTimerControl() {
        val button = childLockButton2 ?: return

        val minutes = appliance!!.getTimer()
        if (button.consumeTagMatch(minutes)) {
            if (minutes > 0) {
                val timeLeft = appliance!!.getRemainingTime()
                // A positive remaining time is shown through formatRemainingTime. With none, the
                // label comes from the timer option whose value equals the setting; when no option
                // matches, the previous text stays.
                if (timeLeft > 0) {
                    button.setValueText(formatRemainingTime(timeLeft))
                } else {
                    // Try to see whether it is a timer option?
                    val timerOptions = appliance!!.getTimerOptions()
                    for (timerOption in timerOptions) {
                        if (timerOption.value == minutes) {
                            button.setValueText(timerOption.label)
                            break
                        }
                    }
                }
                button.isChecked = true
            } else {
                button.setValueText(R.string.off_text)
                button.isChecked = false
            }
            button.isEnabled = true
        }
    }

    /**
     * History support decides the divider and the reading-warning title and message together, so
     * all three always share one visibility.
     */
    fun updateReadingsVisibility() {
        val visibility = if (control.supportsHistory()) View.VISIBLE else View.GONE

        readingsDividerView.visibility = visibility
        readingWarnTitleView.visibility = visibility
        readingWarnMsgView.visibility = visibility
    }

    /**
     * Filter banners are keyed by the filter's hashCode. For a filter already in pendingItems,
     * only the text of the banner whose content view carries that key is rewritten. This is how
     * checkFilterWarningFlags turns a clean banner into a replace banner without adding a second
     * one.
     */
    fun addFilterWarning(filter: PHFilter, contentId: Int, actionId: Int) {
        // There's a warning for this filter
        val itemId = filter.hashCode()
        if (pendingItems.contains(itemId)) {
            for (i in warnContainer.childCount - 1 downTo 0) {
                val item = warnContainer.getChildAt(i)
                val contentView = item.findViewById<TextView>(R.id.appliance_warn_content_id)
                if (contentView.tag == itemId) {
                    contentView.text = loadFormattedString(contentId, filter.name)
                }
            }
        } else {
            pendingItems.add(itemId)

            // New addition
            val inflater = layoutInflater
            val view = inflater.inflate(R.layout.philips_appliance_warn_layout_v2, warnContainer, false)

            val textView = view.findViewById(R.id.appliance_warn_content_id) as TextView
            val actionView = view.findViewById(R.id.appliance_warn_action_id) as TextView
            val closeView = view.findViewById<View>(R.id.appliance_warn_close_id)

            textView.tag = itemId
            textView.text = loadFormattedString(contentId, filter.name)
            actionView.text = loadString(R.string.Philips_ShowMeHow)

            // Without a maintenance link the action text stays unclickable. With one, the action
            // view carries the action id, read by onWarningClick, and the link under tag_url, read
            // when it opens the page.
            if (null != filter.maintenanceUrl) {
                actionView.tag = actionId
                actionView.setTag(R.id.tag_url, filter.maintenanceUrl)
                actionView.setOnClickListener(this)
            }

            closeView.tag = itemId
            closeView.setOnClickListener(this)

            val params = view.layoutParams as LinearLayoutCompat.LayoutParams
            params.topMargin = dip8Padding
            view.layoutParams = params

            warnContainer.addView(view)
            // Each new banner grows the content's bottom padding by the banner's minimum height
            // plus margin; dismissWarning takes that space back when the banner is removed.
            contentLayout.setPadding(contentLayout.paddingLeft, contentLayout.paddingTop, contentLayout.paddingRight,
                    contentLayout.paddingBottom + view.minimumHeight + margin)
        }
    }

    /**
     * Off-state view of the panel: every control is disabled, and childLockButton2 (the timer
     * button) is enabled again when the appliance supports child lock. The pet tabs stay usable
     * but their sound buttons do not. Display, oscillation and temperature buttons show off, and
     * the function button keeps its gear name.
     */
    fun resetControlStates() {
        for (i in 0 until controlLayout.childCount) {
            controlLayout.getChildAt(i).isEnabled = false
        }

        if (appliance!!.supportsChildLock()) {
            childLockButton2?.isEnabled = true
        }

        setTabsAndButtonsEnabled(true, false)
        volumeButton?.isEnabled = false

        updateButtonValue(displayToggle, loadString(R.string.off_text))
        updateButtonValue(humidityButton, loadString(R.string.off_text))
        updateButtonValue(temperatureButton, loadString(R.string.off_text))

        updateModeButton3()
        appliance!!.getFanLevel()?.let {
            updateButtonValue(featureButton, loadString(it.nameResId))
        }
    }

    /**
     * Only CarnationControl appliances have these flags; for any other appliance this returns at
     * once.
     */
    fun checkFilterWarningFlags() {
        val carnation = appliance as? CarnationControl ?: return

        val filter = carnation.getWickFilter()
        val rawStatus = appliance!!.getRawStatus()

        // Each test needs every bit of its mask set. For example, a raw status of 0xC060 meets
        // both tests: the clean text is added first, then the replace check rewrites the same
        // banner, because both are keyed by the wick filter's hashCode.
        if ((rawStatus and 0xC020) == 0xC020) {
            addFilterWarning(filter, R.string.Philips_FilterActionCleanNow, R.id.appliance_warn_filter_clean_id)
        } else {
            dismissWarning(filter.hashCode(), false)
        }

        // Both checks key the warning by the same wick filter's hash code, so when the replace
        // condition is false the warning is dismissed only if the clean condition above is false
        // too; otherwise the clean warning just added would go at once.
        if ((rawStatus and 0xC040) == 0xC040) {
            addFilterWarning(filter, R.string.Philips_FilterActionReplaceNow, R.id.appliance_warn_filter_clean_id)
        } else if ((rawStatus and 0xC020) != 0xC020) {
            dismissWarning(filter.hashCode(), false)
        }
    }

    /**
     * Modal dialog whose only button is OK. The string's English text names both the analytics
     * screen view and the button event, so the events read the same whatever language the app
     * shows.
     */
    fun showFilterDetectErrorDialog() {
        val textKey = R.string.Philips_FilterDetectErrorDescription
        val desc = Utils.INSTANCE.getEnglishString(this, textKey)
        val builder = AlertDialog.Builder(this)
        builder.setMessage(textKey)
        builder.setNegativeButton(R.string.Common_OK) { dialog, which ->
            onDialogConfirmed(desc, dialog, which)
        }
        builder.setCancelable(false)
        builder.create().show()
        AnalyticsTracker2.trackScreenView(desc)
    }

    /**
     * A single ColorDrawable is kept in the video view's tag and re-tinted on later calls.
     * playVideo clears the foreground but leaves the tag, so the same drawable comes back the next
     * time an overlay is needed.
     */
    fun setVideoOverlayColor(color: Int) {
        val tag = videoView.tag as ColorDrawable?
        if (null == tag) {
            val overlay = ColorDrawable(color)
            overlay.setTint(color)
            videoView.foreground = overlay
            videoView.tag = overlay
        } else {
            tag.setTint(color)
            videoView.foreground = tag
        }
    }

    /**
     * Returns null when there is no appliance or no filter list, and otherwise a new list,
     * possibly empty, holding only filters that are both visible and enabled. Sorting is skipped
     * for a single entry.
     */
    fun getActiveFilters(sort: Boolean): ArrayList<PHFilter>? {
        val filters = appliance?.getFilters() as ArrayList<PHFilter>? ?: return null
        val visibleFilters = ArrayList<PHFilter>()
        for (filter in filters) {
            if (!filter.visible || !filter.enabled) {
                continue
            }
            visibleFilters.add(filter)
        }

        if (sort && visibleFilters.size > 1) {
            ListSorter.sort(visibleFilters)
        }

        return visibleFilters
    }

    /**
     * OK switches the region and ends the process through onRegionSwitchConfirmed; Cancel only
     * logs. Like the filter dialog, it cannot be dismissed by tapping outside.
     */
    fun showDiagnosticsDialog() {
        val title = R.string.Philips_Diagnostics_DialogTitle
        val desc = Utils.INSTANCE.getEnglishString(this, title)
        val builder = AlertDialog.Builder(this)

        builder.setTitle(title)
        builder.setMessage(R.string.Philips_Diagnostics_DialogMsg)
        builder.setPositiveButton(R.string.Common_OK) { dialog, which ->
            onRegionSwitchConfirmed(desc, dialog, which)
        }
        builder.setNegativeButton(R.string.Common_Cancel) { dialog, which -> onDialogCancelled(desc, dialog, which) }

        builder.setCancelable(false)
        builder.create().show()
        AnalyticsTracker2.trackScreenView(desc)
    }

    /**
     * The confirmed label has the same caption-and-level form that onVolumeSelected writes, so the
     * text does not change when the appliance confirms the value.
     */
    fun updateVolumeControl() {
        val button = volumeButton ?: return

        val volume = appliance!!.findVolumeLevel()
        if (volume != null && button.consumeTagMatch(volume.value)) {
            button.setValueText(loadString(R.string.Philips_Volume) + " - " + volume.label)
            button.isChecked = true
            button.isEnabled = true
        }
    }

    /**
     * Builds one reading cell at the given width with an 8dp bottom gap. Disabled readings lose
     * their bar. ApolloControl and AirPurifierDevice cells drop the name and use a 28sp value,
     * since those appliances show the name in the section title instead.
     */
    fun createReadingItemView(reading: PHAirReading, maxWidth: Int): View {
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.philips_purifier_reading_item_v2, readingLayout, false)
        val nameText = view.findViewById<TextView>(R.id.reading_item_name_id)
        val unitText = view.findViewById<TextView>(R.id.reading_item_unit_id)
        val progressBar = view.findViewById<LinearProgressBar>(R.id.reading_item_bar_id)

        if (!reading.enabled) {
            progressBar.visibility = View.GONE
        }

        if (appliance is ApolloControl || appliance is AirPurifierDevice) {
            nameText.visibility = View.GONE

            val valueText = view.findViewById<TextView>(R.id.reading_item_value_id)
            valueText.textSize = 28f
        }

        nameText.text = reading.label

        // The iaql unit is the fixed "/12" suffix. tvoc keeps the layout's unit text and switches
        // the bar to a four-step scale with style 2. Every other type shows its own unit.
        if ("iaql" == reading.sensorType) {
            unitText.text = "/12"
        } else if ("tvoc" == reading.sensorType) {
            progressBar.setMaxValue(4)
            progressBar.setProgressStyle(2)
        } else {
            unitText.text = reading.unit
        }

        val params = view.layoutParams as GridLayout.LayoutParams
        params.bottomMargin = dip8Padding
        params.width = maxWidth

        return view
    }

    /**
     * CarnationControl gets a dialog picker; other appliances get the array picker above five
     * levels and the list sheet otherwise. Every path reports through onSleepSelected.
     */
    fun showHumidityPicker() {
        // Create listener
        val sheetListener = OscillationListener<TimerOption> { view, index, value ->
            onSleepSelected(this@AirControlActivity, view, index, value as TimerOption)
        }

        // Decide which picker to show
        val humidityLevels = appliance!!.getHumidityOptions()
        if (appliance is CarnationControl) {
            val title = loadString(R.string.Philips_ChooseHumidityLevel)
            val picker = HumidityDialogPicker(this, title, null, humidityLevels, appliance!!.getSelectedHumidity(), sheetListener)
            picker.show()
        } else if (humidityLevels.size > 5) {
            val sheet = HumidityArrayPicker(humidityLevels, R.string.Philips_HumidityTarget, R.string.Philips_HumidityTargetSubtitle, this, sheetListener)
            sheet.setSelected(appliance!!.getSelectedHumidity())
        } else {
            val menuItems = humidityLevels.toList()
            val sheet = HumidityListPicker(menuItems, this, sheetListener)
            sheet.setSelected(appliance!!.getSelectedHumidity())
        }
    }

    /**
     * The tag holds the manual address that onPostCreate stored on this button.
     */
    fun openManual(v: View) {
        val url = v.tag.toString()
        PDFViewerActivity.start(this, url, loadString(R.string.Philips_Manual))
    }

    /**
     * Appliances that are supported and at model level 3 or above get no subtitle resource (0).
     * Fewer than six options use the list sheet and more use the timer sheet; both preselect the
     * current light level and report through onFanSpeedSelected, which sends a percentage.
     */
    fun showBrightnessSheet() {
        val options = appliance!!.getFanLevels()
        var message = R.string.Philips_BrightnessControl
        var subTitle = if (appliance !is UnsupportedAppliance && appliance!!.getModelLevel() >= 3) {
            0
        } else {
            R.string.Philips_LightSheetSubtitle
        }
        val listener = OscillationListener<TimerOption> { v, index, level -> onFanSpeedSelected(v, index, level) }

        if(options.size < 6) {
            ValueListSheet(
                loadString(message), loadString(subTitle), options.toList(), this, listener,
            ).show(appliance!!.getLightLevel())
        } else {
            TimerSheet(appliance!!.getFanLevels(), message, subTitle, this, listener).setSelectedValue(appliance!!.getLightLevel())
        }
    }

    fun updateWarnings() {
        // Water tank status bits reported by the appliance
        val waterState = appliance!!.getWaterState()
        // -32768 is the sign bit alone on a 16-bit value. On a HumidifierAppliance it disables
        // both auto buttons and shows a not-installed banner without an action text.
        if (waterState == -32768 && appliance is HumidifierAppliance) {
            autoBtn2?.isEnabled = false
            autoBtn?.isEnabled = false
            addWarning(R.string.Philips_WaterTankNotInstalledWarning, 0, R.id.appliance_warn_water_tank_install_id, false)
        } else if ((waterState and 0xc400) == 50176 && appliance !is HumidifierAppliance) {
            addWarning(R.string.Philips_WaterTankNotInstalledWarning, R.string.Philips_ShowMeHow,
                R.id.appliance_warn_water_tank_install_id, false)
        } else {
            dismissWarning(R.id.appliance_warn_water_tank_install_id, false)
        }
        // 50176, 51200 and 49408 are 0xC400, 0xC800 and 0xC100, so each test asks whether every
        // bit of its mask is set. The checks below run only while the presenter reports the device
        // connected.
        if (control.isDeviceConnected()) {
            // A tank-empty state with power off shows its own banner and stops, so the refill
            // banner logic below does not run for it.
            if ((waterState and 0xc800) == 51200 && !appliance!!.isPowerOn()) {
                addWarning(R.string.Philips_Pegasus_water_tank_empty_power_off_message, 0,
                    R.id.appliance_warn_water_empty_powered_off, false)
                return
            }
            // While an update is in progress, refill bits neither add nor remove a banner. A
            // MarigoldAppliance also drops into the off-state panel and gets a clickable banner;
            // others get a plain one.
            if ((waterState and 0xc100) == 49408) {
                if (!control.isUpdating()) {
                    if (appliance is MarigoldAppliance) {
                        resetControlStates()
                        addWarning(R.string.Philips_RefillWaterReservoirWarning, R.string.Philips_ShowMeHow,
                            R.id.appliance_warn_water_refill_id, true)
                        return
                    }
                    addWarning(R.string.Philips_WaterTankEmptyWarning, 0, R.id.appliance_warn_water_refill_id, false)
                    return
                }
            } else {
                dismissWarning(R.id.appliance_warn_water_refill_id, false)
                dismissWarning(R.id.appliance_warn_water_empty_powered_off, false)
            }
        }
    }

    /**
     * Appliances with feature D03137 get the lamp sheet, which sets a mode and a value together.
     * The sheet title depends on the appliance type, with -1 for Ac0720Appliance.
     */
    fun showLightModes() {
        if (appliance!!.hasFeature("D03137")) {
            var title = when (appliance) {
                is Ac0720Appliance -> {
                    -1
                }
                is StargazerAppliance -> {
                    R.string.humidity
                }
                else -> {
                    R.string.Philips_LightModeAirQuality
                }
            }
            LampControlSheet(this, appliance!!.getSpeedValue(), appliance!!.getHumiditySetting(),
                title, object : LampControlSheet.OnLampSelectedListener {
                    override fun onLampSelected(mode: Int, value: Int) {
                        fanSpeedButton!!.tag = mode
                        fanSpeedButton!!.isEnabled = false
                        appliance!!.setFanSpeedPair(mode, value)
                        appliance!!.getLevelArray().forEach { option ->
                            if (option.value == mode) {
                                fanSpeedButton!!.setValueText(option.label)
                                // This return leaves onLampSelected from inside forEach, so the
                                // label is taken from the first level whose value matches the
                                // mode.
                                return
                            }
                        }
                    }
                }).show()
            return
        } else {
            // The list sheet is built once and cached, so its option list is the level array as it
            // was on first use. Later calls only reopen it at the current speed value.
            val modeList = lightModesSheet ?: ValueListSheet(
                loadString(R.string.Philips_LightModes), null, appliance!!.getLevelArray().toList(), this,
                OscillationListener<TimerOption> { v, index, mode ->
                    lightModeBtn!!.tag = mode.value
                    lightModeBtn!!.isEnabled = false
                    lightModeBtn!!.setValueText(mode.label)
                    appliance!!.setSpeedPercent(mode.value)
                },
            ).apply {
                lightModesSheet = this
            }

            modeList.show(appliance!!.getSpeedValue())
        }
    }

    /**
     * Built on first use and reused; each opening starts from the appliance's current oscillation
     * angle.
     */
    fun showOscillationSheet() {
        val controller = oscillationSheet ?: OscillationSheet(this, OscillationListener<Int> { v, index, level ->
            onOscillationSelected(v, index, level)
        }).also {
            oscillationSheet = it
        }

        controller.show(appliance!!.getOscillationAngle())
    }

    /**
     * Unlike most update methods this one does not check the tag, so it redraws the auto button on
     * every call. While the appliance is off or in standby, the button shows the manual label with
     * a type-specific icon, unchecked but enabled.
     */
    fun updateModeButton() {
        if (autoBtn2 == null) return
        if (!appliance!!.isOn() || appliance!!.isStandby()) {
            if (appliance is AirPurifierDevice) {
                autoBtn2!!.setDrawable(loadDrawable(R.drawable.philipsmanual))
                autoBtn2!!.setValueText(loadString(R.string.PA_Manual))
            } else {
                autoBtn2!!.setDrawable(loadDrawable(if (appliance!!.getModelLevel() > 2) {
                    R.drawable.philipspegasusmanual
                } else {
                    R.drawable.philipsauto
                }))
                autoBtn2!!.setValueText(loadString(R.string.PA_Manual))
            }

            autoBtn2!!.setChecked(false)
            autoBtn2!!.isEnabled = true
        } else {
            val mode = appliance!!.getCurrentMode2()
            // An extraCode of 0 means the mode carries no icon of its own, so the auto icon is
            // used; otherwise extraCode is itself the drawable resource. A modeId of "undefined"
            // shows the plain Auto label.
            val iconRes = if (mode.extraCode == 0) {
                R.drawable.philipsauto
            } else {
                mode.extraCode
            }
            autoBtn2!!.setDrawable(loadDrawable(iconRes))
            val textRes = if ("undefined" == mode.modeId) {
                R.string.PA_Auto
            } else {
                getModeValue(mode)
            }
            autoBtn2!!.setValueText(textRes)
            autoBtn2!!.setChecked(true)
            autoBtn2!!.isEnabled = true
        }
    }

    /**
     * The tag is the action id that addWarning or addFilterWarning stored on the action view.
     * Water banners open a help page built from the appliance variant and the app's language code;
     * filter banners open the maintenance link stored under tag_url.
     */
    fun onWarningClick(v: View) {
        val id: Int = (v.tag as Int)
        when (id) {
            R.id.appliance_warn_water_refill_id -> {
                if (appliance is StargazerAppliance) {
                    val url = if ((appliance as StargazerAppliance).isEvaporative()) {
                        "https://help.example/show_me_how/StargazerEvaporative/water_refill/${App.getInstance().getLanguageCode()}.html"
                    } else {
                        "https://help.example/show_me_how/StargazerUltrasonic/water_refill/${App.getInstance().getLanguageCode()}.html"
                    }
                    WebActivity.open(this, url)
                } else if (appliance is MarigoldAppliance) {
                    val url = "https://help.example/show_me_how/Marigold/water_refill/${App.getInstance().getLanguageCode()}.html"
                    WebActivity.open(this, url)
                }
            }
            R.id.appliance_warn_water_tank_install_id -> {
                if (appliance is StargazerAppliance) {
                    val url = if ((appliance as StargazerAppliance).isEvaporative()) {
                        "https://help.example/show_me_how/StargazerEvaporative/water_tank_install/${App.getInstance().getLanguageCode()}.html"
                    } else {
                        "https://help.example/show_me_how/StargazerUltrasonic/water_tank_install/${App.getInstance().getLanguageCode()}.html"
                    }
                    WebActivity.open(this, url)
                }
            }
            R.id.appliance_warn_filter_clean_id, R.id.appliance_warn_filter_replace_id ->
                DimWebActivity.open(this, v.getTag(R.id.tag_url).toString())

            R.id.appliance_warn_filter_id -> showFilterDetectErrorDialog()
            R.id.appliance_warn_diagnostics_id -> showDiagnosticsDialog()

            R.id.appliance_warn_connect_exception_id -> WebActivity.open(this, control.getConnectivityHelpUrl(), null, true)

            R.id.appliance_warn_wick_clean_id, R.id.appliance_warn_wick_replace_id -> {
                // The wick banners open the device health screen only while the appliance is not
                // off and has metadata; otherwise the tap does nothing.
                if (appliance!!.isNotOff() && appliance!!.getDeviceMeta() != null) {
                    DeviceHealthActivity.start(this, control.device!!.deviceId!!, device.platform!!, 2)
                }
            }
        }
    }

    /**
     * The page opened is the metadata's serviceIcon value; openWebSheet ignores it when it is null
     * or empty.
     */
    fun openDeviceHelp() {
        AnalyticsTracker.instance.logAirQualityExplainedIndoor()
        val deviceInfo = appliance!!.getDeviceMeta()
        openWebSheet(deviceInfo?.serviceIcon)
    }

    /**
     * Opens with the appliance's current light level selected and reports through
     * onFanSpeedSelected, like the brightness sheet.
     */
    fun showLightSheet() {
        ValueListSheet(
            loadString(R.string.Philips_LightSheetTitle),
            loadString(R.string.Philips_LightSheetSubtitle),
            appliance!!.getLevelOptions().toList(), this, OscillationListener<TimerOption> { v, index, value ->
                onFanSpeedSelected(v, index, value)
            },
        ).show(appliance!!.getLightLevel())
    }

    override fun onLoadComplete() {
    }

    override fun onChartUpdate(status: Int, reading: PHAirReading, breakPoints: ArrayList<String>?, list: ArrayList<ChartPoint>?) {
    }

    /**
     * Must run before onPostCreate and before any history push, because those read the Auto+ views
     * as lateinit fields.
     */
    fun findAutoPlusViews() {
        autoPlusLayer = findViewById(R.id.purifier_control_autoplus_container)
        autoPlusActivated = findViewById(R.id.purifier_control_autoplus_activated)
        autoPlusBar = findViewById(R.id.purifier_control_autoplus_bar)
        actionButton = findViewById(R.id.purifier_control_autoplus_btn)
    }

    /**
     * Has an effect only for Auto+ capable appliances: with Auto+ data the presenter's view setup
     * runs, otherwise the Auto+ layer is hidden.
     */
    fun hideAutoPlusLayer() {
        if (appliance!!.isAutoPlusSupported()) {
            if (appliance!!.hasAutoPlus()) control.onViewCreated()
            else autoPlusLayer.setVisibility(View.GONE)
        }
    }

    /**
     * The subtitle changes for four-in-one models. The sheet requires a current fan level (!!),
     * which it shows as selected.
     */
    fun showFunctionSheet() {
        var subtitle: String? = null
        if (appliance != null && appliance!!.isFourInOne()) {
            subtitle = loadString(R.string.Philips_Pegasus4In1FunctionSheetSubtitle)
        } else {
            subtitle = loadString(R.string.Philips_PegasusFunctionSheetSubtitle)
        }
        val functionSheet = FunctionSheet(appliance!!.getLevels(), subtitle, this,
            OscillationListener<GearMode> { view, index, value -> onGearSelected(view, index, value as GearMode) },
        )
        functionSheet.show(appliance!!.getFanLevel()!!)
    }

    /**
     * Builds one feature card at the given width and tags the card, its button and its close icon
     * with contentRes. showNewFeatureCards looks the card up by that tag to avoid duplicates; the
     * button goes to handleTagClick and the close icon to onControlClick through onClick.
     */
    fun addNewFeatureView(
        isMark: Boolean,
        titleRes: Int?,
        msgRes: Int?,
        btnRes: Int?,
        contentRes: Int,
        width: Int,
        noticeCard: LinearLayout,
    ): LinearLayout {
        val newFeatureView = layoutInflater.inflate(R.layout.control_new_feature_layout, noticeCard, false) as LinearLayout
        val close = newFeatureView.findViewById(R.id.control_new_feature_close) as ImageView
        val menuView = newFeatureView.findViewById(R.id.control_new_feature_btn) as MaterialButton
        val titleView = newFeatureView.findViewById(R.id.control_new_feature_title) as TextView
        val msgView = newFeatureView.findViewById(R.id.control_new_feature_msg) as TextView

        close.setOnClickListener(this)
        if (titleRes != null) {
            titleView.setText(loadString(
                titleRes,
            ))
        }
        if (msgRes != null) {
            msgView.setText(loadString(
                msgRes,
            ))
        }

        if (btnRes != null) {
            menuView.setText(loadString(
                btnRes,
            ))
        }
        menuView.setOnClickListener(this)
        menuView.setTag(contentRes)
        close.tag = contentRes
        newFeatureView.tag = contentRes

        val params = newFeatureView.getLayoutParams() as ViewGroup.MarginLayoutParams

        params.width = width
        // With isMark the card goes first and takes a half-margin gap on its end; otherwise it
        // goes last with the gap on its start. A card added to an empty container gets no gap.
        if (isMark) {
            if (noticeCard.getChildCount() != 0) {
                params.marginEnd = margin / 2
            }
            noticeCard.addView(newFeatureView, 0)
        } else {
            if (noticeCard.getChildCount() != 0) {
                params.marginStart = margin / 2
            }
            noticeCard.addView(newFeatureView)
        }

        return newFeatureView
    }

    /**
     * Firmware version of the card builder. Its tag is accentColorId (0), the same value
     * newFirmwareTag and contentLayoutId hold, so showNewFeatureCards and showStatus find it by
     * that value.
     */
    fun addNewFirmwareView(isMark: Boolean, width: Int, noticeCard: LinearLayout): LinearLayout {
        val newFeatureView = layoutInflater.inflate(R.layout.control_new_firmware_layout, noticeCard, false) as LinearLayout
        val btnCloseFW = newFeatureView.findViewById(R.id.control_new_firmware_close) as ImageView
        val moreFW = newFeatureView.findViewById(R.id.control_new_firmware_more) as TextView
        val menuView = newFeatureView.findViewById(R.id.control_new_firmware_update) as MaterialButton

        btnCloseFW.setOnClickListener(this)
        moreFW.setOnClickListener(this)
        menuView.setOnClickListener(this)
        newFeatureView.tag = accentColorId
        val params = newFeatureView.getLayoutParams() as ViewGroup.MarginLayoutParams

        params.width = width
        if (isMark) {
            if (noticeCard.getChildCount() != 0) {
                params.marginEnd = margin / 2
            }
            noticeCard.addView(newFeatureView, 0)
        } else {
            if (noticeCard.getChildCount() != 0) {
                params.marginStart = margin / 2
            }
            noticeCard.addView(newFeatureView)
        }

        return newFeatureView
    }

    /**
     * Does nothing unless the appliance supplies a control layout. That layout is inflated into
     * the stub, and every control lookup may return null because layouts differ by appliance,
     * which is why most control fields are nullable.
     */
    fun bindViews() {
        val controlDrawable = appliance?.controlLayout ?: 0

        if (controlDrawable != 0) {
            controlInfo = findViewById(R.id.purifier_control_info)
            val stub: FrameLayout = findViewById(R.id.philips_detail_control_viewstub)
            stub.addView(Utils.INSTANCE.inflateLayoutInto(this, stub, controlDrawable))
            controlLayout = findViewById(R.id.philips_control_layout_id)

            // Field names do not follow the view ids here. For example, autoSwitchView is the
            // child lock button, childLockButton2 the timer, speedButton the humidity button,
            // humidityButton the oscillation button, childLockButton the fur-mode button and
            // displayToggle the light button; trace a button by its id.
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

            // Layouts without a brightness button may have a dim button under another id; either
            // one becomes fanSpeedButton.
            if (fanSpeedButton == null) {
                fanSpeedButton = controlLayout.findViewById(R.id.philips_control_light_dim_btn_id)
            }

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

    /**
     * The sheet is created once and reused; each call passes it the current target temperature.
     */
    fun showTemperatureSheet() {
        var controller = temperatureSheet
        if (controller == null) {
            controller = TemperatureSheet(this, OscillationListener<Int> { v, position, temperature -> onTemperatureSelected(v, position, temperature) })
            temperatureSheet = controller
        }

        controller.setTargetTemp(appliance!!.targetTemp)
    }

    /**
     * Built once, so the volume options are those present on first use. The appliance must report
     * a volume level, since its value is read without a null check.
     */
    fun showVolumeSheet() {
        var sheet = volumeSheet
        if (sheet == null) {
            val title = loadString(R.string.Philips_VolumeControl)
            val options = appliance!!.volumeOptions.toList()
            sheet = ValueListSheet(title, null, options, this, ::onVolumeSelected)
            volumeSheet = sheet
        }

        sheet.show(appliance!!.findVolumeLevel().value)
    }

    /**
     * Row count: no active filters hides the whole health section, one filter gives one row, and
     * two or more give two rows. With three filters only two rows exist, and updateFilterViews
     * fills only those two.
     */
    fun showHealthDialog() {
        healthLayout = findViewById(R.id.purifier_control_healths)
        if (control.isCloudReady()) healthNewView.visibility = View.VISIBLE

        val items = getActiveFilters(false)
        if (items == null || items.isEmpty()) {
            findViewById<View>(R.id.purifier_control_health_container).visibility = View.GONE
        } else {
            val addItem = { addFilterItem() }
            addItem.invoke()

            if (items.size <= 1) {
                return
            }

            addItem.invoke()
        }
    }

    /**
     * The version and action views are looked up once; later calls only make the section visible
     * again.
     */
    fun showDeviceFirmwareView() {
        val firmwareView: View
        if (deviceFirmwareView == null) {
            firmwareView = findViewById(R.id.purifier_control_firmware_device)
            deviceFirmwareView = firmwareView

            deviceVersionText = firmwareView.findViewById(R.id.philips_firmware_current_version)
            deviceAvailableText = firmwareView.findViewById(R.id.philips_firmware_last_version)
            deviceUpgradeText = firmwareView.findViewById(R.id.philips_firmware_explain_btn)
        }

        deviceFirmwareView!!.visibility = View.VISIBLE

    }

    /**
     * Does nothing while the id is pending, so repeated refreshes never stack the same banner. The
     * id also tags the close view, which is how dismissWarning finds the banner. An actionText of
     * 0 keeps the layout's own action text, and only clickable banners get the id on the action
     * view.
     */
    fun addWarning(content: Int, actionText: Int, actionId: Int, isClickable: Boolean) {
        if (!pendingItems.contains(actionId)) {
            pendingItems.add(actionId)
            val warnView = layoutInflater.inflate(R.layout.philips_appliance_warn_layout_v2, warnContainer, false)
            val tvContent: TextView = warnView.findViewById(R.id.appliance_warn_content_id)
            val tvAction: TextView = warnView.findViewById(R.id.appliance_warn_action_id)
            val closeView: View = warnView.findViewById(R.id.appliance_warn_close_id)

            tvContent.text = loadString(content)
            if (actionText != 0) {
                tvAction.text = loadString(actionText)
            }

            if (isClickable) {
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
            layout.setPadding(layout.paddingLeft, layout.paddingTop, layout.paddingRight, layout.paddingBottom + warnView.minimumHeight + margin)
        }
    }

    /**
     * Runs once, while detailView is still null, and only for appliances with a pet scenario. It
     * inflates the pet section, binds its radio buttons, volume button and sound tabs, fills the
     * labels for the selected tab, and makes the banner clickable only when the metadata has a
     * product code.
     */
    fun showPetScenario() {
        if (detailView == null && appliance!!.supportsPetScenario()) {
            val layout: FrameLayout = findViewById(R.id.philips_detail_pet_viewstub)

            layout.addView(Utils.INSTANCE.inflateLayoutInto(this, layout, R.layout.philips_ap_detail_control_pet_scenario))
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

            val deviceInfo = appliance!!.deviceMeta
            if (!TextUtils.isEmpty(deviceInfo?.productCode)) {
                bannerView!!.setOnClickListener(this)
                bannerView!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Opens a new mode sheet on each call with the current mode selected; the choice goes to
     * onModeSelected.
     */
    fun showModeSheet(array: Array<PurifierWorkMode>) {
        val modeSheet = WorkModeSheet(array.toList(), appliance!!.currentMode2, R.string.Philips_ModeSheetTitle, 0, true, this, OscillationListener<PurifierWorkMode> { v, position, mode -> onModeSelected(v, position, mode) })
        modeSheet.show()
    }

    /**
     * The subtitle differs depending on whether the timer is off; the sheet opens at the
     * appliance's current timer index.
     */
    fun showTimerSheet() {
        val title: Int
        title = if (appliance!!.isTimerOff) R.string.Philips_TimerSheetSubtitle else R.string.Philips_TimerSheetSubtitleOn

        val timerSheet = TimerSheet(appliance!!.timerOptions, R.string.Philips_TimerSheetTitle, title, this, ::onTimerSelected)
        timerSheet.show(appliance!!.timerIndex)
    }

    /**
     * Null and empty addresses are ignored. The sheet is used when a WebView is available;
     * otherwise the address goes to an outside app through an intent.
     */
    fun openWebSheet(url: String?) {
        url ?: return
        if (url.isEmpty()) {
            return
        }

        if (Utils.isWebViewAvailable(this)) {
            WebSheetFragment(url, control.device.deviceId, device.platform)
                    .show(supportFragmentManager, "WebSheet")
            return
        }
        Utils.INSTANCE.openUrlWithIntent(this, url)
    }

    /**
     * Any exception while building the grid is printed and dropped, so a bad reading leaves a
     * partial grid rather than closing the screen.
     */
    fun showReadings() {
        try {
            if (appliance is ApolloControl || appliance is AirPurifierDevice) {
                readingTitleView.text = appliance!!.primaryReading.label
                preferredReadingLayout.visibility = View.INVISIBLE
            }

            readingLayout = findViewById(R.id.purifier_control_readings)
            val readings = appliance!!.dashboardItems
            // CarnationControl always uses two columns. Other appliances use two columns for fewer
            // than three readings and three otherwise; an empty or missing list still sets the
            // count before returning.
            readingLayout.columnCount = if (appliance !is CarnationControl) (if ((readings?.size ?: 0) < 3) 2 else 3) else 2
            if (readings == null || readings.isEmpty()) {
                return
            }

            // Example: 1080 px screen, 60 px margin and 24 px for the 8dp margin give 1080 − 120 −
            // 48 = 912, so three columns are 304 px each.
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

    /**
     * Called from onStart and showConnection, so every card is guarded by a tag lookup to be added
     * only once. Cards span the screen width minus both margins.
     */
    fun showNewFeatureCards() {
        val haveFeature = screenWidth - margin * 2
        val layout = findViewById<LinearLayout>(R.id.control_new_feature_container)

        if (control.supportsFan() && layout.findViewWithTag<View>(newFirmwareTag) == null) {
            newFeatureCard = addNewFirmwareView(true, haveFeature, layout)
        }

        if (control.isFilterUnused() && layout.findViewWithTag<View>(modeEco) == null) {
            reviewCard = addNewFeatureView(false, R.string.Philips_NFReviewTitle, R.string.Philips_NFReviewMsg, R.string.Philips_NFReviewBtn, modeEco, haveFeature, layout)
        }

        // The AI comfort card is added only while the feature is supported but off; its message
        // appears only when the appliance asks for the tip.
        if (appliance!!.supportsAiComfort() && !appliance!!.isAiComfortEnabled && layout.findViewWithTag<View>(aiComfortTag) == null) {
            aiComfortCard = addNewFeatureView(false, null,
                    if (appliance!!.shouldShowAiComfortTip()) R.string.Philips_AIComfortTurnOn else null,
                    null, aiComfortTag, haveFeature, layout)
        }

        // The schedule icon is refreshed whenever the schedule card is missing, but the card
        // itself is added only when the presenter reports a firmware update is needed.
        if (appliance!!.supportsSchedule()) {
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

    /**
     * Water flags for StargazerAppliance, checked in order. A missing tank disables the
     * water-dependent buttons and stops. A tank that is empty while powered off shows its own
     * banner and stops. Otherwise the refill test decides the rest.
     */
    fun updateWaterWarnings() {
        val statusFlag: Int = appliance!!.getStatusFlags()
        // Water tank not installed
        if (statusFlag and 0xC400 == 0xC400) {
            // The not-installed banner is removed only in the final else branch, where the refill
            // bits are clear.
            addWarning(R.string.Philips_WaterTankNotInstalledWarning,
                    R.string.Philips_ShowMeHow, R.id.appliance_warn_water_tank_install_id, true)
            autoSwitchView?.setEnabled(false)
            childLockButton2!!.setEnabled(false)
            speedButton!!.setEnabled(false)
            autoBtn2!!.setEnabled(false)
            lightModeBtn!!.setEnabled(false)
            fanSpeedButton!!.setEnabled(false)
            return
        }
        // Water tank empty while the appliance is off
        if (statusFlag and 0xC800 == 0xC800) {
            // With power on, the empty-tank bits do not stop here and fall through to the refill
            // test.
            if (!appliance!!.isPowerOn()) {
                addWarning(R.string.Philips_Stargazer_water_tank_empty_power_off_message, 0,
                        R.id.appliance_warn_water_empty_powered_off, false)
                return
            }
        }
        // Water refill needed
        if (statusFlag and 0xC100 == 0xC100) {
            // With feature D03139 and a water level below 100 the refill banner is removed,
            // otherwise it is shown; the water-dependent buttons are disabled either way. The
            // light buttons stay enabled only when D03139 or D03138 is present.
            val stargazer: StargazerAppliance = appliance!! as StargazerAppliance
            val hasD03139: Boolean = appliance!!.hasFeature("D03139")
            if (hasD03139 && stargazer.getWaterLevel() < 100) {
                dismissWarning(R.id.appliance_warn_water_refill_id, false)
            } else {
                addWarning(R.string.Philips_Stargazer_water_refill_message, R.string.Philips_ShowMeHow,
                        R.id.appliance_warn_water_refill_id, true)
            }
            childLockButton2!!.setEnabled(false)
            speedButton!!.setEnabled(false)
            autoBtn2!!.setEnabled(false)
            autoSwitchView?.setEnabled(false)
            val hasD03138: Boolean = appliance!!.hasFeature("D03138")
            if (!hasD03139 && !hasD03138) {
                lightModeBtn!!.setEnabled(false)
                fanSpeedButton!!.setEnabled(false)
                return
            }
        } else {
            dismissWarning(R.id.appliance_warn_water_tank_install_id, false)
            dismissWarning(R.id.appliance_warn_water_refill_id, false)
            dismissWarning(R.id.appliance_warn_water_empty_powered_off, false)
            if (appliance!!.isPowerOn()) {
                autoSwitchView?.setEnabled(true)
                childLockButton2!!.setEnabled(true)
                speedButton!!.setEnabled(true)
                autoBtn2!!.setEnabled(true)
                lightModeBtn!!.setEnabled(true)
                fanSpeedButton!!.setEnabled(true)
            }
        }
    }

    /**
     * Starts the muted offline clip at once so the header never shows an empty frame.
     * AUDIOFOCUS_NONE keeps the view from requesting audio focus, so other apps' sound is not
     * interrupted.
     */
    fun initVideoView() {
        videoView = findViewById(R.id.purifier_control_video)
        videoView.setVideoURI(Uri.parse("android.resource://com.philips.ph.homecare/" + R.raw.offline))
        videoView.setOnPreparedListener({ player -> onVideoPrepared(player) })
        videoView.setOnErrorListener { player, what, extra -> onVideoError(player, what, extra) }
        videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
        videoView.start()
        val outlineProvider: ViewOutlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val viewWidth: Int = view.width
                // Oval wide enough to cover the whole square view
                val min: Int = Math.sqrt((viewWidth * viewWidth * 2.0f).toDouble()).toFloat().toInt()
                // The oval's diameter is width × √2: a 1000 px view gives 1414. It is shifted left
                // by 207 px and placed so its bottom sits 2dp above the view's bottom. Clipping to
                // it leaves the lower edge of the video as a wide arc.
                outline.setOval(0, 0, min, min)
                outline.offset((viewWidth - min) / 2, view.height - min - resources.getDimensionPixelSize(
                        R.dimen.dip_2))
            }
        }
        videoView.setOutlineProvider(outlineProvider)
        videoView.setClipToOutline(true)
    }

    fun formatRemainingTime(totalTime: Int): String {
        // Minutes below 60 read as "45 m"; 65 reads as "1:05 h". The format uses the default
        // locale.
        return if (totalTime < 60) { "" + totalTime + " m"
                  } else { String.format("%d:%02d h", totalTime / 60, totalTime % 60) }
    }

    /**
     * Must run first in onCreate: it reads the pixel sizes, takes the device bean from the
     * "object" extra (a missing extra throws), chooses the presenter from the bean's platform
     * checks, takes the appliance from the presenter and attaches this screen as its view.
     * onCreate finishes when the presenter has no appliance.
     */
    fun initControl() {
        dip8Padding = getResources().getDimensionPixelSize(R.dimen.dip_8)
        selectedIndex = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin_8)
        margin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin_20)
        screenWidth = getResources().getDisplayMetrics().widthPixels
        colorTint = ColorStateList.valueOf(-1)
        device = getIntent().getParcelableExtra("object")!!
        // isPdi is tested before isPda, so a bean reporting both gets ModernControl; beans
        // reporting neither get HomeDevicePresenter.
        control = if (device.isPdi()) {
                ModernControl(device)
              } else if (device.isPda()) DeviceHistoryController(device) else HomeDevicePresenter(device)
        appliance = control.getDevice()
        control.attachView(this)
    }

    fun scheduleApplianceUpdate(appliance: BaseAppliance3) {
        // The appliance must also be an UpgradeableAppliance; the cast runs only when the delayed
        // task fires, so a mismatch throws ten seconds later rather than here.
        val handler: Handler = Handler(Looper.getMainLooper())
        // The update runs on the main thread after 10 seconds. The same handler is passed along so
        // markUpgradeStarted can post again.
        handler.postDelayed({ markUpgradeStarted(appliance as UpgradeableAppliance, handler) }, 10000L)
    }

    fun onDataChanged() {
    }

    /**
     * Views are looked up once; firmwareLastVersionText is a lateinit field, so this must run
     * before showFirmwareView writes that text.
     */
    fun showWifiFirmwareView() {
        if (wifiFirmwareView == null) {
            wifiFirmwareView = findViewById(R.id.purifier_control_firmware_wifi)
            firmwareCurrentVersionText = wifiFirmwareView!!.findViewById(R.id.philips_firmware_current_version)
            firmwareLastVersionText = wifiFirmwareView!!.findViewById(R.id.philips_firmware_last_version)
            extraBtn = wifiFirmwareView!!.findViewById(R.id.philips_firmware_explain_btn)
        }
        wifiFirmwareView!!.setVisibility(View.VISIBLE)
    }

    /**
     * The caller must pass a non-empty list, since the first entry is read directly. Filters at or
     * below 3 % count as needing action, and more than one such filter gives the multiple-filters
     * text.
     */
    fun buildFilterText(tempFilters: ArrayList<PHFilter>): String {
        var countNeedClean: Int = 0
        for (filter: PHFilter in tempFilters) {
            if (filter.remainingRatio <= 3) {
                ++countNeedClean
            }
        }
        if (countNeedClean > 1) {
            return loadString(R.string.Philips_FilterActionMultiple)
        }

        // With at most one filter needing action, only the first filter decides the text. For
        // example, a single clean-type filter at 0 % on a non-Stargazer appliance gives clean-now
        // with its name, while a replace-type filter at 2 % gives replace-soon.
        val filter: PHFilter = tempFilters[0]
        val remainingRatio: Int = filter.remainingRatio
        return if (remainingRatio > 3) {
                loadString(R.string.Philips_FilterActionNone_Stargazer)
              } else if (1 == filter.actionType) {
            if (appliance is StargazerAppliance) {
                loadString(R.string.Philips_FilterActionCleanSoon_Stargazer_water_reservoir)
              } else {
                val resId: Int = if (remainingRatio == 0) {
                        R.string.Philips_FilterActionCleanNow
                      } else { R.string.Philips_FilterActionCleanSoon }
                loadFormattedString(resId, filter.name)
            }
              } else {
            val resId: Int = if (remainingRatio == 0) {
                    R.string.Philips_FilterActionReplaceNow
                  } else { R.string.Philips_FilterActionReplaceSoon }
            loadFormattedString(resId, filter.name)
        }
    }

    /**
     * True only when the appliance exists and reports at least one sensor type; resetControlViews
     * and disableControls2 show the preferred reading area only then.
     */
    fun hasAccessories(): Boolean {
        var nullable: Array<Accessory>? = appliance?.getSensorTypes()
        return nullable != null && !nullable.isEmpty()
    }

    /**
     * Gives the mode's title string resource for the button labels.
     */
    fun getModeValue(mode: PurifierWorkMode): Int {
        return mode.titleResId
    }

    /**
     * The notice type comes from the undo button's tag ("forecast", "away" or "windowOpen", set by
     * updateAiStatusUi). The request's callback is empty, so both views are hidden without waiting
     * for a reply.
     */
    fun hideAiUndo() {
        val type: String = aiUndoBtn.tag.toString()
        val client: MxchipCloudClient = MxchipCloudClient.getInstance()
        client.undoAiNotice(appliance!!.getDeviceId(), type, object : BindCallback<Any>() {})
        aiUndoBtn.setVisibility(View.GONE)
        aiBgView!!.setVisibility(View.GONE)
    }

    fun isAutoPlusActive(): Boolean {
        // AI-capable appliances count as Auto+ when aiSatisfy is the Int 0. Others count when their
        // gear mode heats (has a temperature, as AirControlFragment checks it), and a null gear mode
        // counts as not active.
        if (appliance!!.isAiSupported()) {
            val aiSatisfy: Any? = appliance!!.getAiSatisfy().value
            // Only the Int 0 counts; a String "0" or null reads as not active.
            return aiSatisfy is Int && aiSatisfy == 0
          } else {
            val gearMode: GearMode? = appliance!!.getFanLevel()
            return gearMode != null && gearMode.hasTemperature()
        }
    }

    /**
     * The child lock is confirmed only when the appliance reports the value that toggleAutoMode
     * stored in the tag, or when no tag is set.
     */
    fun updateAutoSwitch() {
        if (autoSwitchView != null) {
            val isOn: Boolean = appliance!!.isChildLockOn()
            if (autoSwitchView!!.consumeTagMatch(isOn)) {
                (autoSwitchView as Checkable?)!!.setChecked(isOn)
                autoSwitchView!!.setEnabled(true)
            }
        }
    }

    /**
     * On a CarnationControl whose humidify control is unavailable, an info dialog replaces the
     * picker; every other case opens the humidity picker.
     */
    fun showHumidifyNotice() {
        if (appliance is CarnationControl) {
            val bigBorderWaterTank: Boolean = appliance!!.isHumidifyUnavailable()
            if (bigBorderWaterTank) {
                val dialog: AlertDialogBuilder = AlertDialogBuilder(
                        R.string.Philips_HumidifyControlNotAvailableTitle,
                        R.string.Philips_HumidifyControlNotAvailableBody, R.string.Common_OK, null,
                        this@AirControlActivity, null)
                dialog.show()
              } else {
                showHumidityPicker()
            }
              } else {
            showHumidityPicker()
        }
    }

    /**
     * Draws the Auto+ header state. Each early exit before the state switch hides the undo button
     * and its blurred background: AI status other than 2, AI mode off, or a satisfy value that is
     * not the Int 0.
     */
    fun updateAiStatusUi() {
        val aiStatus: Int = appliance!!.getAiStatus()
        if (aiStatus != 2) {
                aiUndoBtn.setVisibility(View.GONE)
                aiBgView!!.setVisibility(View.GONE)
            return
            } else if (!appliance!!.isAiModeOn()) {
                aiUndoBtn.setVisibility(View.GONE)
                aiBgView!!.setVisibility(View.GONE)
            return
            }

        val aiSatisfy: Any? = appliance!!.getAiSatisfy().value
        if (aiSatisfy !is Int || aiSatisfy != 0) {
                aiUndoBtn.setVisibility(View.GONE)
                aiBgView!!.setVisibility(View.GONE)
            return
            }

        val aiState: Int = appliance!!.getAiState()
        when (aiState) {
            // States 65 to 67 show the heating clip and text and mark the temperature button
            // checked.
            65, 66, 67 -> {
                playVideo(R.raw.apollo_heating)
                preferredReadingDescView.setText(loadString(R.string.Philips_AutoPlusHeating))
                temperatureButton!!.setChecked(true)
                aiUndoBtn.setVisibility(View.GONE)
                aiBgView!!.setVisibility(View.GONE)
            return
            }
        }

        // Any other state besides -16 leaves the views untouched
        if (aiState != -16) {
        // For state -16, the pause reason decides the header. No reason, or "other" without a
        // pause, means the target is reached: the auto clip plays, the undo button is hidden, and
        // the temperature button stays checked.
        return
        }

        val pauseReason: String? = appliance!!.getAiPauseReason()
        val pause: Boolean = appliance!!.isAiPaused()
        if (pauseReason == null || (pauseReason == "other" && !pause)) {
            aiUndoBtn.setVisibility(View.GONE)
            aiBgView!!.setVisibility(View.GONE)
            playVideo(R.raw.muji_auto)
        preferredReadingDescView.setText(loadString(R.string.Philips_DeviceView_Heading_AutoPlusHeatingTargetReached))
        temperatureButton!!.setChecked(true)
            return
            }
        // The three pause cases ("other" while paused, "away", "windowOpen") draw the same
        // heating-off header over a blurred background and differ only in the undo tag that
        // hideAiUndo later sends. A reason that matches none of them falls through to the heating
        // look at the end.
        if (pauseReason == "other" && pause) {
            aiUndoBtn.setTag("forecast")
            aiUndoBtn.setVisibility(View.VISIBLE)
            var blurEffectBitmap: Bitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.philipsaisleepmode)
            blurEffectBitmap = blurBitmap(blurEffectBitmap)
            aiBgView!!.setImageBitmap(blurEffectBitmap)
            aiBgView!!.setVisibility(View.VISIBLE)
            playVideo(R.raw.muji_auto)
            preferredReadingDescView.setText(loadString(R.string.Philips_DeviceView_Heading_AutoPlusHeatingOff))
            temperatureButton!!.setChecked(false)
            return
            }

        if (pauseReason == "away") {
            aiUndoBtn.setTag("away")
            aiUndoBtn.setVisibility(View.VISIBLE)
            var blurEffectBitmap: Bitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.philipsaisleepmode)
            blurEffectBitmap = blurBitmap(blurEffectBitmap)
            aiBgView!!.setImageBitmap(blurEffectBitmap)
            aiBgView!!.setVisibility(View.VISIBLE)
            playVideo(R.raw.muji_auto)
            preferredReadingDescView.setText(loadString(R.string.Philips_DeviceView_Heading_AutoPlusHeatingOff))
            temperatureButton!!.setChecked(false)
            return
            }

        if (pauseReason == "windowOpen") {
            aiUndoBtn.setTag("windowOpen")
            aiUndoBtn.setVisibility(View.VISIBLE)
            var blurEffectBitmap: Bitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.philipsaisleepmode)
            blurEffectBitmap = blurBitmap(blurEffectBitmap)
            aiBgView!!.setImageBitmap(blurEffectBitmap)
            aiBgView!!.setVisibility(View.VISIBLE)
            playVideo(R.raw.muji_auto)
            preferredReadingDescView.setText(loadString(R.string.Philips_DeviceView_Heading_AutoPlusHeatingOff))
            temperatureButton!!.setChecked(false)
            return
            }

        playVideo(R.raw.apollo_heating)
        preferredReadingDescView.setText(loadString(R.string.Philips_AutoPlusHeating))
        temperatureButton!!.setChecked(true)
        aiUndoBtn.setVisibility(View.GONE)
        aiBgView!!.setVisibility(View.GONE)
    }

    /**
     * Handles the main button of a feature card by its tag: 7 opens Auto+, modeSleep opens the
     * schedule, 0 (cachedHeight) opens every link in the metadata's primary map, and modeEco opens
     * the review page and hides the review card.
     */
    fun handleTagClick(v: View) {
        val value: Any? = v.tag
        if (value == aiComfortTag) {
            AutoPlusActivity.launch(this, appliance!!.getDeviceId()!!)
        } else if (value == modeSleep) {
            PhilipsScheduleActivity.launcher.launch(this, appliance!!.getDeviceId()!!, control.getDeviceId())
        } else if (value == cachedHeight) {
            val info: DeviceInfo? = appliance!!.getDeviceMeta()
            info?.primaryMap?.forEach({ key, value -> onNoticeLinkClicked(key as String, value as DeviceInfo.ActionInfo) })
        } else if (value == modeEco) {
            val app: App = App.getInstance()
            val deviceId: String = appliance!!.getDeviceId()!!
            // The read time is recorded before the region page opens, and the review card is then hidden.
            app.getDeviceSession(deviceId).setLastReadTime(System.currentTimeMillis())
            val info: DeviceInfo? = appliance!!.getDeviceMeta()
            info?.region?.let { WebActivity.open(this, it) }
            reviewCard?.setVisibility(View.GONE)
            control.markLastConnect()
        }
    }
    /**
     * 根据当前状态进行UI更新状态
     */
    fun disableControls() {

        // The disabled look is drawn once per entry into that state; resetControlViews undoes it,
        // and showConnection and resetDisplay call it when leaving this state.
        if (currentState == modeCountB) return
        currentState = modeCountB
        //允许View最新的占位长度
        val margin = (resources.displayMetrics.density * 50).toInt()
        val disableColor = getColor(R.color.philips_control_disable_color)
        val disableRect = loadDrawable(R.drawable.connecting_foreground_r8)
        val disableRectR16 = loadDrawable(R.drawable.connecting_foreground_r16)
        val disableRectR24 = loadDrawable(R.drawable.connecting_foreground_r24)
        val disableCircle = loadDrawable(R.drawable.philips_control_disable_circle)

        val readingCount = readingLayout.childCount
        for (i in 0 until readingCount) {
            val child = readingLayout.getChildAt(i)
            val readingValue = child.findViewById<TextView>(R.id.reading_item_value_id)
            val readingUnit = child.findViewById<TextView>(R.id.reading_item_unit_id)
            val readingBar = child.findViewById<LinearProgressBar>(R.id.reading_item_bar_id)
            //只把Value的长度保存，Unit和Progress不作显示
            readingValue.minWidth = margin
            readingValue.foreground = disableRectR16
            readingUnit.visibility = View.GONE
            readingBar.setProgressWithColor(1f, disableColor)
        }

        //ViewGroup需要一个循环处理显示
        val controlCount = controlLayout.childCount
        for (i in 0 until controlCount) {
            val child = controlLayout.getChildAt(i)
            child.isEnabled = false
            if (child is ToggleButton) {
                setTextViewIcon(child, disableCircle)
            }
            if (child is ControlButton) {
                child.background = null//轻触背景设置为空背景图片
                child.foreground = disableRectR24
            }
        }


        // The pet section is dimmed only when extraView is set; its tabs stay enabled while the
        // sound buttons are disabled.
        val controlEx = extraView
        if (controlEx != null) {
            volumeButton!!.isEnabled = false
            volumeButton!!.background = null
            volumeButton!!.foreground = disableRectR24
            setTabsAndButtonsEnabled(false, false)

            setTextViewIcon(firstRadio!!, disableCircle)
            setTextViewIcon(secondRadio!!, disableCircle)
            setTextViewIcon(radioButton!!, disableCircle)

            val tabCount = tabLayout!!.tabCount
            for (i in 0 until tabCount) {
                val tab = tabLayout!!.getTabAt(i)
                tab!!.view.foreground = disableRectR24
            }
        }

        // Filter rows lose their text and get grey placeholder blocks, a warning icon and an empty
        // offline-coloured ring.
        val healthCount = healthLayout.childCount
        healthTextView.visibility = View.GONE
        for (i in 0 until healthCount) {
            val child = healthLayout.getChildAt(i)
            val healthType = child.findViewById<TextView>(R.id.filter_item_type_id)
            val healthStatus = child.findViewById<TextView>(R.id.filter_item_status_id)
            val healthValue = child.findViewById<TextView>(R.id.filter_item_value_id)
            val healthBar = child.findViewById<CircleProgressBar>(R.id.filter_item_bar_id)
            healthType.text = null
            healthStatus.text = null
            healthValue.text = null

            healthType.foreground = disableRect
            healthStatus.foreground = disableRect

            healthBar.setIcon(R.drawable.ic_warning_gray)
            healthBar.setProgressAndFill(0f, getColor(R.color.appliance_offline))
        }

        // A connected PdaAppliance gets the connection-error header; every other case gets the
        // offline header.
        if (appliance is PdaAppliance) {
            if ((appliance as PdaAppliance).isConnected)
                showConnectionError()
            else
                showOffline()
        } else {
            showOffline()
        }
        preferredReadingLayout.visibility = View.INVISIBLE

        controlSection?.visibility = View.GONE
        readingsDividerView.visibility = View.GONE

        readingWarnTitleView.visibility = View.GONE
        readingWarnMsgView.visibility = View.GONE
        humiFlagView.visibility = View.INVISIBLE
    }

    /**
     * ApolloControl uses the power-off overlay colour and all other appliances the offline one;
     * the header text is the presenter's connecting title.
     */
    fun showOffline() {
        learnMoreBtn.visibility = View.GONE
        dryProgress.visibility = View.GONE
        preferredReadingDescView.setText(loadString(control.getConnectingTitleRes()))
        if (appliance is ApolloControl) {
            setVideoOverlayColor(getColor(R.color.appliance_power_off))
        } else {
            setVideoOverlayColor(getColor(R.color.appliance_offline))
        }
    }

    /**
     * OTA status dispatch. 0 and 3 add the firmware card, or re-show an existing one and refresh
     * the screen. 1 drops the lifecycle binding, draws the offline look and hides the controls. 2
     * refreshes the screen, and 4 hides the firmware card.
     */
    override fun showStatus(appliance: BaseAppliance3, status: Int) {
        Logger2.logDebug(localClassName, "DEBUG---Philips - MXCHIP-OTA- onFirmwareUpgrade - OTAStatus = $status")
        when (status) {
            0, 3 -> {
                val newFeatureContainer = findViewById<LinearLayout>(R.id.control_new_feature_container)
                if (control.supportsFan()) {
                    val layoutWidth = screenWidth - margin * 2
                    // contentLayoutId is 0, the tag the firmware card carries, so this finds an
                    // existing firmware card. The else branch relies on newFeatureCard still
                    // pointing at it.
                    if (newFeatureContainer.findViewWithTag<View>(contentLayoutId) == null) {
                        newFeatureCard = addNewFirmwareView(true, layoutWidth, newFeatureContainer)
                    } else {
                        newFeatureCard!!.layoutParams.width = layoutWidth
                        newFeatureCard!!.visibility = View.VISIBLE
                        showConnection(false)
                    }
                }
            }
            1 -> {
                unbindLifecycle()
                resetDisplay()
                controlSection?.visibility = View.GONE
                clearFirstFeatureMargin()
            }
            2 -> {
                showConnection(false)
            }
            4 -> {
                hideTipLayout()
            }
        }
    }

    /**
     * Close handler of a feature card: it hides the card and asks the presenter to record the
     * dismissal with the mark method for that card.
     */
    fun onControlClick(v: View) {
        val token = v.tag
        when (token) {
            aiComfortTag -> {
                aiComfortCard?.visibility = View.GONE
                control.markLastUpdate()
            }
            modeSleep -> {
                healthCard?.visibility = View.GONE
                control.markLastOnline()
            }
            // cachedWidth is 0, the same value as sleepSchedulerTag, so this branch closes the
            // scheduler card held in lightLayout.
            cachedWidth -> {
                lightLayout?.visibility = View.GONE
                control.markLastReading()
            }
            modeEco -> {
                reviewCard?.visibility = View.GONE
                control.markLastConnect()
            }
            modeNight -> {
                deviceHealthCard?.visibility = View.GONE
                control.markLastFilterChange()
            }
            else -> {}
        }
    }

    /**
     * Started from the firmware card or the share menu. When the app reports ready, the update is
     * marked after ten seconds on the main thread; otherwise the appliance starts its firmware
     * upgrade directly.
     */
    fun refreshAppliance() {
        this.bindLifecycle()
        this.hideTipLayout()

        if (App.getInstance().isReady) {
            scheduleApplianceUpdate(appliance as BaseAppliance3)
        } else {
            (appliance as BaseAppliance3).startFirmwareUpgrade()
        }
    }

    /**
     * A SimpleAppliance has only the display toggle to refresh.
     */
    fun updatePowerState() {
        if (appliance is SimpleAppliance) {
            refreshToggle()
            return
        }
        val powerOn = appliance!!.isPowerOn()
        val toggle = powerToggle
        // A pending power request that the appliance has not confirmed stops the whole refresh, so
        // no button redraws from a state that is about to change.
        if (toggle != null && !toggle.consumeTagMatch(powerOn)) return
        powerToggle!!.isChecked = powerOn
        updateModeButton()
        updateModeButtons()
        updateModeButton2()
        updateTimerButton()
        updateLevelButton()
        updateTimerControl()
        updateAutoSwitch()
        updateSoundStatus()
        updateVolumeControl()
        updateChildLockButton()
        updateSpeedButton()
        refreshFeatureButton()
        // With power on, the display, oscillation and temperature controls are refreshed too. With
        // power off, resetControlStates draws the off panel over the values written above.
        if (powerOn) {
            refreshToggle()
            refreshControls()
            updateTemperatureControl()
            return
        }
        resetControlStates()
    }

    /**
     * The presenter's error text replaces the screen title.
     */
    override fun showError(name: String) {
        setTitle(name)
    }

    fun emptyHook() {

    }

    /**
     * Any colour overlay is always removed. The clip is reloaded only when it differs from the
     * current one, so asking again for the playing clip just lifts the tint.
     */
    fun playVideo(rawId: Int) {
        videoView.foreground = null
        if (currentVideoRes != rawId) {
            currentVideoRes = rawId
            videoView.setVideoURI(Uri.parse("android.resource://com.philips.ph.homecare/$rawId"))
            videoView.start()
        }
    }

    /**
     * Confirming the dialog applies every mode with value 0 through onResetModeDialogClick; the
     * temperature sheet is not opened from that path.
     */
    fun confirmAutoMode() {
        if (appliance?.supportsTemperatureControl() == true) {
            val mode = appliance!!.getCurrentMode2().value
            // Only mode value 0 counts as auto; any other value, or a non-Int value, asks the user
            // first before the temperature sheet opens.
            if (!(mode is Int && mode == 0)) {
                AlertDialogBuilder(
                        R.string.Philips_TemperatureControlNotAvailableTitle,
                        R.string.Philips_TemperatureControlNotAvailableBody,
                        R.string.Philips_TurnInAutoMode,
                        R.string.Common_Cancel, this) { dialog, which -> onResetModeDialogClick(dialog, which) }.show()
            } else {
                showTemperatureSheet()
            }
        } else {
            showTemperatureSheet()
        }
    }

    /**
     * Checks run in this order, so an appliance that is both a StargazerAppliance and a
     * ReadingAppliance takes the Stargazer path. Only the fallback branch skips the reading
     * refresh while disconnected.
     */
    fun updateForApplianceType() {
        when (appliance) {
            is StargazerAppliance -> {
                updateWaterWarnings()
                updatePreferredReading2()
                refreshReadings()
            }
            is ReadingAppliance -> {
                updateWarnings()
                updatePreferredReading2()
                refreshReadings()
            }
            is PegasusControl -> {
                updateWarnings()
                updateHumidityView()
                refreshReadings()
            }
            else -> {
                updateWarnings()
                updatePreferredReading()
                if (control.isDeviceConnected()) refreshReadings()
            }
        }
    }

    /**
     * Detaches each banner's listeners before removing the views.
     */
    fun clearWarnings() {
        for (i in 0 until warnContainer.childCount) {
            val alert = warnContainer.getChildAt(i)
            val btnCancel = alert.findViewById<View>(R.id.appliance_warn_close_id)
            val btnAction = alert.findViewById<View>(R.id.appliance_warn_action_id)
            btnCancel.setOnClickListener(null)
            btnAction.setOnClickListener(null)
        }
        warnContainer.removeAllViews()
    }

    /**
     * Handles layouts with separate day and night buttons. If day mode is supported, the night
     * button shows the mode name and the day button shows its icon; otherwise the day button shows
     * the mode name and its icon, when extraCode is non-zero. Both buttons end enabled.
     */
    fun updateModeButtons() {
        val btnAuto = dayBtn ?: return
        val currentMode = appliance!!.getCurrentMode2()

        if (appliance!!.isDayModeSupported()) {//更新文本示意
            autoButton!!.setValueText(getModeValue(currentMode))
            autoButton!!.setChecked(true)
            btnAuto.setValueText(null)
            btnAuto.setDrawable(loadDrawable(R.drawable.philipsdaymode))
            btnAuto.setChecked(false)
        } else {
            btnAuto.setValueText(getModeValue(currentMode))
            if (currentMode.extraCode != 0) {
                btnAuto.setDrawable(loadDrawable(currentMode.extraCode))
            }
            btnAuto.setChecked(true)
            autoButton!!.setValueText(null)
            autoButton!!.setChecked(false)
        }
        btnAuto.isEnabled = true
        autoButton!!.isEnabled = true
    }

    /**
     * Loading ends in the disabled look, with the firmware section hidden.
     */
    override fun hideLoading() {
        disableControls()
        firmwareContainer!!.visibility = View.GONE
    }

    /**
     * A user close (forceClose) leaves the id in pendingItems, so later refreshes cannot add that
     * banner again while the screen lives. A state-driven dismissal removes the id and returns
     * false when it was absent, so unknown ids change nothing.
     */
    fun dismissWarning(actionId: Int, forceClose: Boolean) {
        if (when {
                forceClose -> pendingItems.contains(actionId)
                else -> pendingItems.remove(actionId)
            }) {

            for (i in 0 until warnContainer.childCount) {
                val view = warnContainer.getChildAt(i)
                if (view.findViewById<View>(R.id.appliance_warn_close_id).tag == actionId) {

                    warnContainer.removeViewAt(i)
                    // Removing the last banner also takes back the extra margin added with it;
                    // otherwise only the banner's minimum height is subtracted.
                    if (warnContainer.childCount == 0) {
                        val paddingValue = contentLayout.paddingBottom - view.minimumHeight - margin
                        contentLayout.setPadding(contentLayout.paddingLeft, contentLayout.paddingTop, contentLayout.paddingRight, paddingValue)
                    } else {
                        val paddingValue = contentLayout.paddingBottom - view.minimumHeight
                        contentLayout.setPadding(contentLayout.paddingLeft, contentLayout.paddingTop, contentLayout.paddingRight, paddingValue)
                    }
                    break
                }
            }
        }
    }

    /**
     * Draws the header from the presenter's heading. ApolloControl, AirPurifierDevice and
     * appliances without readings keep the preferred-reading chip invisible, but still get the
     * heading text and video below.
     */
    fun updatePreferredReading() {
        val headline = control.buildHeading()
        val appliance = appliance

        if (appliance is ApolloControl || appliance is AirPurifierDevice || !appliance!!.hasReadings()) {
            preferredReadingLayout.visibility = View.INVISIBLE
        } else {
            val colorValue = headline.readingColor
            preferredReadingNameView.setTextColor(colorValue)
            preferredReadingLevelView.setTextColor(colorValue)

            preferredReadingNameView.text = headline.readingName
            preferredReadingLevelView.text = headline.readingLevel

            if (appliance!!.isPowerOn()) {
                preferredReadingLayout.visibility = View.VISIBLE
                // While preheating the level text is cleared and only the coloured name remains.
                // With power off, the chip stays visible only when the appliance keeps its
                // preferred reading on.
                if (headline.preheating) {//预热中
                    preferredReadingLevelView.text = null
                }
            } else {
                if (appliance!!.isPreferredReadingOn()) {
                    preferredReadingLayout.visibility = View.VISIBLE
                } else {
                    preferredReadingLayout.visibility = View.INVISIBLE
                }
            }
        }

        preferredReadingDescView.setText(loadString(headline.heading))
        // The clip plays only with power on and no foreground colour; otherwise the video is
        // tinted with the heading's colour.
        if (appliance!!.isPowerOn() && headline.videoFgColor == 0) {
            playVideo(headline.video)
        } else {
            setVideoOverlayColor(headline.videoFgColor)
        }
    }

    /**
     * Clears the start margin of the first visible card, so the row does not open with the
     * half-margin gap that addNewFeatureView gave a card placed after another.
     */
    fun clearFirstFeatureMargin() {
        val newFeatureContainer = findViewById<LinearLayout>(R.id.control_new_feature_container)
        if (newFeatureContainer.childCount == 0) return

        for (index in 0 until newFeatureContainer.childCount) {
            val firstFeatureChild = newFeatureContainer.getChildAt(index)
            if (firstFeatureChild.visibility != View.VISIBLE) {
                continue
            }
            val lp = firstFeatureChild.layoutParams as ViewGroup.MarginLayoutParams
            lp.marginStart = 0
            firstFeatureChild.layoutParams = lp
            break
        }
    }
    /**
     * Fan-speed button. On PegasusControl with gear value 4 it is hidden. It has no tag check, so
     * it is redrawn on every call.
     */
    fun updateModeButton2() {
        val btn = autoBtn ?: return
        val device = appliance!!
        if (device is PegasusControl) {
            val gear = device.getFanLevel()
            if (gear != null && gear.value == 4) {
                btn.setVisibility(View.GONE)
                return
            }
        }
        val currentMode = device.getSpeedSetting()
        if (device.isManualMode) {
            val modeValue = currentMode.value
            // In manual mode a value of Int 0 or String "0" reads as off, and the button is
            // checked in both cases. Outside manual mode only an AirPurifierDevice whose mode
            // value is 0 shows the speed name; others show Auto unchecked.
            if (modeValue is Int && modeValue == 0 || "0" == modeValue) {
                btn.setValueText(R.string.off_text)
                btn.setChecked(true)
            } else {
                btn.setValueText(currentMode.getNameResId())
                btn.setChecked(true)
            }
        } else {
            val isAutoModeOff =
                (device is AirPurifierDevice) && device.getCurrentMode().value == 0
            if (isAutoModeOff) {
                btn.setValueText(currentMode.getNameResId())
                btn.setChecked(true)
            } else {
                btn.setValueText(R.string.PA_Auto)
                btn.setChecked(false)
            }
        }
        btn.setEnabled(true)
        btn.setVisibility(View.VISIBLE)
    }

    fun resetControlViews() {
        // Resets all the UI elements to their default, enabled state.
        // This is the opposite of disableControls2().

        // Reset the reading views.
        val childCount = readingLayout.getChildCount()
        for (i in 0 until childCount) {
            val cell = readingLayout.getChildAt(i)
            val valueView = cell.findViewById<TextView>(R.id.reading_item_value_id)
            val unitView = cell.findViewById<TextView>(R.id.reading_item_unit_id)
            valueView.setMinWidth(0)
            valueView.setForeground(null)
            unitView.setVisibility(View.VISIBLE)
        }

        // Reset the main control buttons.
        val controlChildCount = controlLayout.getChildCount()
        for (i in 0 until controlChildCount) {
            val button = controlLayout.getChildAt(i)
            button.isEnabled = true
            // setTextViewIcon removed these toggles' labels, so the power and lock toggles get
            // their text and icons back; PetControl uses the pet lock label and icon.
            if (button.id == R.id.philips_control_power_btn_id && button is ToggleButton) {
                button.setText(loadString(R.string.Philips_Power))
                button.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    loadDrawable(R.drawable.btn_circle_power_selector),
                    null,
                    null
                )
            }
            if (button.id == R.id.philips_control_childlock_btn_id && button is ToggleButton) {
                if (appliance is PetControl) {
                    button.setText(loadString(R.string.Philips_PetLock))
                    button.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        loadDrawable(R.drawable.btn_circle_petlock_selector),
                        null,
                        null
                    )
                } else {
                    button.setText(loadString(R.string.Philips_Lock))
                    button.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        loadDrawable(R.drawable.btn_circle_childlock_selector),
                        null,
                        null
                    )
                }
            }
            if (button is ControlButton) {
                button.setForeground(null)
                button.background = loadDrawable(R.drawable.philips_control_toggle_btn_selector)
            }
        }

        // Reset advanced views (tabs, sound button).
        if (extraView != null) {
            volumeButton!!.isEnabled = true
            volumeButton!!.setForeground(null)
            volumeButton!!.background =
                loadDrawable(R.drawable.philips_control_toggle_btn_selector)
            setTabsAndButtonsEnabled(true, true)
            val cachedResId = R.drawable.btn_circle_sound_selector
            firstRadio!!.setCompoundDrawablesWithIntrinsicBounds(
                null,
                loadDrawable(cachedResId),
                null,
                null
            )
            secondRadio!!.setCompoundDrawablesWithIntrinsicBounds(
                null,
                loadDrawable(cachedResId),
                null,
                null
            )
            radioButton!!.setCompoundDrawablesWithIntrinsicBounds(
                null,
                loadDrawable(cachedResId),
                null,
                null
            )
            updateRadioLabels()
            val tabCount = tabLayout!!.getTabCount()
            for (i in 0 until tabCount) {
                val tab = tabLayout!!.getTabAt(i)!!
                val tabView = tab.view
                tabView.setForeground(null)
            }
        }

        // Reset filter health views.
        val filterChildCount = healthLayout.getChildCount()
        for (i in 0 until filterChildCount) {
            val row = healthLayout.getChildAt(i)
            val typeView = row.findViewById<TextView>(R.id.filter_item_type_id)
            val statusView = row.findViewById<TextView>(R.id.filter_item_status_id)
            val progressView = row.findViewById<CircleProgressBar>(R.id.filter_item_bar_id)
            typeView.setForeground(null)
            statusView.setForeground(null)
            progressView.setIcon(0)
        }
        // The preferred reading area comes back only for appliances with accessories.
        if (hasAccessories()) {
            preferredReadingLayout.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Exceptions are printed and dropped, so a bad filter entry leaves the rows as they were.
     */
    fun updateFilterViews() {
        try {
            val tempFilters = getActiveFilters(true)
            if (tempFilters == null || tempFilters.isEmpty()) {
                // If there are no filters, do nothing.
                return
            }

            // Build the main text for the filter card.
            val message = buildFilterText(tempFilters)
            healthTextView.setText(message)
            healthTextView.setVisibility(View.VISIBLE)

            var itemsCount = healthLayout.getChildCount()

            // Check to see if the number of filters has changed since the last update.
            // If it has, we need to rebuild the list of filter rows.
            if (itemsCount == 1 && tempFilters.size > 1 || tempFilters.size == 1 && itemsCount > 1) {
                // Rows are rebuilt only when switching between one row and several. For example,
                // one row with two filters, or two rows with one filter, clears them and lets
                // showHealthDialog build the right count.
                healthLayout.removeAllViewsInLayout()
                showHealthDialog()
                itemsCount = healthLayout.getChildCount()
            }

            // Loop through the filters and update the UI for each one.
            for (i in 0 until itemsCount) {
                // The loop is bounded by the row count, at most two, and relies on the sorted list
                // having at least as many entries.
                val awsFilter = tempFilters[i] as PHFilter

                val row = healthLayout.getChildAt(i)
                val nameView = row.findViewById<TextView>(R.id.filter_item_name_id)
                val typeView = row.findViewById<TextView>(R.id.filter_item_type_id)
                val statusView = row.findViewById<TextView>(R.id.filter_item_status_id)
                val valueView = row.findViewById<TextView>(R.id.filter_item_value_id)
                val progressView = row.findViewById<CircleProgressBar>(R.id.filter_item_bar_id)

                // Set the icon and text for the filter type (clean or replace).
                if (1 == awsFilter.actionType) {
                    typeView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        loadDrawable(R.drawable.philipsfilterclean),
                        null,
                        null,
                        null
                    )
                    typeView.setText(loadString(R.string.Philips_FilterLabel_Clean))
                } else {
                    typeView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        loadDrawable(R.drawable.philipsfilterreplace),
                        null,
                        null,
                        null
                    )
                    typeView.setText(loadString(R.string.Philips_FilterLabel_Replace))
                }

                // Set the text and color based on whether the filter is up to date or pending.
                var iconColor: Int
                // Pending filters use a fixed colour for name and status; the others use the
                // theme's primary text colour. The ring gets the ratio, status colour and
                // position.
                if (awsFilter.pending) {
                    iconColor = -2544369 // A hardcoded color for pending state.
                } else {
                    val attributeId = resolveThemeColor(R.attr.textColorPrimaryApp)
                    iconColor = attributeId
                }
                val text = awsFilter.name
                nameView.setText("${text}:")
                nameView.setTextColor(iconColor)
                valueView.setText("${awsFilter.remainingRatio}%")
                statusView.setText(awsFilter.statusText)
                statusView.setTextColor(iconColor)
                progressView.updateProgressWithFill(
                    awsFilter.remainingRatio,
                    awsFilter.statusColor,
                    awsFilter.position
                )
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Although named for filters, this adds the clickable connection-problem banner, which opens
     * the presenter's connectivity help page.
     */
    override fun showFilterWarning() {
        addWarning(
            R.string.Philips_Connect_Exception_Title,
            R.string.Philips_Connect_Exception_Msg,
            R.id.appliance_warn_connect_exception_id,
            true
        )
    }

    /**
     * Used by showConnection when leaving the offline look: it disables the control panel, removes
     * the warning icons from the filter rings and brings back the preferred reading area for
     * appliances with accessories.
     */
    fun disableControls2() {
        // Disable main control buttons.
        val childCount = controlLayout.getChildCount()
        for (i in 0 until childCount) {
            controlLayout.getChildAt(i).isEnabled = false
        }
        // Update filter progress bars.
        val filterChildCount = healthLayout.getChildCount()
        for (i in 0 until filterChildCount) {
            val row = healthLayout.getChildAt(i)
            val progressView = row.findViewById<CircleProgressBar>(R.id.filter_item_bar_id)
            progressView.setIcon(0)
        }
        if (hasAccessories()) {
            preferredReadingLayout.setVisibility(View.VISIBLE)
        }
    }

    /**
     * The button is updated only when btn.consumeTagMatch(isLocked) returns true. A current mode
     * value equal to the Int 49 counts as locked.
     */
    fun updateChildLockButton() {
        // resetMode tags this button true when it sends the Int 49.
        val btn = childLockButton ?: return
        val currentMode = appliance!!.getCurrentMode()
        val modeValue = currentMode.value
        val isLocked = modeValue is Int && modeValue == 49
        if (btn.consumeTagMatch(isLocked)) {
            btn.setChecked(isLocked)
            btn.isEnabled = true
            return
        }
    }

    /**
     * Shows the diagnostics banner when the appliance is not connected.
     */
    override fun onUpdateRequired() {
        val appliance = this.appliance!!
        if (!appliance.isConnected()) {
            showDiagnosticsWarning()
        }
    }

    /**
     * Does nothing while extraView is null. Tabs and sound buttons are switched separately, so
     * callers can leave the tabs usable while blocking the sound buttons.
     */
    fun setTabsAndButtonsEnabled(tabEnabled: Boolean, btnEnabled: Boolean) {
        if (extraView == null) {
            return
        }
        val tabCount = tabLayout!!.getTabCount()
        for (i in 0 until tabCount) {
            val tab = tabLayout!!.getTabAt(i)!!
            val tabView = tab.view
            tabView.isEnabled = tabEnabled
        }
        firstRadio!!.setEnabled(btnEnabled)
        secondRadio!!.setEnabled(btnEnabled)
        radioButton!!.setEnabled(btnEnabled)
    }

    // Sets the value for a speed-related button based on the device's state.
    fun updateSpeedButton() {
        // This refresh needs a current fan level once its tag matches, since gear is read with !!.
        val btn = speedButton ?: return

        val device = appliance!!
        val gear = device.getFanLevel()

        // Conditionally hide the button based on device type.
        if (device is UnicornPurifierDevice) {
            // UnicornPurifierDevice hides the button when speed is unavailable, but never shows it
            // again here. PegasusControl shows it only for gear value 4.
            val isSupported = device.isSpeedAvailable()
            if (!isSupported) {
                btn.setVisibility(View.GONE)
            }
        } else if (device is PegasusControl) {
            var showButton = false
            if (gear != null && gear.value == 4) {
                showButton = true
            }
            if (!showButton) {
                btn.setVisibility(View.GONE)
            } else {
                btn.setVisibility(View.VISIBLE)
            }
        }

        val rawSpeed = device.getRawSpeed()

        // Update the button's checked state and value text.
        if (btn.consumeTagMatch(rawSpeed)) {
            // Under an auto gear, CarnationControl shows the button checked but locked, while
            // others leave it unchecked and usable. AllergenControl and MarioPurifierControl then
            // show off and skip the label lookup.
            val isActive = gear!!.isAuto()
            if (isActive) {
                val isCarnationInactive = (device is CarnationControl)
                if (isCarnationInactive) {
                    btn.isEnabled = false
                    btn.setChecked(true)
                } else {
                    btn.setChecked(false)
                    btn.isEnabled = true
                }

                val isAllergenOrMarioInactive =
                    (device is AllergenControl || device is MarioPurifierControl)
                if (isAllergenOrMarioInactive) {
                    btn.setValueText(R.string.off_text)
                    return
                }
            } else {
                // A ModeControl is checked only when its current mode value is 0; any other
                // appliance is checked.
                val isManualInactive = when (device) {
                    is ModeControl -> device.getCurrentMode().value == 0

                    else -> true
                }
                btn.setChecked(isManualInactive)
                btn.isEnabled = true
            }
            // The label comes from the humidity option whose value equals the raw speed; with
            // several matches the last one wins, and with none the old text stays.
            val humidityOptions = device.getHumidityOptions()

            for (level in humidityOptions) {
                if (level.value == rawSpeed) {
                    btn.setValueText(level.label)
                }
            }
        }
    }

    /**
     * Does nothing until the pet section has been built.
     */
    fun setRadioButtonsChecked(isChecked: Boolean) {
        if (firstRadio == null) {
            return
        }
        firstRadio!!.setChecked(isChecked)
        secondRadio!!.setChecked(isChecked)
        radioButton!!.setChecked(isChecked)
    }

    /**
     * Also redrawn on every call, without a tag check.
     */
    fun updateLevelButton() {
        val btn = fanSpeedButton ?: return
        val device = appliance!!
        val quality = device.getAirQuality()

        // A quality of 0 shows off. Otherwise the matching level's label is used; a value of 40
        // with no matching level reads "40%".
        val level = device.getFanLevels().firstOrNull { it.value == quality }

        if (quality == 0) {
            btn.setValueText(R.string.off_text)
            btn.setChecked(false)
        } else {
            // Falls back to the raw value as a percentage when no label matches.
            val label = level?.label ?: "$quality%"

            btn.setValueText(label)
            btn.setChecked(true)
        }

        // An AirPurifierDevice whose mode value is the Int 17 gets the button disabled; every
        // other case ends enabled.
        if (device is AirPurifierDevice) {
            val currentMode = device.getCurrentMode()
            val modeValue = currentMode.value
            if (modeValue is Int && modeValue == 17) {
                btn.isEnabled = false
                return
            }
        }
        // If no specific condition is met, ensure the button is enabled.
        btn.isEnabled = true
    }

    /**
     * Skips all fragment work once the state is saved, since a fragment transaction then would
     * throw. close dismisses the sheet found under the "SSL" tag; otherwise a new scenario sheet
     * is shown under that tag.
     */
    override fun onDeviceChanged(appliance: Appliance, close: Boolean) {
        val supportFragmentManager = supportFragmentManager
        if (supportFragmentManager.isStateSaved()) {
            return
        }
        if (close) {
            val fragment = supportFragmentManager.findFragmentByTag("SSL")
            if (fragment != null && fragment is DialogFragment) {
                fragment.dismissAllowingStateLoss()
            }
            return
        }
        // Show the scenario layer sheet.
        ScenarioLayerFragment(appliance).show(supportFragmentManager, "SSL")
    }

    /**
     * Replaces the label with a single top icon; disableControls uses it to draw grey circle
     * placeholders.
     */
    fun setTextViewIcon(view: TextView, disableCircle: Drawable) {
        view.setText(null)
        view.setCompoundDrawablesWithIntrinsicBounds(null, disableCircle, null, null)
    }

    fun updateTimerButton() {
        val btn = lightModeBtn ?: return
        val device = appliance!!

        val value = device.getLightLevel()
        // The button changes only when btn.consumeTagMatch(value) returns true. A positive level
        // with no matching option sets a null label while the button is still checked.
        if (btn.consumeTagMatch(value)) {
            val options = device.getLevelArray()
            val currentOption = options.firstOrNull { it.value == value }

            if (value > 0) {
                // If the value is greater than 0, set the button's value text and check state to "on".
                btn.setValueText(currentOption?.label)
                btn.setChecked(true)
            } else {
                // Otherwise, set the value text and check state to "off".
                btn.setValueText(R.string.off_text)
                btn.setChecked(false)
            }
            btn.setEnabled(true)
        }
    }

    /**
     * An empty or missing list hides the Auto+ layer. Otherwise the bar gets the entries and the
     * summary shows their count.
     */
    override fun showHistory(arrayList: java.util.ArrayList<AIHistoryElement>?) {
        this.aiHistoryList = arrayList
        if (arrayList == null || arrayList.isEmpty()) {
            autoPlusLayer.setVisibility(View.GONE)
        } else {
            autoPlusBar.setHistoryList(arrayList)
            autoPlusActivated.setText(
                loadFormattedString(
                    R.string.Philips_AILast24HoursSummary,
                    arrayList.size
                )
            )
            autoPlusLayer.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Half of the margin stored in the toolbar tag by onVideoPrepared wins over the argument. For
     * example, a tag of 270 gives 135, whatever is passed in.
     */
    fun updateToolbarMargin(margin: Int) {
        val tag = toolbar.tag
        val adjustment = if (tag != null) (tag as Int) / 2 else margin
        toolbar.layoutParams = (toolbar.layoutParams as ViewGroup.MarginLayoutParams).also { it.bottomMargin = adjustment }
    }

    /**
     * Redrawn only when the reported display state matches the request stored in the tag by
     * toggleDisplay, or when no request is pending.
     */
    fun refreshToggle() {
        val button = displayToggle ?: return
        val actual = appliance!!.isDisplayOn()
        if (button.consumeTagMatch(actual)) {
            button.isChecked = actual
            button.isEnabled = true
        }
    }

    /**
     * The fan-speed button falls back to Auto, and the chosen mode is sent and logged as auto mode
     * on.
     */
    fun applyMode(mode: PurifierWorkMode) {
        autoBtn?.setValueText(R.string.PA_Auto)
        val modeValue = mode.value
        if (autoBtn2 == null) {
            // Without an auto button, the mode goes to one of two buttons. Values "S" and "AS" use
            // the night button, and any other value uses the day button. The chosen button shows
            // the mode, is tagged and disabled; the other is reset, untagged and enabled.
            if (!"S".equals(modeValue) && !"AS".equals(modeValue)) {
                dayBtn!!.setDrawable(loadDrawable(mode.extraCode))
                dayBtn!!.setValueText(getModeValue(mode))
                dayBtn!!.isChecked = true
                dayBtn!!.isEnabled = false
                dayBtn!!.tag = mode
                autoButton!!.setValueText(null as String?)
                autoButton!!.isChecked = false
                autoButton!!.isEnabled = true
                autoButton!!.tag = null
            } else {
                autoButton!!.setValueText(getModeValue(mode))
                autoButton!!.isChecked = true
                autoButton!!.isEnabled = false
                autoButton!!.tag = mode
                dayBtn!!.setDrawable(loadDrawable(R.drawable.philipsdaymode))
                dayBtn!!.setValueText(null as String?)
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
        appliance!!.applyChange(mode)
        AnalyticsTracker2.trackMode(modeValue, appliance)
        AnalyticsTracker.instance.logDeviceAutoModeOn(appliance?.getModelId(), appliance?.getProductCode())
    }

    // Puts readings, controls and filters into their greyed-out offline look
    fun resetDisplay() {
        // Runs only when entering the offline look. Coming from the disabled look,
        // resetControlViews first lifts the placeholders that disableControls drew.
        if (currentState != modeCountA) {
            if (currentState == modeCountB) {
                resetControlViews()
            }
            currentState = modeCountA
            val greyColor = getColor(R.color.philips_gray_highlight)
            for (childIndex in 0 until readingLayout.childCount) {
                val item = readingLayout.getChildAt(childIndex)
                item.findViewById<TextView>(R.id.reading_item_value_id).text = "—"
                item.findViewById<LinearProgressBar>(R.id.reading_item_bar_id).setProgressWithColor(1.0f, greyColor)
            }
            updatePowerState()
            setTabsAndButtonsEnabled(true, false)
            volumeButton?.isEnabled = false
            for (controlIndex in 0 until controlLayout.childCount) {
                controlLayout.getChildAt(controlIndex).isEnabled = false
            }
            // Rows are matched to the sorted filters by index. Rows beyond the filter count are
            // hidden, and each shown row gets a dash, its clean or replace label, and a grey
            // warning ring.
            val filters = getActiveFilters(true)
            if (filters != null) {
                healthTextView.visibility = View.GONE
                var x = 0
                val rowCount = healthLayout.childCount
                val size = filters.size
                while (x < rowCount) {
                    val child = healthLayout.getChildAt(x)
                    if (size > x) {
                        val filter: PHFilter = filters[x]
                        val valueView = child.findViewById<TextView>(R.id.filter_item_value_id)
                        val typeView = child.findViewById<TextView>(R.id.filter_item_type_id)
                        val statusView = child.findViewById<TextView>(R.id.filter_item_status_id)
                        val progress = child.findViewById<CircleProgressBar>(R.id.filter_item_bar_id)
                        statusView.text = "—"
                        if (1 == filter.actionType) {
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
                        progress.setProgressAndFill(0.0f, getColor(R.color.appliance_offline))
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
            // During a software update the progress line shows the update message with its own
            // icon, and the learn-more link is hidden. Otherwise the line keeps the
            // connection-error text and gets the white tint.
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

    /**
     * resultCode 0 is RESULT_CANCELED and is ignored. Request 1, the settings screen, closes this
     * screen. Request 2, used by the quick-dry and health screens, scrolls to the top and shows
     * the quick-dry snackbar when the result carries quick_dry.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != 0) {
            if (requestCode == 1) {
                finish()
            } else if (requestCode == 2) {
                if (data?.getBooleanExtra("quick_dry", false) == true) {
                    scrollView.smoothScrollTo(0, 0)
                    showQuickDrySnackbar()
                }
            }
        }
    }

    /**
     * Single dispatcher for every click listener set to this activity. Warning banners and feature
     * cards reuse the same view ids for each copy, so those branches read the view's tag to learn
     * which copy was tapped.
     */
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
                url = appliance!!.getDeviceMeta()?.serviceDescription
                openWebSheet(url)
            }
            R.id.philips_control_pet_info -> {
                url = appliance!!.getDeviceMeta()?.serviceUrl
                openWebSheet(url)
            }
            R.id.purifier_control_health -> {
                if (appliance!!.hasAirQuality() && (appliance!!.getDeviceMeta() ?: appliance!!.getModel()) != null) {
                    control.markLastSync()
                    healthNewView.visibility = View.GONE
                    DeviceHealthActivity.start(this, appliance!!.getDeviceId(), control.getDeviceId(), 2)
                }
            }
            R.id.purifier_control_dry_mode -> {
                QuickDryActivity.launch(this, appliance!!.getDeviceId(), control.getDeviceId(), 2)
            }
            R.id.purifier_control_dry_cancel -> {
                showFirmwareUpdate()
            }
            R.id.purifier_control_learnmore -> {
                PhilipsErrorActivity.launcher.start(this, device.homeSsid)
            }
            R.id.purifier_control_autoplus_btn -> {
                AIHistoryActivity.launch(this, appliance!!.getDeviceId(), aiHistoryList)
            }
            R.id.purifier_control_manual -> {
                openManual(v)
            }
            R.id.purifier_control_debug -> {
                Utils.INSTANCE.sendFeedbackEmail("Philips Appliance Debug Log", control.getDevice()!!.getDebugInfo(), this)
            }
            R.id.purifier_control_explain -> {
                PhilipsAQIExplainActivity.start(this)
            }
            R.id.purifier_control_settings -> {
                AirSettingsActivity.start(this, appliance!!.getDeviceId(), control.getDeviceId(), 1)
            }
            R.id.purifier_control_schedule -> {
                if (appliance!!.hasSchedule()) {
                    scheduleBtn.setImageDrawable(loadDrawable(R.drawable.ic_schedule))
                }
                PhilipsScheduleActivity.launcher.launch(this, appliance!!.getDeviceId(), control.getDeviceId())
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
                // With the timer supported and the heating reminder turned on, a reminder dialog
                // comes first and opens the timer sheet through onTimerButtonClicked.
                if (appliance!!.supportsTimer() && AppPreferences.getInstance().isHeatingRemind()) {
                    ActionDialog(this) { onTimerButtonClicked(it) }.show()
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
                showOscillationSheet()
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
                // The close icon's tag is the banner id; force mode keeps it pending so the banner
                // stays closed.
                dismissWarning(v.tag as Int, true)
            }
            R.id.appliance_warn_action_id -> {
                onWarningClick(v)
            }
            R.id.philips_firmware_explain_btn -> {
                Utils.INSTANCE.openUrl(this, v.tag?.toString())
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
                // Closing the firmware card calls the presenter's onDestroy before hiding the
                // card.
                control.onDestroy()
                hideTipLayout()
            }
            R.id.control_new_firmware_more -> {
                val firmwareInfo = appliance!!.getFirmwareInfo()
                val newFirmwareInfo = appliance!!.getNewerFirmware()
                var url = firmwareInfo?.url
                // Prefers the current firmware link; without one, it falls back to the newer
                // firmware's link and does nothing if that is missing too.
                if (firmwareInfo == null || url == null) {
                    url = newFirmwareInfo?.url ?: return
                }
                WebActivity.open(this, url)
            }
        }
    }

    /**
     * initControl runs before the layout is set. Without an appliance the screen finishes at once,
     * and onPostCreate, onStart, onStop and onDestroy check for that null so they do not touch
     * unbound views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initControl()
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

        // The order matters: the lookups above must come first, because showReadings and
        // showHealthDialog write to readingTitleView and healthNewView.
        setupToolbar()
        initVideoView()
        bindViews()
        findAutoPlusViews()
        showReadings()
        showHealthDialog()

        deviceManager = ImageLoader.getInstance()
        AnalyticsTracker2.trackPageView(logTag)
        AnalyticsTracker.instance.logDeviceViewOpen(appliance!!.getName(), appliance!!.modelId, App.getInstance().getLanguageCode())
    }

    /**
     * The settings menu is added only when the presenter has a device, and its icon is tinted
     * white for the dark header.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (control.device == null) {
            return super.onCreateOptionsMenu(menu)
        }

        menuInflater.inflate(R.menu.menu_philips_control, menu)
        menu.findItem(R.id.menu_setting_id).icon?.setTint(Color.WHITE)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Stops the video, detaches the listeners, clears control tags, releases the cached sheets,
     * clears the presenter and removes the banners. Finally it drops the appliance, so late
     * callbacks see null.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (appliance == null) return

        videoView.stopPlayback()
        controlInfo.setOnClickListener(null)
        readingTitleView.setOnClickListener(null)
        readingContainer.setOnClickListener(null)
        healthBtn.setOnClickListener(null)
        scheduleBtn.setOnClickListener(null)
        actionButton.setOnClickListener(null)
        settingBtn.setOnClickListener(null)
        manualBtn.setOnClickListener(null)
        explainBtn.setOnClickListener(null)
        debugBtn.setOnClickListener(null)
        extraBtn?.setOnClickListener(null)
        deviceUpgradeText?.setOnClickListener(null)
        dryModeBtn.setOnClickListener(null)
        aiUndoBtn.setOnClickListener(null)
        bannerView?.setOnClickListener(null)
        tabLayout?.clearOnTabSelectedListeners()

        for (index in 0 until controlLayout.childCount) {
            val childAt = controlLayout.getChildAt(index)
            childAt.setOnClickListener(null)
            childAt.tag = null
        }

        temperatureSheet?.release()
        oscillationSheet?.release()
        lightModesSheet?.dismiss()

        control.clear()
        clearWarnings()

        deviceManager = null
        appliance = null
        colorTint = null
    }

    /**
     * Settings opens with request code 1, so onActivityResult closes this screen when settings
     * returns a result. Debug flips the appliance's debug flag.
     */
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

    /**
     * Wires the static views and does the first full refresh through showConnection(false). It
     * then adjusts the screen for a disconnected device, a missing diagnostics connection and the
     * available metadata, and finally routes through DetailRouter with the device id as a query.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        if (appliance == null) {
            return
        }

        val deviceControl = appliance!!
        title = control.displayName
        controlInfo.setOnClickListener(this)
        readingTitleView.setOnClickListener(this)
        // Device2 appliances have no history, so the reading container stays unclickable for them.
        if (deviceControl is Device2) {
            historyBtn.visibility = View.GONE
        } else {
            readingContainer.setOnClickListener(this)
        }
        if (deviceControl.hasFeature("D03138")) {
            dryModeBtn.visibility = View.VISIBLE
        }
        scheduleBtn.setOnClickListener(this)
        healthBtn.setOnClickListener(this)
        actionButton.setOnClickListener(this)
        aiUndoBtn.setOnClickListener(this)
        settingBtn.setOnClickListener(this)
        manualBtn.setOnClickListener(this)
        explainBtn.setOnClickListener(this)
        learnMoreBtn.setOnClickListener(this)
        dryModeBtn.setOnClickListener(this)
        dryCancelBtn.setOnClickListener(this)
        showConnection(false)

        if (!control.isDeviceConnected) {
            preferredReadingLayout.visibility = View.INVISIBLE
            readingContainer.visibility = View.GONE
        }

        if (control.supportsRefresh()) {
            scheduleBtn.visibility = View.VISIBLE
        }

        if (!deviceControl.isConnected()) {
            showDiagnosticsWarning()
        }

        val info = deviceControl.getDeviceMeta()
        if (info != null) {
            if (!TextUtils.isEmpty(info.serviceDescription)) {
                controlInfo.visibility = View.VISIBLE
            }
            // Without a help link the title loses its icon and click, except on ApolloControl,
            // whose title still opens help.
            if (info.serviceIcon.isNullOrEmpty() && deviceControl !is ApolloControl) {
                readingTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                readingTitleView.setOnClickListener(null)
            }

            // The manual's address is kept in the tag, which openManual reads when the button is
            // tapped.
            if (!TextUtils.isEmpty((info as? DeviceMetaBase)?.manualUrl)) {
                // The manual's address is stored in the tag so the click handler can read it later.
                manualBtn.tag = (info as DeviceMetaBase).manualUrl
                manualBtn.visibility = View.VISIBLE
            }
        }
        DetailRouter(this, supportFragmentManager, "/detail?device_id=" + deviceControl.deviceId).navigate()
    }

    /**
     * Presenters without fan support get the firmware card hidden again when the user returns.
     */
    override fun onRestart() {
        super.onRestart()
        if (!control.supportsFan()) {
            hideTipLayout()
        }
    }

    /**
     * The "restart" flag is written into every saved state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("restart", true)
        super.onSaveInstanceState(outState)
    }

    /**
     * Resumes the video, notifies the presenter, then re-checks the Auto+ layer and re-adds any
     * feature card that is now due.
     */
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

    /**
     * Pauses the video and notifies the presenter; skipped when the screen finished without an
     * appliance.
     */
    override fun onStop() {
        super.onStop()

        if (appliance == null) return

        videoView.pause()
        control.onResume()
    }

    fun toggleAutoMode() {
        // Requests the opposite of the current child lock. The view is disabled and tagged with
        // the requested value, so repeated taps cannot send a second request before the state
        // changes.
        val nextStatus = !appliance!!.isChildLockOn()
        autoSwitchView!!.tag = nextStatus
        autoSwitchView!!.isEnabled = false
        appliance!!.setChildLock(nextStatus)
        AnalyticsTracker2.trackChildLock(nextStatus, appliance)
        AnalyticsTracker.instance.logDeviceChildlock(appliance?.getName(), appliance?.productCode, nextStatus)
    }

    /**
     * StargazerAppliance and the fallback use the offline overlay; ApolloControl uses the
     * power-off one. The progress line then shows the could-not-connect text with the Wi-Fi-off
     * icon, and the learn-more link is shown.
     */
    fun showConnectionError() {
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

    /**
     * Speed counterpart of applyMode: without an auto button the day button takes the speed;
     * otherwise the auto button does. The chosen button is tagged with the speed object and
     * disabled while the change is sent and logged as auto off.
     */
    fun applySpeed(speed: PurifierWorkMode) {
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
        appliance!!.applyChange(speed)
        AnalyticsTracker2.trackFanSpeed(speed.value, appliance)
        AnalyticsTracker.instance.logDeviceAutoModeOff(appliance?.getName(), appliance?.productCode)
        AnalyticsTracker.instance.logDeviceFanChange(appliance?.getName(), appliance?.productCode, speed)
    }

    /**
     * The toggle is left disabled even after a matching status arrives.
     */
    fun updateModeButton3() {
        val position = appliance!!.statusIndex
        if (ionizerToggle.consumeTagMatch(position)) {
            ionizerToggle!!.drawable = loadDrawable(control.getDeviceIcon(position == 1))
            ionizerToggle!!.isChecked = position != 0
            ionizerToggle!!.isEnabled = false
        }
    }
    /**
     * The Int 49 is sent only when the mode is not already 49, so repeated taps send one request.
     * updateChildLockButton reads 49 as locked.
     */
    fun resetMode() {
        if ((appliance!!.getCurrentMode().value as? Int) != 49) {
            childLockButton!!.tag = true
            childLockButton!!.isChecked = true
            childLockButton!!.isEnabled = false
            appliance!!.sendProperty("D0310C", 49)
            AnalyticsTracker2.trackScreenPower(true, appliance)
        }
    }

    /**
     * One oscillation value drives both the ionizer toggle and the oscillation button. For
     * example, 60 shows "60°" checked, and 0 shows off.
     */
    fun refreshControls() {
        appliance!!.apply {
            val power = getOscillation()
            if (ionizerToggle.consumeTagMatch(power)) {
                ionizerToggle!!.setDrawable(loadDrawable(control.getDeviceIcon(power == 1)))
                ionizerToggle!!.isChecked = power != 0
                ionizerToggle!!.isEnabled = true
            }
            if (humidityButton.consumeTagMatch(power)) {
                humidityButton!!.run {
                    setDrawable(loadDrawable(control.getDeviceIcon(power > 0)))
                    if (power == 0) {
                        setValueText(R.string.off_text)
                        isChecked = false
                    } else {
                        setValueText("$power" + "°")
                        isChecked = true
                    }
                    isEnabled = true

                }
            }
        }
    }

    /**
     * Full refresh after a state change. Uncontrollable appliances get the disabled look;
     * appliances that are upgrading get only the firmware view with the controls hidden.
     */
    override fun showConnection(changedView: Boolean) {
        showPetScenario()
        if (!appliance!!.isControllable()) {
            disableControls()
            return
        }
        if ((appliance as? BaseAppliance3)?.isUpgrading() == true || control.isUpdating) {
            showFirmwareView()
            controlSection?.visibility = View.GONE
            return
        }
        showNewFeatureCards()

        // Each look is undone by its own reset before currentState returns to connected.
        if (currentState == modeCountA) {
            disableControls2()
        }
        if (currentState == modeCountB) {
            resetControlViews()
        }

        // The connected state is 0, as at start, so a screen that was neither offline nor
        // disabled skips both branches above.
        currentState = contentLayoutId

        // changedView rebuilds the control panel from scratch, for when the appliance's layout may
        // differ.
        dryProgress.visibility = View.GONE
        learnMoreBtn.visibility = View.GONE
        if (changedView) {
            findViewById<FrameLayout>(R.id.philips_detail_control_viewstub).removeAllViewsInLayout()
            bindViews()
        }
        updatePowerState()
        updateForApplianceType()
        // update controls
        powerToggle!!.isEnabled = true


        // update status
        updateFilterViews()
        updateAiStatusUi()
        showFirmwareView()
        updateReadingsVisibility()
        updateFilterWarnings()
        checkFilterWarningFlags()
        updateFormaldehydeWarning()
        // After the power state, type-specific views, filters, AI header, firmware view and
        // warnings are drawn, the section's visibility follows the appliance's hide-controls flag.
        controlSection?.visibility = if (appliance!!.shouldHideControls()) View.GONE else View.VISIBLE
        if (!appliance!!.isAiSupported()) {
            return
        }
        // With Auto+ on, history is fetched only once through a HomeDevicePresenter. The layer
        // shows only when history exists, and the comfort card is hidden.
        if (appliance!!.isAutoPlusEnabled()) {
            if (aiHistoryList == null) {
                (control as? HomeDevicePresenter)?.fetchAIHistory()
            }
            autoPlusLayer.visibility = if (null != aiHistoryList && !aiHistoryList!!.isEmpty()) View.VISIBLE else View.GONE
            aiComfortCard?.visibility = View.GONE
            return
        }
        // With Auto+ off, the comfort card shows unless the presenter is active.
        aiComfortCard?.visibility = if (control.isActive) View.GONE else View.VISIBLE
        autoPlusLayer.visibility = View.GONE
    }

    /**
     * No update info hides the whole section. When neither present entry has status 0 the section
     * is left as it was. When both are present the divider shows.
     */
    fun showFirmwareView() {
        val wifiInfo = appliance!!.getWifiFirmwareUpdate()
        val hostInfo = appliance!!.getHostFirmwareUpdate()
        if (wifiInfo == null && hostInfo == null) {
            firmwareContainer!!.visibility = View.GONE
            return
        }
        if ((wifiInfo == null || wifiInfo.status != 0) && (hostInfo == null || hostInfo.status != 0)) {
            return
        }
        if (!(wifiInfo == null || hostInfo == null)) {
            firmwareDivider!!.visibility = View.VISIBLE
        }
        firmwareContainer!!.visibility = View.VISIBLE
        // The Wi-Fi block shows only with a pending update and a link; the link goes into the
        // action button's tag for onClick to open.
        if (wifiInfo != null && wifiInfo.hasUpdate() && wifiInfo.url != null) {
            showWifiFirmwareView()
            firmwareCurrentVersionText!!.text = String.format("%s: %s", loadString(R.string.Appliance_OTACurrentWiFiVersion), appliance!!.getWifiVersion())
            firmwareLastVersionText!!.text = loadFormattedString(R.string.Appliance_OTAVersionAvailable, wifiInfo.version)
            extraBtn!!.text = wifiInfo.actionText
            extraBtn!!.tag = wifiInfo.url
            extraBtn!!.setOnClickListener(this)
        } else {
            wifiFirmwareView?.visibility = View.GONE
        }
        // The device block follows the same rule with the host update.
        if (hostInfo != null && hostInfo.hasUpdate() && hostInfo.url != null) {
            showDeviceFirmwareView()
            deviceVersionText!!.text = String.format("%s: %s", loadString(R.string.Appliance_OTACurrentDeviceVersion), appliance!!.getFirmwareVersion())
            deviceAvailableText!!.text = loadFormattedString(R.string.Appliance_OTAVersionAvailable, hostInfo.version)
            deviceUpgradeText!!.text = hostInfo.actionText
            deviceUpgradeText!!.tag = hostInfo.url
            deviceUpgradeText!!.setOnClickListener(this)
            // This return skips hiding deviceFirmwareView when a device update is shown.
            return
        }
        deviceFirmwareView?.visibility = View.GONE
    }

    fun applyModeOption(option: TimerOption) {
        // Tags the mode button with the value, shows the label, sends the value through setTimer
        // and logs it as humidity.
        option.value.let { mode ->
            timerButton!!.tag = mode
            timerButton!!.setValueText(option.label)
            timerButton!!.isChecked = true
            appliance!!.setTimer(mode)
            AnalyticsTracker2.trackHumidity(mode, appliance)
        }
    }

    /**
     * Redrawn on every call with no tag check; it requires a current fan level.
     */
    fun refreshFeatureButton() {
        if (featureButton == null) return
        appliance!!.getFanLevel()!!.let {
            val color = if (it.isWarning()) {
                featureButton!!.background = loadDrawable(R.drawable.philips_control_toggle_btn_red_selector)
                R.color.control_toggle_red_color_selector
            } else {
                featureButton!!.background = loadDrawable(R.drawable.philips_control_toggle_btn_selector)
                R.color.control_toggle_blue_color_selector
            }
            featureButton!!.setDrawableTint(color)
            featureButton!!.setDrawable(loadDrawable(it.iconRes))
            featureButton!!.setValueTextColor(color)
            featureButton!!.setValueText(it.label)
            featureButton!!.isChecked = true
            featureButton!!.isEnabled = true
        }
    }

    /**
     * The cached result is returned whatever source is passed. On first use, the source is copied,
     * blurred at radius 25 (the largest the intrinsic accepts) and cached. On any exception the
     * unblurred source comes back and nothing is cached.
     */
    fun blurBitmap(src: Bitmap): Bitmap {
        val old = blurredBitmapCache?.get()
        if (null != old) return old

        return try {
            val renderScript = RenderScript.create(applicationContext)
            // The copy is the output; U8_4 assumes a four-channel 8-bit bitmap.
            val dst = Bitmap.createBitmap(src)

            val allocationSrc = Allocation.createFromBitmap(renderScript, src)
            val allocationDst = Allocation.createFromBitmap(renderScript, dst)

            // Set blur radius
            val blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
            blurScript.setInput(allocationSrc)
            blurScript.setRadius(25f)
            blurScript.forEach(allocationDst)
            // Assign the allocation value to bitmap
            allocationDst.copyTo(dst)
            // Recycle RenderScript

            renderScript.destroy()

            blurredBitmapCache = SoftReference(dst)

            dst
        } catch (e: Exception) {
            e.printStackTrace()
            src
        }
    }

    /**
     * Tags the display button with the opposite of the reported state and disables it until
     * refreshToggle sees that state confirmed.
     */
    fun toggleDisplay() {
        appliance!!.isDisplayOn().not().apply {
            displayToggle!!.tag = this
            displayToggle!!.isEnabled = false
            appliance!!.setDisplayOn(this)
            AnalyticsTracker2.trackScreenPower(displayToggle!!.isChecked, appliance)
        }
    }

    /**
     * Refreshes the header first. The humidity badge shows only while humidifying: mode type 4
     * shows the target percentage with the auto icon; otherwise feature D03129 equal to 0 hides
     * it, and any other value shows on.
     */
    fun updateHumidityView() {
        updatePreferredReading()
        if (appliance?.supportsHumidification() != true) {
            humiFlagView.visibility = View.INVISIBLE
            return
        }
        if (appliance?.isHumidifying() == true) {
            appliance?.getCurrentMode2()?.let {
                if (it.modeType == 4) {
                    humiFlagView.text = "${appliance?.getTargetHumidity()}%"
                    humiFlagView.setCompoundDrawablesRelativeWithIntrinsicBounds(loadDrawable(R.drawable.humidificationauto), null, null, null)
                    humiFlagView.visibility = View.VISIBLE
                } else {
                    val humidity = appliance?.getFeature("D03129") as Int?
                    if (humidity != null && humidity == 0) {
                        humiFlagView.visibility = View.INVISIBLE
                    } else {
                        humiFlagView.text = loadString(R.string.on_text)
                        humiFlagView.setCompoundDrawablesRelativeWithIntrinsicBounds(loadDrawable(R.drawable.ic_humidity_full), null, null, null)
                        humiFlagView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    // auto return true when interceptTag equals clicked btn
    fun View?.consumeTagMatch(interceptTag: Any?): Boolean {
        // A null view never matches. A view with no pending tag always allows a redraw. A matching
        // tag is cleared so the next refresh is free. Example: togglePower tags true; a refresh
        // that still reads false returns false and the toggle stays disabled, and one that reads
        // true clears the tag and redraws.
        if (null == this) return false
        val tag = tag ?: return true
        if (tag == interceptTag) {
            // auto clear the tag after intercepted, so next time is ok
            this.tag = null
            return true
        }
        return false
    }

    /**
     * Shows the angle with a degree sign, or off for 0, tags the button with the value, disables
     * it and sends the change.
     */
    fun setOscillation(oscillation: Int) {
        humidityButton!!.apply {
            if (oscillation == 0) {
                setValueText(R.string.off_text)
                isChecked = false
            } else {
                setValueText("$oscillation" + "°")
                isChecked = true
            }
            isEnabled = false
            tag = oscillation
            appliance!!.updateOscillation(oscillation)
        }
    }

    /**
     * Sounds 1 to 9 sit three per tab. Sound 5 gives position 4, which is tab 1, button 1. A
     * pending tap that does not match the report yet leaves everything as it is.
     */
    fun updateSoundStatus() {
        tabLayout ?: return
        val sound = appliance!!.getPetSound()
        Logger2.logInfo(logTag, "updateSoundStatus - sound = $sound")
        if (sound in 1..9) {
            val isPlaying = appliance!!.isSoundPlaying()
            val position = sound - 1
            val tabPosition = position / 3
            val radioBtnPosition = position % 3
            if (!checkSoundStatus(isPlaying, tabPosition, radioBtnPosition)) return
            val btn = modeRadioGroup!![radioBtnPosition] as RadioButton
            Logger2.logInfo(logTag, "updateSoundStatus - btn = ${btn.isChecked} ，isPlaying = $isPlaying")
            // If the sound is playing, its tab is selected and its button checked; if not, all
            // three are unchecked. Then the labels follow the selected tab.
            if (isPlaying) {
                tabLayout!!.selectTab(tabLayout!!.getTabAt(tabPosition))
                modeRadioGroup!!.clearCheck()
                modeRadioGroup!!.check(radioBtnPosition)
            } else {
                setRadioButtonsChecked(false)
            }
            updateRadioLabels()
        } else {
            setRadioButtonsChecked(false)
        }
        setTabsAndButtonsEnabled(true, true)
    }

    /**
     * The AI notice sheet is shown only while the screen is in front and the state is not saved.
     */
    override fun showNotice(notice: AINotice) {
        if (!paused && !supportFragmentManager.isStateSaved) {
            supportFragmentManager.run {
                AINotifyLayerFragment(notice).show(this, "AINL")
            }
        }
    }

    /**
     * Reads the pending sound request that setupSoundStatus stored on the tab layout. No request
     * means the report may be drawn. A request matching the report's play state, tab and button is
     * cleared and allows drawing. Anything else returns false so the tapped state stays.
     */
    fun checkSoundStatus(playing: Boolean, tabPosition: Int, soundPosition: Int): Boolean {
        val interceptIsPlaying = tabLayout!!.getTag(R.id.pet_playing)
        if (interceptIsPlaying == null) return true
        val interceptSoundPosition = tabLayout!!.getTag(R.id.pet_sound_position)
        val interceptTabPosition = tabLayout!!.getTag(R.id.pet_tab_position)
        Logger2.logInfo(logTag, "checkSoundStatus - $playing, $interceptIsPlaying, $tabPosition, $interceptTabPosition, $soundPosition, $interceptSoundPosition")
        if (playing == interceptIsPlaying && (interceptTabPosition is Int && tabPosition == interceptTabPosition) && (interceptSoundPosition is Int && soundPosition == interceptSoundPosition)) {
            tabLayout!!.setTag(R.id.pet_playing, null)
            tabLayout!!.setTag(R.id.pet_tab_position, null)
            tabLayout!!.setTag(R.id.pet_sound_position, null)
            return true
        }
        return false
    }

    /**
     * Ionizer toggle handler: sends 1 or 0 and tags the button with it. The icon is chosen from
     * the inverse of the checked state.
     */
    fun setPowerChecked(checked: Boolean) {
        ionizerToggle!!.setDrawable(loadDrawable(control.getDeviceIcon(!checked)))
        val value = if (checked) {
            ionizerToggle!!.setValueText(R.string.on_text)
            1
        } else {
            ionizerToggle!!.setValueText(R.string.off_text)
            0
        }
        ionizerToggle!!.tag = value
        ionizerToggle!!.isEnabled = false
        appliance!!.updateOscillation(value)
    }

    /**
     * StargazerAppliance drying view, redrawn only once the reported flag matches the cancel
     * button's tag.
     */
    fun updateDryingUi() {
        val isWicking = appliance!!.isFeatureOn("D03139")
        if (dryCancelBtn.consumeTagMatch(isWicking)) {
            dryCancelBtn.isEnabled = true
            // While drying, the header shows the wick progress percentage under the pausing
            // colour, and the toolbar gets 40dp, or half the stored tag when one exists. When not
            // drying, the normal chip returns with 60dp, and the working or pausing state is
            // drawn.
            if (isWicking) {
                setVideoOverlayColor(getColor(R.color.sensor_pausing))

                preferredReadingDescView.text = "${(appliance as StargazerAppliance).getWickDryProgress()}%"
                dryProgress.text = loadString(R.string.Philips_QuickDry_WickDryingInProgress)
                dryProgress.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                dryProgress.visibility = View.VISIBLE

                dryCancelBtn.visibility = View.VISIBLE
                preferredReadingLayout.visibility = View.GONE
                val toolbarMargin = resources.getDimensionPixelSize(R.dimen.dip_40)
                updateToolbarMargin(toolbarMargin)
            } else {
                dryProgress.visibility = View.GONE
                dryCancelBtn.visibility = View.GONE
                preferredReadingLevelView.visibility = View.VISIBLE
                preferredReadingLayout.visibility = View.VISIBLE
                val toolbarMargin = resources.getDimensionPixelSize(R.dimen.dip_60)
                updateToolbarMargin(toolbarMargin)

                updateStargazerState()
            }
        }
    }

    /**
     * Tags the humidity button with 0 and shows off. Product type 3 gets its own off gear.
     */
    fun setOffState() {
        speedButton!!.tag = 0
        speedButton!!.setValueText(R.string.off_text)
        speedButton!!.isChecked = false
        // Devices of type 3 use their own off mode
        val offMode = if (3 == appliance!!.getProductType()) GearMode.OFF_TYPE_3 else GearMode.OFF
        appliance!!.setFanLevel(offMode)
        AnalyticsTracker2.trackPurification(offMode.code.toString(), appliance)
    }

    /**
     * Tags the power toggle with the requested state. Turning off draws the off panel at once.
     * Tags on every other control are cleared, so the next refresh redraws all of them rather than
     * waiting on requests that the power change replaces.
     */
    fun togglePower() {
        val isPowerOn = appliance!!.isPowerOn()
        val newPowerState = !isPowerOn

        powerToggle!!.tag = newPowerState
        powerToggle!!.isEnabled = false
        appliance!!.setPowerOn(newPowerState)

        if (isPowerOn) {
            resetControlStates()
        }

        for (i in 0 until controlLayout.childCount) {
            val childView = controlLayout.getChildAt(i)
            if (childView != powerToggle) {
                childView.tag = null
            }
        }

        AnalyticsTracker2.trackPowerState(newPowerState, appliance)
        AnalyticsTracker.instance.logDevicePowerChange(appliance?.getModelName(), appliance?.getDeviceId(), newPowerState)

    }

    /**
     * Updates the reading grid in place: existing cells get new names, extra cells are added, and
     * each cell gets its value, scale and rank colour.
     */
    fun refreshReadings() {
        val readingItems = appliance!!.getDashboardItems()

        if (!readingItems.isNullOrEmpty()) {
            var itemWidth = 0
            val newSize = readingItems!!.size
            val existingCount = readingLayout.childCount

            if (existingCount > newSize) {
                readingLayout.removeViews(newSize - 1, existingCount - newSize)
            }

            for (i in 0 until newSize) {
                val readingItem = readingItems[i] as PHAirReading
                val itemView: View

                if (i < existingCount) {
                    itemView = readingLayout.getChildAt(i)
                    val nameView = itemView.findViewById<TextView>(R.id.reading_item_name_id)
                    nameView.text = readingItem.label
                    itemWidth = itemView.width
                } else {
                    // New cells take the width of the last reused cell.
                    itemView = createReadingItemView(readingItem, itemWidth)
                    readingLayout.addView(itemView)
                }

                val valueView = itemView.findViewById<TextView>(R.id.reading_item_value_id)
                val progressBar = itemView.findViewById<LinearProgressBar>(R.id.reading_item_bar_id)

                valueView.text = readingItem.subtitle
                progressBar.setProgressWithColor(readingItem.scale, readingItem.rank)
                progressBar.visibility = if (readingItem.enabled) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Plays the tapped sound, or stops it when that same sound is already playing. The request is
     * stored on the tab layout for checkSoundStatus, and the button is disabled until the
     * appliance confirms.
     */
    fun setupSoundStatus(btn: RadioButton) {
        val tabLayout = this.tabLayout ?: return
        val tabPosition = tabLayout.selectedTabPosition
        val soundPosition = modeRadioGroup!!.checkedRadioButtonPosition

        val control = appliance!!
        val petEffect = control.getPetSound()
        val isPlaying = control.isPetSoundPlaying()
        val currentSound = control.getPetSounds()!![tabPosition][soundPosition]

        val shouldPlay = !(isPlaying && petEffect == currentSound.value)

        tabLayout.setTag(R.id.pet_playing, shouldPlay)
        tabLayout.setTag(R.id.pet_sound_position, soundPosition)
        tabLayout.setTag(R.id.pet_tab_position, tabPosition)

        Logger2.logInfo(logTag, "setupSoundStatus - $isPlaying, $shouldPlay, $petEffect, ${currentSound.value}")

        control.playPetSound(currentSound.value, shouldPlay)
        btn.isChecked = shouldPlay
        btn.isEnabled = false
    }

    /**
     * The selected tab's sound list decides the labels: one, two or three sounds show that many
     * buttons. Other sizes leave the buttons unchanged.
     */
    fun updateRadioLabels() {
        val tabLayout = this.tabLayout ?: return
        val devicePosition = tabLayout.selectedTabPosition
        val soundOptionsForDevice = appliance!!.getPetSounds()!![devicePosition]

        when (soundOptionsForDevice.size) {
            1 -> {
                firstRadio!!.text = soundOptionsForDevice[0].label
                secondRadio!!.visibility = View.GONE
                radioButton.visibility = View.GONE
            }
            2 -> {
                firstRadio!!.text = soundOptionsForDevice[0].label
                secondRadio!!.text = soundOptionsForDevice[1].label
                secondRadio!!.visibility = View.VISIBLE
                radioButton.visibility = View.GONE
            }
            3 -> {
                firstRadio!!.text = soundOptionsForDevice[0].label
                secondRadio!!.text = soundOptionsForDevice[1].label
                radioButton.text = soundOptionsForDevice[2].label
                secondRadio!!.visibility = View.VISIBLE
                radioButton.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Skips a missing button; otherwise it shows the text and disables the button.
     */
    fun updateButtonValue(button: ControlButton?, value: String) {
        if (button == null) return

        button.setValueText(value)
        button.isEnabled = false
    }

    /**
     * Share type 1 starts the firmware update through refreshAppliance; type 2 mails the debug
     * info. Other types do nothing.
     */
    fun showDebugLogShare() {
        val shareMenu = Share(applicationContext)
        shareMenu.showShareSheet(this, object : Share.ShareSelectListener {
            override fun onItemSelected(shareItem: Share.ShareItem) {
                when (shareItem.type) {
                    1 -> {
                        refreshAppliance()
                    }
                    2 -> {
                        val currentAppliance = control.getDevice()!!
                        Utils.INSTANCE.sendFeedbackEmail("Philips Appliance Debug Log", currentAppliance.getDebugInfo(), this@AirControlActivity)
                    }
                }
            }
        })
    }

    /**
     * With running state 0 and a status at or above the threshold, the header shows pausing over
     * the pausing colour. Otherwise the presenter's status clip plays.
     */
    fun updateStargazerState() {
        preferredReadingDescView.text = loadString(R.string.Philips_DeviceView_Heading_Stargazer_Working)

        val stargazerAppliance = appliance!! as StargazerAppliance
        if (stargazerAppliance.getRunningState().state == 0) {
            val status = stargazerAppliance.getStatusValue()
            val threshold = stargazerAppliance.getStatusThreshold()
            if (status >= threshold) {
                setVideoOverlayColor(getColor(R.color.sensor_pausing))
                preferredReadingDescView.text = loadString(R.string.Philips_DeviceView_Heading_Stargazer_Pausing)
                return
            }
        }
        playVideo(control.getStatusAnimationRes())
    }

    /**
     * Clickable banner; onWarningClick opens the diagnostics dialog for it.
     */
    fun showDiagnosticsWarning() {
        addWarning(R.string.Philips_Control_DiagnosticsTitle, R.string.Philips_Control_DiagnosticsMsg, R.id.appliance_warn_diagnostics_id, true)
    }

    /**
     * Opened from the dry-cancel button. Its confirm action stops the quick dry through
     * onDryCancelClicked.
     */
    fun showFirmwareUpdate() {
        val dialog = ConfirmDialog(this@AirControlActivity) { v: View ->
            onDryCancelClicked(v)
        }
        dialog.show()
    }

    /**
     * StargazerAppliance chip: no name, a fixed tint and white level text, taken from extraText
     * when present and from the text resource otherwise.
     */
    fun updatePreferredReading2() {
        preferredReadingNameView.visibility = View.GONE

        val reading = appliance!!.getPreferredReading()
        preferredReadingLayout.backgroundTintList = getColorStateList(R.color.reading_background_tint_stargazer)
        preferredReadingLevelView.setTextColor(Color.WHITE)

        if (!reading.extraText.isNullOrEmpty()) {
            preferredReadingLevelView.text = reading.extraText
        } else {
            preferredReadingLevelView.text = loadString(reading.textResId)
        }

        // With power on, appliances with feature D03139 get the drying view, and others get the
        // working or pausing state. With power off, the drying views are hidden and the power-off
        // tint and text are shown.
        if (appliance!!.isPowerOn()) {
            if (appliance!!.hasFeature("D03139")) {
                updateDryingUi()
                return
            }

            updateStargazerState()
        } else {
            dryProgress.visibility = View.GONE
            dryCancelBtn.visibility = View.GONE
            preferredReadingLayout.visibility = View.INVISIBLE
            setVideoOverlayColor(getColor(R.color.appliance_power_off))
            preferredReadingDescView.setText(R.string.Philips_DeviceView_Heading_Stargazer_Off)
        }
    }

    /**
     * Keeps the pet sound buttons in step with the selected tab.
     */
    inner class PetTabListener : TabLayout.OnTabSelectedListener {
        /**
         * The playing sound is checked only on its own tab, and all buttons are cleared on any
         * other tab. For example, sound 7 gives index 6, which is tab 2, button 0.
         */
        override fun onTabSelected(tab: TabLayout.Tab?) {
            Logger2.logInfo(logTag, "onTabSelected - ${tab?.position}")
            val control = appliance!!
            val currentEffect = control.getPetSound() - 1

            // Sounds are laid out three per tab
            if (currentEffect >= 0 && currentEffect <= 8) {
                val effectTab = currentEffect / 3
                val effectIndex = currentEffect % 3
                if (tab!!.position == effectTab) {
                    modeRadioGroup!!.check(effectIndex)
                } else {
                    setRadioButtonsChecked(false)
                }
            } else {
                setRadioButtonsChecked(false)
            }
            updateRadioLabels()
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            Logger2.logInfo(logTag, "onTabReselected - ${tab?.position}")
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            Logger2.logInfo(logTag, "onTabUnselected - ${tab?.position}")
        }
    }
}
