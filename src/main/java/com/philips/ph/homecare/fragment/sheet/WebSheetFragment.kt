/*
 * Builds a WebView as the sheet's whole content and loads the url given at construction.
 */
package com.philips.ph.homecare.fragment.sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet that shows a web page in place, for the device (id and platform) it was opened from.
 */
class WebSheetFragment(private val url: String, val deviceId: String?, val platform: String?) :
        BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(requireContext())
        // With a WebViewClient set, links followed inside the page load in this WebView instead of
        // being handed to another app.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(url)
        return webView
    }
}
