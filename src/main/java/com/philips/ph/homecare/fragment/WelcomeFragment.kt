/*
 * Shows a three-page welcome carousel in fullscreen immersive mode and hands control to the host
 * activity when the user taps the enter button. The host must implement OnEnterAppListener. The
 * decor view's flags are saved on attach; immersive mode is applied on attach and again on every
 * resume, and the saved flags are restored just before the host is told. The ViewPager gets its
 * pages from the inner WelcomePagerAdapter, and a PageIndicator is registered as its page-change
 * listener so the dots follow swipes. onDestroy undoes both hookups and empties the adapter's pool
 * of reusable pages.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.philips.ph.homecare.App
import com.philips.ph.homecare.R

import io.bravotia.widget.PageIndicator

import java.util.ArrayList

import unnamed.AnalyticsTracker2
import unnamed.Failures
import unnamed.Utils

class WelcomeFragment : Fragment(), View.OnClickListener {

    private var decorView: View? = null
    private var rootView: View? = null
    private var enterAppButton: View? = null
    private var pageIndicator: PageIndicator? = null
    private var viewPager: ViewPager? = null
    private var pagerAdapter: WelcomePagerAdapter? = null
    /**
     * Flags from before immersive mode, put back in onClick so the next screen gets its bars
     * again.
     */
    private var savedUiVisibility: Int = 0
    private var listener: OnEnterAppListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.welcome_layout, container, false)
        enterAppButton = rootView!!.findViewById(R.id.welcome_enter_app_btn)
        viewPager = rootView!!.findViewById(R.id.welcome_viewpager)
        pageIndicator = rootView!!.findViewById(R.id.welcome_indicator)
        return rootView
    }

    /**
     * Applied again on each resume, so the flags are set anew when the fragment returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        enterImmersiveMode()
    }

    private fun enterImmersiveMode() {
        // Hides the status and navigation bars and lays content out as if the status bar were
        // absent. With the sticky flag, a swipe from the edge shows the bars only for a moment
        // before they hide again.
        decorView!!.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnEnterAppListener) {
            listener = context
            decorView = requireActivity().window.decorView
            savedUiVisibility = decorView!!.systemUiVisibility
            enterImmersiveMode()
            AnalyticsTracker2.trackPageView("WelcomePages")
        } else {
            Failures.fail(context, " must implement WelcomeFragment.OnInteractionListener")
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.welcome_enter_app_btn) {
            // Stores welcome version 1, restores the saved flags and only then notifies the host,
            // so the host acts with the bars back.
            App.instance.preferences.setWelcomeVersion(1)
            decorView!!.systemUiVisibility = savedUiVisibility
            listener!!.onEnterAppRequested()
        }
    }

    /**
     * Detaches the indicator and the adapter from the pager and empties the page pool, so no page
     * views stay referenced after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        enterAppButton?.setOnClickListener(null)
        if (pageIndicator != null && viewPager != null) {
            viewPager?.removeOnPageChangeListener(pageIndicator!!)
        }
        viewPager?.adapter = null
        pagerAdapter?.clearRecycledViews()
        viewPager = null
        pageIndicator = null
        rootView = null
    }

    override fun onDetach() {
        super.onDetach()
        decorView = null
        listener = null
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker2.setPreviousPageName("WelcomePages")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built here because the adapter reads strings through the fragment. The indicator gets
        // the page count before it is registered, so it shows one dot per page.
        pagerAdapter = WelcomePagerAdapter(requireContext())
        viewPager!!.adapter = pagerAdapter
        pageIndicator!!.setPageCount(pagerAdapter!!.count)
        viewPager!!.addOnPageChangeListener(pageIndicator!!)
        enterAppButton!!.setOnClickListener(this)

        val tint: ColorStateList = resources.getColorStateList(R.color.btn_blue_selector)
        ViewCompat.setBackgroundTintList(enterAppButton!!, tint)
    }

    /**
     * Inner class so it can call the fragment's getString. images, titles and bodies are parallel
     * arrays indexed by page position, and getCount uses images alone, so all three must keep the
     * same length.
     */
    private inner class WelcomePagerAdapter(private val context: Context) : PagerAdapter() {
        private val images = intArrayOf(R.mipmap.welcome_screen_1, R.mipmap.welcome_screen_2, R.mipmap.welcome_screen_4)
        private val titles = arrayOf(this@WelcomeFragment.getString(R.string.HMC_V3WelcomeTitle1), this@WelcomeFragment.getString(R.string.HMC_V3WelcomeTitle2), this@WelcomeFragment.getString(R.string.HMC_V3WelcomeTitle4))

        private val bodies = arrayOf(this@WelcomeFragment.getString(R.string.HMC_V3WelcomeBody1), this@WelcomeFragment.getString(R.string.HMC_V3WelcomeBody2), this@WelcomeFragment.getString(R.string.HMC_V3WelcomeBody4))
        /**
         * Pages removed by destroyItem, waiting to be rebound by instantiateItem.
         */
        private val recycledViews = ArrayList<View>()

        override fun getCount(): Int {
            return images.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Each page's key object is its own view, as returned by instantiateItem.
            return obj === view
        }

        fun clearRecycledViews() {
            recycledViews.clear()
        }

        override fun instantiateItem(group: ViewGroup, position: Int): Any {
            // Pages removed in destroyItem are reused here, and each one is rebound to the data
            // for that position.
            val itemView: View = recycledViews.removeFirstOrNull()//if can,reuse it
                    ?: Utils.INSTANCE.inflateLayoutInto(context, group, R.layout.welcome_adapter_layout)

            val imageView = itemView.findViewById<ImageView>(R.id.welcome_adapter_image)
            val title = itemView.findViewById<TextView>(R.id.welcome_adapter_title)
            val messageView = itemView.findViewById<TextView>(R.id.welcome_adapter_msg)
            imageView.setImageResource(images[position])
            title.text = titles[position]
            messageView.text = bodies[position]
            group.addView(itemView)
            return itemView
        }

        /**
         * The page goes into the pool instead of being dropped; removeViewInLayout takes it out of
         * the group without asking for a new layout pass.
         */
        override fun destroyItem(group: ViewGroup, position: Int, obj: Any) {
            val view = obj as View
            recycledViews.add(view)
            group.removeViewInLayout(view)
        }
    }

    /**
     * Fired once, when the user taps the enter button.
     */
    interface OnEnterAppListener {
        fun onEnterAppRequested()
    }

    companion object {
        @Synchronized
        fun newInstance(): WelcomeFragment {
            return WelcomeFragment()
        }
    }
}
