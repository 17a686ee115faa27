/*
 * Drives the detail screen of one connected air appliance: a main meter, reading tiles, pollutant
 * trend chart, control buttons, health advice, filter status, firmware notes and warning cards.
 * onAttach takes the host AirControlContainerActivity; onCreateView then gets the presenter and
 * the DeviceControl from it and builds every section once. After onViewCreated registers the
 * fragment with attachView, presenter callbacks such as showConnection and onChartUpdate refresh
 * those views in place. A user change stores the requested value in the button's tag and dims the
 * button; later refreshes leave the button alone until the device reports that same value.
 * onDetach removes listeners, closes the sheets and drops the held references.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.ContextMenu
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.gridlayout.widget.GridLayout
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.activity.AirControlContainerActivity
import com.philips.ph.homecare.activity.DimWebActivity
import com.philips.ph.homecare.activity.HomeLabActivity
import com.philips.ph.homecare.activity.PhilipsAQIExplainActivity
import com.philips.ph.homecare.activity.WebActivity
import com.philips.ph.homecare.bean.AIHistoryElement
import com.philips.ph.homecare.bean.AppConfig
import com.philips.ph.homecare.bean.AINotice
import com.philips.ph.homecare.widget.ControlButton
import com.philips.ph.homecare.widget.ControlToggleButton
import com.philips.ph.homecare.widget.charts.AirChartView
import io.bravotia.philips.model.PHAirReading
import io.bravotia.widget.AirMeterView
import io.bravotia.widget.CircleProgressBar
import io.bravotia.widget.FIScrollView
import io.bravotia.widget.FITextView
import io.bravotia.widget.LinearProgressBar
import io.bravotia.widget.RadioGroup
import unnamed.AirApplianceUtils
import unnamed.AirVibeDevice
import unnamed.AnalyticsTracker2
import unnamed.Advice
import unnamed.Appliance
import unnamed.BaseAppliance3
import unnamed.BaseDevicePresenter
import unnamed.ChartPoint
import unnamed.DeviceControl
import unnamed.Device2
import unnamed.FunctionMode
import unnamed.ImageLoader
import unnamed.OscillationSheet
import unnamed.PurifierWorkMode
import unnamed.TemperatureSheet
import unnamed.TimerOption
import unnamed.TimerSheet
import unnamed.Utils

class AirControlFragment : Fragment(), RadioGroup.OnPositionSelectedListener, View.OnClickListener, AirChartView.ScrollListener, BaseDevicePresenter.DeviceViewCallback {
    /**
     * Title keys passed to DimWebActivity to choose the page heading for filter instructions,
     * reading explanations and health advice.
     */
    private val filterInstructionsKey = "FilterReplacementInstructions"
    private val readingsIaiKey = "ReadingsPopupIAI"
    private val readingsHumidityKey = "ReadingsPopupHumidity"
    private val readingsPm25Key = "ReadingsPopupPM2.5"
    private val adviceHumidityKey = "HealthAdvicePopupHumidity"
    private val advicePurifierKey = "HealthAdvicePopupPurifier"
    /**
     * Upper end label shown on the meter only in the VOC branch of refreshMeter.
     */
    private val upperLabel = "2"

    /**
     * Inflater kept from onCreateView so that the later bind methods can inflate advice, reading,
     * filter and warning rows; it is set to null in onDetach.
     */
    private var layoutInflater: LayoutInflater? = null
    private var resources: Resources? = null
    //module
    private var app: App? = null
    /**
     * Presenter and appliance both come from the host activity in onCreateView, so any method that
     * uses them with !! must run after that and before onDetach.
     */
    private var presenter: BaseDevicePresenter? = null
    private var appliance: DeviceControl? = null
    private var activity: AirControlContainerActivity? = null
    private var imageLoader: ImageLoader? = null

    //view
    private var scrollView: FIScrollView? = null
    private var contentLayout: LinearLayout? = null
    private var readingSection: View? = null
    private var meterView: AirMeterView? = null
    private var indexText: TextView? = null
    private var standardText: TextView? = null
    private var levelDescription: TextView? = null
    private var meterBackground: GradientDrawable? = null
    private var cover: ImageView? = null
    private var connectText: TextView? = null
    private var infoIcon: ImageView? = null

    private var nameText: FITextView? = null
    private var readingGrid: GridLayout? = null
    private var firmwareSection: View? = null
    private var wifiFirmwareView: View? = null
    private var wifiCurrentVersion: TextView? = null
    private var wifiLastVersion: TextView? = null
    private var wifiNote: TextView? = null
    private var deviceFirmwareView: View? = null
    private var deviceCurrentVersion: TextView? = null
    private var deviceLastVersion: TextView? = null
    private var deviceNote: TextView? = null

    private var lightToggle: ControlToggleButton? = null
    private var brightnessButton: ControlButton? = null
    private var autoButton: ControlButton? = null
    private var dayButton: ControlButton? = null
    private var nightModeButton: ControlButton? = null
    private var fanSpeedButton: ControlButton? = null
    private var oscillationButton: ControlButton? = null
    private var humidityButton: ControlButton? = null
    private var timerButton: ControlButton? = null
    private var temperatureButton: ControlButton? = null
    private var ionToggle: ControlToggleButton? = null
    private var powerToggle: ToggleButton? = null
    private var childLockToggle: ToggleButton? = null
    private var pegasusButton: ControlButton? = null

    private var trendsSection: View? = null
    private var pollutantGroup: RadioGroup? = null
    private var trendsChart: AirChartView? = null
    private var chartHintText: TextView? = null
    private var chartValueText: TextView? = null
    private var trendsProgress: View? = null
    private var adviceLayout: LinearLayout? = null
    private var adviceSection: View? = null
    private var linkSection: View? = null
    private var warnSection: View? = null
    private var diagnosticsWarnView: View? = null
    private var connectWarnView: View? = null
    private var filterWarnView: View? = null
    private var formaldehydeWarnView: View? = null
    /**
     * Number of warning cards now shown in warnLayout; setWarnVisibility uses it to hide
     * warnSection only when the count returns to zero.
     */
    private var warnCount: Int = 0
    private var warnLayout: LinearLayout? = null
    private var controlSection: View? = null
    private var controlLayout: ViewGroup? = null
    private var filterSection: View? = null
    private var filterLayout: LinearLayout? = null
    private var filterInstructionText: TextView? = null
    private var explainText: TextView? = null
    private var homelabText: TextView? = null
    /**
     * Themed right-arrow icon. loadArrowIcon creates it before bindFilters and refreshBackground
     * place it as an end drawable on link and filter texts.
     */
    private var arrowIcon: VectorDrawableCompat? = null


    //variables
    private var readingTextColor: Int = 0

    /**
     * Bottom sheets are created on first use and then reused; onDetach dismisses or releases them.
     */
    private var oscillationSheet: OscillationSheet? = null
    private var timerSheet: TimerSheet? = null
    private var temperatureSheet: TemperatureSheet? = null


    /**
     * Casting the context means this fragment can only be attached to an
     * AirControlContainerActivity; any other host throws ClassCastException here.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        app = App.getInstance()
        activity = (context as AirControlContainerActivity)
        resources = getResources()
        imageLoader = ImageLoader.getInstance()
    }

    /**
     * Builds the whole view tree before the presenter delivers any data. loadArrowIcon must run
     * before bindFilters, which uses arrowIcon. bindControls must run before initReadings and the
     * other binders only because they share scrollView; each section starts hidden or empty until
     * showConnection fills it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.layoutInflater = inflater

        presenter = activity!!.control
        appliance = presenter!!.getDevice()
        val view = inflater.inflate(R.layout.fragment_philips_air_control, container, false)
        // The layout root is expected to be an FIScrollView; the cast fails if the layout changes
        // its root type.
        scrollView = (view as FIScrollView)

        loadArrowIcon()

        bindViews()

        bindControls()
        initReadings()
        bindHealthAdvice()
        bindFilters()

        bindLinks()

        return scrollView
    }

    /**
     * Only looks up the link views; refreshBackground decides which links to show and wires their
     * clicks.
     */
    private fun bindLinks() {
        linkSection = scrollView!!.findViewById(R.id.philips_detail_link_section)
        explainText = scrollView!!.findViewById(R.id.philips_detail_explain_btn_id)
        homelabText = scrollView!!.findViewById(R.id.philips_detail_homelab_btn)
    }

    /**
     * Registering with the presenter after the views exist means callbacks always find bound
     * views. An initial showConnection happens here only when the appliance is connected and
     * ready; otherwise the first refresh waits for a presenter callback.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter!!.attachView(this)
        bindScrollListener()
        refreshBackground()

        val appliance = appliance!!
        if (appliance.isConnected) {
            if (appliance.isReady()) {
                if (!appliance.isUpdating()) {
                    hideLoading()
                }
                showConnection(false)
            }
        }
    }

    /**
     * The DeviceViewCallback hooks below with empty bodies are left as no-ops in this screen.
     */
    override fun hideLoading() {}

    override fun showStatus(appliance: BaseAppliance3, status: Int) {}

    /**
     * Despite the name, this only relabels the screen: the activity title and the top line of the
     * name view get the given name, and the presenter's display name goes on the line below.
     */
    override fun showError(name: String) {
        activity?.title = name
        nameText!!.setTopText(name)
        nameText!!.text = presenter!!.getDisplayName()
    }

    /**
     * Main refresh path. For an offline appliance every section is hidden. Otherwise the meter,
     * tiles, controls, advice, filters and warnings are refreshed, and then showControls reveals
     * any hidden sections. bindWifiFirmware runs before bindFirmware because it may hide the
     * shared firmware section; bindFirmware then shows it again if a host update exists.
     */
    override fun showConnection(controlViewChanged: Boolean) {
        showFilterWarningHook()

        val appliance: DeviceControl = appliance!!
        // onDisconnected calls hideAll, which writes its own connect message, so the offline text
        // must be set afterwards to be the one shown.
        if (appliance.isOffline) {
            onDisconnected()
            connectText!!.setText(R.string.Philips_ApplianceOffline)
        } else {
            refreshMeter()
            refreshReadingValues()
            refreshControls()
            refreshHealthAdvice()
            refreshFilters()
            refreshFormaldehydeWarning()
            showControls()
            bindWifiFirmware()
            bindFirmware()
            // A single-sensor appliance shows a text tip for its displayed value under the meter;
            // other appliances hide that text.
            if (appliance.isSingleSensor) {
                connectText!!.setText(AirApplianceUtils.getIndoorAqiTipRes(appliance.getDisplayedValue()))
                setVisibilityIfChanged(connectText, View.VISIBLE)
            } else {
                setVisibilityIfChanged(connectText, View.GONE)
            }
        }
    }

    /**
     * Clears the meter to a zero value with colour 0 and hides every section, leaving only the
     * connect message.
     */
    fun onDisconnected() {
        indexText!!.text = null
        levelDescription!!.text = null
        meterBackground!!.setColor(0)
        meterView!!.applyValue(0f, 0, false)
        hideAll()
    }

    override fun onLoadComplete() {}

    override fun showFilterWarning() {}

    override fun showHistory(list: ArrayList<AIHistoryElement>?) {}

    override fun showNotice(notice: AINotice) {}

    /**
     * Reloads the cover image from the appliance's current image URL, which covers the case where
     * an update changes it.
     */
    override fun onUpdateRequired() {
        val appliance = appliance!!
        if (!appliance.isUpdating()) {
            hideLoading()
        }
        imageLoader!!.loadImage(cover, appliance.getImageUrl())
    }

    override fun onDeviceChanged(appliance: Appliance, close: Boolean) {}

    /**
     * Trend data arrives here after onReadingSelected asks for it. Device2 appliances never
     * inflate the trends stub in initReadings, so those views are null for them and this returns
     * at once. The pollutant tabs are enabled again and the spinner is hidden before the data is
     * checked.
     */
    override fun onChartUpdate(status: Int, reading: PHAirReading, breakPoints: ArrayList<String>?, list: ArrayList<ChartPoint>?) {
        if (appliance is Device2) {
            return
        }
        pollutantGroup!!.isEnabled = true
        setVisibilityIfChanged(trendsProgress, View.GONE)

        // Empty data gives one of three hints: with history access, a non-zero status means the
        // fetch failed and zero means there is no data; without history access the diagnostics
        // title is shown.
        if (Utils.isListEmpty(list)) {
            val appliance = appliance
            if (appliance != null && appliance.hasHistoryAccess()) {
                if (status != 0) {
                    chartHintText!!.setText(R.string.network_obtain_data_fail)
                } else {
                    chartHintText!!.setText(R.string.Common_NoData)
                }
            } else {
                chartHintText!!.setText(R.string.Philips_Control_DiagnosticsTitle)
            }
            setVisibilityIfChanged(chartHintText, View.VISIBLE)
            return
        }
        setVisibilityIfChanged(chartValueText, View.VISIBLE)
        setVisibilityIfChanged(trendsChart, View.VISIBLE)
        // The label of the checked tab is passed to the chart, which uses it as the pollutant
        // name.
        val pollutantName = pollutantGroup!!.getCheckedRadioButton().text.toString()
        trendsChart!!.setData(list, breakPoints, pollutantName)
    }


    /**
     * Each tab's tag holds the PHAirReading set by createReadingTab. clearTags sets it to null in
     * onDetach, so a selection after that would throw at the !!.
     */
    override fun onPositionSelected(group: RadioGroup, position: Int) {
        val reading = group.getChildAt(position).tag!! as PHAirReading
        onReadingSelected(reading)
    }


    /**
     * A single click handler for every view that registers this fragment, dispatched by view id.
     * Info and reading clicks pass the sensor name stored in contentDescription; filter purchase
     * buttons also keep their URL in contentDescription; firmware notes keep theirs in the tag.
     * Buttons registered by registerButton open their context menu.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.philips_detail_info_id || id == R.id.philips_detail_meter_id) {
            // The meter has no sensor name of its own, so it uses the one refreshMeter stored on
            // the info icon.
            val infoId = if (id == R.id.philips_detail_info_id) v.contentDescription else infoIcon!!.contentDescription
            openInfoPage(infoId)
        } else if (id == R.id.reading_item_container_id) {
            openInfoPage(v.contentDescription)
        } else if (id == R.id.philips_control_power_btn_id) {
            togglePower()
        } else if (id == R.id.philips_control_light_btn_id) {
            toggleLight()
        } else if (id == R.id.philips_control_timer_btn_id) {
            showTimerPicker()
        } else if (id == R.id.philips_control_childlock_btn_id) {
            toggleChildLock()
        } else if (id == R.id.philips_control_temperature_btn) {
            showTemperaturePicker()
        } else if (id == R.id.philips_control_oscillation_btn_id) {
            showOscillationPicker()
        } else if (id == R.id.philips_purifier_filter_btn) {
            presenter!!.showMessage(context, v.contentDescription)
        } else if (id == R.id.philips_detail_filter_instruction_btn) {
            DimWebActivity.open(activity!!, presenter!!.filterInstructionUrl, filterInstructionsKey, false)
        } else if (id == R.id.health_advice_container) {
            val advice = v.tag!! as Advice
            openAdvice(advice)
        } else if (id == R.id.philips_detail_explain_btn_id) {
            PhilipsAQIExplainActivity.start(activity!!)
        } else if (id == R.id.philips_detail_support_btn_id) {
            openSupport()
        } else if (id == R.id.philips_detail_homelab_btn) {
            HomeLabActivity.start(this, v.tag!!.toString())
        } else if (id == R.id.appliance_warn_diagnostics_id) {
            showDiagnosticsDialog()
        } else if (id == R.id.appliance_warn_filter_id) {
            showFilterErrorDialog()
        } else if (id == R.id.appliance_warn_connect_exception_id) {
            WebActivity.open(activity!!, presenter!!.connectivityHelpUrl, null, true, true)
        } else if (id == R.id.philips_firmware_note) {
            Utils.INSTANCE.openCustomTab(requireContext(), v.tag!! as String, true)
        } else if (id == R.id.philips_control_light_brightness_btn_id || id == R.id.philips_control_auto_btn_id
            || id == R.id.philips_control_day_btn || id == R.id.philips_control_night_btn
            || id == R.id.philips_control_fanspeed_btn_id || id == R.id.philips_control_pegasus_function_btn
            || id == R.id.philips_control_humidity_btn_id
        ) {
            v.showContextMenu()
        }
    }

    /**
     * Each menu gets its own group id so that onContextItemSelected can tell which button opened
     * it. The mode, brightness and function menus are built from the appliance's current arrays
     * with each item's order set to its array index. The humidity menu is a fixed resource, told
     * apart by item id.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        val appliance = appliance!!
        val id = v.id
        if (id == R.id.philips_control_fanspeed_btn_id) {
            populateModeMenu(menu, R.id.philips_fan_speed_group_id, appliance.getFanSpeedStates())
        } else if (id == R.id.philips_control_auto_btn_id) {
            populateModeMenu(menu, R.id.philips_mode_default_group_id, appliance.getAutoModes())
        } else if (id == R.id.philips_control_day_btn) {
            populateModeMenu(menu, R.id.philips_mode_day_group_id, appliance.getDayModes())
        } else if (id == R.id.philips_control_night_btn) {
            populateModeMenu(menu, R.id.philips_mode_night_group_id, appliance.getNightModes())
        } else if (id == R.id.philips_control_light_brightness_btn_id) {
            populateBrightnessMenu(menu, R.id.philips_light_brightness_group_id, appliance.getLevelOptions())
        } else if (id == R.id.philips_control_pegasus_function_btn) {
            populatePegasusMenu(menu)
        } else if (id == R.id.philips_control_humidity_btn_id) {
            activity!!.menuInflater.inflate(R.menu.menu_philips_mario_humidity, menu)
        }

        super.onCreateContextMenu(menu, v, menuInfo)
    }

    /**
     * Menu order is used as an index into the same getter arrays, so those arrays must keep the
     * same content and order between building the menu and the selection. Humidity items map to
     * the target values 0, 40, 50, 60 and 70, and 70 is labelled as the maximum.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val appliance = appliance!!

        if (R.id.philips_mode_default_group_id == item.groupId) {
            onModeSelected(item, appliance.getAutoModes())
        } else if (R.id.philips_mode_day_group_id == item.groupId) {
            onModeSelected(item, appliance.getDayModes())
        } else if (R.id.philips_mode_night_group_id == item.groupId) {
            onModeSelected(item, appliance.getNightModes())
        } else if (R.id.philips_fan_speed_group_id == item.groupId) {
            onFanSpeedSelected(item, appliance.getFanSpeedStates())
        } else if (R.id.philips_pegasus_function_group_id == item.groupId) {
            onPegasusSelected(item)
        } else if (R.id.philips_light_brightness_group_id == item.groupId) {
            onBrightnessSelected(item)
        } else {
            when {
                item.itemId == R.id.philips_humidity_off -> {
                    val offText: String = getString(R.string.off_text)
                    applyHumidity(0, offText)
                }
                item.itemId == R.id.philips_humidity_40 -> {
                    val title: String = getString(R.string.Philips_Humidity40)
                    applyHumidity(40, title)
                }
                item.itemId == R.id.philips_humidity_50 -> {
                    val title: String = getString(R.string.Philips_Humidity50)
                    applyHumidity(50, title)
                }
                item.itemId == R.id.philips_humidity_60 -> {
                    val title: String = getString(R.string.Philips_Humidity60)
                    applyHumidity(60, title)
                }
                item.itemId == R.id.philips_humidity_70 -> {
                    val title: String = getString(R.string.Philips_HumidityMax)
                    applyHumidity(70, title)
                }
            }
        }

        return super.onContextItemSelected(item)
    }

    /**
     * Sets the order of item i to i so that onModeSelected and onFanSpeedSelected can map the item
     * back with array[item.order].
     */
    private fun populateModeMenu(menu: ContextMenu, group: Int, airModes: Array<PurifierWorkMode>) {
        for (i in airModes.indices) {
            menu.add(group, Menu.NONE, i, airModes[i].getNameResId())
        }
    }

    /**
     * The check fires only while scrolling down, when scrollY has grown, and when
     * canScrollVertically(1) is false, meaning the bottom has been reached. The listener then
     * removes itself, so the analytics event is sent at most once per view.
     */
    private fun bindScrollListener() {
        // Reports once when the user scrolls down to the bottom of the page
        scrollView!!.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY > oldScrollY && !scrollView!!.canScrollVertically(1)) {
                AnalyticsTracker2.trackScrolledToBottom()
                scrollView!!.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
            }
        })
    }

    /**
     * Same order-equals-index rule as populateModeMenu; onBrightnessSelected reads
     * getLevelOptions()[order].
     */
    private fun populateBrightnessMenu(menu: ContextMenu, group: Int, options: Array<TimerOption>) {
        for (i in options.indices) {
            menu.add(group, Menu.NONE, i, options[i].label)
        }
    }

    private fun populatePegasusMenu(menu: ContextMenu) {
        val pegasusModes = appliance!!.getLevels()
        for (i in pegasusModes.indices) {
            menu.add(R.id.philips_pegasus_function_group_id, Menu.NONE, i, pegasusModes[i].label)
        }
    }

    /**
     * Chart scroll callback: moves the value label horizontally to the touched x and shows that
     * point's text.
     */
    override fun onScroll(content: String, x: Float) {
        chartValueText!!.translationX = x
        chartValueText!!.text = content
    }

    /**
     * Breaks links between views and this fragment: it removes child listeners and tags, clears
     * click and scroll listeners, closes the sheets, clears the presenter and sets the held
     * references to null. unbindControls comes first because it dereferences controlLayout with
     * !!, which is never set to null here.
     */
    override fun onDetach() {
        super.onDetach()
        unbindControls()
        clearTags()
        val adviceLayout = adviceLayout
        if (adviceLayout != null) {
            clearChildren(adviceLayout)
        }
        val readingGrid = readingGrid
        if (readingGrid != null) {
            clearChildren(readingGrid)
        }
        val filterLayout = filterLayout
        if (filterLayout != null) {
            clearChildren(filterLayout)
        }
        infoIcon!!.setOnClickListener(null)
        meterView!!.setOnClickListener(null)
        wifiNote?.setOnClickListener(null)
        deviceNote?.setOnClickListener(null)
        diagnosticsWarnView?.setOnClickListener(null)
        connectWarnView?.setOnClickListener(null)
        filterInstructionText?.setOnClickListener(null)
        filterWarnView?.setOnClickListener(null)
        explainText?.setOnClickListener(null)
        homelabText?.setOnClickListener(null)
        pollutantGroup?.setOnCheckedChangeListener(null)
        trendsChart?.setScrollListener(null)
        timerSheet?.dismiss()
        temperatureSheet?.release()
        oscillationSheet?.release()
        presenter?.clear()
        app = null
        activity = null
        imageLoader = null
        appliance = null
        layoutInflater = null
        scrollView = null
        meterBackground = null
        arrowIcon = null
    }

    /**
     * Visits only the direct children of controlLayout. It removes every click listener and undoes
     * registerForContextMenu for the listed menu buttons.
     */
    private fun unbindControls() {
        val group = controlLayout!!
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            child.setOnClickListener(null)
            val id = child.id
            if (id == R.id.philips_control_auto_btn_id || id == R.id.philips_control_day_btn || id == R.id.philips_control_night_btn || id == R.id.philips_control_fanspeed_btn_id || id == R.id.philips_control_humidity_btn_id || id == R.id.philips_control_light_brightness_btn_id || id == R.id.philips_control_pegasus_function_btn) {
                unregisterForContextMenu(child)
            }
        }
    }

    /**
     * Removes the tag, such as an Advice object, and the click listener from each direct child of
     * the group.
     */
    private fun clearChildren(group: ViewGroup) {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            child.tag = null
            child.setOnClickListener(null)
        }
    }

    // Switches the server region and restarts the app process
    private fun restartApp() {
        // Flips the stored region code between the two values by what isChinaRegion says about the
        // current one. It then finishes every activity in the task and kills this process, so the
        // new region is in effect on the next start.
        val app = app!!
        val isChina = AirApplianceUtils.isChinaRegion(app.regionCode)
        if (isChina) {
            app.regionCode = "UK"
        } else {
            app.regionCode = "CN"
        }
        activity!!.finishAffinity()
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    /**
     * Drops the PHAirReading tags on the pollutant tabs and the sensor names on the reading tiles
     * during onDetach.
     */
    private fun clearTags() {
        val group = pollutantGroup
        if (group != null) {
            for (i in 0 until group.childCount) {
                group.getChildAt(i).tag = null
            }
        }

        val gridLayout = readingGrid
        if (gridLayout != null) {
            for (i in 0 until gridLayout.childCount) {
                gridLayout.getChildAt(i).contentDescription = null
            }
        }
    }

    companion object {
        /**
         * disabledAlpha works out to 127, which is (0.5 * 255).toInt(), about half opacity;
         * enabledAlpha is fully opaque.
         */
        private val disabledAlpha = (0.5f * 255).toInt()
        private val enabledAlpha = 255
    }

    /**
     * Reads the current lock state and asks for the opposite. The tag holds the requested Boolean
     * and the toggle stays dimmed until refreshChildLock sees the device report that value.
     */
    private fun toggleChildLock() {
        val newChildLock = !appliance!!.isChildLockOn
        childLockToggle!!.tag = newChildLock
        dimText(childLockToggle)
        appliance!!.setChildLock(newChildLock)
        AnalyticsTracker2.trackChildLock(newChildLock, appliance)
    }

    /**
     * Core rule of the pending-value scheme. With no pending value, or when the device now reports
     * the value that was requested, the tag is cleared and true tells the caller to redraw the
     * button. Otherwise the request is still pending and the button is left as it is. Example:
     * timer tag 2 and device reporting 0 gives false; once the device reports 2 it gives true. The
     * tag and the device value must be of the same type for equals to match.
     */
    private fun clearTagIfMatches(btn: View, value: Any?): Boolean {
        val tag = btn.tag
        if (tag == null || tag == value) {
            btn.tag = null
            return true
        }
        return false
    }

    /**
     * Switching from on to off greys every control at once with resetControls. All other tags are
     * then cleared so that requests made before the power change cannot block later refreshes.
     */
    private fun togglePower() {
        val oldPower = appliance!!.isPowerOn
        val newPower = !oldPower
        powerToggle!!.tag = newPower
        appliance!!.setPowerOn(newPower)
        AnalyticsTracker2.trackPowerState(newPower, appliance)

        if (oldPower) {
            resetControls()
        }

        dimText(powerToggle)
        fanSpeedButton?.tag = null
        temperatureButton?.tag = null
        oscillationButton?.tag = null
        autoButton?.tag = null
        dayButton?.tag = null
        nightModeButton?.tag = null
        lightToggle?.tag = null
        brightnessButton?.tag = null
        timerButton?.tag = null
        temperatureButton?.tag = null
        childLockToggle?.tag = null
        ionToggle?.tag = null
    }

    /**
     * Dims the display toggle until refreshPowerToggle sees the device report the requested state.
     */
    private fun toggleLight() {
        val newPower = !appliance!!.isDisplayOn()

        lightToggle!!.tag = newPower
        dimButton(lightToggle)
        appliance!!.setDisplayOn(newPower)
        AnalyticsTracker2.trackScreenPower(lightToggle!!.isChecked, appliance)
    }

    /**
     * Unchecks the display toggle, makes the brightness background opaque again and greys the
     * brightness button with an off label.
     */
    private fun resetLight() {
        lightToggle?.isChecked = false
        val brightnessButton = brightnessButton
        if (brightnessButton != null) {
            brightnessButton.background.alpha = enabledAlpha
        }
        dimButton(lightToggle)
        disableButton(this.brightnessButton, getString(R.string.off_text))
    }

    /**
     * The event label comes from Utils.getEnglishString, and the same label is used for the screen
     * view and for both button events. The dialog cannot be dismissed by back or an outside tap,
     * so the user must choose. OK restarts the app with the other region code through restartApp.
     */
    private fun showDiagnosticsDialog() {
        val eventLabel = Utils.INSTANCE.getEnglishString(app!!, R.string.Philips_Diagnostics_DialogTitle)
        with(AlertDialog.Builder(requireContext())) {
            setTitle(R.string.Philips_Diagnostics_DialogTitle)
            setMessage(R.string.Philips_Diagnostics_DialogMsg)
            setPositiveButton(R.string.Common_OK) { dialog, which ->
                AnalyticsTracker2.trackInAppNotification(eventLabel, "Ok")
                restartApp()
            }
            setNegativeButton(R.string.Common_Cancel) { dialog, which ->
                AnalyticsTracker2.trackInAppNotification(eventLabel, "Cancel")
            }
            setCancelable(false)
            val alertDialog = create()
            alertDialog.show()
        }
        AnalyticsTracker2.trackScreenView(eventLabel)
    }

    /**
     * Non-cancelable, OK-only dialog that shows the filter detection error description and logs
     * the same label as the diagnostics dialog does.
     */
    private fun showFilterErrorDialog() {
        val titleRes = R.string.Philips_FilterDetectErrorDescription
        val eventLabel = Utils.INSTANCE.getEnglishString(app!!, titleRes)
        with(AlertDialog.Builder(requireContext())) {
            setMessage(R.string.Philips_FilterDetectErrorDescription)
            setNegativeButton(R.string.Common_OK) { dialog, which ->
                AnalyticsTracker2.trackInAppNotification(eventLabel, "Ok")
            }
            setCancelable(false)
            val alertDialog = create()
            alertDialog.show()
        }
        AnalyticsTracker2.trackScreenView(eventLabel)
    }

    /**
     * Power-off view of the controls: every present button is greyed and disabled, timer and fan
     * speed show off, and day and night return to their default icons. The auto button shows its
     * mode greyed. The function button shows the current level greyed; humidity shows "NN%" of the
     * target unless the level is FunctionMode.OFF, when it shows no text. Every button may be
     * absent, so the calls are null-checked.
     */
    private fun resetControls() {
        disableButton(timerButton, getString(R.string.off_text))
        disableButton(fanSpeedButton, getString(R.string.off_text))
        disableButton(oscillationButton, null)
        disableButton(temperatureButton, null)
        setIconDisabled(dayButton, null, R.drawable.philipsdaymode)
        setIconDisabled(nightModeButton, null, R.drawable.philipsnightmode)
        refreshAutoButton()
        resetLight()
        childLockToggle?.isChecked = false
        dimText(childLockToggle)
        ionToggle?.isChecked = false
        dimButton(ionToggle)
        val pegasusMode = appliance!!.getFanLevel()
        if (pegasusMode != null) {
            val pegasusButton = pegasusButton
            if (pegasusButton != null) {
                pegasusButton.setValueText(pegasusMode.label)
                dimButton(pegasusButton)
            }
            if (FunctionMode.OFF == pegasusMode) {
                disableButton(humidityButton, null)
            } else {
                disableButton(humidityButton, "${appliance!!.getTargetHumidity()}%")
            }
        }
    }

    /**
     * The stub's layout is chosen by the appliance, so any of these buttons may be missing from
     * it; findViewById then returns null, which is why every use below is null-safe. The control
     * layout starts hidden, and showControls reveals it on the first connected refresh.
     */
    private fun bindControls() {
        controlSection = scrollView!!.findViewById(R.id.philips_detail_control_section_id)
        val stub: ViewStub = scrollView!!.findViewById(R.id.philips_detail_control_viewstub)
        stub.layoutResource = appliance!!.getControlLayout()
        stub.inflate()
        controlLayout = scrollView!!.findViewById(R.id.philips_control_layout_id)
        powerToggle = controlLayout!!.findViewById(R.id.philips_control_power_btn_id)
        childLockToggle = controlLayout!!.findViewById(R.id.philips_control_childlock_btn_id)
        autoButton = controlLayout!!.findViewById(R.id.philips_control_auto_btn_id)
        dayButton = controlLayout!!.findViewById(R.id.philips_control_day_btn)
        nightModeButton = controlLayout!!.findViewById(R.id.philips_control_night_btn)
        fanSpeedButton = controlLayout!!.findViewById(R.id.philips_control_fanspeed_btn_id)
        humidityButton = controlLayout!!.findViewById(R.id.philips_control_humidity_btn_id)
        brightnessButton = controlLayout!!.findViewById(R.id.philips_control_light_brightness_btn_id)
        lightToggle = controlLayout!!.findViewById(R.id.philips_control_light_btn_id)
        timerButton = controlLayout!!.findViewById(R.id.philips_control_timer_btn_id)
        temperatureButton = controlLayout!!.findViewById(R.id.philips_control_temperature_btn)
        oscillationButton = controlLayout!!.findViewById(R.id.philips_control_oscillation_btn_id)
        pegasusButton = controlLayout!!.findViewById(R.id.philips_control_pegasus_function_btn)

        controlLayout!!.visibility = View.GONE

        bindToggle(powerToggle, R.string.Philips_Power)
        bindToggle(childLockToggle, R.string.Philips_Lock)
        // registerButton wires both a click and a context menu; the click handler opens the menu
        // on a tap.
        registerButton(autoButton)
        registerButton(dayButton)
        registerButton(nightModeButton)
        registerButton(fanSpeedButton)
        registerButton(humidityButton)
        registerButton(pegasusButton)
        registerButton(oscillationButton)
        registerButton(brightnessButton)
        timerButton?.setOnClickListener(this)
        temperatureButton?.setOnClickListener(this)
        oscillationButton?.setOnClickListener(this)
        ionToggle?.setOnClickListener(this)
        lightToggle?.setOnClickListener(this)
    }

    /**
     * Greys the button's drawable to half opacity, sets its value text (null clears it) and
     * disables it.
     */
    private fun disableButton(btn: ControlButton?, text: String?) {
        if (btn == null) {
            return
        }
        btn.setDrawableAlpha(disabledAlpha)
        btn.setValueText(text)
        btn.isEnabled = false
    }

    /**
     * Dims the start-side compound drawable, index 0 of compoundDrawables, and disables the view;
     * a missing drawable is skipped.
     */
    private fun dimText(btn: TextView?) {
        if (btn == null) {
            return
        }
        val drawable = btn.compoundDrawables[0]
        drawable?.alpha = disabledAlpha
        btn.isEnabled = false
    }

    private fun enableText(btn: TextView?) {
        if (btn == null) {
            return
        }
        val drawable = btn.compoundDrawables[0]
        drawable?.alpha = enabledAlpha
        btn.isEnabled = true
    }

    private fun dimButton(btn: ControlButton?) {
        if (btn == null) {
            return
        }
        btn.setDrawableAlpha(disabledAlpha)
        btn.isEnabled = false
    }

    private fun enableButton(btn: ControlButton?) {
        if (btn == null) {
            return
        }
        btn.setDrawableAlpha(enabledAlpha)
        btn.isEnabled = true
    }

    private fun registerButton(btn: View?) {
        if (btn == null) {
            return
        }
        btn.setOnClickListener(this)
        registerForContextMenu(btn)
    }

    /**
     * Both labels are two lines, the button name and then the on or off word. The state word is
     * tinted with a colour span.
     */
    private fun bindToggle(btn: ToggleButton?, textId: Int) {
        if (btn == null) {
            return
        }
        btn.setOnClickListener(this)
        val text = getString(textId)
        btn.textOn = createOnLabel(text)
        btn.textOff = createOffLabel(text)
    }

    /**
     * The span covers from the first index of the off word to the end of the label, so only the
     * second line is recoloured.
     */
    private fun createOffLabel(btnName: String): SpannableString {
        val offText = getString(R.string.off_text)
        val label = String.format("%s\n%s", btnName, offText)
        val start = label.indexOf(offText)
        val spannable = SpannableString(label)
        spannable.setSpan(ForegroundColorSpan(-1711276033), start, label.length, 33)
        return spannable
    }

    private fun createOnLabel(btnName: String): SpannableString {
        val onText = getString(R.string.on_text)
        val label = String.format("%s\n%s", btnName, onText)
        val start = label.indexOf(onText)
        val spannable = SpannableString(label)
        spannable.setSpan(ForegroundColorSpan(-1711276033), start, label.length, 33)
        return spannable
    }

    /**
     * Resolves the drawable with the activity theme and asserts it is not null.
     */
    private fun getIconDrawable(drawableId: Int): Drawable {
        val theme = activity!!.theme
        return resources!!.getDrawable(drawableId, theme)!!
    }

    /**
     * Only writes visibility when it changes. A null view, such as a section that was never
     * inflated, is ignored.
     */
    private fun setVisibilityIfChanged(view: View?, visibility: Int) {
        if (view != null && visibility != view.visibility) {
            view.visibility = visibility
        }
    }

    /**
     * Must run after appliance and presenter are set in onCreateView. levelDescription's
     * background has to be a GradientDrawable, because refreshMeter recolours it by reading level.
     */
    private fun bindViews() {
        contentLayout = scrollView!!.findViewById(R.id.philips_detail_content_layout_id)

        meterView = scrollView!!.findViewById(R.id.philips_detail_meter_id)
        indexText = scrollView!!.findViewById(R.id.philips_detail_index_id)
        standardText = scrollView!!.findViewById(R.id.philips_detail_standard_id)
        levelDescription = scrollView!!.findViewById(R.id.philips_detail_level_description_id)
        cover = scrollView!!.findViewById(R.id.philips_detail_appliance_cover)
        connectText = scrollView!!.findViewById(R.id.philips_detail_connect_id)
        infoIcon = scrollView!!.findViewById(R.id.philips_detail_info_id)

        nameText = scrollView!!.findViewById(R.id.philips_detail_name_id)
        warnSection = scrollView!!.findViewById(R.id.philips_detail_warn_section)
        warnLayout = scrollView!!.findViewById(R.id.philips_detail_warn_layout)
        meterBackground = levelDescription!!.background as GradientDrawable

        nameText!!.setTopText(appliance!!.getName())
        nameText!!.text = presenter!!.getDisplayName()

        // A single-sensor appliance centres the standard text on the meter, shows no info icon and
        // makes neither the icon nor the meter clickable; others open the info page of the current
        // sensor.
        if (appliance!!.isSingleSensor) {
            val params = standardText!!.layoutParams as ConstraintLayout.LayoutParams
            params.topToTop = R.id.philips_detail_meter_id
            params.bottomToBottom = R.id.philips_detail_meter_id
            infoIcon!!.setImageDrawable(null)
        } else {
            infoIcon!!.setOnClickListener(this)
            meterView!!.setOnClickListener(this)
        }
    }

    /**
     * A single-sensor appliance uses a fixed scale of 9 and its primary reading. Otherwise
     * findMode picks a branch, and each branch sets the scale, value and end labels: 12, PM2.5
     * (breakpoints or 500), 5000, 4 with L1 to L4, 100 or 200. If findMode returns null, or no
     * branch matches, the text and colour are left as they were.
     */
    private fun refreshMeter() {
        val appliance = appliance!!
        if (appliance.isSingleSensor) {
            val reading = appliance.getPrimaryReading()
            meterView!!.setMaxValue(9f)
            meterView!!.applyValue(reading.rawValue.toFloat(), reading.level, true)
            standardText!!.text = reading.label
            levelDescription!!.text = reading.extraText
            meterBackground!!.setColor(reading.level)
            return
        }

        val sensor = appliance.findMode()
        if (sensor != null) {
            var temp: PHAirReading? = null
            if (sensor.isZero()) {
                temp = appliance.getPrimaryReading()
                meterView!!.setMaxValue(12f)
                meterView!!.setValue(appliance.getDisplayedValue().toFloat(), temp.level, true)
                meterView!!.setLabels(getString(R.string.number_1), "12")
            } else if (sensor.isOne()) {
                temp = appliance.getPm25Reading()
                // The PM2.5 breakpoints come from the presenter by sensor name; setPm25Meter falls
                // back to a plain 0 to 500 scale when there are none.
                val levels = presenter!!.getDataLevels(temp.sensorName!!)
                setPm25Meter(appliance.getPm25(), temp.level, levels as ArrayList<Float>?)
                meterView!!.setLabels(getString(R.string.number_0), "500")
            } else if (sensor.isCo2()) {
                temp = appliance.getCo2Reading()
                meterView!!.setMaxValue(5000f)
                meterView!!.setValue(appliance.getCo2().toFloat(), temp.level, true)
                meterView!!.setLabels(getString(R.string.number_1), "5000")
            } else if (sensor.isTwo()) {
                temp = appliance.getGasReading()
                meterView!!.setMaxValue(4f)
                meterView!!.setValue(appliance.getGasValue().toFloat(), temp.level, true)
                meterView!!.setLabels("L1", "L4")
            } else if (sensor.isHumidity()) {
                temp = appliance.getHumidityReading()
                meterView!!.setMaxValue(100f)
                meterView!!.setValue(appliance.getHumidity().toFloat(), temp.level, true)
                meterView!!.setLabels(getString(R.string.number_1), "100")
            } else if (sensor.isVoc()) {
                temp = appliance.getPrimaryReading()
                meterView!!.setMaxValue(200f)
                meterView!!.setValue(appliance.getGasValue().toFloat(), temp.level, true)
                meterView!!.setLabels(getString(R.string.number_0), upperLabel)
            }

            // The chosen reading's sensor name is stored on the info icon so that clicks on the
            // icon or meter open that sensor's page.
            if (temp != null) {
                infoIcon!!.contentDescription = temp.sensorName
                standardText!!.text = temp.label
                indexText!!.text = temp.summary
                levelDescription!!.text = temp.extraText
                meterBackground!!.setColor(temp.level)
            }
        }
    }

    /**
     * With breakpoints, the value is mapped through AirApplianceUtils.interpolate and passed to
     * applyValue without setting a new maximum. Without them the raw value is shown on a 0 to 500
     * scale.
     */
    private fun setPm25Meter(value: Int, color: Int, pm25BreakPoints: ArrayList<Float>?) {
        if (pm25BreakPoints == null) {
            meterView!!.setMaxValue(500f)
            meterView!!.setValue(value.toFloat(), color, true)
            return
        }
        val meterValue = AirApplianceUtils.interpolate(pm25BreakPoints, value.toFloat())
        meterView!!.applyValue(meterValue, color, true)
    }

    /**
     * Returns at once when there is no host update, leaving any device firmware view as it was.
     * Otherwise it fills the current version, the available version and the release note, whose
     * tag holds the URL that onClick opens.
     */
    private fun bindFirmware() {
        var firmwareInfo = appliance!!.getHostFirmwareUpdate() ?: return

        inflateDeviceFirmware()
        deviceCurrentVersion!!.text =  String.format("%s: %s", getString(R.string.Appliance_OTACurrentDeviceVersion), appliance!!.getFirmwareVersion())
        deviceLastVersion!!.text =  getString(R.string.Appliance_OTAVersionAvailable, firmwareInfo.version)
        deviceNote!!.text = firmwareInfo.note
        deviceNote!!.tag = firmwareInfo.url
        deviceNote!!.setOnClickListener(this)
    }

    /**
     * A ViewStub can be inflated only once and is gone from the hierarchy afterwards, so the
     * inflated view is kept and only made visible again on later calls.
     */
    private fun inflateDeviceFirmware() {
        if (deviceFirmwareView == null) {
            firmwareSection = scrollView!!.findViewById(R.id.philips_detail_firmware_section)
            firmwareSection!!.visibility = View.VISIBLE
            val stub: ViewStub = scrollView!!.findViewById(R.id.philips_detail_device_firmware)
            deviceFirmwareView = stub.inflate()
            deviceCurrentVersion = deviceFirmwareView!!.findViewById(R.id.philips_firmware_current_version)
            deviceLastVersion = deviceFirmwareView!!.findViewById(R.id.philips_firmware_last_version)
            deviceNote = deviceFirmwareView!!.findViewById(R.id.philips_firmware_note)
        } else {
            firmwareSection!!.visibility = View.VISIBLE
            deviceFirmwareView!!.visibility = View.VISIBLE
        }
    }

    /**
     * No Wi-Fi update hides the whole firmware section, not only the Wi-Fi part. showConnection
     * then calls bindFirmware, which makes the section visible again when a host update exists.
     */
    private fun bindWifiFirmware() {
        var firmwareInfo = appliance!!.getWifiFirmwareUpdate()
        if (firmwareInfo == null) {
            setVisibilityIfChanged(firmwareSection, View.GONE)
            setVisibilityIfChanged(wifiFirmwareView, View.GONE)
            return
        }
        inflateWifiFirmware()
        wifiCurrentVersion!!.text = String.format("%s: %s", getString(R.string.Appliance_OTACurrentWiFiVersion), appliance!!.getWifiVersion())
        wifiLastVersion!!.text = getString(R.string.Appliance_OTAVersionAvailable, firmwareInfo.version)
        wifiNote!!.text = firmwareInfo.note
        wifiNote!!.tag = firmwareInfo.url
        wifiNote!!.setOnClickListener(this)
    }

    /**
     * Same inflate-once pattern as inflateDeviceFirmware, for the Wi-Fi stub.
     */
    private fun inflateWifiFirmware() {
        if (wifiFirmwareView == null) {
            firmwareSection = scrollView!!.findViewById(R.id.philips_detail_firmware_section)
            firmwareSection!!.visibility = View.VISIBLE
            val stub: ViewStub = scrollView!!.findViewById(R.id.philips_detail_wifi_firmware)
            wifiFirmwareView = stub.inflate()
            wifiCurrentVersion = wifiFirmwareView!!.findViewById(R.id.philips_firmware_current_version)
            wifiLastVersion = wifiFirmwareView!!.findViewById(R.id.philips_firmware_last_version)
            wifiNote = wifiFirmwareView!!.findViewById(R.id.philips_firmware_note)
        } else {
            firmwareSection!!.visibility = View.VISIBLE
            wifiFirmwareView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Hides every section, and every tile and text around the meter, then shows the connect text
     * with the plugged-in message. Views that were never inflated stay null and are skipped.
     */
    private fun hideAll() {
        setVisibilityIfChanged(readingSection, View.GONE)
        setVisibilityIfChanged(indexText, View.GONE)
        setVisibilityIfChanged(standardText, View.GONE)
        setVisibilityIfChanged(levelDescription, View.GONE)
        setVisibilityIfChanged(infoIcon, View.GONE)

        setVisibilityIfChanged(meterView, View.GONE)

        setVisibilityIfChanged(wifiFirmwareView, View.GONE)
        setVisibilityIfChanged(deviceFirmwareView, View.GONE)
        setVisibilityIfChanged(adviceSection, View.GONE)
        setVisibilityIfChanged(adviceLayout, View.GONE)
        setVisibilityIfChanged(controlSection, View.GONE)
        setVisibilityIfChanged(controlLayout, View.GONE)
        setVisibilityIfChanged(firmwareSection, View.GONE)
        setVisibilityIfChanged(readingGrid, View.GONE)
        setVisibilityIfChanged(filterSection, View.GONE)
        setVisibilityIfChanged(filterLayout, View.GONE)
        setVisibilityIfChanged(filterInstructionText, View.GONE)
        setVisibilityIfChanged(trendsSection, View.GONE)
        connectText!!.setText(R.string.Philips_MurataPlugged)
        setVisibilityIfChanged(connectText, View.VISIBLE)
    }

    /**
     * Adds one row per advice item, with its icon and title and the Advice object in the tag for
     * openAdvice. Row order matches list order, and refreshHealthAdvice relies on that.
     */
    private fun bindHealthAdvice() {
        adviceSection = scrollView!!.findViewById(R.id.philips_detail_advice_section_id)
        adviceLayout = scrollView!!.findViewById(R.id.philips_detail_health_advice_layout)
        for (info in appliance!!.getAdvices()) {
            val view = layoutInflater!!.inflate(R.layout.health_advice_layout, adviceLayout, false)
            val imageView = view.findViewById<ImageView>(R.id.health_advice_icon_id)
            val textView = view.findViewById<TextView>(R.id.health_advice_title_id)
            imageView.setImageResource(info.icon)
            textView.text = info.title
            view.tag = info
            view.setOnClickListener(this)
            adviceLayout!!.addView(view)
        }
    }

    /**
     * Row i is updated from advice i, so the list is assumed to hold at least as many items as
     * when bindHealthAdvice built the rows; the icon background must be a GradientDrawable.
     */
    private fun refreshHealthAdvice() {
        val list = appliance!!.getAdvices()
        if (!Utils.isListEmpty(list)) {
            val count = adviceLayout!!.childCount
            for (i in 0 until count) {
                val view = adviceLayout!!.getChildAt(i)
                val imageView: View = view.findViewById<ImageView>(R.id.health_advice_icon_id)
                val textView: TextView = view.findViewById<TextView>(R.id.health_advice_description_id)
                val info = list.get(i)
                textView.text = info.description
                (imageView.background as GradientDrawable).setColor(info.color)
            }
        }
    }

    /**
     * The card is created the first time the error appears, then only shown or hidden. Each show
     * or hide goes through setWarnVisibility so that the shared count stays in step. This card has
     * an arrow and opens the filter error dialog when tapped.
     */
    private fun refreshFilterWarning() {
        val hasWarning = appliance!!.hasFilterDetectError()
        val warnView = filterWarnView
        if (hasWarning) {
            if (warnView == null) {
                filterWarnView = createWarningView(R.string.Philips_FilterDetectErrorTitle, R.string.Philips_FilterDetectErrorSubtitle, R.id.appliance_warn_filter_id, true)
                setWarnVisibility(View.VISIBLE)
            } else if (warnView.visibility != View.VISIBLE) {
                warnView.visibility = View.VISIBLE
                setWarnVisibility(View.VISIBLE)
            }
        } else if (warnView != null && warnView.visibility == View.VISIBLE) {
            warnView.visibility = View.GONE
            setWarnVisibility(View.GONE)
        }
    }

    /**
     * Same show-or-hide pattern as the filter warning, but the card has no arrow and no click
     * listener.
     */
    private fun refreshFormaldehydeWarning() {
        val hasWarning = appliance!!.isFormaldehydeSensorMissing()
        val warnView = formaldehydeWarnView
        if (hasWarning) {
            if (warnView == null) {
                formaldehydeWarnView = createWarningView(R.string.Philips_FormaldehydeSensorMissing, R.string.Philips_FormaldehydeSensorMissingDetail, R.id.appliance_warn_formaldehyde_id, false)
                setWarnVisibility(View.VISIBLE)
            } else if (warnView.visibility != View.VISIBLE) {
                warnView.visibility = View.VISIBLE
                setWarnVisibility(View.VISIBLE)
            }
        } else if (warnView != null && warnView.visibility == View.VISIBLE) {
            warnView.visibility = View.GONE
            setWarnVisibility(View.GONE)
        }
    }

    // Counts shown warnings and hides the section only when the last one goes away
    private fun setWarnVisibility(visibility: Int) {
        // Example: filter and formaldehyde cards both shown makes the count 2. When the filter
        // card hides, the count is 1 and the section stays. When the formaldehyde card hides, the
        // count is 0 and the section is hidden.
        synchronized(this) {
            if (visibility != View.VISIBLE) {
                warnCount--
                if (warnCount == 0) {
                    warnSection!!.visibility = visibility
                }
            } else {
                warnCount++
                warnSection!!.visibility = visibility
            }
        }
    }

    /**
     * Inflates a warning card into warnLayout with the given id so that onClick can route it, adds
     * an 8dp top margin and makes the layout visible. Callers still have to call
     * setWarnVisibility.
     */
    private fun createWarningView(msgTitle: Int, msgText: Int, viewId: Int, withArrow: Boolean): View {
        val view = layoutInflater!!.inflate(R.layout.philips_appliance_warn_layout, warnLayout, false)
        val title = view.findViewById<TextView>(R.id.appliance_warn_title_id)
        val desc = view.findViewById<TextView>(R.id.appliance_warn_content_id)
        title.setText(msgTitle)
        desc.setText(msgText)
        view.id = viewId

        if (withArrow) {
            view.setOnClickListener(this)
        } else {
            view.findViewById<View>(R.id.appliance_warn_arrow_id).visibility = View.GONE
        }

        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = resources!!.getDimensionPixelSize(R.dimen.dip_8)
        warnLayout!!.addView(view)
        warnLayout!!.visibility = View.VISIBLE
        return view
    }

    /**
     * Reading tiles are built only for multi-sensor appliances with main items;
     * refreshReadingValues later fills them by index. The trends stub is inflated for any
     * appliance except Device2, with one tab per settings item, and stays hidden until
     * showControls.
     */
    private fun initReadings() {
        val readings = appliance!!.getMainItems()
        if (!appliance!!.isSingleSensor && !Utils.isListEmpty(readings)) {
            readingSection = scrollView!!.findViewById(R.id.philips_detail_reading_section_id)
            readingGrid = scrollView!!.findViewById(R.id.philips_detail_reading_layout_id)

            for (reading in readings) {
                readingGrid!!.addView(createReadingItem(reading))
            }
        }

        if (appliance !is Device2) {
            trendsSection = scrollView!!.findViewById<ViewStub>(R.id.philips_detail_trends_viewstub).inflate()
            trendsProgress = trendsSection!!.findViewById(R.id.trends_progress_bar_id)
            chartHintText = scrollView!!.findViewById(R.id.trends_chart_hint_id)
            chartValueText = scrollView!!.findViewById(R.id.trends_chart_value_id)
            trendsChart = trendsSection!!.findViewById(R.id.trends_chart_view_id)
            pollutantGroup = trendsSection!!.findViewById(R.id.trends_pollutant_radios_id)
            pollutantGroup!!.setOnCheckedChangeListener(this)
            trendsChart!!.setScrollListener(this)

            for (reading in appliance!!.getSettingsItems()) {
                pollutantGroup!!.addView(createReadingTab(reading))
            }

            trendsSection!!.visibility = View.GONE
        }
    }

    /**
     * Picks a page title key by advice type: "airvibe" uses the humidity key, "purifier" the
     * purifier key, and any other type passes null.
     */
    private fun openAdvice(advice: Advice?) {
        if (advice == null) {
            return
        }
        var key: String? = null
        if (advice.type == "airvibe") {
            key = adviceHumidityKey
        } else if (advice.type == "purifier") {
            key = advicePurifierKey
        }
        DimWebActivity.openAdvice(activity!!, advice, key)
    }

    /**
     * Temperature ("temp") and humidity ("rh") tiles show no unit. Width 0 with a column weight of
     * 1 gives each tile an equal share of the row. The sensor name is kept in contentDescription
     * for the info page click.
     */
    private fun createReadingItem(reading: PHAirReading): View {
        val view = layoutInflater!!.inflate(R.layout.philips_purifier_reading_item, readingGrid, false)
        val textView = view.findViewById<TextView>(R.id.reading_item_name_id)
        val textView1 = view.findViewById<TextView>(R.id.reading_item_unit_id)
        textView.textSize = 12f
        textView.text = reading.label
        if (reading.sensorType != "temp" && reading.sensorType != "rh") {
            textView1.text = reading.unit
        }
        val params = view.layoutParams as GridLayout.LayoutParams
        //Auto width
        params.width = 0
        //Equal column weight
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
        //Spacing
        params.leftMargin = resources!!.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
        params.bottomMargin = resources!!.getDimensionPixelSize(R.dimen.activity_vertical_margin)
        params.setGravity(Gravity.CENTER_VERTICAL)
        view.layoutParams = params
        view.contentDescription = reading.sensorName
        view.setOnClickListener(this)
        return view
    }

    /**
     * Tile i takes reading i. The secondary line shows the subtitle and falls back to the
     * reading's extra text when the subtitle is null; the bar colour follows the reading level.
     */
    private fun refreshReadingValues() {
        val readings = appliance!!.getMainItems()
        if (!appliance!!.isSingleSensor && !Utils.isListEmpty(readings)) {
            val count = readingGrid!!.childCount
            for (i in 0 until count) {
                val view = readingGrid!!.getChildAt(i)
                val valueText = view.findViewById<TextView>(R.id.reading_item_value_id)
                val unitText = view.findViewById<TextView>(R.id.reading_item_desc_id)
                val progressBar = view.findViewById<LinearProgressBar>(R.id.reading_item_bar_id)
                val reading = readings[i]
                valueText.text = reading.summary
                val unit = reading.subtitle
                if (unit == null) {
                    unitText.text = reading.extraText
                } else {
                    unitText.text = unit
                }
                progressBar.setProgressColor(reading.level)
            }
        }
    }

    /**
     * Each tab keeps its PHAirReading in the tag for onPositionSelected. The theme text colour is
     * resolved only on the first call, when the cache is still 0.
     */
    private fun createReadingTab(reading: PHAirReading): RadioButton {
        if (readingTextColor == 0) {
            readingTextColor = activity!!.resolveThemeColor(R.attr.textColorPrimaryApp)
        }

        val button = RadioButton(activity)
        button.textSize = 12f
        button.text = reading.label
        button.tag = reading
        button.setButtonDrawable(null)
        button.setTextColor(readingTextColor)
        button.setBackgroundResource(R.drawable.reading_tab_btn_selector)
        button.layoutParams = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT)
        return button
    }

    private fun loadArrowIcon() {
        val theme = activity!!.theme
        arrowIcon = VectorDrawableCompat.create(resources!!, R.drawable.arrow_right_theme, theme)
    }

    /**
     * Builds one row per filter in list order; refreshFilters relies on that order. A purchase
     * button appears only when the filter has a purchase URL, and the URL is stored in
     * contentDescription for onClick.
     */
    private fun bindFilters() {
        val filters = appliance!!.getFilters()
        val isEmpty = Utils.isListEmpty(filters)
        if (!isEmpty) {
            filterSection = scrollView!!.findViewById(R.id.philips_detail_filter_section)
            filterLayout = scrollView!!.findViewById(R.id.philips_detail_filter_layout)
            filterInstructionText = scrollView!!.findViewById(R.id.philips_detail_filter_instruction_btn)
            filterInstructionText!!.setOnClickListener(this)
            filterInstructionText!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrowIcon, null)
            for (filter in filters) {
                val view = layoutInflater!!.inflate(R.layout.philips_purifier_filter_item, filterLayout, false)
                val textView = view.findViewById<FITextView>(R.id.philips_purifier_filter_text)
                val button = view.findViewById<TextView>(R.id.philips_purifier_filter_btn)
                textView.setTopText(filter.name)
                if (!TextUtils.isEmpty(filter.purchaseUrl)) {
                    button.contentDescription = filter.purchaseUrl
                    button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrowIcon, null)
                    button.setOnClickListener(this)
                    button.visibility = View.VISIBLE
                }
                filterLayout!!.addView(view)
            }
        }
    }

    /**
     * Row i is updated from filter i. Hidden filters collapse their row, and the filter warning is
     * refreshed only when filters exist. The section and layout are shown again after hideAll.
     */
    private fun refreshFilters() {
        val filters = appliance!!.getFilters()
        if (!Utils.isListEmpty(filters)) {
            refreshFilterWarning()
            val count = filterLayout!!.childCount
            for (i in 0 until count) {
                val filter = filters.get(i)
                val view = filterLayout!!.getChildAt(i)
                if (filter.visible) {
                    val textView = view.findViewById<TextView>(R.id.philips_purifier_filter_text)
                    val progressBar = view.findViewById<CircleProgressBar>(R.id.philips_purifier_filter_bar)
                    textView.text = filter.displayName
                    textView.setTextColor(filter.statusColor)
                    progressBar.setProgressValue(filter.remainingRatio, filter.statusColor)
                    setVisibilityIfChanged(view, View.VISIBLE)
                } else {
                    setVisibilityIfChanged(view, View.GONE)
                }
            }
            if (filterSection!!.visibility != View.VISIBLE) {
                filterSection!!.visibility = View.VISIBLE
                filterLayout!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Hides the chart and shows the spinner, and disables the tabs so that no second request
     * starts, before asking the presenter for this reading's history. onChartUpdate enables the
     * tabs again.
     */
    private fun onReadingSelected(reading: PHAirReading) {
        setVisibilityIfChanged(chartValueText, View.INVISIBLE)
        setVisibilityIfChanged(trendsChart, View.INVISIBLE)
        setVisibilityIfChanged(chartHintText, View.GONE)
        setVisibilityIfChanged(trendsProgress, View.VISIBLE)
        pollutantGroup!!.isEnabled = false

        presenter!!.onReadingUpdated(reading)
    }

    /**
     * For an AirVibeDevice only the display toggle is refreshed. For other appliances nothing else
     * is refreshed while a power request is pending or the layout has no power toggle. Otherwise a
     * powered appliance refreshes each control, and a powered-off one gets resetControls.
     */
    private fun refreshControls() {
        val appliance = appliance!!
        if (appliance is AirVibeDevice) {
            refreshPowerToggle()
        } else {
            val powerBooleanOn = appliance.isPowerOn
            if (!applyPowerState(powerBooleanOn)) {
                return
            }
            if (powerBooleanOn) {
                refreshPowerToggle()
                refreshBrightness()
                refreshAutoMode()
                refreshModeButton()
                refreshTimer()
                refreshOscillation()
                refreshHumidityButton()
                refreshChildLock()
                refreshIonToggle()
                refreshHumidity()

                refreshPegasusAndTemperature()
            } else {
                resetControls()
            }
        }
    }

    /**
     * Returns false when there is no power toggle or when the tag holds a power request the device
     * has not reported yet. The toggle is updated only when the pending check passes.
     */
    private fun applyPowerState(powerBooleanOn: Boolean): Boolean {
        if (powerToggle == null) {
            return false
        }
        val power = appliance!!.isPowerOn
        if (clearTagIfMatches(this@AirControlFragment.powerToggle!!, power)) {
            this@AirControlFragment.powerToggle!!.isChecked = powerBooleanOn
            enableText(this@AirControlFragment.powerToggle)
        } else {
            return false
        }
        return true
    }

    /**
     * Needs both buttons. When the current level has a temperature, the function button is tinted
     * red and the temperature button shows the target in Celsius, once any pending value matches.
     * Otherwise the button is tinted blue and temperature is forced off, with its tag cleared and
     * the button disabled.
     */
    private fun refreshPegasusAndTemperature() {
        if (pegasusButton == null) {
            return
        }
        if (temperatureButton == null) {
            return
        }
        val currentFunction = appliance!!.getFanLevel()
        val isSwitchedOn = currentFunction.hasTemperature()
        if (isSwitchedOn) {
            pegasusButton!!.setDrawableTint(R.color.control_toggle_red_color_selector)
            pegasusButton!!.setValueTextColor(R.color.control_toggle_red_color_selector)
            val value = appliance!!.getTargetTemp()
            if (clearTagIfMatches(temperatureButton!!, value)) {
                temperatureButton!!.setDrawableAlpha(enabledAlpha)
                temperatureButton!!.setValueText(getString(R.string.temperature_format_celsius, value))
                temperatureButton!!.isChecked = true
                temperatureButton!!.isEnabled = true
            }
        } else {
            pegasusButton!!.setDrawableTint(R.color.control_toggle_blue_color_selector)
            pegasusButton!!.setValueTextColor(R.color.control_toggle_blue_color_selector)
            temperatureButton!!.setValueText(R.string.off_text)
            temperatureButton!!.tag = null
            temperatureButton!!.isChecked = false
            temperatureButton!!.isEnabled = false
        }

        pegasusButton!!.setDrawable(getIconDrawable(currentFunction.iconRes))
        pegasusButton!!.setValueText(currentFunction.label)
        pegasusButton!!.isChecked = true
        pegasusButton!!.isEnabled = true
    }

    /**
     * Updates the display toggle, not power, once any pending display request matches the device.
     */
    private fun refreshPowerToggle() {
        if (lightToggle == null) {
            return
        }
        val lightOn = appliance!!.isDisplayOn()
        if (clearTagIfMatches(lightToggle!!, lightOn)) {
            lightToggle!!.isChecked = lightOn
            enableButton(lightToggle)
        }
    }

    /**
     * Pending check on the timer value. With remaining time -1, the value 1 shows the 30-minute
     * text and larger values show hours as minutes - 1; for example, 3 shows 2 hours. Any other
     * remaining time is shown as minutes left. A value of 0 or less shows off with the off
     * background.
     */
    private fun refreshTimer() {
        if (timerButton == null) {
            return
        }
        val minutes = appliance!!.getTimer()
        if (clearTagIfMatches(timerButton!!, minutes)) {
            if (minutes > 0) {
                val remaining = appliance!!.getRemainingTime()
                if (remaining == -1) {
                    timerButton!!.setValueText(if (minutes == 1) getString(R.string.Philips_Timer30Minutes) else getString(R.string.Philips_TimerHours, minutes - 1))
                } else {
                    timerButton!!.setValueText(getString(R.string.Philips_TimerInMinutes, remaining))
                }

                timerButton!!.setBackgroundResource(R.drawable.philips_control_btn_selector)
            } else {
                timerButton!!.setValueText(R.string.off_text)
                timerButton!!.setBackgroundResource(R.drawable.philips_control_btn_off_selector)
            }
            timerButton!!.setDrawableAlpha(enabledAlpha)
            timerButton!!.isEnabled = true
        }
    }

    /**
     * One of the day and night buttons is active with the current mode's name. Its icon is taken
     * from extraCode when that is not 0; the other button goes back to its default icon and off
     * background. Both are enabled, and their tags are not checked.
     */
    private fun refreshModeButton() {
        if (dayButton == null) {
            return
        }
        val workMode = appliance!!.getCurrentMode2()
        val intI = workMode.extraCode
        if (appliance!!.isNightMode()) {
            nightModeButton!!.setBackgroundResource(R.drawable.philips_control_btn_selector)
            nightModeButton!!.setValueText(workMode.getNameResId())
            if (intI != 0) {
                nightModeButton!!.setDrawable(getIconDrawable(intI))
            }
            dayButton!!.setValueText(null)
            dayButton!!.setDrawable(getIconDrawable(R.drawable.philipsdaymode))
            dayButton!!.setBackgroundResource(R.drawable.philips_control_btn_off_selector)
        } else {
            dayButton!!.setBackgroundResource(R.drawable.philips_control_btn_selector)
            dayButton!!.setValueText(workMode.getNameResId())
            if (intI != 0) {
                dayButton!!.setDrawable(getIconDrawable(intI))
            }
            nightModeButton!!.setValueText(null)
            nightModeButton!!.setDrawable(getIconDrawable(R.drawable.philipsnightmode))
            nightModeButton!!.setBackgroundResource(R.drawable.philips_control_btn_off_selector)
        }
        enableButton(dayButton)
        enableButton(nightModeButton)
    }

    /**
     * An active auto state shows the auto icon with the off background and no text. Otherwise the
     * button shows the current mode's name, and also its icon when extraCode is not 0. The button
     * is always enabled, with no pending check.
     */
    private fun refreshAutoMode() {
        if (autoButton == null) {
            return
        }
        if (appliance!!.isAutoActive()) {
            autoButton!!.setDrawable(getIconDrawable(R.drawable.philipsauto))
            autoButton!!.setBackgroundResource(R.drawable.philips_control_btn_off_selector)
            autoButton!!.setValueText(null)
        } else {
            val workMode = appliance!!.getCurrentMode2()
            val intI = workMode.extraCode
            if (intI != 0) {
                autoButton!!.setDrawable(getIconDrawable(intI))
            }
            autoButton!!.setBackgroundResource(R.drawable.philips_control_btn_selector)
            autoButton!!.setValueText(workMode.getNameResId())
        }
        autoButton!!.setDrawableAlpha(enabledAlpha)
        autoButton!!.isEnabled = true
    }

    /**
     * Power-off version of refreshAutoMode. The button shows the auto icon, or the mode's icon
     * when extraCode is not 0, and is disabled with the mode name as text when auto is not active.
     */
    private fun refreshAutoButton() {
        if (autoButton != null) {
            val appliance = appliance!!
            if (appliance.isAutoActive()) {
                autoButton!!.setDrawable(getIconDrawable(R.drawable.philipsauto))
                disableButton(autoButton, null)
            } else {
                val workMode = appliance.getCurrentMode2()
                val intI = workMode.extraCode
                val drawableId = if (intI != 0) intI else R.drawable.philipsauto
                autoButton!!.setDrawable(getIconDrawable(drawableId))
                disableButton(autoButton, getString(workMode.getNameResId()))
            }
        }
    }

    /**
     * Refreshes the fan speed button: the pending tag is compared with the key of the current
     * speed setting.
     */
    private fun refreshHumidityButton() {
        if (fanSpeedButton != null) {
            val fanSpeedWorkMode = appliance!!.getSpeedSetting()
            if (clearTagIfMatches(fanSpeedButton!!, fanSpeedWorkMode.key!!)) {
                fanSpeedButton!!.setValueText(fanSpeedWorkMode.getNameResId())
                enableButton(fanSpeedButton)
            }
        }
    }

    private fun refreshChildLock() {
        val childLockToggle = childLockToggle
        if (childLockToggle != null) {
            val childLock = appliance!!.isChildLockOn
            if (clearTagIfMatches(childLockToggle, childLock)) {
                childLockToggle.isChecked = childLock
                enableText(childLockToggle)
            }
        }
    }

    /**
     * The angle is shown with a degree sign; 0 shows off with the off background.
     */
    private fun refreshOscillation() {
        if (oscillationButton != null) {
            val oscillation = appliance!!.getOscillation()
            if (clearTagIfMatches(oscillationButton!!, oscillation)) {
                oscillationButton!!.setDrawableAlpha(enabledAlpha)
                if (oscillation == 0) {
                    oscillationButton!!.setBackgroundResource(R.drawable.philips_control_btn_off_selector)
                    oscillationButton!!.setValueText(R.string.off_text)
                } else {
                    oscillationButton!!.setBackgroundResource(R.drawable.philips_control_btn_selector)
                    oscillationButton!!.setValueText("$oscillation°")
                }
                oscillationButton!!.isEnabled = true
            }
        }
    }

    /**
     * Sets the brightness look through setLightBrightness once any pending level matches the
     * device.
     */
    private fun refreshBrightness() {
        if (brightnessButton != null) {
            val brightness = appliance!!.getLightLevel()
            if (clearTagIfMatches(brightnessButton!!, brightness)) {
                setLightBrightness(brightness)
                brightnessButton!!.isEnabled = true
            }
        }
    }

    /**
     * Any non-zero ion level counts as on.
     */
    private fun refreshIonToggle() {
        if (ionToggle != null) {
            val ionLevel = appliance!!.getIonLevel()
            if (clearTagIfMatches(ionToggle!!, ionLevel)) {
                ionToggle!!.isChecked = ionLevel != 0
                enableButton(ionToggle)
            }
        }
    }

    /**
     * Always redraws and enables, with no pending check, and clears any humidity tag that
     * applyHumidity set.
     */
    private fun refreshHumidity() {
        if (humidityButton == null) {
            return
        }
        val currentFunction = appliance!!.getFanLevel()
        if (FunctionMode.OFF == currentFunction) {
            humidityButton!!.setValueText(R.string.off_text)
            humidityButton!!.setBackgroundResource(R.drawable.philips_control_btn_off_selector)
        } else {
            humidityButton!!.setValueText("${appliance!!.getTargetHumidity()}%")
            humidityButton!!.setBackgroundResource(R.drawable.philips_control_btn_selector)
        }
        humidityButton!!.tag = null
        enableButton(humidityButton)
    }

    /**
     * Selects the first pollutant tab if trends exist. A non-empty country code is stored on the
     * home-lab link and later passed to HomeLabActivity from onClick. Single-sensor appliances
     * also get the explanation link with a tinted icon and a white rounded background behind the
     * cover image.
     */
    private fun refreshBackground() {
        pollutantGroup?.check(0)
        val homeLabUrl = presenter!!.getCountryCode()
        if (!TextUtils.isEmpty(homeLabUrl)) {
            linkSection!!.visibility = View.VISIBLE
            homelabText!!.tag = homeLabUrl
            homelabText!!.setOnClickListener(this)
            homelabText!!.visibility = View.VISIBLE
            homelabText!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrowIcon, null)
        }
        if (appliance!!.isSingleSensor) {
            val standardsIcon = VectorDrawableCompat.create(resources!!, R.drawable.philips_standards, activity!!.theme)!!
            standardsIcon.setTint(activity!!.resolveThemeColor(R.attr.tintColorPrimary))
            linkSection!!.visibility = View.VISIBLE
            explainText!!.setOnClickListener(this)
            explainText!!.visibility = View.VISIBLE
            explainText!!.setCompoundDrawablesRelativeWithIntrinsicBounds(standardsIcon, null, arrowIcon, null)
            cover!!.setBackgroundResource(R.drawable.rectangle_background_white_r4)
        }
        imageLoader!!.loadImage(cover, appliance!!.getImageUrl())
    }

    /**
     * Resets the button to a given icon, greys it and disables it.
     */
    private fun setIconDisabled(btn: ControlButton?, text: String?, res: Int) {
        if (btn == null) {
            return
        }
        btn.setDrawable(getIconDrawable(res))
        btn.setDrawableAlpha(disabledAlpha)
        btn.setValueText(text)
        btn.isEnabled = false
    }

    /**
     * Runs its body only while the control section is hidden, that is, on the first connected
     * refresh or after hideAll, so repeated refreshes do not rewrite every visibility.
     */
    private fun showControls() {
        val controlSection = controlSection!!
        if (controlSection.visibility != View.VISIBLE) {
            setVisibilityIfChanged(readingSection, View.VISIBLE)
            setVisibilityIfChanged(readingGrid, View.VISIBLE)
            setVisibilityIfChanged(filterInstructionText, View.VISIBLE)

            infoIcon!!.visibility = View.VISIBLE
            meterView!!.setVisibility(View.VISIBLE)
            indexText!!.visibility = View.VISIBLE
            standardText!!.visibility = View.VISIBLE
            levelDescription!!.visibility = View.VISIBLE
            controlSection.setVisibility(View.VISIBLE)
            controlLayout!!.setVisibility(View.VISIBLE)
            adviceSection!!.setVisibility(View.VISIBLE)
            adviceLayout!!.setVisibility(View.VISIBLE)
            trendsSection?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * The icon always stays opaque; the background alpha follows the brightness percentage.
     * Example: 40 gives round(0.4 * 255) = 102. A level of 0 leaves the background opaque with the
     * off background and off label.
     */
    private fun setLightBrightness(lightBrightness: Int) {
        var alpha = 255
        brightnessButton!!.setDrawableAlpha(alpha)
        if (lightBrightness > 0) {
            alpha = Math.round(lightBrightness / 100f * enabledAlpha)
            brightnessButton!!.setBackgroundResource(R.drawable.philips_control_btn_selector)
            brightnessButton!!.setValueText(R.string.on_text)
        } else {
            brightnessButton!!.setBackgroundResource(R.drawable.philips_control_btn_off_selector)
            brightnessButton!!.setValueText(R.string.off_text)
        }

        brightnessButton!!.background.alpha = alpha
    }

    /**
     * The sheet is made once and reused; each show preselects the appliance's current oscillation.
     */
    private fun showOscillationPicker() {
        if (oscillationSheet == null) {
            oscillationSheet = OscillationSheet(activity, { view, which, item ->
                applyOscillation(item as Int)
            })
        }
        oscillationSheet!!.show(appliance!!.getOscillation())
    }

    /**
     * The timer options are read when the sheet is first made and not read again; each call only
     * sets the selected value.
     */
    private fun showTimerPicker() {
        if (timerSheet == null) {
            timerSheet = TimerSheet(appliance!!.getTimerOptions(), R.string.Philips_TimerSheetTitle, 0, activity!!, { view, which, item ->
                val minutes = item.value
                applyTimer(minutes)
            })
        }
        timerSheet!!.setSelectedValue(appliance!!.getTimer())
    }

    /**
     * The sheet's callback item is cast to Int and treated as the temperature.
     */
    private fun showTemperaturePicker() {
        if (temperatureSheet == null) {
            temperatureSheet = TemperatureSheet(activity!!, { view, which, item ->
                val temperature = item as Int
                applyTemperature(temperature)
            })
        }
        temperatureSheet!!.setTargetTemp(appliance!!.getTargetTemp())
    }

    /**
     * Updates the label right away, then dims the button until refreshOscillation sees the new
     * angle.
     */
    private fun applyOscillation(oscillation: Int) {
        oscillationButton!!.tag = oscillation
        if (oscillation == 0) {
            oscillationButton!!.setBackgroundResource(R.drawable.philips_control_btn_off_selector)
            oscillationButton!!.setValueText(R.string.off_text)
        } else {
            oscillationButton!!.setBackgroundResource(R.drawable.philips_control_btn_selector)
            oscillationButton!!.setValueText("$oscillation°")
        }
        dimButton(oscillationButton)
        appliance!!.updateOscillation(oscillation)
    }

    /**
     * The tag holds the requested minutes; refreshTimer compares it with getTimer().
     */
    private fun applyTimer(minutes: Int) {
        timerButton!!.tag = minutes
        dimButton(timerButton)
        appliance!!.setTimer(minutes)
        AnalyticsTracker2.trackTimer(minutes, appliance)
    }

    /**
     * The new temperature is shown at once while the button stays dimmed until
     * refreshPegasusAndTemperature confirms it.
     */
    private fun applyTemperature(temperature: Int) {
        temperatureButton!!.tag = temperature
        dimButton(temperatureButton)
        appliance!!.setTemperature(temperature)
        temperatureButton!!.setValueText(getString(R.string.temperature_format_celsius, temperature))
    }

    private fun applyBrightness(option: TimerOption) {
        brightnessButton!!.tag = option.value
        dimButton(brightnessButton)
        appliance!!.setBrightness(option.value)
        AnalyticsTracker2.trackScreenBrightness(option.value, appliance)
    }

    /**
     * Both the tag and the label are set here, but refreshHumidity clears the tag without
     * comparing it.
     */
    private fun applyHumidity(humidity: Int, title: String) {
        humidityButton!!.tag = humidity
        humidityButton!!.setValueText(title)
        dimButton(humidityButton)
        appliance!!.setHumidity(humidity)
        AnalyticsTracker2.trackHumidity(humidity, appliance)
    }

    /**
     * Choosing a manual speed also shows the auto button as not active and clears its text. The
     * tag stores the mode key so that refreshHumidityButton can compare it with the device's speed
     * setting.
     */
    private fun applyFanMode(mode: PurifierWorkMode) {
        fanSpeedButton!!.tag = mode.key
        fanSpeedButton!!.setValueText(mode.getNameResId())
        dimButton(fanSpeedButton)
        autoButton?.let{
            it.setBackgroundResource(R.drawable.philips_control_btn_off_selector)
            it.setValueText(null)
        }
        appliance!!.applyChange(mode)
        AnalyticsTracker2.trackFanSpeed(mode.key, appliance)
    }

    /**
     * The fan speed button shows the auto label. Without an auto button, keys "S" and "AS" mark
     * the night button pending and reset the day button; any other key does the opposite. With an
     * auto button, only that button is marked pending.
     */
    private fun applyAutoMode(mode: PurifierWorkMode) {
        fanSpeedButton?.setValueText(R.string.PA_Auto)
        val key = mode.key
        if (autoButton == null) {
            if (key == "S" || key == "AS") {
                nightModeButton!!.tag = key
                nightModeButton!!.setBackgroundResource(R.drawable.philips_control_btn_selector)
                nightModeButton!!.setValueText(mode.getNameResId())
                dimButton(nightModeButton)
                dayButton!!.setBackgroundResource(R.drawable.philips_control_btn_off_selector)
                dayButton!!.setDrawable(getIconDrawable(R.drawable.philipsdaymode))
                dayButton!!.tag = null
                dayButton!!.setValueText(null)
                enableButton(dayButton)
            } else {
                dayButton!!.tag = key
                dayButton!!.setBackgroundResource(R.drawable.philips_control_btn_selector)
                dayButton!!.setValueText(mode.getNameResId())
                dimButton(dayButton)
                nightModeButton!!.setBackgroundResource(R.drawable.philips_control_btn_off_selector)
                nightModeButton!!.setDrawable(getIconDrawable(R.drawable.philipsnightmode))
                nightModeButton!!.tag = null
                nightModeButton!!.setValueText(null)
                enableButton(nightModeButton)
            }
        } else {
            autoButton!!.tag = key
            autoButton!!.setBackgroundResource(R.drawable.philips_control_btn_selector)
            autoButton!!.setValueText(mode.getNameResId())
            dimButton(autoButton)
        }

        val appliance = appliance!!
        appliance.applyDeviceValue(mode)
        AnalyticsTracker2.trackMode(key, this.appliance)
    }

    /**
     * The pending mode goes on the day button when the layout has no auto button, otherwise on the
     * auto button.
     */
    private fun applyDayNightMode(mode: PurifierWorkMode) {
        if (autoButton == null) {
                dayButton!!.tag = mode.key
                dayButton!!.setBackgroundResource(R.drawable.philips_control_btn_selector)
                dayButton!!.setValueText(mode.getNameResId())
                dimButton(dayButton)
        } else {
                autoButton!!.tag = mode.key
                autoButton!!.setBackgroundResource(R.drawable.philips_control_btn_selector)
                autoButton!!.setValueText(mode.getNameResId())
                dimButton(autoButton)
        }

        appliance!!.applyChange(mode)
        AnalyticsTracker2.trackFanSpeed(mode.key, appliance)
    }

    private fun onBrightnessSelected(item: MenuItem) {
        val options = appliance!!.getLevelOptions()
        val option = options.get(item.order)
        applyBrightness(option)
    }

    /**
     * Shows the chosen function level at once and dims the button; refreshPegasusAndTemperature
     * enables it again.
     */
    private fun onPegasusSelected(item: MenuItem) {
        val modes = appliance!!.getLevels()
        val mode = modes.get(item.order)
        pegasusButton!!.setValueText(mode.label)
        pegasusButton!!.setDrawable(getIconDrawable(mode.iconRes))
        dimButton(pegasusButton)

        appliance!!.setFanLevel(mode)
    }

    /**
     * Only the listed keys are routed: the first set to applyAutoMode, the second to
     * applyDayNightMode. Any other key is ignored and nothing is sent.
     */
    private fun onModeSelected(item: MenuItem, array: Array<PurifierWorkMode>) {
        val mode = array[item.order]
        val key = mode.key
        if ("mode" == key || "D03-12" == key || "D0310C" == key || "3" == key) {
            applyAutoMode(mode)
        } else if ("om" == key || "D03-13" == key || "D0310D" == key) {
            applyDayNightMode(mode)
        }
    }

    private fun onFanSpeedSelected(item: MenuItem, array: Array<PurifierWorkMode>) {
        val mode = array[item.order]
        applyFanMode(mode)
    }

    /**
     * The support URL comes from the brand entry in AppConfig and is null when that entry is
     * missing.
     */
    private fun openSupport() {
        val url = AppConfig.getInstance().philipsBrand?.purifierSupportUrl
        Utils.INSTANCE.openCustomTab(requireContext(), url, true)
    }

    /**
     * The page title is chosen before the key is rewritten. Example: "philips_pm25_india" gets the
     * PM2.5 title and opens the "iaql_india" page. "AirVibe_humidity" keeps its own name as title
     * and opens "humidity". A null key and "AirVibe_temperature" open nothing.
     */
    private fun openInfoPage(kindCS: CharSequence?) {
        if (kindCS == null || kindCS == "AirVibe_temperature") return
        var kind = kindCS.toString()
        val titleId = if (kind.startsWith("iaql")) readingsIaiKey
        else if (kind.startsWith("philips_pm25")) readingsPm25Key
        else if (kind == "humidity") readingsHumidityKey
        else kind
        if (kind == "philips_pm25_india") kind = "iaql_india"
        else if (kind == "philips_pm25_allergen") kind = "iaql_allergen"
        else if (kind == "philips_pm25_pollution") kind = "iaql_pollution"
        else if (kind == "AirVibe_pm25") kind = "pm25"
        else if (kind == "AirVibe_co2") kind = "co2"
        else if (kind == "AirVibe_humidity") kind = "humidity"
        DimWebActivity.openReadings(activity!!, kind, titleId)
    }

    private fun showFilterWarningHook() {
    }

}
