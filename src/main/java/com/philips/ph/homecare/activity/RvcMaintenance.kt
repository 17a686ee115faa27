/*
 * Shows a swipeable maintenance guide for a robot vacuum appliance and picks one of two guides
 * from the "M" intent extra. The companion launchers put the device id and "G" or "F" into the
 * intent. onCreate only looks up views and tracks the page view. onPostCreate resolves the
 * appliance, sets the title, builds a pager adapter from two int arrays the appliance provides,
 * and then wires the indicator and close button. onDestroy undoes that wiring.
 */
package com.philips.ph.homecare.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.philips.ph.homecare.R
import io.bravotia.widget.PageIndicator
import unnamed.AnalyticsTracker2
import unnamed.DeviceManager
import unnamed.RvcAppliance
import unnamed.Utils

class RvcMaintenance : TrackActivity(), OnClickListener {

    private val tag = "RVCMaintenanceGuide"
    /**
     * The view and appliance fields are filled in onCreate and onPostCreate, and onDestroy
     * dereferences them with !!, so it relies on onPostCreate having run.
     */
    private var closeButton: View? = null
    private var titleView: TextView? = null
    private var pageIndicator: PageIndicator? = null
    private var viewPager: ViewPager? = null
    private var guideAdapter: GuidePagerAdapter? = null
    private var robot: RvcAppliance? = null

    /**
     * Only the close button is given this listener, and a tap on it behaves like the back key.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.maintenance_close_btn) {
            onBackPressed()
        }
    }

    public override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)
        setContentView(R.layout.activity_vacuum_maintenance)

        // Listeners are not attached here; onPostCreate attaches them once the adapter exists.
        closeButton = findViewById(R.id.maintenance_close_btn)
        titleView = findViewById(R.id.maintenance_title_id)
        viewPager = findViewById(R.id.maintenance_viewpager_id)
        pageIndicator = findViewById(R.id.maintenance_indicator_id)

        AnalyticsTracker2.trackPageView(tag)
    }

    public override fun onDestroy() {
        super.onDestroy()

        closeButton!!.setOnClickListener(null)
        // The page listener is removed and the adapter detached before the fields are nulled,
        // because afterwards the views can no longer be reached.
        viewPager!!.removeOnPageChangeListener(pageIndicator!!)
        viewPager!!.adapter = null

        titleView = null
        viewPager = null
        pageIndicator = null
        robot = null
    }

    public override fun onPostCreate(instance: Bundle?) {
        super.onPostCreate(instance)

        val deviceId = intent.getStringExtra("device_id")
        // Any "M" value other than "F", including a missing extra, selects the general guide.
        val maintenancePart = intent.getStringExtra("M")
        val appliance = DeviceManager.getInstance().getAppliance(deviceId)
        // The cast throws if the lookup returns null or an appliance that is not an RvcAppliance.
        this.robot = appliance as RvcAppliance

        val title: TextView = titleView!!
        // For example, startFilterGuide sends "F", so the filter title is shown and
        // fanSpeedOptions supplies the images while operationModeOptions supplies the texts.
        val adapter = if ("F" == maintenancePart) {
            title.setText(R.string.SmartPro_maintenance_instrdialog_filter_title)
            GuidePagerAdapter(applicationContext, robot!!.fanSpeedOptions, robot!!.operationModeOptions)
        } else {
            title.setText(R.string.SmartPro_maintenance_instrdialog_general_title)
            GuidePagerAdapter(applicationContext, robot!!.cleanModeOptions, robot!!.timedCleanOptions)
        }

        guideAdapter = adapter
        viewPager!!.adapter = adapter
        // The indicator is given the adapter's page count before it starts listening to page
        // changes, so its dots match the pages.
        pageIndicator!!.setPageCount(adapter.count)
        viewPager!!.addOnPageChangeListener(pageIndicator!!)
        closeButton!!.setOnClickListener(this)
    }

    public override fun onStart() {
        super.onStart()

        AnalyticsTracker2.setPreviousPageName(tag)
    }

    /**
     * Entries of imageIds go to setImageResource and entries of textIds go to setText, paired by
     * position. The page count comes from imageIds alone, so textIds must be at least as long or
     * instantiateItem throws.
     */
    private inner class GuidePagerAdapter(var context: Context, private val imageIds: IntArray, private val textIds: IntArray) : PagerAdapter() {
        /**
         * A one-slot recycle cache holding the last page the pager discarded.
         */
        private var cachedView: View? = null

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val view: View = `object` as View
            // The removed page is kept for reuse instead of being inflated again.
            // removeViewInLayout detaches it without requesting a new layout pass.
            cachedView = view
            container.removeViewInLayout(view)
        }

        override fun getCount(): Int {
            return imageIds.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var view = cachedView

            if (view == null) {
                view = Utils.INSTANCE.inflateLayoutInto(context, container, R.layout.robot_maintenance_guide_item)
            } else {
                // The slot is cleared when its view is taken so that the same view is never handed
                // to two pages at once.
                cachedView = null
            }

            val imageView = view.findViewById(R.id.maintenance_image_id) as ImageView
            val textView = view.findViewById(R.id.maintenance_content_id) as TextView

            imageView.setImageResource(imageIds[position])
            textView.setText(textIds[position])
            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Each page's key object is its own view, so identity comparison is enough.
            return `object` === view
        }
    }

    companion object MaintenanceLauncher {
        /**
         * The two launchers differ only in the "M" value they send.
         */
        fun startGeneralGuide(fragment: Fragment, stringExtra: String) {
            val intent = Intent(fragment.getContext(), RvcMaintenance::class.java)
            intent.putExtra("device_id", stringExtra)
            intent.putExtra("M", "G")
            fragment.startActivity(intent)
        }

        fun startFilterGuide(fragment: Fragment, stringExtra: String) {
            val intent = Intent(fragment.getContext(), RvcMaintenance::class.java)
            intent.putExtra("device_id", stringExtra)
            intent.putExtra("M", "F")
            fragment.startActivity(intent)
        }
    }
}
