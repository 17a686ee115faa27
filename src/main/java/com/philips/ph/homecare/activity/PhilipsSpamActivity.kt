/*
 * Shows a promotions page with yes and no buttons and a link that opens a web page built for the
 * user's language and country. Both buttons go through close, which finishes the activity. On
 * create the page view is sent to analytics, and on each start the same tag is set as the previous
 * page name.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import unnamed.AnalyticsTracker2

class PhilipsSpamActivity : TrackActivity(), View.OnClickListener {

    private val logTag = "PhilipsPromotions"

    private lateinit var linkView: TextView
    private lateinit var yesBtn: View
    private lateinit var noBtn: View
    private lateinit var toolbar: Toolbar

    /**
     * The first %s takes the language code and the second takes the country code, in the order
     * onClick passes them.
     */
    private val urlTemplate = "https://app.example/app/%s/promotions.html?region=%s"


    /**
     * Finishes whether or not user info is present. An exception raised while reading it is only
     * printed.
     */
    fun close(isAgree: Boolean) {
        try {
            val userInfo = App.instance.userInfo
            if (userInfo == null) {
                finish()
                return
            }
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.philips_spam_yes_btn -> close(true)
            R.id.philips_spam_no_btn -> close(false)
            R.id.philips_spam_link_id -> {
                val app = App.instance
                DimWebActivity.open(this, String.format(urlTemplate, app.getLanguageCode(), app.countryCode), null, false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_philips_spam)

        toolbar = findViewById(R.id.philips_spam_toolbar_id)
        toolbar.setTitle(R.string.Philips_SpamTitle)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(false)

        linkView = findViewById(R.id.philips_spam_link_id)
        yesBtn = findViewById(R.id.philips_spam_yes_btn)
        noBtn = findViewById(R.id.philips_spam_no_btn)
        yesBtn.setOnClickListener(this)
        noBtn.setOnClickListener(this)
        linkView.setOnClickListener(this)
        // The !! fails if the vector drawable cannot be created. The arrow is set on the end side
        // of the link text, so it moves to the left in right-to-left layouts.
        val arrow = VectorDrawableCompat.create(resources, R.drawable.arrow_right_gray, theme)!!
        linkView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null)
        AnalyticsTracker2.trackPageView(logTag)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the activity as click listener from all three views.
        yesBtn.setOnClickListener(null)
        noBtn.setOnClickListener(null)
        linkView.setOnClickListener(null)
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker2.setPreviousPageName(logTag)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    class SpamLauncher {
        /**
         * Built on the application context and started from the given activity, with no extras.
         */
        fun launch(activity: Activity) {
            val intent = Intent(activity.applicationContext, PhilipsSpamActivity::class.java)
            activity.startActivity(intent)
        }
    }

    companion object {
        val launcher = SpamLauncher()
    }
}
