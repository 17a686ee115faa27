/*
 * Shows an AI notice in a bottom sheet whose root is a ViewFlipper with two pages: a compact
 * banner and a detail page. onCreateView finds the views, and onViewCreated wires clicks, the
 * sheet behavior and the flip animations before binding the banner from the notice. Tapping the
 * banner flips to the detail page and binds it. Both undo controls send an undo request and hide
 * the sheet, the close controls only hide it, and the history link opens AutoPlusActivity. The
 * notice is saved under the key "object" and read back in onCreate, and the sheet is kept
 * expanded, including when a drag starts.
 */
package com.philips.ph.homecare.fragment.sheet

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.activity.AutoPlusActivity
import com.philips.ph.homecare.bean.AINotice

import unnamed.BaseAppliance3 as BaseAppliance
import unnamed.BindCallback
import unnamed.DeviceRegistry

/**
 * The no-argument constructor is the one the fragment framework uses when it recreates the sheet,
 * so a recreated instance gets its notice only from the saved bundle.
 */
class AINotifyLayerFragment() : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Most methods read this with !!, so they need it to be set. If it is still null when
     * onViewCreated runs, the sheet dismisses itself instead of binding.
     */
    private var notice: AINotice? = null

    private var notifyLayerView: View? = null
    private var notifyUndo: TextView? = null
    private var notifyClose: ImageView? = null
    private var notifyIcon: ImageView? = null
    private var notifyImage: ImageView? = null
    private var notifySummary: TextView? = null

    private var creativeTitle: TextView? = null
    private var creativeImage: ImageView? = null
    private var creativeCurrent: TextView? = null
    private var creativeAction: TextView? = null
    private var creativeReason: TextView? = null
    private var creativeHistory: TextView? = null
    private var creativeClose: ImageView? = null
    private var creativeExpectation: TextView? = null
    private var creativeUndoButton: MaterialButton? = null

    /**
     * The inflated root holds both pages. Calling showNext in onClick moves it to the page that
     * bindCreativeLayer fills.
     */
    private var flipper: ViewFlipper? = null
    /**
     * Found in onViewCreated by the notice's device id. The as? cast leaves it null when the
     * registry item is not a BaseAppliance, and the detail title then shows only the mode label.
     */
    private var aiDevice: BaseAppliance? = null

    /**
     * Taken from the dialog in onViewCreated. onStart and the click handlers use it with !!, so
     * they rely on that step having run first.
     */
    private var sheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Kept in a field so that onDestroyView can remove this same instance from the behavior before
     * nulling it.
     */
    private var sheetCallback : BottomSheetBehavior.BottomSheetCallback? = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(view: View, slideOffset: Float) {
        }

        override fun onStateChanged(view: View, newState: Int) {
            // Dragging is not allowed: snap back to expanded
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                // Setting EXPANDED here fires the callback again with STATE_EXPANDED. That does
                // not match the check, so the snap-back does not loop.
                sheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    /**
     * Only this path sets the notice directly. Instances recreated through the no-argument
     * constructor depend on onCreate instead.
     */
    constructor(notice: AINotice) : this() {
        this.notice = notice
    }

    /**
     * Fills the banner page. The undo control is made visible only for a highlighted notice and is
     * never hidden here, so otherwise its visibility comes from the layout.
     */
    private fun bindNotifyLayer() {
        notifySummary?.setText(notice!!.bannerTitleRes)
        notifyIcon?.setImageResource(notice!!.iconRes)
        notifyImage?.setImageResource(notice!!.smallIconMipmap)

        // 30 * 1000 ms gives one full turn every 30 seconds.
        startRotation(notifyImage!!, 30 * 1000L)

        if (notice!!.highlighted) {
            notifyUndo!!.visibility = View.VISIBLE
        }
    }


    /**
     * Runs on every banner tap, right after the flipper advances, so the detail page is bound only
     * once it is shown.
     */
    private fun bindCreativeLayer() {
        // Built from the device name, when it is known, plus the localized mode label, e.g.
        // "Bedroom : <mode label>".
        creativeTitle?.setText("${aiDevice?.let { "${it.getName()} : " } ?: ""}${getString(R.string.Philips_AutoPlusMode)}")
        creativeImage?.setImageResource(notice!!.iconMipmap)
        creativeAction?.setCompoundDrawablesWithIntrinsicBounds(0, notice!!.iconRes, 0, 0)
        creativeAction?.setText(notice!!.titleRes)
        creativeReason?.setText(notice!!.reason)

        // The trailing space separates the title from the value appended next, so a title T and a
        // value V read as "T V".
        creativeCurrent?.setText("${notice!!.title} ")
        creativeCurrent?.append(notice!!.valueText)

        creativeExpectation?.setText(notice!!.expectation)

        // The {link} placeholder in the localized sentence is replaced with the "here" text
        // wrapped in <u>, and Html.fromHtml turns that into underlined text. The whole TextView is
        // the click target for history.
        creativeHistory?.setText(
            Html.fromHtml(
                getString(R.string.Philips_AIManageLink)
                    .replace("{link}", "<u>${getString(R.string.Philips_AIHistoryHere)}</u>")
            )
        )

        // At 38000 ms per turn, this image spins more slowly than the banner image, which takes
        // 30000 ms.
        startRotation(creativeImage!!, 38000)

        if (notice!!.highlighted) {
            creativeUndoButton!!.visibility = View.VISIBLE
        }
    }


    /**
     * Rotates a full circle about the view's own centre, since both pivots are 0.5 relative to
     * self. The linear interpolator keeps the speed constant, and a repeat count of -1 repeats
     * without end until onDestroyView cancels it.
     */
    private fun startRotation(imageView: ImageView, duration: Long) {
        val rotateAnimation = RotateAnimation(
            0F,
            360F,
            Animation.RELATIVE_TO_SELF,
            0.5F,
            Animation.RELATIVE_TO_SELF,
            0.5F
        )
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.duration = duration
        rotateAnimation.repeatCount = -1
        imageView.animation = rotateAnimation
    }


    /**
     * Sends the undo request with the notice's device id and reason code through the sync client.
     * The callback overrides nothing, and the sheet is hidden at once without waiting for a reply.
     */
    private fun undoAndCollapse() {
        DeviceRegistry.getInstance()!!
            .getSyncClient(App.getInstance())
            .undoAiNotice(
                notice!!.deviceId, notice!!.reasonCode,
                object : BindCallback<Any>() {}
            )
        sheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
    }


    /**
     * Dispatches by view id. The two undo ids share one path and the two close ids share another,
     * while the banner id flips the page.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ai_notify_layer_view -> {
                flipper!!.showNext()
                bindCreativeLayer()
            }

            R.id.ai_creative_layer_undo, R.id.ai_notify_layer_undo -> {
                undoAndCollapse()
            }

            R.id.ai_notify_layer_close, R.id.ai_creative_layer_close -> {
                sheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
            }

            R.id.ai_creative_layer_history -> {
                AutoPlusActivity.launch(requireActivity(), notice!!.deviceId)
            }
        }
    }

    /**
     * Restores the notice only when the constructor has not already set it. API 33 and later use
     * the typed getParcelable, and older releases use the deprecated untyped form.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null && notice == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                @Suppress("DEPRECATION")
                notice = savedInstanceState.getParcelable("object")
            } else {
                notice = savedInstanceState.getParcelable("object", AINotice::class.java)
            }
        }
    }

    /**
     * The layout's root must be a ViewFlipper, or the cast throws. The views of both pages are
     * looked up from that root.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        flipper = inflater.inflate(R.layout.ai_notify_layer_layout, container, false) as ViewFlipper

        // 通知视图
        notifyLayerView = flipper!!.findViewById(R.id.ai_notify_layer_view)
        notifySummary = flipper!!.findViewById(R.id.ai_notify_layer_summary)
        notifyUndo = flipper!!.findViewById(R.id.ai_notify_layer_undo)
        notifyClose = flipper!!.findViewById(R.id.ai_notify_layer_close)
        notifyImage = flipper!!.findViewById(R.id.ai_notify_layer_image)
        notifyIcon = flipper!!.findViewById(R.id.ai_notify_layer_icon)

        // 功能视图
        creativeTitle = flipper!!.findViewById(R.id.ai_creative_layer_title)
        creativeUndoButton = flipper!!.findViewById(R.id.ai_creative_layer_undo)
        creativeAction = flipper!!.findViewById(R.id.ai_creative_layer_action)
        creativeReason = flipper!!.findViewById(R.id.ai_creative_layer_reason)
        creativeCurrent = flipper!!.findViewById(R.id.ai_creative_layer_current)
        creativeExpectation = flipper!!.findViewById(R.id.ai_creative_layer_expectation)
        creativeHistory = flipper!!.findViewById(R.id.ai_creative_layer_history)
        creativeClose = flipper!!.findViewById(R.id.ai_creative_layer_close)
        creativeImage = flipper!!.findViewById(R.id.ai_creative_layer_image)

        return flipper!!
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // 及时释放引用
        sheetBehavior?.let { behavior ->
            sheetCallback?.let { callback ->
                behavior.removeBottomSheetCallback(callback)
                sheetCallback = null
            }
        }

        // These !! reads assume onCreateView ran and found every view. Listeners and animations
        // are cleared before the references are dropped.
        notifyLayerView!!.setOnClickListener(null)
        creativeUndoButton!!.setOnClickListener(null)
        notifyUndo!!.setOnClickListener(null)
        notifyClose!!.setOnClickListener(null)
        creativeClose!!.setOnClickListener(null)
        creativeHistory!!.setOnClickListener(null)
        notifyImage!!.animation?.cancel()
        creativeImage!!.animation?.cancel()
        notifyImage!!.animation = null
        creativeImage!!.animation = null

        creativeTitle = null
        creativeImage = null
        creativeCurrent = null
        creativeHistory = null
        creativeClose = null
        creativeExpectation = null
        flipper = null
        aiDevice = null
    }

    /**
     * Stored under the same "object" key that onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("object", notice)
    }

    /**
     * Runs after onViewCreated has set sheetBehavior, and expands the sheet on every start.
     */
    override fun onStart() {
        super.onStart()
        sheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        notifyLayerView!!.setOnClickListener(this)
        notifyUndo!!.setOnClickListener(this)
        creativeUndoButton!!.setOnClickListener(this)
        notifyClose!!.setOnClickListener(this)
        creativeClose!!.setOnClickListener(this)
        creativeHistory!!.setOnClickListener(this)

        (dialog as BottomSheetDialog).also {
            sheetBehavior = it.behavior
            sheetBehavior!!.skipCollapsed = true
            sheetBehavior!!.isHideable = true
            sheetBehavior!!.addBottomSheetCallback(sheetCallback!!)
        }

        // Slide animations play each time the flipper changes page.
        flipper!!.setInAnimation(
            AnimationUtils.loadAnimation(
                requireContext(),
                R.anim.mtrl_bottom_sheet_slide_in
            )
        )
        flipper!!.setOutAnimation(
            AnimationUtils.loadAnimation(
                requireContext(),
                R.anim.mtrl_bottom_sheet_slide_out
            )
        )

        // A missing notice, for example after a restore that found nothing under "object", closes
        // the sheet. Using the state-loss variant avoids a failure if state has already been
        // saved.
        if (notice == null) {
            dismissAllowingStateLoss()
        } else {
            val downAppRegister = DeviceRegistry.getInstance()
            aiDevice = downAppRegister!!.findItem(notice!!.deviceId) as? BaseAppliance
            bindNotifyLayer()
        }
    }

    /**
     * Does nothing once the manager has saved its state, because showing then would commit a
     * transaction after state save. It first dismisses any dialog fragment already added under the
     * same tag, so that only one stays shown under that tag.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.isStateSaved) {
            return
        }

        (manager.findFragmentByTag(tag) as? DialogFragment)
            ?.dismissAllowingStateLoss()

        super.show(manager, tag)
    }
}
