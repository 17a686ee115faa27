/*
 * Runs a bottom sheet that walks through several pages for choosing a scheduled device operation.
 * Each page of a ViewFlipper is drawn by a bind*Page method, and the positive and negative buttons
 * move forward or back through onContinueClicked and onBackClicked. The caller sets the device
 * with setAppliance and any earlier choice with setPendingSelection, then opens the sheet with a
 * show*Step method, which records the entry page that onViewCreated binds. The chosen function,
 * temperature, mode, speed, lamp option and humidity live in fields shared by all pages; each
 * forward step stores the checked item before binding the next page. applySelection hands those
 * fields to the host context's PageCallback and hides the sheet, and the device's concrete type
 * decides which pages appear and in what order.
 */
package com.philips.ph.homecare.fragment.sheet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.philips.ph.homecare.R
import com.philips.ph.homecare.widget.PickerView

import kotlin.math.roundToInt

import unnamed.BaseListAdapter
import unnamed.BasicAppliance
import unnamed.CastErrors
import unnamed.DeviceControl
import unnamed.GearMode
import unnamed.LocalDevice
import unnamed.PegasusControl
import unnamed.PurifierWorkMode
import unnamed.TimerOption
import unnamed.UnicornPurifierDevice
import unnamed.Utils

/**
 * Bottom sheet that steps through the schedule options (function, temperature, mode, speed,
 * lamp and humidity) and reports the choice to the hosting [PageCallback].
 */
class PhilipsScheduleOperationFragment : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Holds the in-progress selection. setPendingSelection prefills it, each confirmed page
     * updates it and applySelection reads it; null means nothing has been chosen for that step.
     */
    var mode: PurifierWorkMode? = null
    var lampMode: TimerOption? = null
    var humidity: TimerOption? = null
    var speed: PurifierWorkMode? = null
    private var rootView: View? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var negativeButton: TextView? = null
    private var positiveButton: TextView? = null
    private var contentFlipper: ViewFlipper? = null
    private var functionList: ListView? = null
    private var temperaturePicker: PickerView? = null
    private var humidityPicker: PickerView? = null
    private var modeList: ListView? = null
    private var lampList: ListView? = null
    private var speedList: ListView? = null
    private var speedPicker: PickerView? = null
    /**
     * Entry page set by a show*Step method. It is read only in onViewCreated, so it must be set
     * before show is called.
     */
    private var pageType: Int = PAGE_TYPE_CHOOSE_FUNCTION
    /**
     * Set in onAttach from the host context and cleared in onDestroyView; every confirmed
     * selection is delivered through it.
     */
    private var callback: PageCallback? = null
    /**
     * Device whose concrete type decides which pages, list entries and button labels appear. Most
     * bind methods dereference it with !!, so setAppliance must be called before the sheet is
     * shown.
     */
    private var appliance: DeviceControl? = null
    private var animate: Boolean = true
    private var behavior: BottomSheetBehavior<*>? = null

    /**
     * Loaded in onViewCreated and assigned to the flipper in onClick: right-in/left-out for
     * forward steps, left-in/right-out for back steps.
     */
    private var slideInRight: Animation? = null
    private var slideOutLeft: Animation? = null
    private var slideInLeft: Animation? = null
    private var slideOutRight: Animation? = null
    /**
     * Chosen function and temperature. Unlike the other selection fields they are private, and
     * they change only through setPendingSelection or by confirming their pages.
     */
    private var function: GearMode? = null
    private var temperature: Int? = null

    /**
     * Any drag snaps the sheet back to expanded, so the user cannot collapse it by dragging; pages
     * close it by setting STATE_HIDDEN explicitly.
     */
    private val behaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(view: View, newState: Int) {
            if (BottomSheetBehavior.STATE_DRAGGING == newState) {
                behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        override fun onSlide(view: View, slideOffset: Float) {
            // no-op
        }
    }

    /**
     * Implemented by the host context to receive the confirmed selection. A null argument stands
     * for a step outside the device's flow, a manual mode or a run-last-used choice.
     */
    interface PageCallback {
        fun onSelectionConfirmed(
            function: GearMode?,
            temperature: Int?,
            mode: PurifierWorkMode?,
            speed: PurifierWorkMode?,
            lampMode: TimerOption?,
            humidity: TimerOption?
        )
    }

    fun setAppliance(appliance: DeviceControl?) {
        this.appliance = appliance
    }

    /**
     * Prefills the selection so the bind methods check the matching item. A value missing from a
     * page's list falls back to that page's default position.
     */
    fun setPendingSelection(
        function: GearMode?,
        temp: Int?,
        mode: PurifierWorkMode?,
        speed: PurifierWorkMode?,
        lampMode: TimerOption?,
        humidity: TimerOption?
    ) {
        this.function = function
        this.temperature = temp
        this.mode = mode
        this.speed = speed
        this.lampMode = lampMode
        this.humidity = humidity
    }

    /**
     * Opens directly on the mode page, skipping the function and temperature pages.
     */
    fun showFromHome(manager: FragmentManager, tag: String) {
        this.animate = false
        this.pageType = PAGE_TYPE_CHOOSE_MODE
        show(manager, tag)
    }

    /**
     * Each show*Step method only records the entry page and then shows the sheet; the overridden
     * show ignores the call while the fragment is already added.
     */
    fun showFunctionStep(manager: FragmentManager, tag: String) {
        this.pageType = PAGE_TYPE_CHOOSE_FUNCTION
        show(manager, tag)
    }

    fun showHumidityStep(manager: FragmentManager, tag: String) {
        this.pageType = PAGE_TYPE_CHOOSE_HUMIDITY
        show(manager, tag)
    }

    fun showLampStep(manager: FragmentManager, tag: String) {
        this.pageType = PAGE_TYPE_CHOOSE_LAMP
        show(manager, tag)
    }

    fun showSpeedStep(manager: FragmentManager, tag: String) {
        this.pageType = PAGE_TYPE_CHOOSE_SPEED
        show(manager, tag)
    }

    fun showTemperatureStep(manager: FragmentManager, tag: String) {
        this.pageType = PAGE_TYPE_CHOOSE_TEMPERATURE
        show(manager, tag)
    }

    /**
     * Fills the mode list once per view, with entries chosen by device type. Pegasus devices get
     * their mode controls plus a manual entry, which is left out for simple functions.
     * State-report devices get a run-last-used entry, their mode controls and a manual entry, and
     * all other devices get a run-last-used entry followed by their fan states.
     */
    private fun populateModeList() {
        if (modeList!!.adapter == null) {
            val items = ArrayList<PurifierWorkMode>()
            when {
                appliance is PegasusControl -> {
                    items.addAll(buildModeItems())
                    // With a full function, the tapped entry decides the next step: manual leads
                    // to the speed page (Next), and any other mode applies at once (Apply).
                    if (function == null || !function!!.isSimple) {
                        modeList!!.onItemClickListener =
                            AdapterView.OnItemClickListener { _, _, position: Int, _ ->
                                val selected = items[position]
                                positiveButton!!.setText(if (MODE_TYPE_MANUAL == selected.modeType) R.string.Common_Next else R.string.Common_Apply)
                            }
                    } else {
                        // A simple function always continues to the humidity page, so the label
                        // stays Next whatever entry is tapped.
                        modeList!!.onItemClickListener =
                            AdapterView.OnItemClickListener { _, _, _, _ ->
                                positiveButton!!.setText(R.string.Common_Next)
                            }
                    }
                }
                Utils.INSTANCE.isDeviceStateReport(appliance) -> {
                    val availableModes = appliance!!.modeControls
                    // Run-last-used placeholder. applySelection checks its modeId of "undefined"
                    // and sends a null mode for it.
                    val `fun` = PurifierWorkMode()
                    `fun`.modeId = "undefined"
                    `fun`.setNameResIds(R.string.Philips_ScheduleRunLastUsed, R.string.Philips_ScheduleRunLastUsed)

                    // Synthetic manual entry; its MODE_TYPE_MANUAL makes Continue go to the speed
                    // page.
                    val manual = PurifierWorkMode()
                    manual.modeType = MODE_TYPE_MANUAL
                    manual.modeId = "manual"
                    manual.setNameResIds(R.string.PA_Manual, R.string.PA_Manual)
                    manual.extraCode = R.drawable.philipspegasusmanual

                    items.add(`fun`)
                    items.addAll(availableModes)
                    items.add(manual)

                    modeList!!.onItemClickListener =
                        AdapterView.OnItemClickListener { _, _, position: Int, _ ->
                            val selected = items[position]
                            positiveButton!!.setText(if (MODE_TYPE_MANUAL == selected.modeType) R.string.Common_Next else R.string.Common_Apply)
                        }
                }
                else -> {
                    // Run-last-used placeholder followed by the device's fan states. This list
                    // gets no click listener, so the button label set by bindModePage stays.
                    val refreshLastUsed = PurifierWorkMode()
                    refreshLastUsed.modeId = "undefined"
                    refreshLastUsed.setNameResIds(R.string.Philips_ScheduleRunLastUsed, R.string.Philips_ScheduleRunLastUsed)

                    val availableSpeeds = appliance!!.fanStates
                    items.add(refreshLastUsed)
                    items.addAll(availableSpeeds)
                }
            }
            modeList!!.adapter = ModeListAdapter(requireContext(), items)
        } else {
            // Only the Pegasus list is rebuilt on later visits, because buildModeItems adds or
            // drops the manual entry depending on the current function.
            if (appliance is PegasusControl) {
                val modeAdapter = modeList!!.adapter as ModeListAdapter
                modeAdapter.updateItems(buildModeItems())
            }
        }
    }

    /**
     * Returns the device's mode controls with a manual entry appended, unless the chosen function
     * is simple. A null function counts as not simple, so the manual entry is included.
     */
    private fun buildModeItems(): ArrayList<PurifierWorkMode> {
        val items = ArrayList<PurifierWorkMode>()
        items.addAll(appliance!!.modeControls)
        if (function != null && function!!.isSimple) {
            return items // no manual mode
        }
        val manual = PurifierWorkMode()
        manual.modeType = MODE_TYPE_MANUAL
        manual.modeId = "manual"
        manual.setNameResIds(R.string.PA_Manual, R.string.PA_Manual)
        manual.extraCode = R.drawable.philipspegasusmanual
        items.add(manual)
        return items
    }

    /**
     * Shows the mode page and checks the remembered entry: the pending mode's index if the list
     * holds it. Otherwise it checks the last item when a speed was chosen and the list ends with
     * the manual entry, since a manual schedule is stored as a speed with no mode. Failing both,
     * it checks the first item.
     */
    private fun bindModePage() {
        contentFlipper!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        populateModeList()
        val modeAdapter = modeList!!.adapter as ModeListAdapter
        val items = modeAdapter.list
        var selectedPosition = 0
        when {
            mode != null -> {
                val position = items.indexOf(mode)
                if (position >= 0) {
                    selectedPosition = position
                }
            }
            speed != null -> {
                if (items.last().modeType == MODE_TYPE_MANUAL) {
                    selectedPosition = items.size - 1
                }
            }
        }
        // Used only to choose the button label; a pending mode wins even when the list does not
        // hold it.
        val currentMode = mode ?: items[selectedPosition]
        modeList!!.setItemChecked(selectedPosition, true)
        contentFlipper!!.displayedChild = PAGE_MODE
        titleText!!.setText(R.string.Philips_ModeSheetTitle)
        subtitleText!!.text = null

        val appliance = appliance
        when {
            appliance is PegasusControl -> {
                // For Pegasus, the label is Next when more pages follow (humidity for simple
                // functions, speed for manual) and Apply otherwise. Previous leads back to the
                // function or temperature page.
                if (function != null && function!!.isSimple || currentMode != null && MODE_TYPE_MANUAL == currentMode.modeType) {
                    positiveButton!!.setText(R.string.Common_Next)
                } else {
                    positiveButton!!.setText(R.string.Common_Apply)
                }
                negativeButton!!.setText(R.string.Common_Previous)
            }
            // Back from this page closes the sheet for state-report devices, so the negative
            // button reads Cancel.
            Utils.INSTANCE.isDeviceStateReport(appliance) -> {
                if (currentMode != null && MODE_TYPE_MANUAL == currentMode.modeType) {
                    positiveButton!!.setText(R.string.Common_Next)
                } else {
                    positiveButton!!.setText(R.string.Common_Apply)
                }

                negativeButton!!.setText(R.string.Common_Cancel)
            }
            // These devices always go on to the lamp or speed page after a mode, so the label is
            // always Next.
            appliance is BasicAppliance || appliance is LocalDevice -> {
                positiveButton!!.setText(R.string.Common_Next)
                negativeButton!!.setText(R.string.Common_Cancel)
            }
            // Mini models keep the labels already set. onClick applies their checked mode
            // directly, without calling onContinueClicked.
            appliance is UnicornPurifierDevice -> {
                val isMiniModel = appliance.isMiniModel
                if (!isMiniModel) {
                    positiveButton!!.setText(R.string.Common_Next)
                    negativeButton!!.setText(R.string.Common_Cancel)
                }
            }
        }
    }

    /**
     * Shows the speed choices, using the picker for more than five states and the list otherwise.
     * The pending speed is checked if the list holds it; otherwise the middle item is chosen. For
     * example, seven states give (7 / 2f).roundToInt() - 1 = 4 - 1 = 3, five give 3 - 1 = 2 and
     * four give 2 - 1 = 1.
     */
    private fun bindSpeedPage() {
        contentFlipper!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        val states = appliance!!.fanSpeedStates
        // Each widget builds its adapter once per view from fanSpeedStates and reuses it on later
        // visits.
        if (states.size > 5) {
            speedList!!.visibility = View.GONE
            speedPicker!!.visibility = View.VISIBLE
            if (speedPicker!!.adapter == null) {
                speedPicker!!.adapter = SpeedPickerAdapter(states.toList())
            }
            val pickerAdapter = speedPicker!!.adapter as SpeedPickerAdapter
            val items = pickerAdapter.items
            var selectedPosition = -1
            if (speed != null) {
                selectedPosition = items.indexOf(speed)
            }
            if (selectedPosition < 0) {
                selectedPosition = (items.size / 2f).roundToInt() - 1
            }
            speedPicker!!.setSelectedItemPosition(selectedPosition)
        } else {
            speedPicker!!.visibility = View.GONE
            speedList!!.visibility = View.VISIBLE
            if (speedList!!.adapter == null) {
                speedList!!.adapter = SpeedListAdapter(states.toList())
            }
            val listAdapter = speedList!!.adapter as SpeedListAdapter
            val items = listAdapter.list
            var selectedPosition = -1
            if (speed != null) {
                selectedPosition = items.indexOf(speed)
            }
            if (selectedPosition < 0) {
                selectedPosition = (items.size / 2f).roundToInt() - 1
            }
            speedList!!.setItemChecked(selectedPosition, true)
        }

        contentFlipper!!.displayedChild = PAGE_SPEED
        titleText!!.setText(R.string.Philips_SpeedSheetTitle)
        subtitleText!!.text = null
        positiveButton!!.setText(R.string.Common_Apply)
        negativeButton!!.setText(R.string.Common_Previous)
    }

    /**
     * Shows the function page with a run-last-used entry first, followed by the device's levels.
     * Position 0 is therefore always GearMode.LAST_USED, which is why position 0 labels the button
     * Apply and every other position labels it Next.
     */
    private fun bindFunctionPage() {
        contentFlipper!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        val functions = appliance!!.levels

        if (functionList!!.adapter == null) {
            val modes = ArrayList<GearMode>()
            modes.add(GearMode.LAST_USED)
            modes.addAll(functions)
            functionList!!.adapter = FunctionListAdapter(requireContext(), modes)

            functionList!!.onItemClickListener =
                AdapterView.OnItemClickListener { _, _, position: Int, _ ->
                    positiveButton!!.setText(if (position == 0) R.string.Common_Apply else R.string.Common_Next)
                }
        } else {
            // On later visits the existing adapter's list is refilled in place in the same order,
            // so the device's current levels are picked up.
            val adapter = functionList!!.adapter as FunctionListAdapter
            adapter.list.clear()
            adapter.list.add(GearMode.LAST_USED)
            val items = adapter.list
            items.addAll(functions)
        }

        // Position of the pending function, or the run-last-used entry when no function is set or
        // the list does not hold it.
        var selectedFunction = 0
        if (function != null) {
            val adapter = functionList!!.adapter as FunctionListAdapter
            val position = adapter.list.indexOf(function!!)
            selectedFunction = if (position >= 0) position else 0
        }

        functionList!!.setItemChecked(selectedFunction, true)
        contentFlipper!!.displayedChild = PAGE_FUNCTION
        titleText!!.setText(R.string.Philips_PegasusFunctionSheetTitle)
        subtitleText!!.setText(getFunctionSubtitleRes())
        positiveButton!!.setText(if (selectedFunction == 0) R.string.Common_Apply else R.string.Common_Next)
        negativeButton!!.setText(R.string.Common_Cancel)
    }

    /**
     * Shows the humidity picker, built once per view from the device's humidity options. A pending
     * option that is not found falls back to the first option.
     */
    private fun bindHumidityPage() {
        contentFlipper!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        if (humidityPicker!!.adapter == null) {
            val options = appliance!!.humidityOptions
            humidityPicker!!.adapter = HumidityPickerAdapter(options.toList())
        }
        var selectedPosition = 0
        if (humidity != null) {
            val adapter = humidityPicker!!.adapter as HumidityPickerAdapter
            val items = adapter.items
            selectedPosition = items.indexOf(humidity!!)
            if (selectedPosition < 0) {
                selectedPosition = 0
            }
        }
        humidityPicker!!.setSelectedItemPosition(selectedPosition)
        contentFlipper!!.displayedChild = PAGE_HUMIDITY
        titleText!!.setText(R.string.Philips_HumidityTarget)
        subtitleText!!.setText(R.string.Philips_HumidityTargetSubtitle)
        positiveButton!!.setText(R.string.Common_Apply)
        negativeButton!!.setText(R.string.Common_Previous)
    }

    /**
     * Fixes the flipper height at 180 times the dip_1 dimension instead of wrapping the content,
     * then checks the pending lamp option, or the first option if it is absent or not found.
     */
    private fun bindLampPage() {
        contentFlipper!!.layoutParams.height = 180 * resources.getDimensionPixelSize(R.dimen.dip_1)
        if (lampList!!.adapter == null) {
            val availableOptions = appliance!!.levelArray
            lampList!!.adapter = LampListAdapter(availableOptions.toList())
        }

        val adapter = lampList!!.adapter as LampListAdapter
        val items = adapter.list
        var position = 0
        if (lampMode != null) {
            val index = items.indexOf(lampMode)
            if (index >= 0) {
                position = index
            }
        }
        lampList!!.setItemChecked(position, true)
        contentFlipper!!.displayedChild = PAGE_LAMP
        titleText!!.setText(R.string.Philips_LampModeSheetTitle)
        subtitleText!!.text = null
        positiveButton!!.setText(R.string.Common_Apply)
        negativeButton!!.setText(R.string.Common_Previous)
    }

    /**
     * Picker values run from 1 to 37 (index i holds i + 1) and are built once per view. Without a
     * pending temperature the default is the device's current temperature plus 5, capped at the
     * largest value: 20 gives 25 at index 24, and 35 gives 40, capped to 37 at index 36. A value
     * outside 1 to 37 is not found and falls back to index 0.
     */
    private fun bindTemperaturePage() {
        contentFlipper!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        if (temperaturePicker!!.adapter == null) {
            val temps = IntArray(37)
            for (i in 0..36) {
                temps[i] = i + 1
            }
            temperaturePicker!!.adapter = TemperaturePickerAdapter(temps)
        }

        val pickerAdapter = temperaturePicker!!.adapter as TemperaturePickerAdapter
        val pickerValues = pickerAdapter.values
        val maxTemperature = pickerValues.max()
        var targetTemperature = appliance!!.temperature
        if (temperature == null) {
            targetTemperature += 5
            if (targetTemperature > maxTemperature) {
                targetTemperature = maxTemperature
            }
        } else {
            targetTemperature = temperature!!
        }

        val i = pickerValues.indexOf(targetTemperature)
        val selection = if (i >= 0) i else 0
        temperaturePicker!!.setSelectedItemPosition(selection)
        contentFlipper!!.displayedChild = PAGE_TEMPERATURE
        titleText!!.setText(R.string.Philips_TemperatureSheetTitle)
        subtitleText!!.text = null
        // The temperature page is always followed by the mode page, hence Next.
        positiveButton!!.setText(R.string.Common_Next)
        negativeButton!!.setText(R.string.Common_Previous)
    }

    /**
     * Picks the four-in-one subtitle only when a device is set and reports isFourInOne.
     */
    private fun getFunctionSubtitleRes(): Int {
        return if (appliance != null && appliance!!.isFourInOne) R.string.Philips_Pegasus4In1FunctionSheetSubtitle else R.string.Philips_PegasusFunctionSheetSubtitle
    }

    /**
     * Sends the collected selection and hides the sheet. For Pegasus devices, run-last-used sends
     * all nulls, a manual or missing mode is sent as null so the speed carries the choice, and
     * lamp is never sent. For other devices, the run-last-used placeholder (modeId "undefined")
     * becomes a null mode, and function, temperature and humidity are always sent as null.
     */
    private fun applySelection() {
        if (appliance is PegasusControl) {
            if (GearMode.LAST_USED == function) {
                callback!!.onSelectionConfirmed(null, null, null, null, null, null)
            } else {
                val workMode = if (mode == null || MODE_TYPE_MANUAL == mode!!.modeType) null else mode
                callback!!.onSelectionConfirmed(function, temperature, workMode, speed, null, humidity)
            }
        } else {
            if (mode != null && "undefined" != mode!!.modeId) {
                callback!!.onSelectionConfirmed(null, null, mode, speed, lampMode, null)
            } else {
                callback!!.onSelectionConfirmed(null, null, null, speed, lampMode, null)
            }
        }

        behavior!!.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Moves forward from the page the flipper currently shows. It first stores that page's choice
     * in its field, so later pages and applySelection can read it.
     */
    private fun onContinueClicked() {
        when (contentFlipper!!.displayedChild) {
            PAGE_FUNCTION -> {
                val functionSelectedPosition = functionList!!.checkedItemPosition
                function = functionList!!.getItemAtPosition(functionSelectedPosition) as GearMode

                // Functions with a temperature go to the temperature page, run-last-used applies
                // at once, and every other function goes to the mode page.
                when {
                    function!!.hasTemperature() -> bindTemperaturePage()
                    function!!.isLastUsed -> applySelection()
                    else -> bindModePage()
                }
            }
            PAGE_TEMPERATURE -> {
                temperature = temperaturePicker!!.currentItem as Int
                bindModePage()
            }
            PAGE_MODE -> {
                val position = modeList!!.checkedItemPosition
                mode = modeList!!.getItemAtPosition(position) as PurifierWorkMode
                // Manual goes to the speed page. Otherwise the device type decides: the lamp page
                // for these three types, humidity for Pegasus simple functions, and an immediate
                // apply for the rest. In the apply cases speed is cleared, so a pending speed is
                // not sent along with a mode.
                if (MODE_TYPE_MANUAL == mode!!.modeType) {
                    bindSpeedPage()
                } else {
                    when (appliance) {
                        is BasicAppliance, is LocalDevice, is UnicornPurifierDevice -> bindLampPage()
                        is PegasusControl -> {
                            if (function != null && function!!.isSimple) {
                                bindHumidityPage()
                            } else {
                                speed = null
                                applySelection()
                            }
                        }
                        else -> {
                            speed = null
                            applySelection()
                        }
                    }
                }
            }
            PAGE_SPEED -> {
                // A speed choice replaces the mode, so applySelection sends the speed alone. Each
                // widget that has an adapter is read, and an unchecked list falls back to its
                // first item.
                mode = null
                if (speedPicker!!.adapter != null) {
                    speed = speedPicker!!.currentItem as PurifierWorkMode
                }
                if (speedList!!.adapter != null) {
                    val adapterPosition = speedList!!.checkedItemPosition
                    speed = speedList!!.getItemAtPosition(if (adapterPosition >= 0) adapterPosition else 0) as PurifierWorkMode
                }
                applySelection()
            }
            PAGE_LAMP -> {
                // An unchecked list reports position -1, which falls back to the first option.
                val lightPickerPosition = lampList!!.checkedItemPosition
                lampMode = lampList!!.getItemAtPosition(if (lightPickerPosition >= 0) lightPickerPosition else 0) as TimerOption
                applySelection()
            }
            PAGE_HUMIDITY -> {
                humidity = humidityPicker!!.currentItem as TimerOption
                applySelection()
            }
        }
    }

    /**
     * Moves back one page, mirroring onContinueClicked. On a page that begins the device's flow,
     * it hides the sheet instead.
     */
    private fun onBackClicked() {
        when (contentFlipper!!.displayedChild) {
            PAGE_FUNCTION -> behavior!!.state = BottomSheetBehavior.STATE_HIDDEN
            PAGE_TEMPERATURE -> bindFunctionPage()
            PAGE_SPEED -> bindModePage()
            // Pegasus returns to the temperature page if the function has one and to the function
            // page otherwise. Other devices start their flow at the mode page, so back closes the
            // sheet.
            PAGE_MODE -> if (appliance is PegasusControl) {
                if (function != null && function!!.hasTemperature()) {
                    bindTemperaturePage()
                } else {
                    bindFunctionPage()
                }
            } else {
                behavior!!.state = BottomSheetBehavior.STATE_HIDDEN
            }
            PAGE_LAMP -> {
                // For Local, Basic and non-mini Unicorn devices, the lamp page follows the mode
                // page, so back returns there; for any other device it closes the sheet.
                val skipSpeed = (appliance is LocalDevice || appliance is BasicAppliance) ||
                        appliance is UnicornPurifierDevice && !(appliance as UnicornPurifierDevice).isMiniModel

                if (skipSpeed) {
                    bindModePage()
                } else {
                    behavior!!.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
            PAGE_HUMIDITY -> bindModePage()
        }
    }

    /**
     * The host context must implement PageCallback; if the cast fails, the context is handed to
     * CastErrors.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            callback = context as PageCallback
        } catch (e: ClassCastException) {
            CastErrors.throwClassCastException(context, " must implement OnTimeSelectedCallback")
        }
    }

    /**
     * Sets the slide direction before the page changes, because changing displayedChild plays
     * whichever in and out animations the flipper currently holds.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.operation_pick_sheet_negative -> {
                contentFlipper!!.inAnimation = slideInLeft
                contentFlipper!!.outAnimation = slideOutRight
                onBackClicked()
            }
            R.id.operation_pick_sheet_continue -> {
                contentFlipper!!.inAnimation = slideInRight
                contentFlipper!!.outAnimation = slideOutLeft

                // Devices matching none of the multi-step types (not Local, Pegasus or Basic, not
                // a non-mini Unicorn and not a state-report device) treat the mode page as their
                // only page: the checked mode is read and applied at once.
                if ((appliance !is LocalDevice
                            && appliance !is PegasusControl
                            && appliance !is BasicAppliance) && !(appliance is UnicornPurifierDevice &&
                            !(appliance as UnicornPurifierDevice).isMiniModel) && !Utils.INSTANCE.isDeviceStateReport(appliance)) {
                    val position = modeList!!.checkedItemPosition
                    mode = modeList!!.getItemAtPosition(position) as PurifierWorkMode
                    applySelection()
                } else {
                    onContinueClicked()
                }
            }
        }
    }

    /**
     * Inflates the sheet layout and caches its views. Listeners and the entry page are bound
     * later, in onViewCreated, once the dialog's behavior is available.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_philips_schedule_operation, container, false)
        titleText = rootView!!.findViewById(R.id.operation_pick_sheet_title)
        subtitleText = rootView!!.findViewById(R.id.operation_pick_sheet_subtitle)
        negativeButton = rootView!!.findViewById(R.id.operation_pick_sheet_negative)
        positiveButton = rootView!!.findViewById(R.id.operation_pick_sheet_continue)
        contentFlipper = rootView!!.findViewById(R.id.operation_pick_sheet_flipper)
        functionList = rootView!!.findViewById(R.id.operation_pick_sheet_function)
        temperaturePicker = rootView!!.findViewById(R.id.operation_pick_sheet_temps)
        humidityPicker = rootView!!.findViewById(R.id.operation_pick_sheet_humidity)
        modeList = rootView!!.findViewById(R.id.operation_pick_sheet_modes)
        speedPicker = rootView!!.findViewById(R.id.operation_pick_sheet_speed_picker)
        speedList = rootView!!.findViewById(R.id.operation_pick_sheet_speed_list)
        lampList = rootView!!.findViewById(R.id.operation_pick_sheet_lights)
        return rootView
    }

    /**
     * Unregisters the sheet callback and click listeners and drops the view, callback and
     * appliance references. setAppliance must therefore be called again before the fragment is
     * shown anew.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        behavior?.removeBottomSheetCallback(behaviorCallback)
        negativeButton!!.setOnClickListener(null)
        positiveButton!!.setOnClickListener(null)
        rootView = null
        titleText = null
        negativeButton = null
        positiveButton = null
        functionList = null
        callback = null
        appliance = null
    }

    /**
     * Expands the sheet every time the fragment starts; behavior is set in onViewCreated, which
     * runs before onStart.
     */
    override fun onStart() {
        super.onStart()
        behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Loads the page animations, wires both buttons, takes the behavior from the BottomSheetDialog
     * that BottomSheetDialogFragment creates, and binds the entry page recorded in pageType.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        slideInRight = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_right)
        slideOutLeft = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_left)
        slideInLeft = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_left)
        slideOutRight = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_right)
        negativeButton!!.setOnClickListener(this)
        positiveButton!!.setOnClickListener(this)
        val dialog = dialog as BottomSheetDialog
        behavior = dialog.behavior
        // Being hideable lets applySelection and onBackClicked close the sheet by setting
        // STATE_HIDDEN.
        behavior!!.isHideable = true
        behavior!!.isFitToContents = true
        behavior!!.addBottomSheetCallback(behaviorCallback)
        when (pageType) {
            PAGE_TYPE_CHOOSE_FUNCTION -> bindFunctionPage()
            PAGE_TYPE_CHOOSE_TEMPERATURE -> bindTemperaturePage()
            PAGE_TYPE_CHOOSE_MODE -> bindModePage()
            PAGE_TYPE_CHOOSE_SPEED -> bindSpeedPage()
            PAGE_TYPE_CHOOSE_LAMP -> bindLampPage()
            PAGE_TYPE_CHOOSE_HUMIDITY -> bindHumidityPage()
            else -> bindModePage()
        }
    }

    /**
     * Ignores show calls while the fragment is already added, so the sheet is never added twice.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (!this.isAdded) {
            super.show(manager, tag)
        }
    }

    /**
     * Picker labels are the localized names from each state's nameResId. getItem returns the state
     * itself, which onContinueClicked reads as currentItem.
     */
    inner class SpeedPickerAdapter(val items: List<PurifierWorkMode>) : PickerView.PickerAdapter {
        override fun getCount(): Int {
            return items.size
        }

        override fun getLabel(position: Int): String {
            return requireContext().getString(items[position].nameResId)
        }

        override fun getItem(position: Int): PurifierWorkMode {
            return items[position]
        }
    }

    /**
     * List form of the speed choices, used for five states or fewer. Each row shows the state's
     * name and its extraCode drawable.
     */
    inner class SpeedListAdapter(val speeds: List<PurifierWorkMode>) : BaseListAdapter<PurifierWorkMode>(this@PhilipsScheduleOperationFragment.context, speeds) {
        override fun getCount(): Int {
            return speeds.size
        }

        override fun getItem(position: Int): PurifierWorkMode {
            return speeds[position]
        }

        /**
         * Recycled rows reuse the holder stored in the view tag, so only new rows are inflated and
         * given the checkable background.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: SpeedViewHolder
            if (convertView == null) {
                view = Utils.INSTANCE.inflateLayoutInto(context, parent, R.layout.work_mode_item_layout)
                holder = SpeedViewHolder(view)
                view.setBackgroundResource(R.drawable.checkable_color_selector)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as SpeedViewHolder
            }
            val item = getItem(position)
            holder.title.setText(item.nameResId)
            holder.icon.setImageResource(item.extraCode)
            return view
        }

        inner class SpeedViewHolder(view: View) {
            val icon: ImageView = view.findViewById(R.id.work_mode_item_image)
            val title: TextView = view.findViewById(R.id.work_mode_item_title)
        }
    }

    /**
     * Labels come straight from each option's label; getItem returns the TimerOption that the
     * humidity step stores.
     */
    inner class HumidityPickerAdapter(val items: List<TimerOption>) : PickerView.PickerAdapter {
        override fun getCount(): Int {
            return items.size
        }

        override fun getLabel(position: Int): String {
            return items[position].label
        }

        override fun getItem(position: Int): TimerOption {
            return items[position]
        }
    }

    /**
     * Labels each value in degrees Celsius, so 25 becomes "25 °C"; getItem returns the Int that
     * the temperature step stores.
     */
    inner class TemperaturePickerAdapter(val values: IntArray) : PickerView.PickerAdapter {
        override fun getCount(): Int {
            return values.size
        }

        override fun getLabel(position: Int): String {
            return "${values[position]} \u00b0C"
        }

        override fun getItem(position: Int): Int {
            return values[position]
        }
    }

    /**
     * Lamp rows show only the option's label and leave the icon view of the shared row layout
     * untouched.
     */
    inner class LampListAdapter(val options: List<TimerOption>) : BaseListAdapter<TimerOption>(this@PhilipsScheduleOperationFragment.context, options) {
        override fun getCount(): Int {
            return options.size
        }

        override fun getItem(position: Int): TimerOption {
            return options[position]
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: LampViewHolder
            if (convertView == null) {
                view = Utils.INSTANCE.inflateLayoutInto(context, parent, R.layout.work_mode_item_layout)
                holder = LampViewHolder(view)
                view.setBackgroundResource(R.drawable.checkable_color_selector)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as LampViewHolder
            }
            val item = getItem(position)
            holder.title.text = item.label
            return view
        }

        inner class LampViewHolder(view: View) {
            val title: TextView = view.findViewById(R.id.work_mode_item_title)
        }
    }

    /**
     * Mode rows show the entry's extraCode drawable and its short name.
     */
    inner class ModeListAdapter(context: Context, list: List<PurifierWorkMode>) : BaseListAdapter<PurifierWorkMode>(context, list) {

        private val selectedColor: Int
        private val textSize: Int
        private val horizontalMargin: Int
        private val itemLayoutParams: ViewGroup.MarginLayoutParams

        init {
            val res = context.resources
            selectedColor = res.getColor(R.color.philips_blue)
            textSize = res.getDimensionPixelSize(R.dimen.text_size_xxLarger)
            horizontalMargin = res.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
            itemLayoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.dip_56))
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: ModeViewHolder
            if (convertView == null) {
                view = Utils.INSTANCE.inflateLayoutInto(context, parent, R.layout.work_mode_item_layout)
                holder = ModeViewHolder(view)
                view.setBackgroundResource(R.drawable.checkable_color_selector)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ModeViewHolder
            }
            // A null item leaves the recycled or new row unbound.
            val mode = getItem(position) ?: return view
            holder.icon.setImageResource(mode.extraCode)
            holder.title.setText(mode.shortNameResId)
            return view
        }

        inner class ModeViewHolder(view: View) {
            val icon: ImageView = view.findViewById(R.id.work_mode_item_image)
            val title: TextView = view.findViewById(R.id.work_mode_item_title)
        }
    }

    /**
     * Function rows show the GearMode's icon and label. The run-last-used entry uses the schedule
     * run-last-used string instead of its own label.
     */
    inner class FunctionListAdapter(context: Context, list: List<GearMode>) : BaseListAdapter<GearMode>(context, list) {
        private val selectedColor: Int
        private val textSize: Int
        private val horizontalMargin: Int
        private val itemLayoutParams: ViewGroup.MarginLayoutParams

        init {
            val res = context.resources
            selectedColor = res.getColor(R.color.philips_blue)
            textSize = res.getDimensionPixelSize(R.dimen.text_size_xxLarger)
            horizontalMargin = res.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
            itemLayoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.dip_56))
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: FunctionViewHolder
            if (convertView == null) {
                view = Utils.INSTANCE.inflateLayoutInto(context, parent, R.layout.work_mode_item_layout)
                holder = FunctionViewHolder(view)
                view.setBackgroundResource(R.drawable.checkable_color_selector)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as FunctionViewHolder
            }
            val item = getItem(position) ?: return view
            holder.icon.setImageResource(item.iconResId)
            if (GearMode.LAST_USED == item) {
                holder.title.text = requireContext().getString(R.string.Philips_ScheduleRunLastUsed)
            } else {
                holder.title.text = requireContext().getString(item.labelResId)
            }
            return view
        }

        inner class FunctionViewHolder(view: View) {
            val icon: ImageView = view.findViewById(R.id.work_mode_item_image)
            val title: TextView = view.findViewById(R.id.work_mode_item_title)
        }
    }

    companion object {
        /**
         * Indices of the flipper's children. displayedChild is set to and compared with these
         * values, so they must follow the order of the children in the layout.
         */
        private const val PAGE_FUNCTION: Int = 0
        private const val PAGE_TEMPERATURE: Int = 1
        private const val PAGE_MODE: Int = 2
        private const val PAGE_SPEED: Int = 3
        private const val PAGE_LAMP: Int = 4
        private const val PAGE_HUMIDITY: Int = 5

        /**
         * Entry-page keys set by the show*Step methods and compared only with pageType in
         * onViewCreated.
         */
        private const val PAGE_TYPE_CHOOSE_FUNCTION = 0
        private const val PAGE_TYPE_CHOOSE_TEMPERATURE = 1
        private const val PAGE_TYPE_CHOOSE_MODE = 2
        private const val PAGE_TYPE_CHOOSE_SPEED = 3
        private const val PAGE_TYPE_CHOOSE_LAMP = 4
        private const val PAGE_TYPE_CHOOSE_HUMIDITY = 5

        // Mode type of the "manual" entry, which leads on to the speed page
        private const val MODE_TYPE_MANUAL = 2
    }
}
