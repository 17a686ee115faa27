package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.gridlayout.widget.GridLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.DeviceBean
import com.philips.ph.homecare.fragment.sheet.DeviceOtaLayerFragment
import com.philips.ph.homecare.widget.ControlButton
import com.philips.ph.homecare.widget.ControlToggleButton
import io.bravotia.philips.model.PHAirReading
import io.bravotia.philips.model.PHFilter
import io.bravotia.widget.LinearProgressBar
import unnamed.AirPurifierDevice
import unnamed.AnalyticsTracker2
import unnamed.ApolloControl
import unnamed.ArrayIterators
import unnamed.BaseDevicePresenter
import unnamed.CarnationControl
import unnamed.CollectionUtils
import unnamed.DeviceControl
import unnamed.DeviceRegistry
import unnamed.HumidityArrayPicker
import unnamed.HumidityDialogPicker
import unnamed.HumidityListPicker
import unnamed.ListSorter
import unnamed.OscillationListener
import unnamed.PegasusControl
import unnamed.PurifierWorkMode
import unnamed.SpeedArrayPicker
import unnamed.SpeedListPicker
import unnamed.TimerOption
import unnamed.Utils

class AirControlActivity : TrackActivity(), View.OnClickListener, BaseDevicePresenter.DeviceViewCallback, DeviceOtaLayerFragment.OtaCallback {

    var appliance: DeviceControl? = null
    lateinit var control: BaseDevicePresenter

    lateinit var warnContainer: LinearLayoutCompat
    lateinit var controlLayout: ViewGroup
    lateinit var readingsDividerView: View
    lateinit var readingWarnTitleView: TextView
    lateinit var readingWarnMsgView: TextView
    var displayToggle: ControlToggleButton? = null
    var humidityButton: ControlButton? = null
    var featureButton: ControlButton? = null
    lateinit var readingLayout: GridLayout
    var tabLayout: TabLayout? = null

    lateinit var videoView: VideoView
    var toolbar: MaterialToolbar? = null

    var temperatureButton: ControlButton? = null
    var pendingItems: ArrayList<Int> = ArrayList()
    var volumeButton: ControlButton? = null
    var childLockButton2: ControlButton? = null

    var radioButton: RadioButton? = null
    var paused = false

    var dip8Padding: Int = 0
    var margin: Int = 0

    lateinit var contentLayout: LinearLayout
    var headerLayout: LinearLayout? = null
    var footerLayout: LinearLayout? = null

    val cachedWidth = 0
    val aiComfortTag = 0
    val accentColorId = 0
    var selectedIndex = 0

    companion object Launcher {
        fun start(context: Context, bean: DeviceBean) {
            // Validate device exists before launching
            val deviceList = DeviceRegistry.getInstance()
            val found = deviceList?.findDevice(bean.deviceId)

            // Nothing starts when the registry is missing or does not hold the bean's device id,
            // so the screen never opens for an unknown device.
            if (found != null) {
                val intent = Intent(context.applicationContext, AirControlActivity::class.java)
                // A non-activity context has no task to join, so the new-task flag is required to
                // start an activity from it.
                if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("object", bean)
                context.startActivity(intent)
            }
        }
    }

    fun updateFilterWarnings() {
        var isWarn = appliance!!.hasFilterDetectError()
        if (isWarn) {
            addWarning(R.string.Philips_FilterDetectErrorTitle, R.string.Philips_FilterDetectErrorSubtitle, R.id.appliance_warn_filter_id, true)
        } else {
            dismissWarning(R.id.appliance_warn_filter_id, false)
        }

        val filters = getActiveFilters(false)

        // A null filter list skips this loop. For action type 1 a ratio of zero asks for cleaning,
        // and for any other type it asks for a replacement; any nonzero ratio removes the warning
        // keyed by the filter's hash code.
        filters?.forEach { filter ->
            val type = filter.actionType
            val remaining = filter.remainingRatio

            // 1 = Clean filter
            if (type == 1) {
                if (remaining == 0) {
                    addFilterWarning(filter, R.string.Philips_FilterActionCleanNow, R.id.appliance_warn_filter_clean_id)
                } else {
                    // The warning is dismissed by the filter's hash code, not by the action id
                    // passed to addFilterWarning, because that hash code is the key stored in
                    // pendingItems.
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

    fun showQuickDrySnackbar() {
        val snackbar = Snackbar.make(window.decorView, R.string.Philips_QuickDry_Started, Snackbar.LENGTH_LONG)
        val layout = snackbar.view
        layout.background = loadDrawable(R.drawable.rectangle_background_r12)
        // -0xf5dba9 is the ARGB int 0xFF0A2457, a fully opaque tint over the rounded background.
        layout.setBackgroundTintList(ColorStateList.valueOf(-0xf5dba9))

        val layoutParams = layout.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            // Only the bottom margin changes, to 50dp, so the snackbar sits above the bottom of
            // the decor view; the other margins are kept.
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, resources.getDimensionPixelSize(R.dimen.dip_50))
            layout.layoutParams = layoutParams
        }

        val contentView = layout.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        contentView.setCompoundDrawablesRelativeWithIntrinsicBounds(loadDrawable(R.drawable.ic_checked_outlined), null, null, null)
        contentView.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.dip_8)

        snackbar.show()
    }

    fun updateTemperatureControl() {
        val button = temperatureButton ?: return

        if (!appliance!!.supportsTemperature()) {
            button.visibility = View.GONE
            return
        }

        // A Pegasus appliance shows the temperature button only while its gear mode code is 3; for
        // any other code, or a null gear mode, the button is hidden.
        if (appliance is PegasusControl) {
            var isAutoPlus = appliance?.getGearMode()?.code == 3
            if (!isAutoPlus) {
                button.visibility = View.GONE
                return
            }
        }

        // When auto plus is not active the button reads off, is unchecked and selected, has its
        // tag cleared, and is enabled only if the appliance allows control.
        val isFirstFragment = isAutoPlusActive()
        if (!isFirstFragment) {
            button.setValueText(R.string.off_text)
            button.tag = null
            button.isChecked = false
            button.isSelected = true
            button.isEnabled = appliance!!.canControl()
            button.visibility = View.VISIBLE
            return
        }

        val temp = appliance!!.getTemperature()
        // The value is only written when consumeTagMatch returns true for the button and current
        // temperature; otherwise the shown text and checked state stay as they were, while
        // visibility below is still set.
        if (consumeTagMatch(button, temp)) {
            button.setValueText(loadFormattedString(R.string.temperature_format_celsius, temp))
            button.isChecked = true
            button.isSelected = false
            button.isEnabled = true
        }
        button.visibility = View.VISIBLE
    }

    fun updateFormaldehydeWarning() {
        if (appliance!!.isFormaldehydeSensorMissing()) {
            addWarning(R.string.Philips_FormaldehydeSensorMissing, R.string.Philips_FormaldehydeSensorMissingDetail, R.id.appliance_warn_formaldehyde_id, false)
        } else {
            dismissWarning(R.id.appliance_warn_formaldehyde_id, false)
        }
    }

    fun showSpeedPicker() {
        // Create listener
        val sheetListener = OscillationListener { view, index, value ->
            onManualModeSelected(this@AirControlActivity, view, index, value as PurifierWorkMode)
        }

        // Decide which picker to show
        val fanSpeedStates = appliance!!.getFanSpeedStates()
        // More than five fan speed states use the array picker; five or fewer use the list picker.
        // Both force-unwrap the speed setting, so a null setting throws here.
        if (fanSpeedStates.size > 5) {
            val sheet = SpeedArrayPicker(fanSpeedStates, R.string.Philips_SpeedSheetTitle, 0, this, sheetListener)
            sheet.setSelected(appliance!!.getSpeedSetting()!!)
        } else {
            val menuItems = CollectionUtils.toList(fanSpeedStates)
            val speedPicker = SpeedListPicker(menuItems, appliance!!.getSpeedSetting()!!, R.string.Philips_SpeedSheetTitle, 0, false, this, sheetListener)
            speedPicker.show()
        }
    }

    fun updateTimerControl() {
        val button = childLockButton2 ?: return

        val minutes = appliance!!.getTimerSetting()
        if (consumeTagMatch(button, minutes)) {
            // A timer of zero or less counts as off. A positive timer with no remaining time falls
            // back to the label of the option whose value matches; if no option matches, the
            // previous text stays.
            if (minutes > 0) {
                val timeLeft = appliance!!.getRemainingTime()
                if (timeLeft > 0) {
                    button.setValueText(formatRemainingTime(timeLeft))
                } else {
                    // Try to see whether it is a timer option?
                    val timerOptions = appliance!!.getTimerOptions()
                    for (timerOption in ArrayIterators.iteratorOf(timerOptions)) {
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

    fun updateReadingsVisibility() {
        val visibility = if (control.supportsHistory()) View.VISIBLE else View.GONE

        readingsDividerView.visibility = visibility
        readingWarnTitleView.visibility = visibility
        readingWarnMsgView.visibility = visibility
    }

    fun addFilterWarning(filter: PHFilter, contentId: Int, actionId: Int) {
        // There's a warning for this filter
        val itemId = filter.hashCode()
        if (pendingItems.contains(itemId)) {
            // Walks the children in reverse and does not stop at the first hit, so every warning
            // row whose content tag equals this filter's hash code gets its text replaced; nothing
            // new is inflated on this path.
            for (i in warnContainer.childCount - 1 downTo 0) {
                val item = warnContainer.getChildAt(i)
                val contentView = item.findViewById<TextView>(R.id.appliance_warn_content_id)
                if (contentView.tag == itemId) {
                    contentView.text = loadFormattedString(contentId, filter.name)
                }
            }
        } else {
            // The filter's hash code is both the key in pendingItems and the tag on the content
            // and close views, so the same filter is never inflated twice while its id stays
            // pending.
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

            // The action view gets a click listener and tags only when a maintenance URL exists;
            // without one, the show me how text is shown but does nothing on click.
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
            // Each new warning row raises the content's bottom padding by the row's minimum height
            // plus the margin, so the content can scroll clear of the warning stack.
            contentLayout.setPadding(contentLayout.paddingLeft, contentLayout.paddingTop, contentLayout.paddingRight,
                    contentLayout.paddingBottom + view.minimumHeight + margin)
        }
    }

    fun resetControlStates() {
        // All controls start disabled. Child lock is re-enabled when supported, and the volume
        // button stays disabled even after the shared enable call.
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
        appliance!!.getGearMode()?.let {
            updateButtonValue(featureButton, loadString(it.textResId))
        }
    }

    fun checkFilterWarningFlags() {
        val carnation = appliance as? CarnationControl ?: return

        val filter = carnation.getWickFilter()
        val rawStatus = appliance!!.getRawStatus()

        // The mask and the compared value are the same, so every bit of 0xC020 must be set in the
        // raw status; any single bit alone is not enough to show the clean warning.
        if ((rawStatus and 0xC020) == 0xC020) {
            addFilterWarning(filter, R.string.Philips_FilterActionCleanNow, R.id.appliance_warn_filter_clean_id)
        } else {
            dismissWarning(filter.hashCode(), false)
        }

        // Both checks key the warning by the same wick filter's hash code, so when the replace
        // condition is false this dismiss also removes a clean warning that the check just above
        // may have added in this same call.
        if ((rawStatus and 0xC040) == 0xC040) {
            // Uses the clean action id for a replace warning; the id is stored on the action view
            // as its tag, and the text comes from the replace string.
            addFilterWarning(filter, R.string.Philips_FilterActionReplaceNow, R.id.appliance_warn_filter_clean_id)
        } else {
            dismissWarning(filter.hashCode(), false)
        }
    }

    fun showFilterDetectErrorDialog() {
        val textKey = R.string.Philips_FilterDetectErrorDescription
        // The English string is the analytics name, so tracking stays the same across locales,
        // while the dialog shows the localized text.
        val desc = Utils.getEnglishString(this, textKey)
        val builder = AlertDialog.Builder(this)
        builder.setMessage(textKey)
        builder.setNegativeButton(R.string.Common_OK) { dialog, which ->
            onOkClicked(desc, dialog, which)
        }
        // The dialog is not cancelable, so it can only be closed through its button, which also
        // reports the click.
        builder.setCancelable(false)
        builder.create().show()
        AnalyticsTracker2.trackScreenView(desc)
    }

    fun setVideoOverlayColor(color: Int) {
        // The overlay drawable is cached in the video view's tag, so later calls only re-tint it
        // instead of allocating a new drawable.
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

    fun getActiveFilters(sort: Boolean): ArrayList<PHFilter>? {
        val filters = appliance?.getFilters() ?: return null
        val visibleFilters = ArrayList<PHFilter>()
        for (filter in filters) {
            // Only filters that are both visible and enabled are kept. Sorting is skipped for
            // lists of one or none, since there is nothing to order.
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

    fun showDiagnosticsDialog() {
        val title = R.string.Philips_Diagnostics_DialogTitle
        val desc = Utils.getEnglishString(this, title)
        val builder = AlertDialog.Builder(this)

        builder.setTitle(title)
        builder.setMessage(R.string.Philips_Diagnostics_DialogMsg)
        builder.setPositiveButton(R.string.Common_OK) { dialog, which ->
            onConfirmReset(desc, this@AirControlActivity, dialog, which)
        }
        builder.setNegativeButton(R.string.Common_Cancel) { dialog, which -> onCancelClicked(desc, dialog, which) }

        builder.setCancelable(false)
        builder.create().show()
        AnalyticsTracker2.trackScreenView(desc)
    }

    fun updateVolumeControl() {
        val button = volumeButton ?: return

        val volume = appliance!!.findVolumeLevel()
        // A null volume level leaves the button untouched.
        if (volume != null && consumeTagMatch(button, volume.value)) {
            button.setValueText(loadString(R.string.Philips_Volume) + " - " + volume.label)
            button.isChecked = true
            button.isEnabled = true
        }
    }

    fun createReadingItemView(reading: PHAirReading, maxWidth: Int): View {
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.philips_purifier_reading_item_v2, readingLayout, false)
        val nameText = view.findViewById<TextView>(R.id.reading_item_name_id)
        val unitText = view.findViewById<TextView>(R.id.reading_item_unit_id)
        val progressBar = view.findViewById<LinearProgressBar>(R.id.reading_item_bar_id)

        if (!reading.enabled) {
            progressBar.visibility = View.GONE
        }

        // Apollo and AirPurifierDevice hide the reading name and enlarge the value text to 28sp.
        if (appliance is ApolloControl || appliance is AirPurifierDevice) {
            nameText.visibility = View.GONE

            val valueText = view.findViewById<TextView>(R.id.reading_item_value_id)
            valueText.textSize = 28f
        }

        nameText.text = reading.label

        // The IAQL reading shows a fixed /12 unit. The TVOC reading keeps the default unit text
        // and uses a four-step bar instead.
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

    fun showHumidityPicker() {
        // Create listener
        val sheetListener = OscillationListener { view, index, value ->
            onSleepSelected(this@AirControlActivity, view, index, value as TimerOption)
        }

        // Decide which picker to show
        val humidityLevels = appliance!!.getHumidityOptions()
        // Carnation appliances always get the dialog picker, whatever the number of humidity
        // levels; the five-level split applies only to other appliances.
        if (appliance is CarnationControl) {
            val title = loadString(R.string.Philips_ChooseHumidityLevel)
            val picker = HumidityDialogPicker(this, title, null, humidityLevels, appliance!!.getSelectedHumidity(), sheetListener)
            picker.show()
        } else if (humidityLevels.size > 5) {
            val sheet = HumidityArrayPicker(humidityLevels, R.string.Philips_HumidityTarget, R.string.Philips_HumidityTargetSubtitle, this, sheetListener)
            sheet.setSelected(appliance!!.getSelectedHumidity())
        } else {
            val menuItems = CollectionUtils.toList(humidityLevels)
            val sheet = HumidityListPicker(menuItems, this, sheetListener)
            sheet.setSelected(appliance!!.getSelectedHumidity())
        }
    }

}
