/*
 * Lets the user view and change two consents kept in AppPreferences: a boolean network consent and
 * an analytics consent stored as "Y" or "N". onCreate sets both switches from the stored values
 * before it attaches this activity as their listener, so filling in the initial state does not run
 * onCheckedChanged. Turning analytics on takes effect at once. Turning it off goes through
 * showConfirmDialog, which either puts the switch back on or stores "N" and disables both
 * analytics trackers. onDestroy detaches the listeners and drops the nullable references.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.widget.FISwitch

import unnamed.AnalyticsTracker
import unnamed.AnalyticsTracker2
import unnamed.AppPreferences
import unnamed.Utils

class ConsentManageActivity : TrackActivity(), CompoundButton.OnCheckedChangeListener {
    private lateinit var networkSwitch: FISwitch
    private lateinit var cookieSwitch: FISwitch
    private var linkView: TextView? = null
    private var consentStore: AppPreferences? = null
    private val logTag = "ConsentManage"


    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.consent_toolbar_id)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(false)
    }

    /**
     * Builds the footer as plain footer text followed by a tappable link whose span covers only
     * the appended part.
     */
    fun setupFooterLink() {
        val c = resources.getColor(R.color.philips_blue)
        val consentString = getString(R.string.Philips_SpamLink)
        val footerText = getString(R.string.HMC_ConsentSwitchFooter)
        // The link starts where the footer text ends: with a 10-character footer and a 5-character
        // link, the span covers 10 to 15.
        val pos = footerText.length
        val cs: CharSequence = SpannableStringBuilder(footerText).append(consentString)
        (cs as Spannable).setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                // The page URL takes the app's current language code.
                WebActivity.open(this@ConsentManageActivity, String.format("https://docs.example/app/brand/homecare_consent_mean/%s.html", App.getInstance().getLanguageCode()))
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = c
                ds.isUnderlineText = true
            }
        }, pos, pos + consentString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        linkView!!.movementMethod = LinkMovementMethod.getInstance()
        linkView!!.text = cs
    }

    fun showConfirmDialog() {
        // The English form of the message is used as the analytics page name, so it is the same in
        // every UI language.
        val pageName: String = Utils.INSTANCE.getEnglishString(applicationContext, R.string.HMC_ConsentSwitchConfirm)
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        builder.setTitle(R.string.Philips_Profile_Consent)
        builder.setMessage(R.string.HMC_ConsentSwitchConfirm)
        // The dialog cannot be dismissed without a choice, so the switch is never left off while
        // the stored consent still allows analytics.
        builder.setCancelable(false)
        builder.setNegativeButton(R.string.Common_Cancel) { dialog, which ->
            cookieSwitch.setCheckedNotNotify(true)
            AnalyticsTracker2.trackInAppNotification(pageName, "Cancel")
        }
        builder.setPositiveButton(R.string.Common_Yes) { dialog, which ->
            consentStore!!.analyticsConsent = "N"
            AnalyticsTracker2.trackInAppNotification(pageName, "Yes")
            AnalyticsTracker2.setAnalyticsOptIn(false)
            AnalyticsTracker.instance.setEnabled(false)
        }
        val dialog = builder.create()
        dialog.show()
        AnalyticsTracker2.trackScreenView(pageName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consent_manage_layout)
        networkSwitch = findViewById(R.id.consent_network_switch)
        cookieSwitch = findViewById(R.id.consent_cookie_switch)
        linkView = findViewById(R.id.consent_link_btn)
        setupFooterLink()
        setupToolbar()
        consentStore = AppPreferences.getInstance()
        networkSwitch.isChecked = consentStore!!.isNetworkConsent
        // Any stored value other than "N", including no value, shows the switch as on.
        cookieSwitch.isChecked = consentStore!!.analyticsConsent != "N"
        // Listeners are attached only after the initial states are set.
        cookieSwitch.setOnCheckedChangeListener(this)
        networkSwitch.setOnCheckedChangeListener(this)
        AnalyticsTracker2.trackPageView(logTag)
        AnalyticsTracker.instance.logAboutManageConsent()
    }

    override fun onDestroy() {
        super.onDestroy()
        cookieSwitch.setOnCheckedChangeListener(null)
        networkSwitch.setOnCheckedChangeListener(null)
        linkView = null
        consentStore = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Both switches share this listener, so the view id selects the case. Only turning analytics
     * off needs confirmation; the network consent is written straight through.
     */
    override fun onCheckedChanged(btn: CompoundButton, isChecked: Boolean) {
        val id = btn.id
        if (id == R.id.consent_cookie_switch) {
            if (isChecked) {
                consentStore!!.analyticsConsent = "Y"
                AnalyticsTracker2.setAnalyticsOptIn(true)
                AnalyticsTracker.instance.setEnabled(true)
            } else {
                showConfirmDialog()
            }
        } else if (id == R.id.consent_network_switch) {
            consentStore!!.isNetworkConsent = isChecked
        }
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker2.setPreviousPageName(logTag)
    }

    companion object {

        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, ConsentManageActivity::class.java))
        }
    }
}
