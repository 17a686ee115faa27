/*
 * Shows a setup screen where the user must accept both the privacy notice and the terms before any
 * of the three action buttons works. It also shows the device locale's country and language. Views
 * are looked up in onCreateView and given click handlers and link text in onViewCreated, which
 * depends on those lookups; onDestroy removes the handlers. The host activity is held as
 * OnConfigListener from onAttach to onDetach and is told when setup is finished. That happens
 * through Continue or Later, through sign-in when a user is already present, or when the account
 * activity started for result returns RESULT_OK.
 */
package com.philips.ph.homecare.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.philips.ph.homecare.App
import com.philips.ph.homecare.MainActivity
import com.philips.ph.homecare.R
import com.philips.ph.homecare.activity.PhilipsAccountActivity
import com.philips.ph.homecare.activity.WebActivity
import com.philips.ph.homecare.bean.AppConfig

import io.bravotia.widget.CheckableFrameLayout

import java.util.Locale

import unnamed.AnalyticsTracker
import unnamed.Failures

class PreConfigFragment : Fragment(), View.OnClickListener {

    private var decorView: View? = null
    private var rootView: View? = null
    private var countryText: TextView? = null
    private var languageText: TextView? = null
    private var termsText: TextView? = null
    private var privacyText: TextView? = null
    private var termsCheckbox: CheckableFrameLayout? = null
    private var privacyCheckbox: CheckableFrameLayout? = null
    private var continueButton: View? = null
    private var signInButton: View? = null
    private var laterButton: View? = null
    /**
     * System UI flags of the activity's decor view, read once in onAttach.
     */
    private var savedUiVisibility: Int = 0
    private var listener: OnConfigListener? = null
    /**
     * Lets onActivityResult tell the account activity's result apart from any other result sent to
     * this fragment.
     */
    private val signInRequestCode = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_pre_config_layout, container, false)
        countryText = rootView!!.findViewById(R.id.config_country_id)
        languageText = rootView!!.findViewById(R.id.config_language_id)
        privacyCheckbox = rootView!!.findViewById(R.id.config_privacy_layout_id)
        termsCheckbox = rootView!!.findViewById(R.id.config_terms_layout_id)
        privacyText = rootView!!.findViewById(R.id.config_privacy_id)
        termsText = rootView!!.findViewById(R.id.config_terms_id)
        continueButton = rootView!!.findViewById(R.id.config_continue_id)
        signInButton = rootView!!.findViewById(R.id.config_sign_in_id)
        laterButton = rootView!!.findViewById(R.id.config_later_id)
        return rootView
    }

    /**
     * Only results for signInRequestCode are handled. RESULT_OK ends setup the same way Continue
     * does, while any other code, including a cancel, only logs an error event and leaves the
     * screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (signInRequestCode == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                listener!!.onConfigDone()
                AnalyticsTracker.instance.logOnboardingSignInCompleted()
            } else {
                AnalyticsTracker.instance.logOnboardingSignInError()
            }
        }
    }

    /**
     * The host must implement OnConfigListener, or Failures.fail is called with the context; on
     * success the decor view and its current flags are kept until onDetach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnConfigListener) {
            listener = context
            decorView = requireActivity().window.decorView
            savedUiVisibility = decorView!!.systemUiVisibility
        } else {
            Failures.fail(context, " must implement WelcomeFragment.OnInteractionListener")
        }
    }

    /**
     * One handler serves all five clickable views and picks the action by view id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.config_continue_id -> listener!!.onConfigDone()
            R.id.config_later_id -> {
                listener!!.onConfigDone()
                AnalyticsTracker.instance.logOnboardingSignInLater(App.instance.mLocale)
            }
            R.id.config_sign_in_id -> {
                // A user who already has userInfo skips the account activity and finishes at once;
                // the sign-in start event is logged on both paths.
                if (App.instance.userInfo == null) {
                    PhilipsAccountActivity.launcher.startForResultFromFragment(this, signInRequestCode, false, false)
                } else {
                    listener!!.onConfigDone()
                }
                AnalyticsTracker.instance.logOnboardingSignInStart(App.instance.mLocale)
            }
            R.id.config_privacy_layout_id -> {
                privacyCheckbox!!.toggle()
                // All three buttons are enabled only while both boxes are checked: with privacy
                // checked and terms unchecked, ok is false and all three are disabled.
                val ok = privacyCheckbox!!.isChecked && termsCheckbox!!.isChecked
                laterButton!!.isEnabled = ok
                signInButton!!.isEnabled = ok
                continueButton!!.isEnabled = ok
            }
            R.id.config_terms_layout_id -> {
                termsCheckbox!!.toggle()
                // The same rule as the privacy branch, re-evaluated after toggling the terms box.
                val ok = privacyCheckbox!!.isChecked && termsCheckbox!!.isChecked
                laterButton!!.isEnabled = ok
                signInButton!!.isEnabled = ok
                continueButton!!.isEnabled = ok
            }
        }
    }

    /**
     * Clearing the click handlers stops the views from keeping a reference to this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        laterButton!!.setOnClickListener(null)
        signInButton!!.setOnClickListener(null)
        continueButton!!.setOnClickListener(null)
        privacyCheckbox!!.setOnClickListener(null)
        termsCheckbox!!.setOnClickListener(null)
        rootView = null
    }

    /**
     * Drops the references to the host taken in onAttach.
     */
    override fun onDetach() {
        super.onDetach()
        decorView = null
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        privacyCheckbox!!.setOnClickListener(this)
        termsCheckbox!!.setOnClickListener(this)
        laterButton!!.setOnClickListener(this)
        signInButton!!.setOnClickListener(this)
        continueButton!!.setOnClickListener(this)

        val tint: ColorStateList = resources.getColorStateList(R.color.btn_blue_selector)
        ViewCompat.setBackgroundTintList(signInButton!!, tint)

        // Each text becomes a link that opens its document, titled by the second string resource.
        setClickableHtml(privacyText!!, R.string.Philips_AcceptPrivacy_html, R.string.Philips_Privacy)
        setClickableHtml(termsText!!, R.string.Philips_AcceptTerms_html, R.string.Philips_Terms)

        var locale = Locale.getDefault()
        // When the default locale's country code is CN (case ignored), only Continue is shown, so
        // setup ends without the sign-in path.
        if ("CN".equals(locale.country, true)) {
            continueButton!!.visibility = View.VISIBLE
            laterButton!!.visibility = View.GONE
            signInButton!!.visibility = View.GONE
        }
        // Both names come from the default locale: en_US shows "United States" and "English" on an
        // English device.
        countryText!!.text = locale.displayCountry
        languageText!!.text = locale.displayLanguage
        // The host must also be a MainActivity, or this cast throws ClassCastException.
        val activity = requireActivity() as MainActivity
        activity.hideBars()
    }

    /**
     * Parses the HTML string and replaces its first clickable span with one over the same
     * character range. The new span opens the brand's privacy or terms URL in WebActivity. Text
     * with no clickable span is shown as parsed. LinkMovementMethod is needed so taps reach the
     * span at all.
     */
    private fun setClickableHtml(textView: TextView, htmlTextId: Int, titleId: Int) {
        val text = Html.fromHtml(getString(htmlTextId))
        val spannable = SpannableStringBuilder(text)
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java)
        if (spans != null && spans.isNotEmpty()) {
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    // The view passed in is the TextView holding the span, so its id decides which
                    // URL opens; with no brand configured nothing opens.
                    if (view.id == R.id.config_privacy_id) {
                        AppConfig.getInstance().philipsBrand?.let {
                            WebActivity.open(requireContext(), it.privacyUrl, getString(titleId))
                        }
                    } else if (view.id == R.id.config_terms_id) {
                        AppConfig.getInstance().philipsBrand?.let {
                            WebActivity.open(requireContext(), it.termsUrl, getString(titleId))
                        }
                    }
                }
            }, text.getSpanStart(spans[0]), text.getSpanEnd(spans[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Removing the parsed span keeps its own click handling from firing together with the
            // replacement.
            spannable.removeSpan(spans[0])
        }
        textView.text = spannable
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Fired when setup is done: by Continue, by Later, by sign-in with a user already present, or
     * by a successful sign-in result.
     */
    interface OnConfigListener {
        fun onConfigDone()
    }

    companion object {
        @Synchronized
        fun newInstance(): PreConfigFragment {
            return PreConfigFragment()
        }
    }
}
