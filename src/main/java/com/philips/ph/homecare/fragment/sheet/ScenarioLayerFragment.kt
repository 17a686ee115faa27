/*
 * Shows a bottom sheet about the appliance's current scenario, chosen from its status code, in two
 * layers held by a ViewFlipper: a small one with the appliance name and a scenario title, and a
 * full one with an image, title, description and a notice whose link opens the schedule screen.
 * onCreateView finds the views, and onViewCreated wires the click listeners, takes the dialog's
 * BottomSheetBehavior and fills the small layer. onStart then expands the sheet, so behavior must
 * already be set by onViewCreated. The full layer is filled only when the "more" view flips to it.
 * Dragging is turned back into the expanded state, so the sheet leaves the screen only through the
 * close views, which hide it.
 */
package com.philips.ph.homecare.fragment.sheet

import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.activity.AirControlActivity
import com.philips.ph.homecare.activity.PhilipsScheduleActivity
import unnamed.Appliance
import unnamed.BaseAppliance3
import unnamed.PdaAppliance

/**
 * The appliance passed in takes precedence; when it is null, the appliance comes from the hosting
 * activity on first use.
 */
class ScenarioLayerFragment(appliance: Appliance?) : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * The fragment manager recreates the sheet (a rotation, a process restore) through this
     * constructor; the appliance is then the one its control screen shows.
     */
    constructor() : this(null)

    /**
     * Lazy, so the activity is asked only on first use, after the fragment is attached; if no
     * appliance was passed and the host is not an AirControlActivity, the cast throws.
     */
    val mAppliance: Appliance by lazy { appliance ?: (requireActivity() as AirControlActivity).control.getDevice() }

    companion object

    private var viewFlipper: ViewFlipper? = null

    private var title: TextView? = null
    private var description: TextView? = null
    private var hereButton: TextView? = null
    private var closeButton: ImageView? = null
    private var background: ImageView? = null

    private var titleSmall: TextView? = null
    private var subtitleSmall: TextView? = null

    private var moreSmall: TextView? = null
    private var closeSmall: View? = null
    private var backgroundSmall: ImageView? = null

    private var behavior: BottomSheetBehavior<*>? = null
    /**
     * Shared by onViewCreated, which registers it, and onDestroyView, which removes it and clears
     * this field.
     */
    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = object : BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(view: View, slideOffset: Float) {}

        // Any drag snaps the sheet back to expanded, so a swipe cannot close it; collapseSheet is
        // the way out.
        override fun onStateChanged(view: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior!!.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }
    }

    /**
     * Status 1 or 2 picks the wake-up resources, 3 or 4 the bedtime ones and 7 or 8 the kids
     * nighttime ones; any other code shows nighttime only while App reports isReady, else the full
     * layer keeps its layout content.
     */
    private fun updateLayerContent() {
        when (mAppliance.getStatusCode()) {
            1, 2 -> {
                background?.setImageResource(R.mipmap.fresh_wakeup_big)
                title?.setText(R.string.Philips_WakeUpLayerTitle)
                description?.setText(R.string.Philips_WakeUpDesc)
                setNoticeText(R.string.Philips_ScenarioWakeUp_NoticeManage_html)
            }
            3, 4 -> {
                background?.setImageResource(R.mipmap.fresh_bedtime_big)
                title?.setText(R.string.Philips_BedtimeLayerTitle)
                description?.setText(R.string.Philips_BedtimeDesc)
                setNoticeText(R.string.Philips_ScenarioBedtime_NoticeManage_html)
            }
            7, 8 -> {
                background?.setImageResource(R.mipmap.kids_nighttime_big)
                title?.setText(R.string.Philips_NighttimeLayerTitle)
                description?.setText(R.string.Philips_ScenarioKidsNighttime_Description)
                setNoticeText(R.string.Philips_ScenarioKidsNighttime_NoticeManage_html)
            }
            else -> if (App.getInstance().isReady) {
                background?.setImageResource(R.mipmap.kids_nighttime_big)
                title?.setText(R.string.Philips_NighttimeLayerTitle)
                description?.setText(R.string.Philips_ScenarioKidsNighttime_Description)
                setNoticeText(R.string.Philips_ScenarioKidsNighttime_NoticeManage_html)
            }
        }
    }

    /**
     * Uses the same status-code split as updateLayerContent, but with the small images and only
     * the title string.
     */
    private fun updateSmallLayerContent() {
        when (mAppliance.getStatusCode()) {
            1, 2 -> {
                backgroundSmall?.setImageResource(R.mipmap.fresh_wakeup_small)
                subtitleSmall?.setText(R.string.Philips_WakeUpLayerTitle)
            }
            3, 4 -> {
                backgroundSmall?.setImageResource(R.mipmap.fresh_bedtime_small)
                subtitleSmall?.setText(R.string.Philips_BedtimeLayerTitle)
            }
            7, 8 -> {
                backgroundSmall?.setImageResource(R.mipmap.kids_nighttime_small)
                subtitleSmall?.setText(R.string.Philips_NighttimeLayerTitle)
            }
            else -> if (App.getInstance().isReady) {
                backgroundSmall?.setImageResource(R.mipmap.kids_nighttime_small)
                subtitleSmall?.setText(R.string.Philips_NighttimeLayerTitle)
            }
        }

        // Set for every status code, including those that leave the image and subtitle untouched.
        titleSmall?.text = mAppliance.name
    }

    /**
     * The resource holds HTML; its first link keeps its text and position but is made to open the
     * schedule screen instead of a URL.
     */
    fun setNoticeText(noticeTextId: Int) {
        val noticeTextHtml = Html.fromHtml(getString(noticeTextId))
        val spannableText = SpannableStringBuilder(noticeTextHtml)
        // Only the first clickable span is replaced; if the HTML has none, the text is shown as
        // parsed.
        val urls = noticeTextHtml.getSpans(0, noticeTextHtml.length, ClickableSpan::class.java)
        if (null != urls && urls.isNotEmpty()) {
            val noticeUrlSpan = urls[0]
            // Opens the schedule for this device and status code, tagged "PMC" for a
            // BaseAppliance3 and "PDA" for a PdaAppliance; other appliance types do nothing on
            // click.
            spannableText.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (mAppliance is BaseAppliance3) {
                        PhilipsScheduleActivity.launcher.launchWithScenario(requireContext(),
                                mAppliance.getDeviceId(), mAppliance.getStatusCode(), "PMC")
                    } else if (mAppliance is PdaAppliance) {
                        PhilipsScheduleActivity.launcher.launchWithScenario(requireContext(),
                                mAppliance.getDeviceId(), mAppliance.getStatusCode(), "PDA")
                    }
                }
            }, noticeTextHtml.getSpanStart(noticeUrlSpan), noticeTextHtml.getSpanEnd(noticeUrlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Removing the parsed link leaves only the new span on that range, so a tap runs
            // onClick rather than the parsed link's own action.
            spannableText.removeSpan(noticeUrlSpan)
        }

        hereButton?.text = spannableText
        // Without LinkMovementMethod a TextView does not forward taps to ClickableSpans.
        hereButton?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Hides rather than collapses; with skipCollapsed set in onViewCreated there is no collapsed
     * stop on the way.
     */
    fun collapseSheet() {
        behavior!!.setState(BottomSheetBehavior.STATE_HIDDEN)
    }

    override fun onClick(v: View) {
        val id = v.id
        // Flips from the small layer to the full one and fills it only at this point.
        if (id == R.id.smart_scenario_layer_more_s) {
            viewFlipper!!.showNext()
            updateLayerContent()
        } else if (id == R.id.smart_scenario_layer_here) {
            if (mAppliance is BaseAppliance3) {
                PhilipsScheduleActivity.launcher.launchWithScenario(requireContext(),
                        mAppliance.getDeviceId(), mAppliance.getStatusCode(), "PMC")
            } else if (mAppliance is PdaAppliance) {
                PhilipsScheduleActivity.launcher.launchWithScenario(requireContext(),
                        mAppliance.getDeviceId(), mAppliance.getStatusCode(), "PDA")
            }
        } else if (id == R.id.smart_scenario_layer_close_s) {
            collapseSheet()
        } else if (id == R.id.smart_scenario_layer_close) {
            collapseSheet()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.smart_scenario_layer_layout, container, false)
        // The layout's root must be the ViewFlipper; both layers' views are looked up under it.
        viewFlipper = rootView as ViewFlipper
        moreSmall = rootView.findViewById(R.id.smart_scenario_layer_more_s)
        closeSmall = rootView.findViewById(R.id.smart_scenario_layer_close_s)
        titleSmall = rootView.findViewById(R.id.smart_scenario_layer_title_s)
        subtitleSmall = rootView.findViewById(R.id.smart_scenario_layer_subtitle_s)
        backgroundSmall = rootView.findViewById(R.id.smart_scenario_layer_background_s)

        closeButton = rootView.findViewById(R.id.smart_scenario_layer_close)
        title = rootView.findViewById(R.id.smart_scenario_layer_title)
        description = rootView.findViewById(R.id.smart_scenario_layer_desc)
        hereButton = rootView.findViewById(R.id.smart_scenario_layer_here)
        background = rootView.findViewById(R.id.smart_scenario_layer_background)

        return rootView
    }

    /**
     * Unregisters the sheet callback and the click listeners so the behavior and the views stop
     * pointing at this fragment once its view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (behavior != null && bottomSheetCallback != null) {
            behavior!!.removeBottomSheetCallback(bottomSheetCallback!!)
            bottomSheetCallback = null
        }
        moreSmall!!.setOnClickListener(null)
        closeSmall!!.setOnClickListener(null)
        closeButton!!.setOnClickListener(null)
        viewFlipper = null
    }

    /**
     * Runs after onViewCreated, which set behavior; opening expanded skips any peek height.
     */
    override fun onStart() {
        super.onStart()
        behavior!!.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeSmall!!.setOnClickListener(this)
        closeButton!!.setOnClickListener(this)
        moreSmall!!.setOnClickListener(this)

        // The behavior belongs to the dialog BottomSheetDialogFragment creates, so it is only
        // available once that dialog exists.
        val sheetDialog = dialog as BottomSheetDialog?
        behavior = sheetDialog!!.behavior
        behavior!!.skipCollapsed = true
        behavior!!.isHideable = true
        behavior!!.addBottomSheetCallback(bottomSheetCallback!!)

        viewFlipper!!.inAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.mtrl_bottom_sheet_slide_in)
        viewFlipper!!.outAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.mtrl_bottom_sheet_slide_out)

        // Only the small layer is filled here, because the flipper starts on it.
        updateSmallLayerContent()
    }

    /**
     * Ignores the call once the manager has saved state, since committing a fragment after that
     * throws; otherwise any dialog fragment already shown under the same tag is dismissed first,
     * so only one sheet per tag stays on screen.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.isStateSaved) {
            return
        }
        val fragment = manager.findFragmentByTag(tag)
        if (fragment is DialogFragment) {
            fragment.dismissAllowingStateLoss()
        }
        super.show(manager, tag)
    }
}
