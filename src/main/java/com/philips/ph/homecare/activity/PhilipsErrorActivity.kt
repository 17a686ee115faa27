/*
 * Shows the device-offline pairing error screen, started through the shared launcher with an
 * optional text that is formatted into the Wi‑Fi message. onCreate lays the screen out edge to
 * edge and pads the scroll view by the system bar insets. It also sets up a close-style toolbar
 * and turns two HTML string resources into text with one tappable link each. A tap on the footer
 * link starts pairing with defaults, and the step-two link opens a help page about checking the
 * signal. The OK button finishes the screen, the support button opens the brand FAQ page when one
 * is configured, and both click listeners are cleared again in onDestroy.
 */
package com.philips.ph.homecare.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.AppConfig

class PhilipsErrorActivity : AppCompatActivity(), View.OnClickListener {

    private var okButton: View? = null
    private var supportButton: View? = null

    class ErrorLauncher {
        /**
         * Builds the intent from the application context and adds the text extra only when it is
         * non-null, so without it onCreate skips the Wi‑Fi line.
         */
        fun start(context: Context, text: String?) {
            val intent = Intent(context.applicationContext, PhilipsErrorActivity::class.java)
            if (text != null) {
                intent.putExtra("text", text)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_error_layout)

        // Padding goes on the scroll view so its content stays clear of the system bars once
        // enableEdgeToEdge lets the layout draw behind them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.philips_connect_error_scroll)) { v, windowInsets ->
            applyWindowInsets(v, windowInsets)
        }
        setupToolbar()

        val text = intent.getStringExtra("text")
        if (text != null) {
            findViewById<TextView>(R.id.philips_connect_error_wifi).apply {
                // The extra is substituted into the format resource as its first argument, and the
                // line is only made visible in this case.
                this.text = getString(R.string.Pair24_Error_deviceOffline_wifi, text)
                visibility = View.VISIBLE
            }
        }
        okButton = findViewById(R.id.philips_connect_error_ok_btn)
        supportButton = findViewById(R.id.philips_connect_error_support_btn)

        val footerTextView: TextView = findViewById(R.id.philips_connect_error_footer)
        val step2TextView: TextView = findViewById(R.id.philips_connect_error_step2_text)

        okButton?.setOnClickListener(this)
        supportButton?.setOnClickListener(this)
        setHtmlWithLinks(footerTextView, R.string.Pair24_Error_deviceOffline_footer)
        setHtmlWithLinks(step2TextView, R.string.Pair24_Error_deviceOffline_step_2)

    }

    override fun onDestroy() {
        super.onDestroy()
        okButton?.setOnClickListener(null)
        supportButton?.setOnClickListener(null)
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.philips_connect_error_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)
            // The up button shows a close icon, and a tap on it goes through onOptionsItemSelected
            // to the normal back handling.
            setHomeAsUpIndicator(R.drawable.ic_close)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun applyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Returns the insets unconsumed, so child views still receive them.
        v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
        return windowInsets
    }

    /**
     * Only the first clickable span found in the parsed HTML is replaced. Its click is routed by
     * the id of the TextView it sits in, so only the footer and step-two views get an action, and
     * a link in any other view does nothing.
     */
    private fun setHtmlWithLinks(textView: TextView, textId: Int) {
        val htmlText = Html.fromHtml(getString(textId))
        val spannable = SpannableStringBuilder(htmlText)
        val spans = htmlText.getSpans(0, htmlText.length, ClickableSpan::class.java)

        if (spans != null && spans.isNotEmpty()) {
            val urlSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    when (widget.id) {
                        R.id.philips_connect_error_footer -> {
                            PhilipsPairingActivity.startWithDefaults(this@PhilipsErrorActivity)
                        }
                        R.id.philips_connect_error_step2_text -> {
                            LearnMoreActivity.start(
                                this@PhilipsErrorActivity, R.string.Pair24_Error_checkSignal_title,
                                R.string.Pair24_Error_checkSignal_desc, intArrayOf(
                                    R.string.Pair24_Error_checkSignal_step_1,
                                    R.string.Pair24_Error_checkSignal_step_2,
                                    R.string.Pair24_Error_checkSignal_step_3),
                                0, true)
                        }
                    }
                }
            }
            // The replacement covers the same character range as the original link. The original
            // span is then removed so a tap runs only the new handler.
            val i = htmlText.getSpanStart(spans[0])
            val j = htmlText.getSpanEnd(spans[0])
            spannable.setSpan(urlSpan, i, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.removeSpan(spans[0])
        }

        textView.text = spannable
        // LinkMovementMethod is what makes the spans respond to taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.philips_connect_error_ok_btn) {
            finish()
            return
        }
        if (v?.id == R.id.philips_connect_error_support_btn) {
            // With no brand, or an empty FAQ URL, the support button does nothing.
            val brand = AppConfig.getInstance().philipsBrand?.faqUrl
            if (!brand.isNullOrEmpty()) {
                WebActivity.open(this@PhilipsErrorActivity, brand, getString(R.string.Philips_FAQ), true)
            }
        }
    }

    companion object {
        /**
         * JvmField exposes the launcher as a static field to Java callers.
         */
        @JvmField
        val launcher = ErrorLauncher()
    }
}
