/*
 * Shows the analytics consent screen in one of two layouts, chosen by the "intent" argument that
 * newInstance stores. Layout 1 has accept and decline buttons plus a link that opens an
 * explanation page in WebActivity. Any other value shows a transition screen with a single OK
 * button. Each click writes a flag into AppPreferences, switches the analytics trackers for accept
 * or decline, and then calls the host's OnInteractionListener.onConsentChanged. The host Activity
 * must implement that interface, and onAttach reports it through Failures.fail when it does not.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.activity.WebActivity
import unnamed.AnalyticsTracker
import unnamed.AnalyticsTracker2
import unnamed.AppPreferences
import unnamed.Failures

class ConsentFragment : BasicFragment(), View.OnClickListener {
    private var rootView: View? = null
    private var listener: OnInteractionListener? = null
    private var linkView: TextView? = null
    private var acceptButton: TextView? = null
    private var declineButton: TextView? = null
    private var okButton: TextView? = null
    private var consentStore: AppPreferences? = null
    private var layoutType = 0

    /**
     * Makes the whole link string one clickable span. LinkMovementMethod is what lets the TextView
     * deliver taps to the span, and updateDrawState colors and underlines the text.
     */
    private fun setupLinkText() {
        val color = resources.getColor(R.color.philips_blue)
        val spamLink = getString(R.string.Philips_SpamLink)
        val builder = SpannableStringBuilder()
        builder.append(spamLink)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val context = requireContext()
                // The app's language code fills %s, which picks the localized page.
                val url = String.format("https://www.vendor.example/app/client/consent_mean/%s.html", App.getInstance().getLanguageCode())
                WebActivity.open(context, url)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = true
            }
        }
        // The span covers 0 to length with EXCLUSIVE_EXCLUSIVE, so text later inserted at either
        // edge would not become part of the link.
        builder.setSpan(clickableSpan, 0, spamLink.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        linkView!!.movementMethod = LinkMovementMethod.getInstance()
        linkView!!.text = builder
    }

    override fun getScreenName(): String {
        return "Consent"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnInteractionListener) {
            listener = context
        } else {
            Failures.fail(context, " must implement OnInteractionListener")
        }
    }

    /**
     * Consent is stored as the strings "Y" and "N". The listener is notified after any click,
     * whichever of the buttons sent it.
     */
    override fun onClick(view: View) {
        val viewId = view.id
        when (viewId) {
            R.id.consent_accept_btn -> {
                // The stored preference and both trackers are set together, so the saved choice
                // matches the live tracking state.
                consentStore!!.analyticsConsent = "Y"
                AnalyticsTracker2.setAnalyticsOptIn(true)
                AnalyticsTracker.instance.setEnabled(true)
            }
            R.id.consent_decline_btn -> {
                consentStore!!.analyticsConsent = "N"
                AnalyticsTracker2.setAnalyticsOptIn(false)
                AnalyticsTracker.instance.setEnabled(false)
            }
            R.id.consent_ok_btn -> consentStore!!.daTransition = "Y"
        }
        listener!!.onConsentChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        consentStore = AppPreferences.getInstance()
        val params = arguments
        if (params != null) {
            // getInt returns 0 when the key is absent, which selects the transition layout.
            layoutType = params.getInt("intent")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Only layout 1 inflates the link, accept and decline views, and the other layout only the
        // OK button. The unused fields stay null, which is why onViewCreated and onDestroyView
        // check before using them.
        if (1 == layoutType) {
            rootView = inflater.inflate(R.layout.fragment_consent_layout, container, false)
            linkView = rootView!!.findViewById<View>(R.id.consent_link_btn) as TextView
            acceptButton = rootView!!.findViewById<View>(R.id.consent_accept_btn) as TextView
            declineButton = rootView!!.findViewById<View>(R.id.consent_decline_btn) as TextView
        } else {
            rootView = inflater.inflate(R.layout.fragment_consent_transition_layout, container, false)
            okButton = rootView!!.findViewById<View>(R.id.consent_ok_btn) as TextView
        }
        return rootView
    }

    /**
     * Clears the click listeners and view references so the fragment does not keep the destroyed
     * view hierarchy alive.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (okButton != null) {
            okButton!!.setOnClickListener(null)
        }
        if (acceptButton != null) {
            acceptButton!!.setOnClickListener(null)
        }
        if (declineButton != null) {
            declineButton!!.setOnClickListener(null)
        }
        okButton = null
        linkView = null
        acceptButton = null
        declineButton = null
    }

    /**
     * Drops the host listener and the preferences reference that were taken in onAttach and
     * onCreate.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
        consentStore = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (okButton != null) {
            okButton!!.setOnClickListener(this)
        }
        if (1 == layoutType) {
            acceptButton!!.setOnClickListener(this)
            declineButton!!.setOnClickListener(this)
            setupLinkText()
        }
    }

    interface OnInteractionListener {
        fun onConsentChanged()
    }

    companion object {
        @Synchronized
        fun newInstance(intent: Int): ConsentFragment {
            val fragment = ConsentFragment()
            val args = Bundle()
            args.putInt("intent", intent)
            fragment.arguments = args
            return fragment
        }
    }
}
