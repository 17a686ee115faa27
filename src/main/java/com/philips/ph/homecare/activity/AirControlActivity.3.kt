package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.DeviceBean
import com.philips.ph.homecare.fragment.sheet.DeviceOtaLayerFragment
import com.philips.ph.homecare.widget.AIHistoryBar
import com.philips.ph.homecare.widget.ControlButton
import io.bravotia.philips.model.PHAirReading
import unnamed.AirPurifierDevice
import unnamed.Ac0720Appliance
import unnamed.AnalyticsTracker
import unnamed.BaseDevicePresenter
import unnamed.DeviceControl
import unnamed.DeviceRegistry
import unnamed.FunctionSheet
import unnamed.HumidifierAppliance
import unnamed.LampControlSheet
import unnamed.MarigoldAppliance
import unnamed.OscillationListener
import unnamed.OscillationSheet
import unnamed.StargazerAppliance
import unnamed.TimerOption
import unnamed.UnsupportedAppliance
import unnamed.ValueGridSheet
import unnamed.ValueListSheet
import unnamed.ValueSheet

class AirControlActivity : TrackActivity(), View.OnClickListener, BaseDevicePresenter.DeviceViewCallback,
    DeviceOtaLayerFragment.OtaCallback {

    companion object Launcher {
        fun start(context: Context, bean: DeviceBean) {
            val deviceRegistry = DeviceRegistry.getInstance()
            // The activity opens only if the registry already holds this device id; otherwise the
            // call does nothing.
            if (deviceRegistry?.find(bean.deviceId) != null) {
                val intent = Intent(context.applicationContext, AirControlActivity::class.java)
                // The intent is built from the application context, so a caller that is not an
                // Activity needs NEW_TASK to start it.
                if (context !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                intent.putExtra("object", bean)
                context.startActivity(intent)
            }
        }

    }

    var lightModesSheet: ValueListSheet? = null
    var fanController: OscillationSheet? = null

    val contentLayoutId: Int
    val aiComfortTag: Int
    val cachedWidth: Int
    val accentColorId: Int
    val modeEco: Int


    lateinit var tabLayout: TabLayout
    lateinit var headerLayout: LinearLayout

    lateinit var autoPlusActivated: TextView
    lateinit var autoPlusBar: AIHistoryBar
    lateinit var colorTint: ColorStateList

    lateinit var associatedNoticeView: TextView
    lateinit var preferredReadingDescView: TextView
    lateinit var aiComfortCard: LinearLayout
    lateinit var buttonContainer: View
    lateinit var firmwareLastVersionText: TextView
    lateinit var autoPlusLayer: View
    lateinit var actionButton: MaterialButton

    lateinit var control: BaseDevicePresenter
    var paused: Boolean = false
    var selectedIndex: Int = 0
    lateinit var extraView: View

    lateinit var device: DeviceBean
    var appliance: DeviceControl? = null
    var margin: Int = 0

    var autoBtn: ControlButton? = null
    var autoBtn2: ControlButton? = null
    var childLockButton2: ControlButton? = null
    lateinit var radioButton: RadioButton

    fun openManual(v: View) {
        val url = v.tag.toString()
        PDFViewerActivity.start(this, url, loadString(R.string.Philips_Manual))
    }

    fun showBrightnessSheet() {
        val options = appliance!!.getLightOptions()
        var message = R.string.Philips_BrightnessControl
        // A subtitle id of 0 means no subtitle text; it is used for supported appliances at model
        // level 3 or above.
        var subTitle = if (appliance !is UnsupportedAppliance && appliance!!.getModelLevel() >= 3) {
            0
        } else {
            R.string.Philips_LightSheetSubtitle
        }
        val listener = OscillationListener<TimerOption> { v, index, level -> onFanSpeedSelected(this, v, index, level) }

        // Lists with fewer than 6 options use a vertical list sheet; 6 or more switch to a grid
        // sheet, and both preselect the current light level.
        if(options.size < 6) {
            ValueListSheet(
                loadString(message), loadString(subTitle), options.toList(), this, listener,
            ).show(appliance!!.getLightLevel())
        } else {
            ValueGridSheet(appliance!!.getLightOptions(), message, subTitle, this, listener).show(appliance!!.getLightLevel())
        }
    }

    fun updateWarnings() {
        // Water tank status bits reported by the appliance
        val waterState = appliance!!.getWaterState()
        // -32768 is 0x8000 as a signed Int, so this compares the whole state word, not a masked
        // bit set; on a humidifier it also disables both auto buttons so no mode can be started
        // without a tank.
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
        // The refill checks run only once the presenter is ready; before that, only the
        // tank-install warning above is updated.
        if (control.isReady()) {
            // 51200 equals 0xc800, so the top two bits and bit 11 must all be set; this case
            // returns early, so the refill warnings below are not raised or dismissed while the
            // device is powered off.
            if ((waterState and 0xc800) == 51200 && appliance!!.isPowerOff()) {
                addWarning(R.string.Philips_Pegasus_water_tank_empty_power_off_message, 0,
                    R.id.appliance_warn_water_empty_powered_off, false)
                return
            }
            // 49408 equals 0xc100, so the top two bits and bit 8 must all be set together.
            if ((waterState and 0xc100) == 49408) {
                // While the presenter is busy, an empty-tank state neither adds nor dismisses the
                // refill warning; the previous warning state stays as it was.
                if (!control.isBusy()) {
                    if (appliance is MarigoldAppliance) {
                        // On this appliance the control states are reset before the refill warning
                        // is shown; the warning is the clickable variant with a "show me how"
                        // action.
                        resetControlStates()
                        addWarning(R.string.Philips_RefillWaterReservoirWarning, R.string.Philips_ShowMeHow,
                            R.id.appliance_warn_water_refill_id, true)
                        return
                    }
                    addWarning(R.string.Philips_WaterTankEmptyWarning, 0, R.id.appliance_warn_water_refill_id, false)
                    return
                }
            } else {
                // The powered-off empty warning is dismissed only here, when bit 8 is clear; a
                // device that powers back on with the tank still empty keeps that warning.
                dismissWarning(R.id.appliance_warn_water_refill_id, false)
                dismissWarning(R.id.appliance_warn_water_empty_powered_off, false)
            }
        }
    }

    fun showLightModes() {
        if (appliance!!.supportsFeature("D03137")) {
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
            LampControlSheet(this, appliance!!.getCurrentSpeed(), appliance!!.getHumiditySetting(),
                title, object : LampControlSheet.OnLampSelectedListener {
                    override fun onLampSelected(mode: Int, value: Int) {
                        getFanSpeedButton(this@AirControlActivity)!!.tag = mode
                        getFanSpeedButton(this@AirControlActivity)!!.isEnabled = false
                        getDeviceState(this@AirControlActivity)!!.setValuePair(mode, value)
                        // Shows the label of the first level whose value equals the selected mode;
                        // the return exits onLampSelected, so later matches are ignored.
                        getDeviceState(this@AirControlActivity)!!.getLevelArray().forEach { option ->
                            if (option.value == mode) {
                                getFanSpeedButton(this@AirControlActivity)!!.setValueText(option.text)
                                return
                            }
                        }
                    }
                }).show()
            return
        } else {
            // The light mode sheet is built once and cached in lightModesSheet; later calls reuse
            // it, so its option list stays the one read on the first call.
            val modeList = lightModesSheet ?: ValueListSheet(
                loadString(R.string.Philips_LightModes), null, appliance!!.getLevelArray().toList(), this,
                OscillationListener { v, index, mode -> onOscillationSelected(this, v, index, mode) },
            ).apply {
                lightModesSheet = this
            }

            modeList.show(appliance!!.getCurrentSpeed())
        }
    }

    fun showFanSpeedSheet() {
        // The oscillation sheet is created lazily and reused, like the light mode sheet.
        val controller = fanController ?: OscillationSheet(this, OscillationListener { v, index, level ->
            onHumiditySelected(this, v, index, level)
        }).also {
            fanController = it
        }

        controller.show(appliance!!.getOscillationAngle())
    }

    fun updateModeButton() {
        if (autoBtn2 == null) return
        // When off or in standby, the mode button shows "Manual" and is unchecked but still
        // enabled.
        if (appliance!!.isDeviceOff() || appliance!!.isStandby()) {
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
            val mode = appliance!!.getCurrentMode()
            // An extraCode of 0 means the mode has no icon of its own, so the auto icon is used;
            // any other value is used directly as a drawable id.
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

    fun onWarningClick(v: View) {
        // The warning id is carried in the view tag; a tag that is not an Int throws here.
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
            // Filter warnings read their help URL from the extra tag slot R.id.tag_url, not from
            // the main tag.
            R.id.appliance_warn_filter_clean_id, R.id.appliance_warn_filter_replace_id ->
                DimWebActivity.launch(this, v.getTag(R.id.tag_url).toString())

            R.id.appliance_warn_filter_id -> showFilterDetectErrorDialog()
            R.id.appliance_warn_diagnostics_id -> showDiagnosticsDialog()

            R.id.appliance_warn_connect_exception_id -> WebActivity.open(this, control.getConnectivityHelpUrl(), null, true)

            R.id.appliance_warn_wick_clean_id, R.id.appliance_warn_wick_replace_id -> {
                // Health details open only when the device is not off and device info is present;
                // otherwise the click does nothing.
                if (appliance!!.isNotOff() && appliance!!.getDeviceInfo() != null) {
                    DeviceHealthActivity.start(this, control.device!!.deviceId!!, device.productType!!, 2)
                }
            }
        }
    }

    fun openDeviceHelp() {
        AnalyticsTracker.logAirQualityExplainedIndoor()
        val deviceInfo = appliance!!.getDeviceInfo()
        openWebSheet(deviceInfo?.serviceIcon)
    }

    fun showLightSheet() {
        ValueSheet(
            this, loadString(R.string.Philips_LightSheetTitle),
            loadString(R.string.Philips_LightSheetSubtitle),
            appliance!!.getLightOptions(),
            appliance!!.getLightLevel(), OscillationListener { v, index, value ->
                onFanSpeedChanged(this@AirControlActivity, v, index, value)
            },
        ).show()
    }

    override fun onLoadComplete() {
    }

    override fun onReadingChanged(status: Int, reading: PHAirReading, breakPoints: ArrayList<*>?, list: ArrayList<*>?) {
    }

    fun findAutoPlusViews() {
        autoPlusLayer = findViewById(R.id.purifier_control_autoplus_container)
        autoPlusActivated = findViewById(R.id.purifier_control_autoplus_activated)
        autoPlusBar = findViewById(R.id.purifier_control_autoplus_bar)
        actionButton = findViewById(R.id.purifier_control_autoplus_btn)
    }

    fun hideAutoPlusLayer() {
        if (appliance!!.isAutoPlusSupported()) {
            // When Auto+ is supported and present, the presenter is asked to fill the layer; when
            // it is supported but absent, the layer is hidden; when unsupported, nothing changes.
            if (appliance!!.hasAutoPlus()) control.onViewCreated()
            else autoPlusLayer.setVisibility(View.GONE)
        }
    }

    fun showFunctionSheet() {
        var subtitle: String? = null
        if (appliance != null && appliance!!.isFourInOne()) {
            subtitle = loadString(R.string.Philips_Pegasus4In1FunctionSheetSubtitle)
        } else {
            subtitle = loadString(R.string.Philips_PegasusFunctionSheetSubtitle)
        }
        val functionSheet = FunctionSheet(appliance!!.getFunctionModes(), subtitle, this,
            OscillationListener { view, index, value -> onIonizerSelected(this, view, index, value) },
        )
        // The current function must be non-null here; a null value throws before the sheet is
        // shown.
        functionSheet.show(appliance!!.getCurrentFunction()!!)
    }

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
        // The same content id is set on the button, the close icon and the card, so one click
        // handler can tell which card a click came from.
        menuView.setTag(contentRes)
        close.tag = contentRes
        newFeatureView.tag = contentRes

        // The layout params come from inflating with noticeCard as parent, so they are the margin
        // type this cast expects.
        val params = newFeatureView.getLayoutParams() as ViewGroup.MarginLayoutParams

        params.width = width
        // Marked cards go in front of the existing cards and other cards go at the end; half the
        // margin is added on the side that faces the existing cards, so two cards together get one
        // full margin between them.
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

    fun addNewFirmwareView(isMark: Boolean, width: Int, noticeCard: LinearLayout): LinearLayout {
        val newFeatureView = layoutInflater.inflate(R.layout.control_new_firmware_layout, noticeCard, false) as LinearLayout
        val btnCloseFW = newFeatureView.findViewById(R.id.control_new_firmware_close) as ImageView
        val moreFW = newFeatureView.findViewById(R.id.control_new_firmware_more) as TextView
        val menuView = newFeatureView.findViewById(R.id.control_new_firmware_update) as MaterialButton

        btnCloseFW.setOnClickListener(this)
        moreFW.setOnClickListener(this)
        menuView.setOnClickListener(this)
        // This card is tagged with accentColorId rather than a content id, which lets the click
        // handler tell it apart from feature cards.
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

}
