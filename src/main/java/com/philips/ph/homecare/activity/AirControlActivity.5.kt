package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Outline
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.VideoView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.DeviceBean
import com.philips.ph.homecare.fragment.sheet.DeviceOtaLayerFragment
import com.philips.ph.homecare.widget.ControlButton
import io.bravotia.philips.model.DeviceInfo
import io.bravotia.philips.model.PHFilter
import unnamed.AlertDialogBuilder
import unnamed.Accessory
import unnamed.BaseAppliance3
import unnamed.BaseDevicePresenter
import unnamed.BindCallback
import unnamed.CarnationControl
import unnamed.DeviceControl
import unnamed.DeviceHistoryController
import unnamed.DeviceRegistry
import unnamed.GearMode
import unnamed.HomeDevicePresenter
import unnamed.ImageLoader
import unnamed.MxchipCloudClient
import unnamed.ModernControl
import unnamed.PurifierWorkMode
import unnamed.StargazerAppliance
import unnamed.TemperatureSheet

class AirControlActivity : TrackActivity(), View.OnClickListener,
    BaseDevicePresenter.DeviceViewCallback, DeviceOtaLayerFragment.OtaCallback {
  lateinit var toolbar: MaterialToolbar

  lateinit var control: BaseDevicePresenter

  lateinit var device: DeviceBean

  var appliance: DeviceControl? = null

  var autoBtn2: ControlButton? = null

  var autoSwitchView: View? = null

  var speedButton: ControlButton? = null

  var temperatureButton: ControlButton? = null

  var fanSpeedButton: ControlButton? = null

  var lightModeBtn: ControlButton? = null

  var radioButton: RadioButton? = null

  var childLockButton2: ControlButton? = null

  lateinit var preferredReadingDescView: TextView

  var healthStateView: View? = null

  var paused: Boolean = false

  var tabLayout: TabLayout? = null

  lateinit var videoView: VideoView

  var imageLoader: ImageLoader? = null

  var buttonContainer: View? = null

  var headerLayout: LinearLayout? = null

  var childLockView: View? = null

  var firmwareCurrentVersionText: TextView? = null

  var firmwareLastVersionText: TextView? = null

  var extraBtn: TextView? = null

  var contentLayout: LinearLayout? = null

  var aiBgView: ImageView? = null

  lateinit var aiUndoBtn: TextView

  var dryController: TemperatureSheet? = null

  var colorTint: ColorStateList? = null

  var margin: Int = 0

  var dip8Padding: Int = 0

  var screenWidth: Int = 0

  var selectedIndex: Int = 0

  val aiComfortTag: Int

  val modeSleep: Int

  val cachedHeight: Int

  val modeEco: Int

  companion object {
    fun launch(context: Context, bean: DeviceBean) {
      val registry: DeviceRegistry? = DeviceRegistry.getInstance()
      // Only open the screen for an appliance the registry knows about
      if (registry != null && registry.getAppliance(bean.deviceId) != null) {
        val intent = Intent(context.applicationContext, AirControlActivity::class.java)
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.putExtra("object", bean)
        context.startActivity(intent)
      }
    }
  }

  fun updateWaterWarnings() {
    val statusFlag: Int = appliance!!.getStatusFlags()
    // Water tank not installed
    if (statusFlag and 0xC400 == 0xC400) {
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
      // When the tank is empty but the appliance is powered on, nothing returns here and the
      // refill check below still runs.
      if (!appliance!!.isPowerOn()) {
        addWarning(R.string.Philips_Stargazer_water_tank_empty_power_off_message, 0,
            R.id.appliance_warn_water_empty_powered_off, false)
        return
      }
    }
    // Water refill needed
    if (statusFlag and 0xC100 == 0xC100) {
      val stargazerHumidifierA9261: StargazerAppliance = appliance!! as StargazerAppliance
      val conditionA: Boolean = appliance!!.isModel("D03139")
      // On D03139 a water level under 100 clears the refill warning instead of showing it. The
      // controls below are still disabled either way.
      if (conditionA && stargazerHumidifierA9261.getWaterLevel() < 100) {
        dismissWarning(R.id.appliance_warn_water_refill_id, false)
      } else {
        addWarning(R.string.Philips_Stargazer_water_refill_message, R.string.Philips_ShowMeHow,
            R.id.appliance_warn_water_refill_id, true)
      }
      childLockButton2!!.setEnabled(false)
      speedButton!!.setEnabled(false)
      autoBtn2!!.setEnabled(false)
      autoSwitchView?.setEnabled(false)
      val conditionB: Boolean = appliance!!.isModel("D03138")
      // D03139 and D03138 keep light mode and fan speed usable during a refill. Every other model
      // has them disabled as well.
      if (!conditionA && !conditionB) {
        lightModeBtn!!.setEnabled(false)
        fanSpeedButton!!.setEnabled(false)
        return
      }
    } else {
      // Controls are re-enabled only while the appliance is on. When it is off, the warnings are
      // cleared but the enabled state is left as it was.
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

  fun initVideoView() {
    videoView = findViewById(R.id.purifier_control_video)
    videoView.setVideoURI(Uri.parse("android.resource://com.philips.ph.homecare/" + R.raw.offline))
    videoView.setOnPreparedListener({ player -> onVideoPrepared(player) })
    videoView.setOnErrorListener { player, what, extra -> onVideoError(player, what, extra) }
    videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
    videoView.start()
    val outlineProvider: ViewOutlineProvider = object : ViewOutlineProvider() {
      override fun getOutline(view: View, outline: Outline) {
        val w2: Int = view.width
        // Oval wide enough to cover the whole square view
        val min: Int = Math.sqrt((w2 * w2 * 2.0f).toDouble()).toFloat().toInt()
        outline.setOval(0, 0, min, min)
        // The vertical offset lines the oval's bottom up dip_2 above the view's bottom edge.
        outline.offset((w2 - min) / 2, view.height - min - resources.getDimensionPixelSize(
            R.dimen.dip_2))
      }
    }
    videoView.setOutlineProvider(outlineProvider)
    videoView.setClipToOutline(true)
  }

  /**
   * Durations under an hour stay in minutes; longer ones become h:mm with zero-padded minutes. For
   * example, 45 gives "45 m" and 125 gives "2:05 h".
   */
  fun formatRemainingTime(totalTime: Int): String {
    return if (totalTime < 60) { "" + totalTime + " m"
         } else { String.format("%d:%02d h", totalTime / 60, totalTime % 60) }
  }

  fun initControl() {
    dip8Padding = getResources().getDimensionPixelSize(R.dimen.dip_8)
    // selectedIndex is loaded with a pixel dimension here, not an index.
    selectedIndex = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin_8)
    margin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin_20)
    screenWidth = getResources().getDisplayMetrics().widthPixels
    // -1 is 0xFFFFFFFF, which is opaque white.
    colorTint = ColorStateList.valueOf(-1)
    // The screen cannot work without the bean that launch() put under "object".
    device = getIntent().getParcelableExtra("object")!!
    // The presenter type depends on the device kind. appliance is then read from it, and the view
    // is attached only after appliance is set.
    control = if (device.isPdi()) {
        ModernControl(device)
       } else if (device.isPda()) DeviceHistoryController(device) else HomeDevicePresenter(device)
    appliance = control.getDevice()
    control.attachView(this)
  }

  fun scheduleApplianceUpdate(appliance: BaseAppliance3) {
    val handler: Handler = Handler(Looper.getMainLooper())
    // The update runs on the main thread after 10 seconds. The same handler is passed along so
    // scheduleDeviceUpdate can post again.
    handler.postDelayed({ scheduleDeviceUpdate(appliance, handler) }, 10000L)
  }

  override fun onDataChanged() {
  }

  fun showFirmwareView2() {
    // The firmware views are looked up only once, on the first call, and reused after that.
    if (childLockView == null) {
      childLockView = findViewById(R.id.purifier_control_firmware_wifi)
      firmwareCurrentVersionText = childLockView!!.findViewById(R.id.philips_firmware_current_version)
      firmwareLastVersionText = childLockView!!.findViewById(R.id.philips_firmware_last_version)
      extraBtn = childLockView!!.findViewById(R.id.philips_firmware_explain_btn)
    }
    childLockView!!.setVisibility(View.VISIBLE)
  }

  /**
   * The caller must pass at least one filter, because index 0 is read whenever fewer than two
   * filters are at or below 3.
   */
  fun buildFilterText(tempFilters: ArrayList<PHFilter>): String {
    var countNeedClean: Int = 0
    for (filter: PHFilter in tempFilters) {
      if (filter.remainingRatio <= 3) {
        ++countNeedClean
      }
    }
    // When two or more filters are due, one combined message is shown instead of naming any single
    // filter.
    if (countNeedClean > 1) {
      return loadString(R.string.Philips_FilterActionMultiple)
    }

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

  fun hasAccessories(): Boolean {
    var nullable: Array<Accessory>? = appliance?.getSensorTypes()
    return nullable != null && !nullable.isEmpty()
  }

  fun getModeValue(mode: PurifierWorkMode): Int {
    return mode.titleResId
  }

  fun hideAiUndo() {
    // The tag set in updateAiStatusUi ("forecast", "away" or "windowOpen") is the notice type sent
    // to the cloud.
    val type: String = aiUndoBtn.tag.toString()
    val client: MxchipCloudClient = MxchipCloudClient.getInstance()
    client.undoAiNotice(appliance!!.getApplianceId(), type, BindCallback())
    // The views are hidden right away without waiting for the callback.
    aiUndoBtn.setVisibility(View.GONE)
    aiBgView!!.setVisibility(View.GONE)
  }

  fun isAutoPlusActive(): Boolean {
    // AI-capable appliances count as Auto+ when aiSatisfy is the Int 0. Others count when their
    // gear mode is auto, and a null gear mode counts as not active.
    if (appliance!!.isAiSupported()) {
      val aiSatisfy: Any? = appliance!!.getAiSatisfy().value
      return aiSatisfy is Int && aiSatisfy == 0
     } else {
      val gearMode: GearMode? = appliance!!.getGearMode()
      return gearMode != null && gearMode.isAuto()
    }
  }

  fun updateAutoSwitch() {
    if (autoSwitchView != null) {
      val isOn: Boolean = appliance!!.isAutoSwitchOn()
      // The checked state is applied and the switch re-enabled only when consumeTagMatch returns
      // true.
      if (consumeTagMatch(autoSwitchView!!, isOn)) {
        (autoSwitchView as Checkable?)!!.setChecked(isOn)
        autoSwitchView!!.setEnabled(true)
      }
    }
  }

  fun showHumidifyNotice() {
    if (appliance is CarnationControl) {
      // Only CarnationControl appliances can block the humidity picker with a dialog. All other
      // appliances open the picker directly.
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

  fun updateAiStatusUi() {
    val aiStatus: Int = appliance!!.getAiStatus()
    // The undo button and blurred background show only when status is 2, AI mode is on and
    // aiSatisfy is the Int 0. Every other case hides them.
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
      // For these states the heating animation wins regardless of any pause reason.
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
    return
    }

    val pauseReason: String? = appliance!!.getAiPauseReason()
    val pause: Boolean = appliance!!.isAiPaused()
    // A missing reason, or "other" without an active pause, means the target has been reached, so
    // no undo is offered.
    if (pauseReason == null || (pauseReason == "other" && !pause)) {
      aiUndoBtn.setVisibility(View.GONE)
      aiBgView!!.setVisibility(View.GONE)
      playVideo(R.raw.muji_auto)
    preferredReadingDescView.setText(loadString(R.string.Philips_DeviceView_Heading_AutoPlusHeatingTargetReached))
    temperatureButton!!.setChecked(true)
      return
      }
    // Each pause reason below stores its own tag for hideAiUndo to send, and shows the blurred
    // background with the heating-off text.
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

    // A pause reason not matched above falls back to the heating display.
    playVideo(R.raw.apollo_heating)
    preferredReadingDescView.setText(loadString(R.string.Philips_AutoPlusHeating))
    temperatureButton!!.setChecked(true)
    aiUndoBtn.setVisibility(View.GONE)
    aiBgView!!.setVisibility(View.GONE)
  }

  fun handleTagClick(v: View) {
    val value: Any? = v.tag
    // The tag is compared with each Int field in turn, so the first field equal to the view's tag
    // decides the action.
    if (value == aiComfortTag) {
      AutoPlusActivity.launch(this, appliance!!.getApplianceId()!!)
    } else if (value == modeSleep) {
      PhilipsScheduleActivity.launch(this, appliance!!.getApplianceId()!!, control.getDeviceId())
    } else if (value == cachedHeight) {
      val info: DeviceInfo? = appliance!!.getDeviceInfo()
      // Every entry of primaryMap is opened as a link.
      info?.primaryMap?.forEach({ key, value -> openWebLink(key, value) })
    } else if (value == modeEco) {
      val app: App = App.getInstance()
      val deviceId: String = appliance!!.getApplianceId()!!
      // The read time is recorded before the region page opens, and the header is then hidden.
      app.getDeviceSession(deviceId).setLastReadTime(System.currentTimeMillis())
      val info: DeviceInfo? = appliance!!.getDeviceInfo()
      info?.region?.let { WebActivity.launch(this, it) }
      headerLayout?.setVisibility(View.GONE)
      control.markLastConnect()
    }
  }
}
