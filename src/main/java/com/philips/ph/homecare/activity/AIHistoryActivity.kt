/*
 * Shows the Auto Plus history of one air purifier as a pager of cards, one per history element,
 * kept in step with an AIHistoryBar, and fills a monthly energy report from the cloud below it.
 * onCreate reads the device id and an optional parcelled list from the intent, finds the
 * appliance, and attaches a HomeDevicePresenter whose callbacks this activity implements. If the
 * intent carried a non-empty list it is shown at once; otherwise bindLifecycle is called and the
 * list can arrive through showHistory. Swiping the pager moves the bar's selection, and tapping
 * the bar moves the pager. The report request runs on its own, and its views stay hidden unless a
 * usable report arrives.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.AIHistoryElement
import com.philips.ph.homecare.bean.AINotice
import com.philips.ph.homecare.widget.AIHistoryBar
import io.bravotia.philips.model.PHAirReading
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject
import unnamed.AIReport
import unnamed.ApiError
import unnamed.Appliance
import unnamed.BaseAirPurifierModel
import unnamed.BaseAppliance3
import unnamed.BaseDevicePresenter
import unnamed.ChartPoint
import unnamed.DeviceRegistry
import unnamed.HomeCareDatabase
import unnamed.HomeDevicePresenter
import unnamed.Logger2
import unnamed.MxchipCloudClient
import unnamed.OscillationListener
import unnamed.Utils

/**
 * Acts as the presenter's view callback, the bar's item listener, the pager's page listener and
 * the click listener for the report button; most presenter callbacks are left empty here.
 */
class AIHistoryActivity : BasicActivity(), BaseDevicePresenter.DeviceViewCallback, OscillationListener<Any?>, ViewPager.OnPageChangeListener, View.OnClickListener {
    private var toolbar: Toolbar? = null
    private var historyBar: AIHistoryBar? = null
    private var activatedText: TextView? = null

    private var reportGroup: View? = null
    private var reportSection: TextView? = null
    private var reportKwh: TextView? = null
    private var reportMessage: TextView? = null
    private var reportMoreButton: TextView? = null

    private var pager: ViewPager? = null
    private var pagerAdapter: HistoryPagerAdapter? = null

    /**
     * Assigned in onCreate after setupPager; the adapter reads it only in instantiateItem, which
     * runs once items are set, and that happens after this assignment.
     */
    private lateinit var appliance: BaseAirPurifierModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_history)
        setupToolbar()

        historyBar = findViewById(R.id.ai_history_bar)
        activatedText = findViewById(R.id.ai_history_activated)

        reportGroup = findViewById(R.id.ai_history_report_group)
        reportSection = findViewById(R.id.ai_history_report_section)
        reportKwh = findViewById(R.id.ai_history_report_kwh)
        reportMessage = findViewById(R.id.ai_history_report_msg)
        reportMoreButton = findViewById<TextView>(R.id.ai_history_report_more)
        // Both listeners point back to this activity, so clicks reach onClick and bar taps reach
        // onItemClick.
        reportMoreButton!!.setOnClickListener(this)
        historyBar!!.setOnItemClickListener(this)

        setupPager()

        // These extra keys must match the ones written by launch in the companion object.
        val deviceId = intent.getStringExtra("device_id")
        val list = if (intent.hasExtra("DATA")) {
            intent.getParcelableArrayListExtra<AIHistoryElement>("DATA")
        } else {
            null
        }

        val registry = DeviceRegistry.getInstance()
        // The record store must return a BaseAirPurifierModel for this id; any other type throws
        // ClassCastException here.
        appliance = registry.getRecordStore(this)
            .getApplianceById(deviceId) as BaseAirPurifierModel

        // Setup device presenter
        val bean = HomeCareDatabase.getInstance(applicationContext)
            .getDevice(deviceId)
        // Throws if the database has no stored device for this id.
        val presenter = HomeDevicePresenter(bean!!)
        presenter.attachView(this)
        presenter.onViewCreated()

        // A missing or empty list falls back to the lifecycle binding; a non-empty one skips it
        // and fills the pager directly.
        if (list == null || list.isEmpty()) {
            bindLifecycle()
        } else {
            showHistory(list)
        }

        // Throws NullPointerException when the activity was started without a device_id extra.
        loadMonthlyReport(deviceId!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear() empties the very list handed to setItems, not a copy, so that list is left empty
        // after this.
        pagerAdapter?.clear()
        pager?.let {
            it.adapter = null
            it.removeAllViews()
            it.removeOnPageChangeListener(this)
        }
        historyBar!!.setOnItemClickListener(null)

        // Later writes in the report callback and showHistory check these fields for null before
        // using them.
        toolbar = null
        historyBar = null
        activatedText = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupToolbar() {
        toolbar = findViewById<Toolbar>(R.id.ai_history_toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        // The up arrow this enables is handled as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayShowHomeEnabled(false)

        setTitle(R.string.Philips_AutoPlusMode)
    }

    private fun setupPager() {
        pager = findViewById(R.id.ai_history_pager)
        // Gap between neighbouring pages, equal to the horizontal activity margin.
        pager!!.pageMargin = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
        pagerAdapter =
            HistoryPagerAdapter(this)
        pager!!.adapter = pagerAdapter
        pager!!.addOnPageChangeListener(this)
    }

    private fun loadMonthlyReport(deviceId: String) {
        val registry = DeviceRegistry.getInstance()
        val client = registry.getSyncClient(App.getInstance())

        // The report covers the previous month
        val calendar = Calendar.getInstance()
        // Adding -1 months moves January back to December of the previous year and clamps the day
        // to the length of the target month. This same calendar is reused below to name the
        // report month, so both always refer to the same month.
        calendar.add(Calendar.MONTH, -1)
        // The calendar date, already moved back one month, is formatted by Utils into the period
        // string sent with the request.
        val gmt = Utils.INSTANCE.formatDateGmt(calendar.time, 4)

        // The callback is an anonymous object, so it holds this activity until the request
        // completes.
        client.getAiReport(deviceId, gmt, object : MxchipCloudClient.ResultCallback<Any?> {
            override fun onError(error: ApiError?) {
                // Failures are only logged, so the report group keeps whatever visibility the
                // layout gives it.
                Logger2.logVerbose("Failed to obtain the AI report, $error")
            }

            override fun onSuccess(obj: Any?) {
                // Expects the raw response to be a JSONObject; anything else throws
                // ClassCastException.
                onReportLoaded(obj as JSONObject)
            }

            private fun onReportLoaded(obj: JSONObject) {
                // The response can arrive after the user has left, so nothing is drawn on a
                // finishing or destroyed activity.
                if (!isFinishing && !isDestroyed) {
                    val aiReport =
                        AIReport(obj)
                    // Reports under 0.5 kWh are dropped entirely, e.g. energy 0.4 returns here and
                    // the group stays hidden.
                    if (aiReport.energy < 0.5) {
                        return
                    }

                    // For energy 1.2 this is "1.2  kWh": unitStart is 3 and the length is 8, so
                    // the span covers indices 3 to 8, the spaces and the unit, at 14dp.
                    val offsetRec = (aiReport.energy.toString() + "  kWh")
                    // The unit part is shown in a smaller font
                    val unitStart = offsetRec.indexOf("  ")
                    val third = offsetRec.length
                    val spannable = SpannableString(offsetRec)
                    spannable.setSpan(
                        AbsoluteSizeSpan(14, true),
                        unitStart,
                        third,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    if (reportKwh != null) {
                        reportKwh!!.text = spannable
                    }
                    renderReport(aiReport)
                    if (reportSection != null) {
                        // Uses the same calendar moved back a month, so the heading names the
                        // month the report was requested for.
                        val month =
                            calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
                        val text: String?
                        if (month != null) {
                            val value = getString(R.string.Philips_AIReportForMonth)
                            // A null month name leaves the section text null instead of showing
                            // the raw placeholder.
                            text = value.replace("{month}", month)
                        } else {
                            text = null
                        }

                        reportSection!!.text = text
                    }
                    // The group becomes visible only after a successful report of at least 0.5
                    // kWh.
                    reportGroup?.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Fills the HTML body template by plain string replacement; aiHours is divided by 60, so 90
     * becomes "1.5", and bulb_hours is energy times 1000 over 60, rounded, so 1.2 kWh gives 20.
     */
    fun renderReport(report: AIReport) {
        val s = getString(R.string.Philips_AIReport_Body_html)
            .replace(
                "{ai_hours}",
                (report.aiHours / 60f).toString()
            )
            .replace("{actions}", report.actions.toString())
            .replace("{energy}", report.energy.toString())
            .replace("{bulb_hours}", Math.round(report.energy * 1000 / 60).toString())
        // Html.fromHtml turns the filled template into styled text, and LinkMovementMethod makes
        // any links in it respond to taps.
        reportMessage!!.text = Html.fromHtml(s)
        reportMessage!!.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * This and the other empty overrides satisfy the presenter callback interface without effect
     * on this screen.
     */
    override fun onLoadComplete() {

    }

    override fun onChartUpdate(status: Int, reading: PHAirReading, breakPoints: ArrayList<String>, list: ArrayList<ChartPoint>) {

    }

    override fun showStatus(appliance: BaseAppliance3, status: Int) {

    }

    override fun showError(name: String) {

    }

    /**
     * Called from onCreate with the intent list or through the presenter callback; unbindLifecycle
     * runs first even when the list is null or empty.
     */
    override fun showHistory(list: ArrayList<AIHistoryElement>?) {
        unbindLifecycle()

        if (list != null && !list.isEmpty()) {
            val size = list.size
            if (activatedText != null) {
                // The headline is formatted with the element count, e.g. 5 for five elements.
                activatedText!!.text = getString(R.string.Philips_AIHistoryHeadline, size)
            }
            if (pagerAdapter != null) {
                pagerAdapter!!.setItems(list)
            }
            if (historyBar != null) {
                historyBar!!.setHistoryList(list)
            }
            // Opens on the newest element without animation; for five elements that is index 4.
            val lastIndex = size - 1
            if (pager != null) {
                pager!!.setCurrentItem(lastIndex, false)
            }
        }
    }

    override fun hideLoading() {

    }

    override fun showFilterWarning() {

    }

    override fun showConnection(controlViewChanged: Boolean) {

    }

    override fun onUpdateRequired() {

    }

    override fun showNotice(notice: AINotice) {

    }

    override fun onItemClick(view: View, position: Int, item: Any?) {
        // Bar taps are cast to AIHistoryElement and passed on; a null item is ignored.
        onElementSelected(view, position, item as AIHistoryElement?)
    }

    fun onElementSelected(view: View, position: Int, element: AIHistoryElement?) {
        if (element == null) {
            return
        }
        // Scrolls smoothly to the tapped page; the page change then reaches onPageSelected, which
        // updates the bar's selection.
        pager!!.setCurrentItem(position, true)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Keeps the bar's highlighted element matching the page the user swiped to.
        historyBar!!.setSelection(position)
    }

    override fun onDeviceChanged(appliance: Appliance, close: Boolean) {

    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.ai_history_report_more) {
            val launcher = LearnMoreActivity.Companion
            val activity: Activity = this
            val titleRes = R.string.Philips_AIReport_LearnMoreTitle
            val contentRes = R.string.Philips_AIReport_LearnMoreContent
            val imageRes = R.mipmap.ai_report_more

            // Opens LearnMoreActivity with the report's title, content text and image resources.
            launcher.start(activity, titleRes, contentRes, null, imageRes, false)
        }
    }

    /**
     * Builds one card per history element and keeps removed cards in a pool for reuse; being an
     * inner class, it reads the activity's appliance and loadString.
     */
    inner class HistoryPagerAdapter(private val context: Context) : PagerAdapter() {
        private var items: ArrayList<AIHistoryElement>? = null
        private val modeTitle: String
        private val recycledViews: ArrayList<View> = ArrayList()

        /**
         * GradientDrawable takes an x and y radius for each of four corners, so eight equal values
         * round every corner by dip_20.
         */
        private val cornerRadii: FloatArray
        private val timeFormat: DateFormat

        init {
            modeTitle = this@AIHistoryActivity.getString(R.string.Philips_AutoPlusMode)

            val dimension = context.resources.getDimension(R.dimen.dip_20)
            cornerRadii = floatArrayOf(
                dimension, dimension, dimension, dimension,
                dimension, dimension, dimension, dimension
            )

            // Follows the device's locale and 12- or 24-hour setting for the card times.
            timeFormat = android.text.format.DateFormat.getTimeFormat(context)
        }

        /**
         * The first call attaches a linear full-turn spin around the view's centre that repeats
         * forever at 38 seconds per turn; on a recycled view the existing animation is restarted.
         */
        fun startRotation(view: ImageView) {
            val animation = view.getAnimation()
            if (animation == null) {
                val rotateAnimation = RotateAnimation(
                    0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                )
                rotateAnimation.setInterpolator(LinearInterpolator())
                rotateAnimation.setDuration(38000L)
                rotateAnimation.setRepeatCount(Animation.INFINITE)
                view.setAnimation(rotateAnimation)
            } else {
                animation.start()
            }
        }

        fun clear() {
            if (items != null) {
                items!!.clear()
            }
            recycledViews.clear()
        }

        /**
         * Keeps the given list by reference, and notifyDataSetChanged makes the pager rebuild its
         * pages.
         */
        fun setItems(list: ArrayList<AIHistoryElement>?) {
            items = list
            notifyDataSetChanged()
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val view = obj as View
            // Relies on each page having been through startRotation in instantiateItem, so the
            // icon carries an animation to cancel before the view goes back into the pool.
            view.findViewById<ImageView>(R.id.ai_creative_layer_image).animation.cancel()
            container.removeView(view)
            recycledViews.add(view)
        }

        override fun getCount(): Int {
            return if (items != null) items!!.size else 0
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Reuse a recycled page when one is available
            var view: View? = recycledViews.removeFirstOrNull()
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.ai_creative_layer_layout, container, false)
                // Corner radii and hiding the close and history views are done once per inflated
                // view; pooled views keep those settings.
                val drawable = view.background
                (drawable as GradientDrawable).cornerRadii = cornerRadii
                val imageView = view.findViewById<ImageView>(R.id.ai_creative_layer_close)
                val textView = view.findViewById<TextView>(R.id.ai_creative_layer_history)
                imageView.visibility = View.GONE
                textView.visibility = View.GONE
            }

            val time = view.findViewById<TextView>(R.id.ai_creative_layer_time)
            val title = view.findViewById<TextView>(R.id.ai_creative_layer_title)
            val action = view.findViewById<TextView>(R.id.ai_creative_layer_action)
            val reason = view.findViewById<TextView>(R.id.ai_creative_layer_reason)
            val current = view.findViewById<TextView>(R.id.ai_creative_layer_current)
            val expectation = view.findViewById<TextView>(R.id.ai_creative_layer_expectation)
            val icon = view.findViewById<ImageView>(R.id.ai_creative_layer_image)

            val bean = items!![position]
            if (time != null) {
                time.text = timeFormat.format(bean.timestamp)
            }
            time.visibility = View.VISIBLE

            if (title != null) {
                // Shows the appliance name and the mode title joined by a colon.
                title.text = appliance.name + ":" + modeTitle
            }

            if (icon != null) {
                icon.setImageResource(bean.iconMipmap)
            }

            if (action != null) {
                action.setCompoundDrawablesWithIntrinsicBounds(0, bean.iconRes, 0, 0)
            }
            if (action != null) {
                action.text = this@AIHistoryActivity.loadString(bean.titleRes)
            }
            if (reason != null) {
                reason.text = bean.reason
            }

            // Elements of type 5 get a "T. " prefix before their value; every other type shows its
            // title, a space and the value, e.g. "PM2.5 12".
            if (5 == bean.type) {
                if (current != null) {
                    current.text = "T. " + bean.valueText
                }
            } else {
                if (current != null) {
                    current.text = bean.title + " "
                }
                if (current != null) {
                    current.append(bean.valueText)
                }
            }

            if (expectation != null) {
                expectation.text = bean.expectation
            }

            // Starts the icon spin for a new view or restarts it for a pooled one.
            startRotation(icon)

            // The view is added to the container and returned as the page key, which
            // isViewFromObject matches by identity.
            container.addView(view)

            return view
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }

    companion object {
        /**
         * Adds the list extra only when it is non-empty, so an empty list leads onCreate to call
         * bindLifecycle instead of showing history directly.
         */
        fun launch(activity: Activity, deviceId: String, list: ArrayList<AIHistoryElement>?) {
            val intent = Intent(activity.getApplicationContext(), AIHistoryActivity::class.java)
            intent.putExtra("device_id", deviceId)
            if (list != null && !list.isEmpty()) {
                intent.putParcelableArrayListExtra("DATA", list)
            }
            activity.startActivity(intent)
        }
    }
}
