/*
 * Shows a consent step: an enable button that forwards clicks to the host through TurnOnCallback,
 * and a policy line ending in a tappable privacy label that opens the brand's privacy URL in
 * WebActivity. onAttach checks the host, onCreateView looks up the views, onViewCreated wires the
 * button and builds the span, and onDestroyView clears them.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.philips.ph.homecare.R
import com.philips.ph.homecare.activity.WebActivity
import com.philips.ph.homecare.bean.AppConfig
import unnamed.CastErrors

class DiagnosisStep1Fragment : BasicFragment(), View.OnClickListener {

    interface TurnOnCallback {
        fun onStep1TurnOnRequested()
    }

    private var rootView: View? = null
    private var enableButton: View? = null
    private var callback: TurnOnCallback? = null
    private var policyText: TextView? = null

    override fun getScreenName(): String {
        return "DiagnosisStep1"
    }

    /**
     * The label is appended with no separator and the span covers only it; e.g. a 20-char
     * agreement text and a 7-char label give span [20, 27).
     */
    fun setupPolicyText() {
        val color = resources.getColor(R.color.philips_blue)
        val subString = getString(R.string.Philips_Privacy)
        val details = getString(R.string.HMC_DiagAgree)
        val index = details.length
        val ssb = SpannableStringBuilder(details)
        ssb.append(subString)
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Nothing opens when the config has no brand.
                AppConfig.getInstance().philipsBrand?.also {
                    WebActivity.open(requireContext(), it.privacyUrl, getString(R.string.Philips_Privacy))
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = true
            }
        }, index, index + subString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        policyText!!.movementMethod = LinkMovementMethod.getInstance()
        policyText!!.text = ssb
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is TurnOnCallback) {
            callback = context
        } else {
            // A host without the interface leaves `callback` null, and the !! in onClick would
            // then fail.
            CastErrors.throwClassCastException(context, " must implement TurnOnCallback")
        }
    }

    /**
     * No id check: any view using this listener triggers the callback.
     */
    override fun onClick(view: View) {
        callback!!.onStep1TurnOnRequested()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_diagnosis_step1, container, false).apply {
            enableButton = findViewById(R.id.diagnosis_step1_enable_btn)
            policyText = findViewById(R.id.diagnosis_step1_policy)
        }
        return rootView
    }

    /**
     * Requires onCreateView to have set enableButton, which is dereferenced with !!.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        enableButton!!.setOnClickListener(null)
        enableButton = null
        policyText = null
        rootView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enableButton!!.setOnClickListener(this)
        setupPolicyText()
    }

    class Factory {
        @Synchronized
        fun newInstance(): DiagnosisStep1Fragment {
            return DiagnosisStep1Fragment()
        }
    }

    companion object {
        val factory = Factory()
    }

}
