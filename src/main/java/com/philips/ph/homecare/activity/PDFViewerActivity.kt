/*
 * Shows a PDF fetched from a URL passed in the launching intent, in an embedded viewer below a
 * toolbar. The companion `start` packs a "url" extra and an optional "title" extra. `onCreate`
 * reads both and derives a title from the URL's last path segment when none was given. It then
 * binds the lifecycle, builds the viewer with this activity as its listener and starts loading.
 * Any viewer error hands the URL to `Utils.INSTANCE.openUrlWithIntent` and closes the screen;
 * `onDestroy` closes the viewer.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.bravotia.pdf.PdfViewer
import com.philips.ph.homecare.R
import java.io.IOException
import unnamed.Logger
import unnamed.PageSources
import unnamed.PdfViewerListener
import unnamed.Utils

/**
 * Needs url as intent extra, title is optional
 */
class PDFViewerActivity : BasicActivity(), PdfViewerListener {

    private lateinit var toolbar: Toolbar
    private var title: String? = null
    /**
     * Null until `onCreate` reads the "url" extra; `onCreate` dereferences it with `!!` when
     * loading, so a launch without that extra throws there.
     */
    private var url: String? = null
    private lateinit var pdfViewer: PdfViewer

    private fun setUpToolbar() {
        toolbar = findViewById(R.id.pdf_viewer_toolbar_id)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        setTitle(title)
    }

    /**
     * Shared fallback for both error callbacks: it passes the same URL to an outside intent, then
     * calls `finish()`, so the user never stays on a blank viewer.
     */
    fun openInBrowserAndFinish(throwable: Exception) {
        Utils.INSTANCE.openUrlWithIntent(this, url)
        throwable.printStackTrace()
        finish()
    }

    override fun onError(throwable: Exception) {
        openInBrowserAndFinish(throwable)
    }

    override fun onIoError(throwable: IOException) {
        openInBrowserAndFinish(throwable)
    }

    /**
     * Pairs with the `bindLifecycle()` call made in `onCreate` before the viewer is built.
     */
    override fun onClose() {
        unbindLifecycle()
    }

    override fun onPageChanged(pageNumber: Int, pageTotal: Int) {
        // Not handled in this implementation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_viewer)
        val layout = findViewById<ViewGroup>(R.id.pdf_viewer_layout_id)
        url = intent.getStringExtra("url")
        title = intent.getStringExtra("title")
        if (title == null) {
            try {
                val localUrl = url
                if (localUrl != null) {
                    val pdfIndex = localUrl.lowercase().indexOf(".pdf")
                    val endIndex = if (pdfIndex < 0) localUrl.length else pdfIndex
                    // If the last "/" comes after ".pdf", as in "x.pdf/y", the start index passes
                    // the end index. `substring` then throws, the catch swallows it, and the title
                    // stays null.
                    val startIndex = localUrl.lastIndexOf("/") + 1
                    title = localUrl.substring(startIndex, endIndex)
                }
            } catch (e: Exception) {
                // No title found, not a problem
            }
        }
        Logger.log("PDFViewerActivity", "PDF URL = $url")
        setUpToolbar()
        bindLifecycle()
        pdfViewer = PdfViewer.Builder(this, lifecycleScope)
                .maxZoom(5f)
                .zoomEnabled(true)
                .listener(this)
                .pageSource(PageSources.create())
                .build()
        // The viewer renders pages into its own list view, which must be attached to the layout
        // container before loading so pages have a parent to draw into.
        layout.addView(pdfViewer.recyclerView())
        pdfViewer.loadUrl(url!!)
    }

    override fun onDestroy() {
        // The viewer is closed before `super.onDestroy()`, while the activity it was built with is
        // still intact.
        pdfViewer.close()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_web, menu)
        // The inflated menu also carries a copy entry, which this screen hides, leaving the
        // open-in-browser item.
        menu.findItem(R.id.menu_copy_id).isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val i = item.itemId
        return if (i == R.id.menu_browser_id) {
            // Opens the same URL as the error path, but through the application context instead of
            // the activity.
            Utils.INSTANCE.openUrlWithIntent(applicationContext, url)
            true
        } else if (i == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    companion object PdfViewerLauncher {
        /**
         * The title may be null; `onCreate` then derives one from the URL.
         */
        fun start(activity: Activity, url: String, title: String?) {
            with (Intent(activity.applicationContext, PDFViewerActivity::class.java)) {
                putExtra("url", url)
                putExtra("title", title)
                activity.startActivity(this)
            }
        }
    }
}
