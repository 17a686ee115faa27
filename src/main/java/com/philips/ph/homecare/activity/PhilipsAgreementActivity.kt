/*
 * Shows the brand's terms and privacy links and records whether the user accepts them. onCreate
 * wires both links and hides any whose URL from AppConfig's philipsBrand is empty; tapping a link
 * opens it in WebActivity. The done menu item saves the acceptance, reports consent and finishes
 * with RESULT_OK, while the toolbar up arrow and system back both go through onBackPressed, which
 * reports a decline. Callers start it through startForResult so that the fragment receives the
 * outcome.
 */
package com.philips.ph.homecare.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.AppConfig
import unnamed.AnalyticsTracker2
import unnamed.AppPreferences

class PhilipsAgreementActivity : TrackActivity(), View.OnClickListener {
    private val logTag = "PhilipsAgreement"
    private var toolbar: Toolbar? = null
    private var termsButton: TextView? = null
    private var privacyButton: TextView? = null
    private var layout: LinearLayout? = null
    /**
     * Read again from AppConfig on every access, so it reflects the config at the moment of use;
     * null when no philipsBrand is set.
     */
    private val termsUrl: String?
        get() {
            val termsAndConditions = AppConfig.getInstance().philipsBrand
            return termsAndConditions?.termsUrl
        }
    private val privacyUrl: String?
        get() {
            val termsAndConditions = AppConfig.getInstance().philipsBrand
            return termsAndConditions?.privacyUrl
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_philips_agreement)
        setupActionBar()
        layout = findViewById(R.id.agreement_layout_id)
        termsButton = findViewById(R.id.agreement_terms_btn_id)
        privacyButton = findViewById(R.id.agreement_privacy_btn_id)
        termsButton!!.setOnClickListener(this)
        privacyButton!!.setOnClickListener(this)
        val arrowRight = VectorDrawableCompat.create(resources, R.drawable.arrow_right_gray, theme)
        // An empty or null URL removes the link entirely (GONE); otherwise the link gets an arrow
        // icon at its end edge.
        if (TextUtils.isEmpty(termsUrl)) termsButton!!.visibility =
            View.GONE else termsButton!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            arrowRight,
            null
        )
        if (TextUtils.isEmpty(privacyUrl)) privacyButton!!.visibility =
            View.GONE else privacyButton!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            arrowRight,
            null
        )
        AnalyticsTracker2.trackPageView(logTag)
    }

    /**
     * Detaches this activity as click listener before dropping the view references.
     */
    override fun onDestroy() {
        super.onDestroy()
        privacyButton!!.setOnClickListener(null)
        termsButton!!.setOnClickListener(null)
        termsButton = null
        privacyButton = null
        layout = null
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker2.setPreviousPageName(logTag)
    }

    private fun setupActionBar() {
        toolbar = findViewById(R.id.agreement_toolbar_id)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(false)
        // The Russian language code gets the Settings_About title instead of Philips_Agreement.
        val isRussian = "ru" == App.getInstance().getLanguageCode()
        setTitle(if (isRussian) R.string.Settings_About else R.string.Philips_Agreement)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_done, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        return when (itemId) {
            // Routed through onBackPressed so the up arrow also reports a declined consent.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            // Acceptance path: consent is reported, "Y" is saved as the terms flag, and RESULT_OK
            // tells the caller of startForResult that the user agreed.
            R.id.menu_done_id -> {
                AnalyticsTracker2.trackTcConsent(true)
                AppPreferences.getInstance().setTerms("Y")
                setResult(RESULT_OK)
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Reports a decline before the default back handling finishes the activity; no result is set
     * on this path.
     */
    override fun onBackPressed() {
        AnalyticsTracker2.trackTcConsent(false)
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        val vId = v.id
        when (vId) {
            // A link can only be tapped while visible, and onCreate made it visible only for a
            // non-empty URL; the non-null assertion relies on that.
            R.id.agreement_terms_btn_id -> WebActivity.open(this, termsUrl!!, getString(R.string.Philips_Terms))
            R.id.agreement_privacy_btn_id -> WebActivity.open(
                this,
                privacyUrl!!,
                getString(R.string.Philips_Privacy)
            )
        }
    }

    companion object {
        /**
         * Launches from a fragment so that its result callback receives requestCode, with
         * RESULT_OK on acceptance.
         */
        fun startForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.context, PhilipsAgreementActivity::class.java), requestCode)
        }
    }
}
