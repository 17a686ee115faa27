/*
 * Hosts an explanation screen as a stack of fragments in one container. The root is a menu
 * fragment with five tappable labels, and each label opens a detail page: the indoor or outdoor
 * colour scale, or one of three static information pages. Each `show*` method creates its fragment
 * once, caches it in a field and passes it to `showFragment`. `showFragment` hides the current top
 * fragment and adds the new one, putting detail pages on the back stack so Back returns to the
 * menu. Each fragment sets the activity title itself when its view is built or revealed, and the
 * activity reports a page view on creation and the previous page name on start.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.philips.ph.homecare.R
import unnamed.AnalyticsTracker2
import unnamed.ColorExplainAdapter

/**
 * @see R.layout.activity_fragment_container
 */
class PhilipsAQIExplainActivity : TrackActivity() {

    private var toolbar: Toolbar? = null
    /**
     * Cached fragment instances, null until the matching `show*` call first runs. Later calls
     * reuse the same object, which lets `showFragment` spot by identity that it is already on top.
     */
    private var airQualityExplainedFragment: AirQualityExplainedFragment? = null
    private var outdoorFragment: ColorExplainFragment? = null
    private var indoorFragment: ColorExplainFragment? = null
    private var indoorPollutantFragment: AirQualityExplainFragment? = null
    private var vitaShieldFragment: AirQualityExplainFragment? = null
    private var guardEnvironmentFragment: AirQualityExplainFragment? = null
    /**
     * The same name is sent to both analytics calls, so page views and previous-page tracking
     * agree.
     */
    private val screenName = "AQIExplain"

    private fun setUpToolbar() {
        toolbar = findViewById(R.id.toolbar_id)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
    }

    /**
     * Hides rather than replaces the previous top fragment, so the menu's view and state survive
     * beneath a detail page. `commitAllowingStateLoss` lets a tap that arrives after state is
     * saved commit instead of throwing.
     */
    private fun showFragment(fragment: Fragment, fragmentTag: String, addToBackstack: Boolean) {
        with (supportFragmentManager) {
            val fragments = fragments
            var lastFragment: Fragment? = null
            if (fragments.size > 0) {
                lastFragment = fragments[fragments.size - 1]
                // Identity check against the most recently added fragment: tapping a label whose
                // page is already showing adds nothing.
                if (lastFragment === fragment) {
                    // The fragment is already on top
                    return
                }
            }
            val transaction = beginTransaction()
            if (lastFragment != null) {
                // Hiding the menu fragment later triggers its `onHiddenChanged`. When the back
                // stack pops this transaction, the hide is reversed and the menu restores its
                // title.
                transaction.hide(lastFragment)
            }
            transaction.add(R.id.fragment_container_id, fragment, fragmentTag)
            // Only detail pages are back-stacked. The root menu is added without a back-stack
            // entry, so Back from the menu finishes the activity.
            if (addToBackstack) {
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                transaction.addToBackStack(fragmentTag)
            }
            transaction.commitAllowingStateLoss()
        }
    }

    fun showAirQualityExplained() {
        if (airQualityExplainedFragment == null)
            airQualityExplainedFragment = AirQualityExplainedFragment()
        showFragment(airQualityExplainedFragment!!, "airQualityExplained", false)
    }

    fun showGuardEnvironment() {
        if (guardEnvironmentFragment == null)
            guardEnvironmentFragment = AirQualityExplainFragment.newInstance(AirQualityExplainFragment.GUARD_ENVIRONMENT_FRAGMENT)
        showFragment(guardEnvironmentFragment!!, "guard_environment", true)
    }

    fun showIndoorColors() {
        if (indoorFragment == null)
            indoorFragment = ColorExplainFragment.newInstance(ColorExplainFragment.ColorExplainFragmentFactory.TYPE_INDOOR)
        showFragment(indoorFragment!!, "indoor", true)
    }

    fun showIndoorPollutants() {
        if (indoorPollutantFragment == null)
            indoorPollutantFragment = AirQualityExplainFragment.newInstance(AirQualityExplainFragment.INDOOR_POLLUTANT_FRAGMENT)
        showFragment(indoorPollutantFragment!!, "indoor_pollutant", true)
    }

    fun showOutdoorColors() {
        if (outdoorFragment == null)
            outdoorFragment = ColorExplainFragment.newInstance(ColorExplainFragment.ColorExplainFragmentFactory.TYPE_OUTDOOR)
        showFragment(outdoorFragment!!, "outdoor", true)
    }

    fun showVitaShield() {
        if (vitaShieldFragment == null)
            vitaShieldFragment = AirQualityExplainFragment.newInstance(AirQualityExplainFragment.VITA_SHIELD_FRAGMENT)
        showFragment(vitaShieldFragment!!, "vita_shield", true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        setUpToolbar()
        // On recreation the fragment manager restores the fragments itself, so adding the menu
        // again would stack a duplicate. In that case the cached fields stay null until a `show*`
        // call runs.
        if (savedInstanceState == null) {
            showAirQualityExplained()
        }
        AnalyticsTracker2.trackPageView(screenName)
    }

    override fun onDestroy() {
        super.onDestroy()
        toolbar = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow behaves exactly like Back: it pops the current detail page,
            // or finishes the activity from the menu.
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker2.setPreviousPageName(screenName)
    }

    /**
     * Root menu fragment: each of five labels forwards a click to the matching `show*` method on
     * the host activity.
     */
    internal class AirQualityExplainedFragment : Fragment(), View.OnClickListener {
        private var activity: PhilipsAQIExplainActivity? = null
        private var view: View? = null
        private var outdoorLabel: TextView? = null
        private var indoorLabel: TextView? = null
        private var indoorPollutantLabel: TextView? = null
        private var vistaShieldLabel: TextView? = null
        private var guardEnvironmentLabel: TextView? = null

        override fun onAttach(context: Context) {
            super.onAttach(context)
            // Keeps a typed reference to the host until `onDetach` clears it; the click and title
            // code relies on it with `!!`.
            this.activity = getActivity() as PhilipsAQIExplainActivity?
        }

        override fun onClick(view: View) {
            val i = view.id
            // Clicks from views with any other id fall through and are ignored.
            when {
                i == R.id.lbl_outdoor_colors_explained -> {
                    activity!!.showOutdoorColors()
                }
                i == R.id.lbl_indoor_colors_explained -> {
                    activity!!.showIndoorColors()
                }
                i == R.id.lbl_indoor_pollutant -> {
                    activity!!.showIndoorPollutants()
                }
                i == R.id.lbl_vistashield -> {
                    activity!!.showVitaShield()
                }
                i == R.id.lbl_guard_environment -> {
                    activity!!.showGuardEnvironment()
                }
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            // The view is inflated and wired once and reused while cached, so repeated
            // `onCreateView` calls do not attach listeners again.
            if (view == null) {
                view = inflater.inflate(R.layout.philips_air_quality_explained, container, false)
                outdoorLabel = view!!.findViewById(R.id.lbl_outdoor_colors_explained) as TextView
                indoorLabel = view!!.findViewById(R.id.lbl_indoor_colors_explained) as TextView
                indoorPollutantLabel = view!!.findViewById(R.id.lbl_indoor_pollutant) as TextView
                vistaShieldLabel = view!!.findViewById(R.id.lbl_vistashield) as TextView
                guardEnvironmentLabel = view!!.findViewById(R.id.lbl_guard_environment) as TextView
                outdoorLabel!!.setOnClickListener(this)
                indoorLabel!!.setOnClickListener(this)
                indoorPollutantLabel!!.setOnClickListener(this)
                vistaShieldLabel!!.setOnClickListener(this)
                guardEnvironmentLabel!!.setOnClickListener(this)
            }
            return view
        }

        override fun onDetach() {
            super.onDetach()
            // Assumes `onCreateView` has already run, since every label is dereferenced with `!!`.
            // All references are then dropped, so a later attach starts fresh.
            outdoorLabel!!.setOnClickListener(null)
            indoorLabel!!.setOnClickListener(null)
            indoorPollutantLabel!!.setOnClickListener(null)
            vistaShieldLabel!!.setOnClickListener(null)
            guardEnvironmentLabel!!.setOnClickListener(null)
            outdoorLabel = null
            indoorLabel = null
            indoorPollutantLabel = null
            vistaShieldLabel = null
            guardEnvironmentLabel = null
            view = null
            activity = null
        }

        /**
         * `onStart` does not run again when a detail page is popped and this fragment is merely
         * unhidden, so the title is restored here.
         */
        override fun onHiddenChanged(hidden: Boolean) {
            super.onHiddenChanged(hidden)
            if (!hidden) {
                activity!!.setTitle(R.string.air_quality_explained)
            }
        }

        override fun onStart() {
            super.onStart()
            // Covers the first display, when the fragment is added visible and no hidden change
            // occurs.
            activity!!.setTitle(R.string.air_quality_explained)
        }
    }

    /**
     * @see R.layout.philips_air_quality_indication_layout
     * @see ColorExplainAdapter
     */
    internal class ColorExplainFragment : Fragment() {
        private var view: View? = null
        private var colorsList: ExpandableListView? = null
        private var adapter: ColorExplainAdapter? = null
        /**
         * Shared colour tokens as packed colour ints. The indoor scale uses four of them, and the
         * outdoor scale uses all six.
         */
        private val hazardousColor = ColorStateList.valueOf(-4322014)
        private val unhealthyColor = ColorStateList.valueOf(-6812078)
        private val moderatelyPollutedColor =  ColorStateList.valueOf(-9624450)
        private val slightlyPollutedColor = ColorStateList.valueOf(-12504697)
        private val moderateColor = ColorStateList.valueOf(-13741930)
        private val goodColor = ColorStateList.valueOf(-14457609)
        /**
         * The indoor arrays are parallel: index i of text ids, description ids, colours and ranges
         * describes one row, so all four must have equal length (4 here). For example, row 1 pairs
         * `jaguar_indoor_air_unhealthy`, `indoor_unhealthy`, `unhealthyColor` and "3-4".
         */
        private val indoorTextIds = intArrayOf(R.string.jaguar_indoor_air_very_unhealthy, R.string.jaguar_indoor_air_unhealthy, R.string.jaguar_indoor_air_moderate, R.string.jaguar_indoor_air_good)
        /**
         * Each row's description is itself an array of string ids; every row here has exactly one.
         */
        private val indoorDescriptionIds = arrayOf(
            intArrayOf(R.string.indoor_very_unhealthy),
            intArrayOf(R.string.indoor_unhealthy),
            intArrayOf(R.string.indoor_moderate),
            intArrayOf(R.string.indoor_good),
        )
        private val indoorColors: Array<ColorStateList> = arrayOf(hazardousColor, unhealthyColor, moderatelyPollutedColor, goodColor)
        private val indoorRanges = arrayOf("4+", "3-4", "2-3", "1-2")
        /**
         * Outdoor rows follow the same parallel layout with six entries. The last two labels reuse
         * the indoor "moderate" and "good" strings, while their descriptions are outdoor-specific.
         */
        private val outdoorTextIds = intArrayOf(R.string.jaguar_outdoor_hazardous, R.string.jaguar_outdoor_unhealthy, R.string.jaguar_outdoor_moderately_polluted, R.string.jaguar_outdoor_slightly_polluted, R.string.jaguar_indoor_air_moderate, R.string.jaguar_indoor_air_good)
        private val outdoorDescriptionIds = arrayOf(
            intArrayOf(R.string.outdoor_hazardous),
            intArrayOf(R.string.outdoor_unhealthy),
            intArrayOf(R.string.outdoor_moderately_polluted),
            intArrayOf(R.string.outdoor_slightly_polluted),
            intArrayOf(R.string.outdoor_moderate),
            intArrayOf(R.string.outdoor_good),
        )
        private val outdoorColors: Array<ColorStateList> = arrayOf(hazardousColor, unhealthyColor, moderatelyPollutedColor, slightlyPollutedColor, moderateColor, goodColor)
        private val outdoorRanges = arrayOf("300+", "201-300", "151-200", "101-150", "51-100", "0-50")
        /**
         * The default is overwritten in `onCreateView` whenever arguments are present.
         */
        var type: Int = TYPE_INDOOR

        /**
         * Places the group expand indicator near the right edge by converting 60 and 30 dp to
         * pixels with rounding. For example, with a width of 1080 and a density of 3, `60*3+0.5`
         * is 180.5, which truncates to 180, and 30 dp gives 90. The bounds are then 900 to 990.
         */
        fun updateIndicatorBounds() {
            val metrics = resources.displayMetrics
            val width = metrics.widthPixels
            val density = metrics.density
            colorsList!!.setIndicatorBoundsRelative(width - (60f * density + 0.5f).toInt(), width - (30f * density + 0.5f).toInt())
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            arguments?.let {
                // `Bundle.getInt` returns 0 for a missing key, and 0 is not `TYPE_INDOOR`, so such
                // a bundle falls into the outdoor branch.
                type = it.getInt(KEY)
            }
            if (view == null) {
                view = inflater.inflate(R.layout.philips_air_quality_indication_layout, container, false)
                val intro = view!!.findViewById(R.id.color_explained_intro) as TextView
                colorsList = view!!.findViewById(R.id.colors_list) as ExpandableListView
                // The title and adapter are set only when the view is first inflated. The outdoor
                // branch leaves the intro text as the layout defines it.
                adapter =
                    if (TYPE_INDOOR == type) {
                        // Behavior for indoor:
                        intro.setText(R.string.indoor_colors_explained_intro)
                        requireActivity().setTitle(R.string.indoor_colors_explained)
                        ColorExplainAdapter(requireContext(), indoorTextIds, indoorDescriptionIds, indoorColors, indoorRanges)
                    } else {
                        // Behavior for outdoor:
                        requireActivity().setTitle(R.string.outdoor_colors_explained)
                        ColorExplainAdapter(requireContext(), outdoorTextIds, outdoorDescriptionIds, outdoorColors, outdoorRanges)
                    }
                colorsList!!.setAdapter(adapter)
                updateIndicatorBounds()
            }
            return view
        }

        /**
         * Drops the adapter and cached views, so the next `onCreateView` inflates and builds
         * everything again.
         */
        override fun onDestroyView() {
            super.onDestroyView()
            adapter = null
            colorsList!!.setAdapter(null as ExpandableListAdapter?)
            view = null
            colorsList = null
        }

        /**
         * Stores the type in the fragment arguments, which the fragment manager restores along
         * with the fragment, so the chosen scale survives recreation.
         */
        companion object ColorExplainFragmentFactory {
            private const val KEY = "KEY"
            const val TYPE_INDOOR = 2
            const val TYPE_OUTDOOR = 1

            fun newInstance(type: Int): ColorExplainFragment {
                val fragment = ColorExplainFragment()
                val args = Bundle()
                args.putInt(KEY, type)
                fragment.arguments = args
                return fragment
            }
        }
    }

    internal class AirQualityExplainFragment : Fragment() {
        /**
         * The default equals `INDOOR_POLLUTANT_FRAGMENT`, so a fragment with no arguments shows
         * the indoor pollutants page.
         */
        var airQuality: Int = 11

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            arguments?.let {
                // A bundle without the key yields 0, which matches no page code, so `onCreateView`
                // returns null and no view is shown.
                airQuality = it.getInt(AIR_QUALITY_FRAGMENT)
            }
            // Each known code inflates a static layout and sets the matching activity title.
            if (airQuality == INDOOR_POLLUTANT_FRAGMENT) {
                val view = inflater.inflate(R.layout.philips_air_indoor_pollutants_screen, container, false)
                requireActivity().setTitle(R.string.indoor_pollutants)
                return view
            } else if (airQuality == VITA_SHIELD_FRAGMENT) {
                val view = inflater.inflate(R.layout.philips_air_vita_shield_technology_screen, container, false)
                requireActivity().setTitle(R.string.vistashield_ips_system)
                return view
            } else if (airQuality == GUARD_ENVIRONMENT_FRAGMENT) {
                val view = inflater.inflate(R.layout.philips_air_guards_environment_screen, container, false)
                requireActivity().setTitle(R.string.guards_environment)
                return view
            }
            return null
        }

        companion object AirQualityExplainFragmentFactory {
            /**
             * Codes 11, 12 and 13 select the three pages; any other value leads to the null view
             * above.
             */
            fun newInstance(fragment: Int): AirQualityExplainFragment {
                val f = AirQualityExplainFragment()
                val args = Bundle()
                args.putInt(AIR_QUALITY_FRAGMENT, fragment)
                f.arguments = args
                return f
            }

            private const val AIR_QUALITY_FRAGMENT = "AIR_QUALITY_FRAGMENT"
            const val INDOOR_POLLUTANT_FRAGMENT = 11
            const val VITA_SHIELD_FRAGMENT = 12
            const val GUARD_ENVIRONMENT_FRAGMENT = 13
        }
    }

    companion object AqiExplainLauncher {
        /**
         * Starts the screen with no extras; `onCreate` always begins at the menu fragment.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity.applicationContext, PhilipsAQIExplainActivity::class.java))
        }
    }
}
