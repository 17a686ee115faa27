package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.ToggleButton
import android.widget.VideoView
import androidx.core.view.get
import com.google.android.material.tabs.TabLayout
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.AINotice
import com.philips.ph.homecare.bean.DeviceBean
import com.philips.ph.homecare.fragment.sheet.AINotifyLayerFragment
import com.philips.ph.homecare.fragment.sheet.DeviceOtaLayerFragment
import com.philips.ph.homecare.widget.ControlButton
import com.philips.ph.homecare.widget.ControlToggleButton
import io.bravotia.widget.FIScrollView
import io.bravotia.widget.RadioGroup
import java.lang.ref.SoftReference
import unnamed.AnalyticsTracker2
import unnamed.Appliance
import unnamed.BaseDevicePresenter
import unnamed.DeviceRegistry
import unnamed.Logger2
import unnamed.TimerOption

class AirControlActivity : TrackActivity(), View.OnClickListener, BaseDevicePresenter.DeviceViewCallback,
        DeviceOtaLayerFragment.OtaCallback {

    private val logTag = AirControlActivity::class.java.simpleName

    private var appliance: Appliance? = null
    private lateinit var control: BaseDevicePresenter

    private var selectedIndex = 0
    private var currentState = 0

    private var powerToggle: ToggleButton? = null
    private var displayToggle: ControlToggleButton? = null
    private var ionizerToggle: ControlToggleButton? = null
    private var timerButton: ControlButton? = null
    private var speedButton: ControlButton? = null
    private var humidityButton: ControlButton? = null
    private var featureButton: ControlButton? = null
    private var extraBtn: TextView? = null
    private var deviceUpgradeText: TextView? = null
    private var deviceVersionText: TextView? = null
    private var deviceAvailableText: TextView? = null
    private var firmwareCurrentVersionText: TextView? = null
    private var firmwareLastVersionText: TextView? = null
    private lateinit var dryProgress: TextView
    private lateinit var humiFlagView: TextView
    private var modeRadioGroup: RadioGroup? = null
    private var tabLayout: TabLayout? = null
    private var firmwareDivider: View? = null
    private lateinit var learnMoreBtn: View
    private lateinit var autoPlusLayer: View
    private var firmwareContainer: View? = null
    private var aiComfortCard: LinearLayout? = null
    private var aiHistoryList: ArrayList<*>? = null
    private var childLockView: View? = null
    private var childLockText: View? = null
    private var extraView: View? = null
    private lateinit var videoView: VideoView
    private lateinit var scrollView: FIScrollView
    private var controlSection: View? = null

    private val cachedWidth = 0
    private var blurredBitmapCache: SoftReference<Bitmap?>? = null
    private val modeCountA = 0
    private val modeCountB = 0
    private val contentLayoutId = 0

    private var paused = false

    fun resetMode() {
        // The command is sent only when the current mode is not already 49, so repeated calls are
        // no-ops.
        if ((appliance!!.getModeStatus().value as? Int) != 49) {
            // Setting the tag before the command means the next refresh ignores device state until
            // it reports this value. The button stays disabled until then.
            speedButton!!.tag = true
            speedButton!!.isChecked = true
            speedButton!!.isEnabled = false
            appliance!!.setMode("D0310C", 49)
            AnalyticsTracker2.trackScreenPower(true, appliance)
        }
    }

    fun refreshControls() {
        appliance!!.apply {
            val power = getOscillation()
            // Both controls are refreshed from the oscillation value only when no local change is
            // pending, or the device has just echoed the value this screen sent.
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

    override fun showConnection(changedView: Boolean) {
        showPetScenario()
        // Checks run in order: not controllable, then upgrading. Each returns early, so later UI
        // updates never run over a disabled or upgrading screen.
        if (!appliance!!.isControllable()) {
            disableControls()
            return
        }
        if (isUpgrading() || control.isUpdating) {
            showUpgradeView()
            controlSection?.visibility = View.GONE
            return
        }
        showNewFeatureCards()

        if (currentState == modeCountA) {
            disableControls2()
        }
        if (currentState == modeCountB) {
            resetControlViews()
        }

        // All three fields are constants 0, so both branches above run on every call.
        currentState = contentLayoutId

        dryProgress.visibility = View.GONE
        learnMoreBtn.visibility = View.GONE
        if (changedView) {
            // Only a changed view rebinds controls. The old children are removed first so bindings
            // do not pile up.
            findViewById<FrameLayout>(R.id.philips_detail_control_viewstub).removeAllViewsInLayout()
            bindControlViews()
        }
        refreshUi()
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
        controlSection?.visibility = if (appliance!!.shouldHideControls()) View.GONE else View.VISIBLE
        // The AI panels below are left unchanged for appliances without AI support.
        if (!appliance!!.isAiSupported()) {
            return
        }
        if (appliance!!.isAutoPlusEnabled()) {
            if (aiHistoryList == null) {
                loadAiHistory()
            }
            // The auto-plus layer shows only when history exists and is non-empty. The comfort
            // card is hidden either way.
            autoPlusLayer.visibility = if (null != aiHistoryList && !aiHistoryList!!.isEmpty()) View.VISIBLE else View.GONE
            aiComfortCard?.visibility = View.GONE
            return
        }
        aiComfortCard?.visibility = if (control.isActive) View.GONE else View.VISIBLE
        autoPlusLayer.visibility = View.GONE
    }

    fun showFirmwareView() {
        val info = appliance!!.getWifiFirmwareInfo()
        val info2 = appliance!!.getDeviceFirmwareInfo()
        // With no firmware info of either kind, the whole container is hidden.
        if (info == null && info2 == null) {
            firmwareContainer!!.visibility = View.GONE
            return
        }
        // If neither present info has status 0, the method returns and current visibility stays as
        // it is.
        if ((info == null || info.status != 0) && (info2 == null || info2.status != 0)) {
            return
        }
        // The divider shows only when both Wi-Fi and device info exist.
        if (!(info == null || info2 == null)) {
            firmwareDivider!!.visibility = View.VISIBLE
        }
        firmwareContainer!!.visibility = View.VISIBLE
        if (info != null && info.hasUpdate() && info.link != null) {
            showFirmwareView2()
            firmwareCurrentVersionText!!.text = String.format("%s: %s", loadString(R.string.Appliance_OTACurrentWiFiVersion), appliance!!.getWifiVersion())
            firmwareLastVersionText!!.text = loadFormattedString(R.string.Appliance_OTAVersionAvailable, info.version)
            extraBtn!!.text = info.actionText
            extraBtn!!.tag = info.link
            extraBtn!!.setOnClickListener(this)
        } else {
            childLockView?.visibility = View.GONE
        }
        if (info2 != null && info2.hasUpdate() && info2.link != null) {
            showFirmwareView2Extra()
            deviceVersionText!!.text = String.format("%s: %s", loadString(R.string.Appliance_OTACurrentDeviceVersion), appliance!!.getDeviceVersion())
            deviceAvailableText!!.text = loadFormattedString(R.string.Appliance_OTAVersionAvailable, info2.version)
            deviceUpgradeText!!.text = info2.actionText
            deviceUpgradeText!!.tag = info2.link
            deviceUpgradeText!!.setOnClickListener(this)
            // This return skips hiding childLockText when a device update is shown.
            return
        }
        childLockText?.visibility = View.GONE
    }

    fun applyModeOption(option: TimerOption) {
        option.value.let { mode ->
            timerButton!!.tag = mode
            timerButton!!.setValueText(option.label)
            timerButton!!.isChecked = true
            appliance!!.setTimer(mode)
            AnalyticsTracker2.trackHumidity(mode, appliance)
        }
    }

    fun refreshFeatureButton() {
        if (featureButton == null) return
        appliance!!.getCurrentMode()!!.let {
            val color = if (it.isAlert()) {
                featureButton!!.background = loadDrawable(R.drawable.philips_control_toggle_btn_red_selector)
                R.color.control_toggle_red_color_selector
            } else {
                featureButton!!.background = loadDrawable(R.drawable.philips_control_toggle_btn_selector)
                R.color.control_toggle_blue_color_selector
            }
            featureButton!!.setDrawableTint(color)
            featureButton!!.setDrawable(loadDrawable(it.icon))
            featureButton!!.setValueTextColor(color)
            featureButton!!.setValueText(it.label)
            featureButton!!.isChecked = true
            featureButton!!.isEnabled = true
        }
    }

    fun blurBitmap(src: Bitmap): Bitmap {
        // Returns the cached result even when it was made from a different source bitmap. The soft
        // reference lets the cache drop under memory pressure, and a fresh blur is made after
        // that.
        val old = blurredBitmapCache?.get()
        if (null != old) return old

        return try {
            val renderScript = RenderScript.create(applicationContext)
            // The destination is created from the source so both allocations share the same size
            // and config for the intrinsic.
            val dst = Bitmap.createBitmap(src)

            val allocationSrc = Allocation.createFromBitmap(renderScript, src)
            val allocationDst = Allocation.createFromBitmap(renderScript, dst)

            // Set blur radius
            val blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
            blurScript.setInput(allocationSrc)
            // 25 is the largest radius the blur intrinsic accepts.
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

    fun toggleDisplay() {
        // The receiver is the new, inverted value. It becomes the pending tag and is sent to the
        // device.
        appliance!!.isDisplayOn().not().apply {
            displayToggle!!.tag = this
            displayToggle!!.isEnabled = false
            appliance!!.setDisplayOn(this)
            // This reports the toggle's checked state at this moment, not the value just sent.
            AnalyticsTracker2.trackScreenPower(displayToggle!!.isChecked, appliance)
        }
    }

    fun updateHumidityView() {
        updatePreferredReading()
        // Appliances without humidification keep the view INVISIBLE, so it still takes layout
        // space.
        if (appliance?.supportsHumidification() != true) {
            humiFlagView.visibility = View.INVISIBLE
            return
        }
        if (appliance?.isHumidifying() == true) {
            appliance?.getCurrentMode()?.let {
                // Mode type 4 shows the target humidity with the auto icon. Other modes show "on"
                // unless feature D03129 reads 0.
                if (it.type == 4) {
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
        // Pending-echo check used before applying device state to a control. A control with no tag
        // has no pending local change, so device state may be shown. A tag left by a local action
        // holds the value sent; until the device reports that same value, updates are skipped so
        // the optimistic view is not overwritten by stale state. On a match the tag is cleared so
        // later reports apply again.
        if (null == this) return false
        val tag = tag ?: return true
        if (tag == interceptTag) {
            // auto clear the tag after intercepted, so next time is ok
            this.tag = null
            return true
        }
        return false
    }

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
            // The button stays disabled, with the sent value as its tag, until the refresh sees
            // the device echo it.
            tag = oscillation
            appliance!!.updateOscillation(oscillation)
        }
    }

    fun updateSoundStatus() {
        tabLayout ?: return
        val sound = appliance!!.getPetSound()
        Logger2.log(logTag, "updateSoundStatus - sound = $sound")
        if (sound in 1..9) {
            val isPlaying = appliance!!.isSoundPlaying()
            val position = sound - 1
            // Sounds 1..9 map to three tabs of three radio buttons. For example, sound 5 gives
            // position 4, tab 1 and button 1.
            val tabPosition = position / 3
            val radioBtnPosition = position % 3
            // A user-started sound change stores its expected playing state and positions as tags
            // on the tab layout. Device reports that disagree are ignored until the matching one
            // arrives.
            if (!checkSoundStatus(isPlaying, tabPosition, radioBtnPosition)) return
            val btn = modeRadioGroup!![radioBtnPosition] as RadioButton
            Logger2.log(logTag, "updateSoundStatus - btn = ${btn.isChecked} ，isPlaying = $isPlaying")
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

    override fun showNotice(notice: AINotice) {
        // Showing a dialog fragment after state is saved would throw, so notices that arrive while
        // paused or saved are dropped.
        if (!paused && !supportFragmentManager.isStateSaved) {
            supportFragmentManager.run {
                AINotifyLayerFragment(notice).show(this, "AINL")
            }
        }
    }

    fun checkSoundStatus(playing: Boolean, tabPosition: Int, soundPosition: Int): Boolean {
        val interceptIsPlaying = tabLayout!!.getTag(R.id.pet_playing)
        // Without a pending playing tag there is nothing to wait for, so every report is applied.
        if (interceptIsPlaying == null) return true
        val interceptSoundPosition = tabLayout!!.getTag(R.id.pet_sound_position)
        val interceptTabPosition = tabLayout!!.getTag(R.id.pet_tab_position)
        Logger2.log(logTag, "checkSoundStatus - $playing, $interceptIsPlaying, $tabPosition, $interceptTabPosition, $soundPosition, $interceptSoundPosition")
        // All three tags must match before they are cleared. A partial match, such as the right
        // tab with the wrong button, keeps waiting.
        if (playing == interceptIsPlaying && (interceptTabPosition is Int && tabPosition == interceptTabPosition) && (interceptSoundPosition is Int && soundPosition == interceptSoundPosition)) {
            tabLayout!!.setTag(R.id.pet_playing, null)
            tabLayout!!.setTag(R.id.pet_tab_position, null)
            tabLayout!!.setTag(R.id.pet_sound_position, null)
            return true
        }
        return false
    }

    fun setPowerChecked(checked: Boolean) {
        // The icon is chosen from the inverse of the new state.
        ionizerToggle!!.setDrawable(loadDrawable(control.getDeviceIcon(!checked)))
        val value = if (checked) {
            ionizerToggle!!.setValueText(R.string.on_text)
            1
        } else {
            ionizerToggle!!.setValueText(R.string.off_text)
            0
        }
        // Same pending-echo protocol as the oscillation button: the tag holds the sent 1 or 0.
        ionizerToggle!!.tag = value
        ionizerToggle!!.isEnabled = false
        appliance!!.updateOscillation(value)
    }

    companion object Launcher {
        fun start(context: Context, deviceBean: DeviceBean) {
            DeviceRegistry.getInstance()?.run {
                // Launching is skipped when the registry has no device with this id, or no
                // registry instance exists.
                getDevice(deviceBean.deviceId) ?: return
                Intent(context.applicationContext, AirControlActivity::class.java).let {
                    // A non-Activity context needs NEW_TASK to start an activity.
                    if (context !is Activity) {
                        it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    it.putExtra("object", deviceBean)
                    context.startActivity(it)
                }
            }
        }
    }
}
