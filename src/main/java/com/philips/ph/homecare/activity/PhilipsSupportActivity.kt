/*
 * Shows a support screen for the brand held in the app configuration. onCreate binds the views and
 * reads the brand once into brandBean, then hides the phone section when there is no number and
 * reveals the chat views when the brand's flag is set. One click handler routes each button by
 * view id: FAQ or support page in WebActivity, the phone dialer, or ContactUsActivity. Listeners
 * are set in onCreate and removed in onDestroy.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.AppConfig
import com.philips.ph.homecare.bean.BrandBean

class PhilipsSupportActivity : BasicActivity(), View.OnClickListener {
    val tag = "PhilipsSupport"
    private lateinit var toolbar: Toolbar
    private lateinit var faqBtn: View

    private lateinit var telSectionView: TextView
    private lateinit var telBtn: TextView

    private lateinit var websiteBtn: View
    private lateinit var chatBtn: View

    private lateinit var chatViews: View

    private var brandBean: BrandBean? = null

    /**
     * The toolbar's up arrow arrives as android.R.id.home and is treated exactly like the system
     * back key; other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.support_toolbar_id)
        setSupportActionBar(toolbar)
        // The non-null assertion relies on setSupportActionBar having just installed the toolbar
        // as the action bar; the home icon is hidden so only the up arrow shows.
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)
        }
        setTitle(R.string.Common_Support)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.support_faq_id -> {
                val url = brandBean?.faqUrl
                // A missing brand or an empty URL makes the tap do nothing rather than open a
                // blank page.
                if (!url.isNullOrEmpty()) {
                    val title = getString(R.string.Philips_FAQ)
                    WebActivity.open(this, url, title, true)
                }
            }
            R.id.support_website_id -> {
                val url = brandBean?.supportUrl
                if (!url.isNullOrEmpty()) {
                    val title = getString(R.string.Common_Support)
                    WebActivity.open(this, url, title, true)
                }
            }
            R.id.support_tel_id -> {
                // Both assertions rely on onCreate hiding this button whenever the number is null
                // or empty, since a hidden view receives no clicks.
                dialPhone(brandBean!!.supportPhoneNumber!!)
            }
            R.id.support_chat_btn -> {
                ContactUsActivity.start(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_layout)
        setupToolbar()

        chatViews = findViewById(R.id.support_chat_views_id)
        chatBtn = findViewById(R.id.support_chat_btn)

        faqBtn = findViewById(R.id.support_faq_id)

        telSectionView = findViewById(R.id.support_tel_section_id)
        telBtn = findViewById(R.id.support_tel_id)

        websiteBtn = findViewById(R.id.support_website_id)

        faqBtn.setOnClickListener(this)
        websiteBtn.setOnClickListener(this)
        telBtn.setOnClickListener(this)
        chatBtn.setOnClickListener(this)

        // The brand is read only here, so later changes to the configuration are not seen until
        // the activity is created again.
        brandBean = AppConfig.getInstance().philipsBrand
        if (!brandBean?.supportPhoneNumber.isNullOrEmpty()) {
            telBtn.text = brandBean!!.supportPhoneNumber
        } else {
            telBtn.visibility = View.GONE
            telSectionView.visibility = View.GONE
        }
        // Chat views are only ever made visible here; when the flag is false or the brand is
        // missing they keep whatever visibility the layout gives them.
        if (brandBean?.trueEngage == true) {
            chatViews.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        faqBtn.setOnClickListener(null)
        telBtn.setOnClickListener(null)
        chatBtn.setOnClickListener(null)
        websiteBtn.setOnClickListener(null)
    }

    private fun dialPhone(phoneNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNumber")
        // ACTION_DIAL only fills in the dialer. With no app able to handle tel: URIs,
        // startActivity would throw, so the tap is ignored instead.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity.applicationContext, PhilipsSupportActivity::class.java))
        }
    }
}
