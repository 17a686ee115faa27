package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.ToggleButton
import android.widget.VideoView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.gridlayout.widget.GridLayout
import com.google.android.material.tabs.TabLayout
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.DeviceBean
import com.philips.ph.homecare.fragment.sheet.DeviceOtaLayerFragment
import com.philips.ph.homecare.widget.ControlButton
import com.philips.ph.homecare.widget.ControlToggleButton
import io.bravotia.widget.CircleProgressBar
import io.bravotia.widget.LinearProgressBar
import java.util.ArrayList
import unnamed.AirPurifierDevice
import unnamed.ApolloControl
import unnamed.AlertDialogBuilder
import unnamed.BaseAppliance3
import unnamed.BaseDevicePresenter
import unnamed.DeviceControl
import unnamed.DeviceRegistry
import unnamed.Logger2
import unnamed.PdaAppliance
import unnamed.PegasusControl
import unnamed.ReadingAppliance
import unnamed.SimpleAppliance
import unnamed.StargazerAppliance

class AirControlActivity : TrackActivity(), View.OnClickListener, BaseDevicePresenter.DeviceViewCallback,
        DeviceOtaLayerFragment.OtaCallback {

    companion object Launcher {

        fun start(context: Context, bean: DeviceBean) {
            val registry = DeviceRegistry.getInstance()
            // Returns without starting the screen when the registry is missing or has no device
            // with this id.
            if (registry?.getDevice(bean.deviceId) == null) return

            val intent = Intent(context.applicationContext, AirControlActivity::class.java)
            // Starting an activity from a context that is not an Activity needs a new task.
            if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            intent.putExtra("object", bean)
            context.startActivity(intent)
        }

    }

    val log: String

    val modeCountB: Int
    val enabledState: Int
    val contentLayoutId: Int

    var lightLayout: LinearLayout? = null
    var headerLayout: LinearLayout? = null
    var sleepCard: LinearLayout? = null
    lateinit var contentLayout: LinearLayout
    var healthCard: LinearLayout? = null
    var aiComfortCard: LinearLayout? = null

    var screenWidth: Int = 0
    var margin: Int = 0
    var contentOffset: Int = 0
    var newFeatureCard: LinearLayout? = null

    lateinit var control: BaseDevicePresenter
    var extraView: View? = null
    var videoOverlay: View? = null

    var appliance: DeviceControl? = null
    lateinit var warnContainer: LinearLayoutCompat
    lateinit var healthLayout: LinearLayout
    lateinit var healthTextView: TextView

    lateinit var readingLayout: GridLayout
    lateinit var preferredReadingLayout: View
    lateinit var preferredReadingNameView: TextView
    lateinit var preferredReadingLevelView: TextView
    lateinit var preferredReadingDescView: TextView
    lateinit var humiFlagView: TextView

    var offlineSoundRes: Int = 0
    lateinit var controlLayout: ViewGroup
    var tabLayout: TabLayout? = null
    lateinit var dryProgress: TextView
    var powerToggle: ToggleButton? = null
    var controlToggleButton: ControlToggleButton? = null
    lateinit var learnMoreBtn: View
    var controlSection: View? = null
    lateinit var readingsDividerView: View
    lateinit var readingWarnTitleView: TextView
    lateinit var readingWarnMsgView: TextView
    lateinit var videoView: VideoView
    var firmwareContainer: View? = null
    var currentState: Int = 0
    var firstRadio: RadioButton? = null
    var secondRadio: RadioButton? = null
    var radioButton: RadioButton? = null
    var volumeButton: ControlButton? = null
    var dayBtn: ControlButton? = null
    var autoButton: ControlButton? = null

    /**
     * 根据当前状态进行UI更新状态
     */
    fun disableControls() {

        // Returns at once when the screen already shows the disabled state, so repeated offline or
        // error callbacks skip re-applying the placeholders; currentState is set to modeCountB
        // before any work, so a second call during this pass also returns.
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


        val controlEx = extraView
        if (controlEx != null) {
            // The extra controls are only set when extraView exists; in that case volumeButton,
            // the three radios and tabLayout must be non-null, or this throws.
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
                // Each tab view gets the 24-corner placeholder like the control buttons, so the
                // tabs look disabled too.
                tab!!.view.foreground = disableRectR24
            }
        }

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
            healthBar.setProgressWithColor(0f, getColor(R.color.appliance_offline))
        }

        // A PDA appliance that is still connected gets the connection-error view; every other case
        // shows the offline view.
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

    fun showOffline() {
        learnMoreBtn.visibility = View.GONE
        dryProgress.visibility = View.GONE
        preferredReadingDescView.setText(loadText(control.getConnectingTitleRes()))
        // Apollo devices show the power-off colour while offline, and the others show the offline
        // colour.
        if (appliance is ApolloControl) {
            setVideoOverlayColor(getColor(R.color.appliance_power_off))
        } else {
            setVideoOverlayColor(getColor(R.color.appliance_offline))
        }
    }

    override fun showStatus(appliance: BaseAppliance3, status: Int) {
        Logger2.debug(localClassName, "DEBUG---Philips - MXCHIP-OTA- onFirmwareUpgrade - OTAStatus = $status")
        when (status) {
            0, 3 -> {
                val newFeatureContainer = findViewById<LinearLayout>(R.id.control_new_feature_container)
                if (control.supportsFan()) {
                    // The card fills the screen width minus the margin on both sides, for example
                    // 1080 - 2 * 48 = 984 pixels.
                    val layoutWidth = screenWidth - margin * 2
                    // The first time, the new-firmware card is created and kept in newFeatureCard;
                    // after that the same card is found by its tag, resized to the current width
                    // and shown again instead of adding a duplicate.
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
                // Status 1 unbinds from the appliance lifecycle and resets the display;
                // refreshAppliance binds it again.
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

    val aiComfortTag: Int
    val modeSleep: Int
    val cachedWidth: Int
    val modeEco: Int
    val modeNight: Int

    fun onControlClick(v: View) {
        // The view tag holds one of the card keys; a tag that matches none of them does nothing.
        // When two keys hold the same value, only the first matching branch runs.
        val token = v.tag
        when (token) {
            aiComfortTag -> {
                aiComfortCard?.visibility = View.GONE
                control.markLastUpdate()
            }
            modeSleep -> {
                sleepCard?.visibility = View.GONE
                control.markLastOnline()
            }
            cachedWidth -> {
                healthCard?.visibility = View.GONE
                control.markLastReading()
            }
            modeEco -> {
                headerLayout?.visibility = View.GONE
                control.markLastConnect()
            }
            modeNight -> {
                lightLayout?.visibility = View.GONE
                control.markLastFilterChange()
            }
            else -> {}
        }
    }

    fun refreshAppliance() {
        this.bindLifecycle()
        this.hideTipLayout()

        if (App.getInstance().isReady) {
            // Once the app is ready an update is scheduled; otherwise a firmware upgrade starts.
            // Both casts throw when the appliance is not a BaseAppliance3.
            scheduleApplianceUpdate(appliance as BaseAppliance3)
        } else {
            (appliance as BaseAppliance3).startFirmwareUpgrade()
        }
    }

    fun updatePowerState() {
        if (appliance is SimpleAppliance) {
            refreshToggle()
            return
        }
        // Simple appliances take the refreshToggle path above and never reach the power-state read
        // or the per-button updates.
        val powerOn = appliance!!.isPowerOn()
        val toggle = powerToggle
        // When the toggle exists and consumeTagMatch returns false, no controls are refreshed at
        // all, including the toggle's checked state. With no toggle the next line throws.
        if (toggle != null && !consumeTagMatch(toggle, powerOn)) return
        // Any checked-state listener on the toggle runs on this assignment.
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
        if (powerOn) {
            refreshToggle()
            refreshControls()
            updateTemperatureControl()
            return
        }
        // Powered off: every button above still got its update, but the toggle, control and
        // temperature refreshes are replaced by a reset.
        resetControlStates()
    }

    override fun showError(name: String) {
        setTitle(name)
    }

    fun emptyHook() {

    }

    fun playVideo(rawId: Int) {
        videoView.foreground = null
        // The URI is set and playback restarted only when the resource id changes, so repeated
        // heading updates with the same video keep playing without restarting. The foreground is
        // cleared on every call, which removes any colour overlay.
        if (offlineSoundRes != rawId) {
            offlineSoundRes = rawId
            videoView.setVideoURI(Uri.parse("android.resource://com.philips.ph.homecare/$rawId"))
            videoView.start()
        }
    }

    fun confirmAutoMode() {
        if (appliance?.supportsTemperatureControl() == true) {
            val mode = appliance!!.getCurrentMode().value
            // Only mode value 0 counts as auto; any other value, or a non-Int value, asks the user
            // first before the fan speed sheet opens.
            if (!(mode is Int && mode == 0)) {
                AlertDialogBuilder(
                        R.string.Philips_TemperatureControlNotAvailableTitle,
                        R.string.Philips_TemperatureControlNotAvailableBody,
                        R.string.Philips_TurnInAutoMode,
                        R.string.Common_Cancel, this) { dialog, which -> onClearModesConfirmed(this, dialog, which) }.show()
            } else {
                showFanSpeedSheet2()
            }
        } else {
            showFanSpeedSheet2()
        }
    }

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
                // For this type, readings refresh only while the device is connected; the types
                // above always refresh.
                if (control.isDeviceConnected()) refreshReadings()
            }
        }
    }

    fun clearWarnings() {
        // Click listeners are removed before the views are dropped, so the removed warnings no
        // longer hold the listener.
        for (i in 0 until warnContainer.childCount) {
            val alert = warnContainer.getChildAt(i)
            val btnCancel = alert.findViewById<View>(R.id.appliance_warn_close_id)
            val btnAction = alert.findViewById<View>(R.id.appliance_warn_action_id)
            btnCancel.setOnClickListener(null)
            btnAction.setOnClickListener(null)
        }
        warnContainer.removeAllViews()
    }

    fun updateModeButtons() {
        // Nothing is updated without the day button; autoButton must then be non-null as well.
        val btnAuto = dayBtn ?: return
        val currentMode = appliance!!.getCurrentMode()

        if (appliance!!.isDayModeSupported()) {//更新文本示意
            autoButton!!.setValueText(getModeValue(currentMode))
            autoButton!!.setChecked(true)
            btnAuto.setValueText(null)
            btnAuto.setDrawable(loadDrawable(R.drawable.philipsdaymode))
            btnAuto.setChecked(false)
        } else {
            btnAuto.setValueText(getModeValue(currentMode))
            // A zero extraCode means there is no mode icon, so the current drawable is kept.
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

    override fun hideLoading() {
        disableControls()
        // Throws when the firmware container was never set.
        firmwareContainer!!.visibility = View.GONE
    }

    var selectedIndex = 0
    var pendingItems: ArrayList<Int> = ArrayList()

    fun dismissWarning(actionId: Int, forceClose: Boolean) {
        // With forceClose the id is only checked and stays in pendingItems; otherwise remove()
        // both checks for it and takes it out, so a later call for the same id finds nothing and
        // does nothing.
        if (when {
                forceClose -> pendingItems.contains(actionId)
                else -> pendingItems.remove(actionId)
            }) {

            for (i in 0 until warnContainer.childCount) {
                val view = warnContainer.getChildAt(i)
                if (view.findViewById<View>(R.id.appliance_warn_close_id).tag == actionId) {

                    warnContainer.removeViewAt(i)
                    if (warnContainer.childCount == 0) {
                        // This removes the warning's own minimum height plus the extra margin the
                        // list took while it had any warning, bringing the bottom padding back to
                        // its value without warnings. For example, padding 300, warning height 120
                        // and margin 40 give 140.
                        val paddingValue = contentLayout.paddingBottom - view.minimumHeight - margin
                        contentLayout.setPadding(contentLayout.paddingLeft, contentLayout.paddingTop, contentLayout.paddingRight, paddingValue)
                    } else {
                        // Other warnings remain, so only the removed warning's minimum height
                        // comes off the bottom padding; the list margin stays.
                        val paddingValue = contentLayout.paddingBottom - view.minimumHeight
                        contentLayout.setPadding(contentLayout.paddingLeft, contentLayout.paddingTop, contentLayout.paddingRight, paddingValue)
                    }
                    // Stops after the first match, because removeViewAt shifts the later children
                    // down and the loop index would no longer line up with them.
                    break
                }
            }
        }
    }

    fun updatePreferredReading() {
        val headline = control.buildHeading()
        val appliance = appliance

        // For these appliance types, or when there are no readings, the preferred reading is
        // hidden but its heading text and video below are still updated.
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
                // During preheating the level text is cleared while the name stays visible.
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

        preferredReadingDescView.setText(loadText(headline.heading))
        // A video plays only while the appliance is on and the heading gives no foreground colour;
        // otherwise the colour is laid over the video, which also covers the power-off case.
        if (appliance!!.isPowerOn() && headline.videoFgColor == 0) {
            playVideo(headline.video)
        } else {
            setVideoOverlayColor(headline.videoFgColor)
        }
    }

    fun clearFirstFeatureMargin() {
        val newFeatureContainer = findViewById<LinearLayout>(R.id.control_new_feature_container)
        if (newFeatureContainer.childCount == 0) return

        for (index in 0 until newFeatureContainer.childCount) {
            val firstFeatureChild = newFeatureContainer.getChildAt(index)
            // Skips hidden cards, so the first visible card loses its start margin and the row
            // lines up with the content edge.
            if (firstFeatureChild.visibility != View.VISIBLE) {
                continue
            }
            val lp = firstFeatureChild.layoutParams as ViewGroup.MarginLayoutParams
            lp.marginStart = 0
            firstFeatureChild.layoutParams = lp
            break
        }
    }
}
