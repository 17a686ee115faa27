package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.ToggleButton
import androidx.fragment.app.DialogFragment
import androidx.gridlayout.widget.GridLayout
import com.google.android.material.tabs.TabLayout
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.DeviceBean
import com.philips.ph.homecare.fragment.sheet.DeviceOtaLayerFragment
import com.philips.ph.homecare.fragment.sheet.ScenarioLayerFragment
import com.philips.ph.homecare.widget.AIHistoryBar
import com.philips.ph.homecare.widget.ControlButton
import io.bravotia.philips.model.PHFilter
import io.bravotia.widget.CircleProgressBar
import unnamed.AirPurifierDevice
import unnamed.AllergenControl
import unnamed.Appliance
import unnamed.BaseDevicePresenter
import unnamed.CarnationControl
import unnamed.DeviceControl
import unnamed.DeviceRegistry
import unnamed.MarioPurifierControl
import unnamed.ModeControl
import unnamed.PegasusControl
import unnamed.PetControl
import unnamed.UnicornPurifierDevice

class AirControlActivity : TrackActivity(),
    View.OnClickListener,
    BaseDevicePresenter.DeviceViewCallback,
    DeviceOtaLayerFragment.OtaCallback {

    companion object {
        /**
         * Opens the control screen only for a device that the current DeviceRegistry can find. If
         * the registry is absent or the id is unknown, it returns without starting anything and
         * gives no feedback.
         */
        fun startMe(context: Context, deviceInfo: DeviceBean) {
            val queue = DeviceRegistry.current()
            if (queue?.find(deviceInfo.deviceId) == null) {
                return
            }
            val intent = Intent(context.applicationContext, AirControlActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context, such as the application or a service context.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("object", deviceInfo)
            context.startActivity(intent)
        }
    }

    val cachedWidth = 0
    val modeNight = 0
    val aiComfortTag = 0
    val accentColorId = 0

    var appliance: DeviceControl? = null
    lateinit var control: BaseDevicePresenter

    lateinit var readingLayout: GridLayout
    lateinit var preferredReadingLayout: View
    lateinit var contentLayout: LinearLayout

    lateinit var healthCard: LinearLayout
    lateinit var healthTextView: TextView
    lateinit var healthLayout: LinearLayout
    lateinit var aiComfortCard: LinearLayout
    lateinit var autoPlusLayer: View
    lateinit var autoPlusActivatedView: TextView
    lateinit var autoPlusBar: AIHistoryBar
    lateinit var controlLayout: ViewGroup
    lateinit var bannerView: View
    lateinit var buttonContainer: View
    var autoBtn: ControlButton? = null
    var speedButton: ControlButton? = null
    var fanSpeedButton: ControlButton? = null
    var lightModeBtn: ControlButton? = null
    var childLockButton: ControlButton? = null
    var volumeButton: ControlButton? = null

    var extraView: View? = null
    var tabLayout: TabLayout? = null
    var firstRadio: RadioButton? = null
    var secondRadio: RadioButton? = null
    var radioButton: RadioButton? = null

    var paused = false

    var selectedIndex = 0
    var aiHistoryList: java.util.ArrayList<*>? = null

    /**
     * Refreshes the mode button. A PegasusControl in gear value 4 hides the button entirely.
     * Otherwise the button always ends up visible and enabled.
     */
    fun updateModeButton2() {
        val btn = autoBtn ?: return
        val device = appliance!!
        if (device is PegasusControl) {
            val gear = (device as PegasusControl).getGearMode()
            if (gear != null && gear.value == 4) {
                btn.setVisibility(View.GONE)
                return
            }
        }
        val currentMode = device.getManualSetting()
        if (device.isManualMode) {
            val modeValue = currentMode.value
            // The manual setting value may arrive as the Int 0 or as the String "0", and both mean
            // off. Any other value shows the setting's own name.
            if (modeValue is Int && modeValue == 0 || "0" == modeValue) {
                btn.setValueText(R.string.off_text)
                btn.setChecked(true)
            } else {
                btn.setValueText(currentMode.getNameResId())
                btn.setChecked(true)
            }
        } else {
            // Outside manual mode, an AirPurifierDevice whose current mode is 0 still shows the
            // manual setting name, checked. Every other device shows Auto, unchecked.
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

    /**
     * After the view loops, the extra views (volume button, tabs and radios) are reset only when
     * extraView exists. In that case volumeButton, firstRadio, secondRadio, radioButton and
     * tabLayout must all be non-null, or the !! calls throw.
     */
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
                // The lock button's label and icon depend on the device type: PetControl devices
                // get the pet-lock variant, and all others get the child lock.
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
        if (hasAccessories()) {
            preferredReadingLayout.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Fills the filter card. Nothing changes when there are no active filters, and any exception
     * is printed and swallowed, so a partial update can remain on screen.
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
                healthLayout.removeAllViewsInLayout()
                showHealthCard()
                itemsCount = healthLayout.getChildCount()
            }

            // Loop through the filters and update the UI for each one.
            for (i in 0 until itemsCount) {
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
                // Pending filters draw their name and status in a fixed color. The rest use the
                // theme's primary text color.
                if (awsFilter.pending) {
                    iconColor = -2544369 // A hardcoded color for pending state.
                } else {
                    val attributeId = loadColor(R.attr.textColorPrimaryApp)
                    iconColor = attributeId
                }
                val text = awsFilter.name
                nameView.setText("${text}:")
                nameView.setTextColor(iconColor)
                // The remaining ratio is shown as a percentage, so 80 becomes "80%", and the same
                // value drives the circular progress bar.
                valueView.setText("${awsFilter.remainingRatio}%")
                statusView.setText(awsFilter.statusText)
                statusView.setTextColor(iconColor)
                progressView.updateProgress(
                    awsFilter.remainingRatio,
                    awsFilter.statusColor,
                    awsFilter.position
                )
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    override fun showFilterWarning() {
        addWarning(
            R.string.Philips_Connect_Exception_Title,
            R.string.Philips_Connect_Exception_Msg,
            R.id.appliance_warn_connect_exception_id,
            true
        )
    }

    /**
     * Disables every main control and clears the filter bar icons. Unlike resetControlViews, it
     * leaves the reading cells, the extra views and the tabs untouched.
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
     * The button is updated only when consumeTagMatch(btn, isLocked) returns true. A current mode
     * value equal to the Int 49 counts as locked.
     */
    fun updateChildLockButton() {
        val btn = childLockButton ?: return
        val currentMode = appliance!!.getCurrentMode()
        val modeValue = currentMode.value
        val isLocked = modeValue is Int && modeValue == 49
        if (consumeTagMatch(btn, isLocked)) {
            btn.setChecked(isLocked)
            btn.isEnabled = true
            return
        }
    }

    /**
     * The diagnostics warning is shown only when the appliance is offline. An online appliance
     * produces no action here.
     */
    override fun onUpdateRequired() {
        val appliance = this.appliance!!
        if (!appliance.isOnline) {
            showDiagnosticsWarning()
        }
    }

    /**
     * When extraView is null the tabs and radios don't exist, so the call does nothing. Otherwise
     * tabLayout and all three radios must be non-null.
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
        // Visibility is settled first. A UnicornPurifierDevice hides the button when speed isn't
        // available. A PegasusControl shows it only in gear value 4.
        val btn = speedButton ?: return

        val device = appliance!!
        val gear = device.getGearMode()

        // Conditionally hide the button based on device type.
        if (device is UnicornPurifierDevice) {
            val isSupported = (device as UnicornPurifierDevice).isSpeedAvailable()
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
        if (consumeTagMatch(btn, rawSpeed)) {
            val isActive = gear!!.isActive()
            if (isActive) {
                // With an active gear, a CarnationControl shows the button checked but disabled,
                // while every other device shows it unchecked and enabled.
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
                // With an active gear, AllergenControl and MarioPurifierControl devices show off
                // and skip the label lookup.
                if (isAllergenOrMarioInactive) {
                    btn.setValueText(R.string.off_text)
                    return
                }
            } else {
                // With an inactive gear, the button is checked when a ModeControl's current mode
                // is 0, or always for devices that are not ModeControl.
                val isManualInactive = when (device) {
                    is ModeControl -> device.getCurrentMode().value == 0

                    else -> true
                }
                btn.setChecked(isManualInactive)
                btn.isEnabled = true
            }
            val humidityOptions = device.getHumidityOptions()

            // Every option whose value equals rawSpeed sets the text, so the last match wins. If
            // nothing matches, the previous text is kept.
            for (level in humidityOptions) {
                if (level.value == rawSpeed) {
                    btn.setValueText(level.label)
                }
            }
        }
    }

    /**
     * The extra radios exist together, so a null firstRadio means none of them were created.
     */
    fun setRadioButtonsChecked(isChecked: Boolean) {
        if (firstRadio == null) {
            return
        }
        firstRadio!!.setChecked(isChecked)
        secondRadio!!.setChecked(isChecked)
        radioButton!!.setChecked(isChecked)
    }

    fun updateLevelButton() {
        val btn = fanSpeedButton ?: return
        val device = appliance!!
        val quality = device.getAirQuality()

        // When no fan level matches, the label falls back to the raw value with a percent sign.
        // For example, a quality of 35 is shown as "35%".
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

        if (device is AirPurifierDevice) {
            val currentMode = device.getCurrentMode()
            val modeValue = currentMode.value
            // An AirPurifierDevice whose current mode is the Int 17 has its level button disabled.
            // In every other case the button is enabled.
            if (modeValue is Int && modeValue == 17) {
                btn.isEnabled = false
                return
            }
        }
        // If no specific condition is met, ensure the button is enabled.
        btn.isEnabled = true
    }

    override fun showDeviceChanged(appliance: Appliance, close: Boolean) {
        val supportFragmentManager = supportFragmentManager
        // Once the state is saved, showing or dismissing a fragment can throw
        // IllegalStateException, so the update is skipped.
        if (supportFragmentManager.isStateSaved()) {
            return
        }
        if (close) {
            // The "SSL" tag must match the tag used in show() below, or this lookup won't find the
            // sheet to dismiss.
            val fragment = supportFragmentManager.findFragmentByTag("SSL")
            if (fragment != null && fragment is DialogFragment) {
                fragment.dismissAllowingStateLoss()
            }
            return
        }
        // Show the scenario layer sheet.
        ScenarioLayerFragment(appliance).show(supportFragmentManager, "SSL")
    }

    fun setTextViewIcon(view: TextView, disableCircle: Drawable) {
        view.setText(null)
        view.setCompoundDrawablesWithIntrinsicBounds(null, disableCircle, null, null)
    }

    fun updateTimerButton() {
        val btn = lightModeBtn ?: return
        val device = appliance!!

        val value = device.getLightLevel()
        // The button changes only when consumeTagMatch(btn, value) returns true. A positive level
        // with no matching option sets a null label while the button is still checked.
        if (consumeTagMatch(btn, value)) {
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

    override fun showHistory(arrayList: java.util.ArrayList<*>?) {
        // The list is stored even when it is null or empty, and in that case the whole AI history
        // layer is hidden.
        this.aiHistoryList = arrayList
        if (arrayList == null || arrayList.isEmpty()) {
            autoPlusLayer.setVisibility(View.GONE)
        } else {
            autoPlusBar.setHistoryList(arrayList)
            // The summary text is formatted with the number of history entries, so a list of 12
            // items passes 12 to the string.
            autoPlusActivatedView.setText(
                loadFormattedString(
                    R.string.Philips_AILast24HoursSummary,
                    arrayList.size
                )
            )
            autoPlusLayer.setVisibility(View.VISIBLE)
        }
    }

}
