/*
 * Wraps a PdfRecyclerView and fills it with a PdfPagesAdapter, built from a local file or from a
 * URL fetched on the given coroutine scope. The adapter receives the listener and page dispatcher
 * current at display time, so changing them later affects only the next file shown. Failures go to
 * the constructor callback. Page changes go to the listener through a scroll listener that
 * enableZoom registers.
 */
package com.bravotia.pdf

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.File
import java.io.IOException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import unnamed.PdfViewerListener

class PdfViewer(
    private val context: Context,
    private var scope: CoroutineScope,
    private val callback: PdfViewerListener?
) {
    private var listener: PdfViewerListener? = null
    private val recyclerView: PdfRecyclerView = PdfRecyclerView(context)
    private var pageSource: CoroutineDispatcher = Dispatchers.IO
    /**
     * -1 means no page has been reported yet, so the first valid position always triggers
     * onPageChanged.
     */
    private var currentPage: Int = -1

    fun displayFile(file: File) {
        // An IOException while building the adapter goes to the callback; any other exception is
        // only printed, and in both cases the previous adapter stays shown.
        try {
            recyclerView.adapter = PdfPagesAdapter(file, pageSource, scope, listener)
        } catch (io: IOException) {
            callback?.onError(io)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun loadUrl(url: String) {
        // Runs on the main dispatcher without redispatching when already there, so displayFile
        // sets the adapter on the main thread; any exception from fetchPdf is reported as
        // onDownloadError.
        scope.launch(Dispatchers.Main.immediate) {
            runCatching { PdfLoader.fetchPdf(context, url) }
                .onFailure { callback?.onDownloadError(Exception()) }
                .onSuccess { displayFile(it) }
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The last completely visible item counts as the current page; NO_POSITION, returned
            // when no item is fully visible, is skipped.
            val page =
                (recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
            if (page != currentPage && page != RecyclerView.NO_POSITION) {
                currentPage = page
                // Pages are reported from 1, so position 0 is reported as page 1 of itemCount.
                listener?.onPageChanged(currentPage + 1, recyclerView.adapter?.itemCount ?: 0)
            }
        }
    }

    fun recyclerView() = this.recyclerView

    /**
     * Closes the shown file's renderer and its file; the viewer shows nothing afterwards.
     */
    fun close() {
        val adapter = recyclerView.adapter as? PdfPagesAdapter
        // The view drops the adapter before it is closed, so the list no longer binds pages from
        // it.
        recyclerView.adapter = null
        adapter?.close()
    }

    fun setPageSource(source: CoroutineDispatcher) {
        this.pageSource = source
    }

    fun setMaxZoom(max: Float) {
        recyclerView.maxZoom = max
    }

    fun setListener(listener: PdfViewerListener?) {
        this.listener = listener
    }

    fun enableZoom(enable: Boolean) {
        recyclerView.apply {
            zoomEnabled = enable
            // Page-change reports depend on this registration, so they only start once enableZoom
            // has been called.
            addOnScrollListener(scrollListener)
        }
    }

    class Builder(private val context: Context, private val scope: CoroutineScope) {
        private var listener: PdfViewerListener? = null
        private var maxZoom = 3f
        private var zoomEnabled = true
        private var pageSource: CoroutineDispatcher = Dispatchers.IO

        fun maxZoom(max: Float): Builder {
            this.maxZoom = max
            return this
        }

        fun listener(listener: PdfViewerListener): Builder {
            this.listener = listener
            return this
        }

        fun pageSource(source: CoroutineDispatcher): Builder {
            this.pageSource = source
            return this
        }

        fun zoomEnabled(enabled: Boolean): Builder {
            this.zoomEnabled = enabled
            return this
        }

        fun build() = PdfViewer(context, scope, listener)
            .apply {
                // This call also registers the page scroll listener, so every built viewer reports
                // page changes.
                enableZoom(zoomEnabled)
                setMaxZoom(maxZoom)
                setListener(listener)
                setPageSource(pageSource)
            }
    }
}
