package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.ToggleButton
import android.widget.VideoView
import androidx.gridlayout.widget.GridLayout

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.DeviceBean
import com.philips.ph.homecare.fragment.sheet.DeviceOtaLayerFragment
import com.philips.ph.homecare.kit.Share
import com.philips.ph.homecare.widget.ControlButton

import io.bravotia.philips.model.PHAirReading
import io.bravotia.widget.LinearProgressBar
import io.bravotia.widget.RadioGroup
import unnamed.AnalyticsTracker
import unnamed.AnalyticsTracker2
import unnamed.BaseDevicePresenter
import unnamed.ConfirmDialog
import unnamed.DeviceControl
import unnamed.DeviceRegistry
import unnamed.GearMode
import unnamed.LightingSheetFragment
import unnamed.Logger2
import unnamed.StargazerAppliance
import unnamed.Utils

@Suppress("WeakerAccess")
class AirControlActivity : TrackActivity(), View.OnClickListener, BaseDevicePresenter.DeviceViewCallback, DeviceOtaLayerFragment.OtaCallback {

    private lateinit var logTag: String

    private lateinit var device: DeviceBean
    private var appliance: DeviceControl? = null
    private lateinit var video: VideoView
    private lateinit var control: BaseDevicePresenter

    private lateinit var controlLayout: ViewGroup

    private var modeTabLayout: TabLayout? = null
    private var modeRadioGroup: RadioGroup? = null
    private var speedButton: ControlButton? = null

    private var powerToggle: ToggleButton? = null

    private lateinit var readingLayout: GridLayout
    private lateinit var preferredReadingLayout: View
    private lateinit var preferredReadingNameView: TextView
    private lateinit var preferredReadingLevelView: TextView
    private lateinit var preferredReadingDescView: TextView
    private lateinit var dryProgress: TextView
    private lateinit var dryCancelBtn: View
    private lateinit var lightingSheetFragment: LightingSheetFragment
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

    fun updateDryingUi() {
        // Only one branch of the drying UI runs per call. consumeTagMatch decides whether this
        // wick state still needs to be applied.
        val isWicking = appliance!!.getBooleanProperty("D03139")
        if (consumeTagMatch(dryCancelBtn, isWicking)) {
            dryCancelBtn.isEnabled = true
            if (isWicking) {
                setVideoOverlayColor(getColor(R.color.sensor_pausing))

                // The cast assumes any appliance exposing the "D03139" property is a
                // StargazerAppliance. Any other type fails here with ClassCastException.
                preferredReadingDescView.text = "${(appliance as StargazerAppliance).getWickDryProgress()}%"
                dryProgress.text = loadString(R.string.Philips_QuickDry_WickDryingInProgress)
                dryProgress.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                dryProgress.visibility = View.VISIBLE

                dryCancelBtn.visibility = View.VISIBLE
                preferredReadingLayout.visibility = View.GONE
                // While drying, the preferred-reading block is hidden, so the toolbar gets the
                // smaller dip_40 margin. The normal layout uses dip_60.
                val toolbarMargin = resources.getDimensionPixelSize(R.dimen.dip_40)
                updateToolbarMargin(toolbarMargin)
            } else {
                dryProgress.visibility = View.GONE
                dryCancelBtn.visibility = View.GONE
                preferredReadingLevelView.visibility = View.VISIBLE
                preferredReadingLayout.visibility = View.VISIBLE
                val toolbarMargin = resources.getDimensionPixelSize(R.dimen.dip_60)
                updateToolbarMargin(toolbarMargin)

                // After drying ends, the normal working or pausing state is redrawn.
                updateStargazerState()
            }
        }
    }

    fun setOffState() {
        // A tag of 0 marks the speed control as off for later reads of the button state.
        speedButton!!.tag = 0
        speedButton!!.setValueText(R.string.off_text)
        speedButton!!.isChecked = false
        // Devices of type 3 use their own off mode
        val offMode = if (3 == appliance!!.getDeviceType()) GearMode.OFF_TYPE_3 else GearMode.OFF
        appliance!!.setGearMode(offMode)
        AnalyticsTracker2.trackPurification(offMode.code.toString(), appliance)
    }

    fun togglePower() {
        // The state is read before the command is sent, so isPowerOn still holds the old value.
        // Resetting the controls therefore happens only when switching off.
        val isPowerOn = appliance!!.isPowerOn()
        val newPowerState = !isPowerOn

        // The power toggle is disabled right after the command is sent, so it cannot be pressed
        // again within this call.
        powerToggle!!.tag = newPowerState
        powerToggle!!.isEnabled = false
        appliance!!.setPowerOn(newPowerState)

        if (isPowerOn) {
            resetControlStates()
        }

        // Every control except the power toggle has its tag cleared, so no cached state from
        // before the power change survives. The power toggle keeps the new state in its tag.
        for (i in 0 until controlLayout.childCount) {
            val childView = controlLayout.getChildAt(i)
            if (childView != powerToggle) {
                childView.tag = null
            }
        }

        AnalyticsTracker2.trackPowerState(newPowerState, appliance)
        AnalyticsTracker.logDevicePowerChange(appliance?.getDeviceModel(), appliance?.getDeviceId(), newPowerState)

    }

    fun refreshReadings() {
        val readingItems = appliance!!.getDashboardItems()

        if (!readingItems.isNullOrEmpty()) {
            // Views added past the existing children take the width of the last reused child. If
            // no child existed, they get a width of 0.
            var itemWidth = 0
            val newSize = readingItems!!.size
            val existingCount = readingLayout.childCount

            if (existingCount > newSize) {
                // Surplus children are trimmed before reuse, so the loop below only reuses indices
                // that still exist.
                readingLayout.removeViews(newSize - 1, existingCount - newSize)
            }

            for (i in 0 until newSize) {
                val readingItem = readingItems[i] as PHAirReading
                val itemView: View

                // Existing item views are reused and relabelled, and new ones are created only for
                // extra items. For example, 3 existing views and 5 readings give 3 reused views
                // and 2 new ones.
                if (i < existingCount) {
                    itemView = readingLayout.getChildAt(i)
                    val nameView = itemView.findViewById<TextView>(R.id.reading_item_name_id)
                    nameView.text = readingItem.label
                    itemWidth = itemView.width
                } else {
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

    fun setupSoundStatus(btn: RadioButton) {
        // Nothing happens until the pet tab layout exists.
        val tabLayout = modeTabLayout ?: return
        val tabPosition = tabLayout.selectedTabPosition
        val soundPosition = modeRadioGroup!!.checkedRadioButtonPosition

        val control = appliance!!
        val petEffect = control.getPetSound()
        val isPlaying = control.isPetSoundPlaying()
        // Sounds are looked up as [tab][radio position], so both indices must be within the lists
        // returned by getPetSounds.
        val currentSound = control.getPetSounds()!![tabPosition][soundPosition]

        // Tapping the sound that is already playing stops it. Any other case starts the selected
        // sound.
        val shouldPlay = !(isPlaying && petEffect == currentSound.soundId)

        // The requested state and the tab and sound positions are kept as tags on the tab layout,
        // so they can be read back later.
        modeTabLayout!!.setTag(R.id.pet_playing, shouldPlay)
        modeTabLayout!!.setTag(R.id.pet_sound_position, soundPosition)
        modeTabLayout!!.setTag(R.id.pet_tab_position, tabPosition)

        Logger2.f(logTag, "setupSoundStatus - $isPlaying, $shouldPlay, $petEffect, ${currentSound.soundId}")

        control.playPetSound(currentSound.soundId, shouldPlay)
        btn.isChecked = shouldPlay
        // The button stays disabled after the command is sent.
        btn.isEnabled = false
    }

    fun updateRadioLabels() {
        val tabLayout = modeTabLayout ?: return
        val devicePosition = tabLayout.selectedTabPosition
        // The tab position indexes the per-tab sound lists, so the number of tabs must match the
        // outer list.
        val soundOptionsForDevice = appliance!!.getPetSounds()!![devicePosition]

        // Only lists of size 1 to 3 update the buttons. Any other size leaves the labels and
        // visibility as they were.
        when (soundOptionsForDevice.size) {
            1 -> {
                firstRadioBt!!.text = soundOptionsForDevice[0].title
                secondRadioBt!!.visibility = View.GONE
                thirdRadioBt!!.visibility = View.GONE
            }
            2 -> {
                firstRadioBt!!.text = soundOptionsForDevice[0].title
                secondRadioBt!!.text = soundOptionsForDevice[1].title
                secondRadioBt!!.visibility = View.VISIBLE
                thirdRadioBt!!.visibility = View.GONE
            }
            3 -> {
                firstRadioBt!!.text = soundOptionsForDevice[0].title
                secondRadioBt!!.text = soundOptionsForDevice[1].title
                thirdRadioBt!!.text = soundOptionsForDevice[2].title
                secondRadioBt!!.visibility = View.VISIBLE
                thirdRadioBt!!.visibility = View.VISIBLE
            }
        }
    }

    fun updateButtonValue(button: ControlButton?, value: String) {
        // A null button is ignored, so callers can pass optional controls.
        if (button == null) return

        button.setValueText(value)
        button.isEnabled = false
    }

    fun showDebugLogShare() {
        val shareMenu = Share(applicationContext)
        shareMenu.showShareSheet(this, object : Share.ShareSelectListener {
            override fun onItemSelected(shareItem: Share.ShareItem) {
                // Type 1 refreshes the device status. Type 2 emails the appliance debug log. Other
                // types do nothing.
                when (shareItem.getType()) {
                    1 -> {
                        refreshDeviceStatus()
                    }
                    2 -> {
                        val currentAppliance = control.getAppliance()!!
                        Utils.sendFeedbackEmail("Philips Appliance Debug Log", currentAppliance.getDebugLog(), this@AirControlActivity)
                    }
                }
            }
        })
    }

    fun updateStargazerState() {
        // The working text is set first, and the pausing branch overwrites it.
        preferredReadingDescView.text = loadString(R.string.Philips_DeviceView_Heading_Stargazer_Working)

        val stargazerAppliance = appliance!!
        // The pausing state applies only when the running state is 0 and the status value has
        // reached the threshold. For example, status 10 with threshold 10 pauses.
        if (stargazerAppliance.getRunningState().state == 0) {
            val status = stargazerAppliance.getStatusValue()
            val threshold = stargazerAppliance.getStatusThreshold()
            if (status >= threshold) {
                setVideoOverlayColor(getColor(R.color.sensor_pausing))
                preferredReadingDescView.text = loadString(R.string.Philips_DeviceView_Heading_Stargazer_Pausing)
                // The early return skips playVideo, so the animation is not started while the
                // device is pausing.
                return
            }
        }
        playVideo(control.getStatusAnimationRes())
    }

    fun showDiagnosticsWarning() {
        addWarning(R.string.Philips_Control_DiagnosticsTitle, R.string.Philips_Control_DiagnosticsMsg, R.id.appliance_warn_diagnostics_id, true)
    }

    fun showFirmwareUpdate() {
        val dialog = ConfirmDialog(this@AirControlActivity) { v: View ->
            onDryCancelClicked(v)
        }
        dialog.show()
    }

    fun updatePreferredReading2() {
        preferredReadingNameView.visibility = View.GONE

        val reading = appliance!!.getPreferredReading()
        preferredReadingLayout.backgroundTintList = getColorStateList(R.color.reading_background_tint_stargazer)
        // -0x1 is 0xFFFFFFFF, which is opaque white.
        preferredReadingLevelView.setTextColor(-0x1)

        // Extra text from the reading takes priority over the text resource.
        if (!reading.extraText.isNullOrEmpty()) {
            preferredReadingLevelView.text = reading.extraText
        } else {
            preferredReadingLevelView.text = loadString(reading.textResId)
        }

        if (appliance!!.isPowerOn()) {
            // Appliances with the "D03139" property show the drying UI instead of the working
            // state. Returning here keeps the two from overwriting each other.
            if (appliance!!.hasProperty("D03139")) {
                updateDryingUi()
                return
            }

            updateStargazerState()
        } else {
            dryProgress.visibility = View.GONE
            dryCancelBtn.visibility = View.GONE
            // INVISIBLE rather than GONE keeps the layout space while the power is off.
            preferredReadingLayout.visibility = View.INVISIBLE
            setVideoOverlayColor(getColor(R.color.appliance_power_off))
            preferredReadingDescView.setText(R.string.Philips_DeviceView_Heading_Stargazer_Off)
        }
    }

    companion object Launcher {
        fun start(context: Context, deviceBean: DeviceBean) {
            val manager = DeviceRegistry.getInstance()
            // When the registry or the appliance is missing, nothing is launched and the caller
            // gets no signal.
            if (manager == null) {
                return
            }

            val appliance = manager.findAppliance(deviceBean.deviceId)
            if (appliance != null) {
                val intent = Intent(context.applicationContext, AirControlActivity::class.java)
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                intent.putExtra("object", deviceBean)
                context.startActivity(intent)
            }
        }
    }

    inner class PetTabListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            Logger2.f(logTag, "onTabSelected - ${tab?.position}")
            val control = appliance!!
            // Pet sounds appear to be numbered from 1, and the current value is converted to a
            // 0-based index. Values outside 0..8 mean no known sound is playing.
            val currentEffect = control.getPetSound() - 1

            // Sounds are laid out three per tab
            if (currentEffect >= 0 && currentEffect <= 8) {
                // There are three sounds per tab. For example, pet sound 5 gives index 4, which is
                // tab 1, radio 1.
                val effectTab = currentEffect / 3
                val effectIndex = currentEffect % 3
                if (tab!!.position == effectTab) {
                    // The radio is checked only when the shown tab holds the playing sound.
                    // Otherwise the loading state is cleared.
                    modeRadioGroup!!.check(effectIndex)
                } else {
                    setLoadingState(false)
                }
            } else {
                setLoadingState(false)
            }
            refreshPanels()
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            Logger2.f(logTag, "onTabReselected - ${tab?.position}")
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            Logger2.f(logTag, "onTabUnselected - ${tab?.position}")
        }
    }
}
