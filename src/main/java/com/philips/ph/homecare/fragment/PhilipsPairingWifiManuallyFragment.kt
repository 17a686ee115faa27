/*
 * Shows instructions for setting up Wi-Fi manually, with a Next button and a link in the body text
 * that opens a help dialog about Wi-Fi channels. The host context must implement
 * WifiManuallyListener, and both the button and the link report to it. The root view is inflated
 * in onCreateView and dropped in onDestroyView. The title is set on resume or when shown, and
 * cleared when hidden or destroyed.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.philips.ph.homecare.R

class PhilipsPairingWifiManuallyFragment : BasicFragment(), View.OnClickListener {
    override fun getScreenName(): String = "PairWiFiManually"

    private var rootView: View? = null
    private var bodyText: TextView? = null
    private var nextButton: AppCompatButton? = null
    private var listener: WifiManuallyListener? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This throws ClassCastException if the context does not implement WifiManuallyListener.
        listener = context as WifiManuallyListener
    }

    override fun onClick(v: View) {
        if (v.id == R.id.philips_pairing_wifi_manually_btn) {
            if (listener != null) {
                listener!!.onNextClicked()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // onDestroyView nulls rootView, so each new view lifecycle inflates a fresh layout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pairing_wifi_manually, container, false)
            bodyText = rootView!!.findViewById(R.id.philips_pairing_wifi_manually_text)
            nextButton = rootView!!.findViewById(R.id.philips_pairing_wifi_manually_btn)
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The title is cleared so the next screen starts without this one's title.
        requireActivity().title = ""
        nextButton!!.setOnClickListener(null)
        nextButton = null
        rootView = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            requireActivity().title = ""
        } else {
            requireActivity().setTitle(R.string.Pair24_WiFiScan_navTitle)
        }
    }

    override fun onResume() {
        super.onResume()
        requireActivity().setTitle(R.string.Pair24_WiFiScan_navTitle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        nextButton!!.setOnClickListener(this)
        val html = Html.fromHtml(getString(R.string.Philips_Pairing_WiFiMakeSureBody_html)) as Spanned
        val builder = SpannableStringBuilder(html)
        val spans = html.getSpans(0, html.length, ClickableSpan::class.java)
        // Only the first ClickableSpan is replaced, keeping its range, with one that opens the
        // channel help dialog. Other spans stay as they are, and LinkMovementMethod lets taps
        // reach the span.
        if (spans != null && spans.isNotEmpty()) {
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener!!.showHelpDialog(R.string.Philips_Pairing_WiFiChannels,
                            R.string.Philips_Pairing_WiFiChannelsContent)
                }
            }, html.getSpanStart(spans[0]), html.getSpanEnd(spans[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.removeSpan(spans[0])
        }
        bodyText!!.text = builder
        bodyText!!.movementMethod = LinkMovementMethod.getInstance()
    }

    interface WifiManuallyListener {
        fun onNextClicked()
        fun showHelpDialog(titles: Int, message: Int)
    }

}
