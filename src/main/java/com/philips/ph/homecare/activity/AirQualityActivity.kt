/*
 * Builds its whole screen in code: a row of period buttons, then, for each main reading of the
 * device, a text line, a value line, a hidden hint and a chart. Choosing a period asks the
 * presenter picked for the device kind for every reading's history. The presenter answers each
 * reading through onChartUpdate, which finds that reading's chart and hint by sensor type. The
 * other view callbacks stay empty because only chart data is used here.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.AIHistoryElement
import com.philips.ph.homecare.bean.AINotice
import com.philips.ph.homecare.bean.DeviceBean
import com.philips.ph.homecare.widget.charts.AirChartView
import io.bravotia.philips.model.PHAirReading
import unnamed.Appliance
import unnamed.BaseAppliance3
import unnamed.BaseDevicePresenter
import unnamed.ChartPoint
import unnamed.DeviceControl
import unnamed.DeviceHistoryController
import unnamed.DeviceRegistry
import unnamed.HomeDevicePresenter
import unnamed.ModernControl
import unnamed.Utils

/**
 * The air quality of one device: each reading it shows, with its value and level text, and the
 * reading's history as a chart over the period that is checked (24 hours, 7 days, 30 days or 12
 * months). Opened from the readings of the control screen. The history comes through the same
 * presenter as on the control screen, which answers each reading through onChartUpdate.
 */
class AirQualityActivity : TrackActivity(), BaseDevicePresenter.DeviceViewCallback {

    object LAUNCHER {
        fun launch(context: Context, bean: DeviceBean) {
            // The DeviceBean goes in as the parcelable extra "object", which onCreate reads and
            // requires.
            val intent = Intent(context.applicationContext, AirQualityActivity::class.java)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("object", bean)
            context.startActivity(intent)
        }
    }

    private lateinit var control: BaseDevicePresenter
    /**
     * The device's main items, sent with every history request; empty when the device isn't a
     * DeviceControl in the registry.
     */
    private lateinit var readings: ArrayList<PHAirReading>

    /** Each reading's chart and its hint, by sensor type. */
    private val charts = HashMap<String?, AirChartView>()
    /**
     * Two readings with the same sensor type share a key, so only the later one's views get
     * updates.
     */
    private val hints = HashMap<String?, TextView>()

    /** AirChartView's mode for the checked period: 2 draws hourly points, 3 daily or monthly ones. */
    private var chartMode = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val device: DeviceBean = intent.getParcelableExtra("object")!!
        title = device.displayName
        // isPdi is checked first, then isPda; any other device uses HomeDevicePresenter.
        control = if (device.isPdi()) {
            ModernControl(device)
        } else if (device.isPda()) DeviceHistoryController(device) else HomeDevicePresenter(device)
        // Attaching makes this activity the presenter's view, so its answers reach onChartUpdate;
        // onDestroy clears it.
        control.attachView(this)

        val padding = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding(padding, padding, padding, padding)

        val periods = RadioGroup(this)
        periods.orientation = RadioGroup.HORIZONTAL
        // Button ids come from resources, so check and the listener can match them against the
        // periods.
        for ((id, text) in arrayOf(R.id.air_quality_period_day to R.string.air_quality_period_day,
                R.id.air_quality_period_week to R.string.air_quality_period_week,
                R.id.air_quality_period_month to R.string.air_quality_period_month,
                R.id.air_quality_period_year to R.string.air_quality_period_year)) {
            val button = RadioButton(this)
            button.id = id
            button.setText(text)
            periods.addView(button)
        }
        content.addView(periods)

        // One line per reading: its name, then its value with unit and its level text; below it
        // the reading's chart.
        val appliance = DeviceRegistry.getInstance()?.findItem(device.deviceId) as? DeviceControl
        readings = appliance?.getMainItems() ?: ArrayList()
        readings.forEach { reading ->
            val line = TextView(this)
            // Nulls print as empty; e.g. label PM2.5, summary 12, unit ug/m3 and extra Good give
            // "PM2.5: 12 ug/m3  Good".
            line.text = String.format("%s: %s %s  %s", reading.label, reading.summary ?: "", reading.unit ?: "", reading.extraText ?: "")
            line.setPadding(0, padding / 2, 0, padding / 2)
            content.addView(line)

            // Filled by the chart's scroll listener with the label of the point scrolled to.
            val value = TextView(this)
            content.addView(value)
            val hint = TextView(this)
            hint.visibility = View.GONE
            content.addView(hint)
            hints[reading.sensorType] = hint
            val chart = AirChartView(this, null)
            // The height is 200 dp in pixels, e.g. 550 at density 2.75.
            chart.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (200 * resources.displayMetrics.density).toInt())
            // INVISIBLE keeps the chart's space until data arrives, unlike the hint's GONE.
            chart.visibility = View.INVISIBLE
            chart.setScrollListener { label, _ -> value.text = label }
            content.addView(chart)
            charts[reading.sensorType] = chart
        }

        // RadioGroup.check tells its listener twice, so the first period is checked before
        // listening and loaded once.
        periods.check(R.id.air_quality_period_day)
        periods.setOnCheckedChangeListener { _, checkedId -> loadHistory(checkedId) }
        loadHistory(R.id.air_quality_period_day)

        val scrollView = ScrollView(this)
        scrollView.addView(content)
        setContentView(scrollView)
    }

    /** Asks the presenter for every reading's history over the period, ending now. */
    private fun loadHistory(period: Int) {
        val now = System.currentTimeMillis()
        // chartMode is set before the request, so the answers draw with the new period's mode.
        chartMode = if (period == R.id.air_quality_period_day) 2 else 3
        // Week and month have their own presenter calls; year, and any other id, goes through
        // onListChanged with no time.
        when (period) {
            R.id.air_quality_period_day -> control.updateHistory(readings, now)
            R.id.air_quality_period_week -> control.updateWeeklyChart(readings, now)
            R.id.air_quality_period_month -> control.updateDailyChart(readings, now)
            else -> control.onListChanged(readings)
        }
    }

    /** With no points the reading shows why instead of its chart, as the control screen does. */
    override fun onChartUpdate(status: Int, reading: PHAirReading, breakPoints: ArrayList<String>?, list: ArrayList<ChartPoint>?) {
        // A reading that has no chart here is ignored.
        val chart = charts[reading.sensorType] ?: return
        val hint = hints[reading.sensorType]!!
        if (Utils.isListEmpty(list)) {
            // A nonzero status means fetching failed; zero with no points means there is no data.
            hint.setText(if (status != 0) R.string.network_obtain_data_fail else R.string.Common_NoData)
            hint.visibility = View.VISIBLE
            chart.visibility = View.INVISIBLE
            return
        }
        hint.visibility = View.GONE
        chart.visibility = View.VISIBLE
        // Draws with the mode of the period last chosen, passing breakPoints and the reading's
        // label.
        chart.applyData(chartMode, list, breakPoints, reading.label)
    }

    override fun onDestroy() {
        // The presenter is cleared before the activity finishes destroying.
        control.clear()
        super.onDestroy()
    }

    override fun showStatus(purifier: BaseAppliance3, material: Int) {}

    override fun showError(error: String) {}

    override fun hideLoading() {}

    override fun showFilterWarning() {}

    override fun onUpdateRequired() {}

    override fun onDeviceChanged(purifier: Appliance, isConnected: Boolean) {}

    override fun onLoadComplete() {}

    override fun showHistory(history: ArrayList<AIHistoryElement>?) {}

    override fun showConnection(isConnected: Boolean) {}

    override fun showNotice(notice: AINotice) {}
}
