package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.AppConfig
import unnamed.AnalyticsTracker
import unnamed.AnalyticsTracker2
import unnamed.ReviewAppLauncher

class AboutActivity : TrackActivity(), View.OnClickListener {
    private lateinit var toolbar: Toolbar

    private lateinit var websiteView: TextView
    private lateinit var reviewAppView: TextView
    private lateinit var openSourceView: TextView
    private lateinit var developedView: TextView
    private lateinit var contactDevBtn: TextView
    private lateinit var versionView: TextView
    private lateinit var privacyView: TextView
    private lateinit var termsView: TextView
    private lateinit var copyrightOwnerView: TextView
    private lateinit var copyrightNumberView: TextView


    /**
     * Only countVersionTap reads and writes these two fields. lastClickTime is the time of the
     * previous version tap in milliseconds, and clickCount is the length of the current quick-tap
     * run.
     */
    private var lastClickTime: Long = 0
    private var clickCount: Int = 0
    /**
     * The same name goes to trackPageView in onCreate and to setPreviousPageName in onStart.
     */
    private val screenName = "About"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        findViews()
        AnalyticsTracker2.trackPageView(this.screenName)
    }

    /**
     * Binds every view except the toolbar, which initToolbar binds.
     */
    private fun findViews() {
        websiteView = findViewById(R.id.about_website_id)
        reviewAppView = findViewById(R.id.about_review_app_id)
        openSourceView = findViewById(R.id.about_open_source_id)
        termsView = findViewById(R.id.about_terms_id)
        privacyView = findViewById(R.id.about_privacy_id)
        developedView = findViewById(R.id.about_developed_id)
        contactDevBtn = findViewById(R.id.about_contact_dev_id)
        versionView = findViewById(R.id.about_version_id)
        copyrightOwnerView = findViewById(R.id.about_copyright_owner_id)
        copyrightNumberView = findViewById(R.id.about_copyright_number_id)
    }

    /**
     * Detaches the activity from the views that got it as their listener in onPostCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        versionView.setOnClickListener(null)
        websiteView.setOnClickListener(null)
        reviewAppView.setOnClickListener(null)
        openSourceView.setOnClickListener(null)
        termsView.setOnClickListener(null)
        privacyView.setOnClickListener(null)
        contactDevBtn.setOnClickListener(null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow, enabled in initToolbar, reports android.R.id.home and is handled
        // as a back press.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        initToolbar()

        val versionName = App.getInstance().versionName
        versionView.text = versionName
        versionView.setOnClickListener(this)

        websiteView.setOnClickListener(this)
        reviewAppView.setOnClickListener(this)
        openSourceView.setOnClickListener(this)
        termsView.setOnClickListener(this)
        privacyView.setOnClickListener(this)
        contactDevBtn.setOnClickListener(this)

        val isChinaRegion = "CN".equals(App.getInstance().mLocale.country, true)
        if (isChinaRegion) {
            copyrightNumberView.setOnClickListener(this)
            copyrightNumberView.text = "沪ICP备2023006900号-5A"
            copyrightOwnerView.text = "© 示例集团 版权所有"
        } else {
            copyrightOwnerView.text = "© Example Group"
        }

        initDevelopedText()
        applyArrowIcons()
    }

    private fun initToolbar() {
        toolbar = findViewById(R.id.about_toolbar_id)
        setSupportActionBar(toolbar)
        // The `!!` relies on setSupportActionBar, called just above, having installed an action
        // bar.
        supportActionBar!!.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(false)
        }
        setTitle(R.string.Settings_About)
    }

    fun applyArrowIcons() {
        // One drawable instance is shared by all five rows. The relative end slot puts the arrow
        // on the right in left-to-right layouts and on the left in right-to-left ones.
        val arrow = VectorDrawableCompat.create(
            resources, R.drawable.arrow_right_gray, theme
        )
        websiteView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null)
        reviewAppView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null)
        openSourceView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null)
        termsView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null)
        privacyView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null)
    }

    fun initDevelopedText() {
        val developersName = getString(R.string.Developers)
        val linkColor = resources.getColor(R.color.philips_blue)
        val thisTemplateText = getString(R.string.HMC_AboutFooter)
        // The "{link}" placeholder is replaced with the developers name, and the first match of
        // that name is located and made clickable. For example, "Developed by {link}" with the
        // name "Team" becomes "Developed by Team", which gives index 13 and a span from 13 to 17.
        val aboutFooterContent = thisTemplateText.replace("{link}", developersName)
        val developersNameIndex = aboutFooterContent.indexOf(developersName)
        val builder = SpannableStringBuilder()
        builder.append(aboutFooterContent)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebActivity.open(
                    this@AboutActivity,
                    "https://vendor.example",
                    developersName,
                    true
                )
            }

            // Replaces the default link look with linkColor and an underline.
            override fun updateDrawState(ds: TextPaint) {
                val textColor = linkColor
                ds.color = textColor
                ds.isUnderlineText = true
            }
        }, developersNameIndex, developersNameIndex + developersName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A ClickableSpan only receives taps when the TextView has LinkMovementMethod set.
        developedView.movementMethod = LinkMovementMethod.getInstance()
        developedView.text = builder
    }

    fun openReviewApp() {
        AnalyticsTracker.instance.logRateApp()
        ReviewAppLauncher(this, null).launch()
    }


    /**
     * A tap within 800 ms of the previous one extends the run, and any slower tap restarts it at
     * 1. The ninth quick tap in a row raises the count to 9, which is more than 8, so
     * DeveloperActivity opens and the count resets to 0.
     */
    fun countVersionTap() {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < 800) {
            clickCount += 1
            if (clickCount > 8) {
                clickCount = 0
                DeveloperActivity.start(this)
            }
        } else {
            clickCount = 1
        }
        // This is updated on every tap, so the 800 ms gap is measured between consecutive taps
        // rather than from the start of the run.
        lastClickTime = now
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.about_website_id -> {
                val url = getString(R.string.website_url)
                WebActivity.open(this, url)
            }
            R.id.about_review_app_id -> {
                openReviewApp()
            }
            R.id.about_version_id -> {
                countVersionTap()
            }
            R.id.about_contact_dev_id -> {
                ContactDevActivity.launch(this)
            }
            R.id.about_copyright_number_id -> {
                WebActivity.open(this, "https://beian.miit.gov.cn")
            }
            R.id.about_open_source_id -> {
                AnalyticsTracker.instance.logAboutLicenses()
                PDFViewerActivity.start(
                    this,
                    "https://vendor.example/homecare/HomeCare_OSS_Android240828.pdf",
                    getString(R.string.About_OpenSource)
                )
            }
            R.id.about_terms_id -> {
                // If the brand config is null, the tap does nothing; the privacy branch below
                // behaves the same way.
                val appConfig = AppConfig.getInstance().philipsBrand
                appConfig?.let {
                    WebActivity.launchWebActivity(
                        this,
                        url = it.termsUrl,
                        title = getString(R.string.Philips_Terms)
                    )
                }
            }
            R.id.about_privacy_id -> {
                val appConfig = AppConfig.getInstance().philipsBrand
                appConfig?.let {
                    WebActivity.launchWebActivity(
                        this,
                        url = it.privacyUrl,
                        title = getString(R.string.Philips_Privacy)
                    )
                }
            }
            else -> return
        }
    }

    companion object {
        /**
         * The intent is built on the application context but started from the given activity, so
         * no new-task flag is needed.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity.applicationContext, AboutActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * onStart runs every time the screen becomes visible again, so the previous page name is reset
     * each time, while trackPageView runs only in onCreate.
     */
    override fun onStart() {
        super.onStart()
        AnalyticsTracker2.setPreviousPageName(this.screenName)
    }
}
