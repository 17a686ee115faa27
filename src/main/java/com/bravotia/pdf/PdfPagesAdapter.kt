/*
 * Lists a PDF file in a RecyclerView, one ImageView per page. The constructor opens a PdfRenderer
 * on the file. Each bind clears the view and launches a coroutine in scope that renders the page
 * on pageSource, then sets the bitmap if the holder still shows that page. Rendering and close
 * share one Mutex, so only one page is open at a time and close waits for a render in progress.
 */
package com.bravotia.pdf

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import unnamed.PdfViewerListener

/**
 * One item per page of the PDF file: each page is rendered to a bitmap, full width, on the given
 * dispatcher (one page at a time, as PdfRenderer allows) and shown in an ImageView. Opening a
 * file that is not a PDF throws IOException; a page that fails to render goes to onIoError.
 */
class PdfPagesAdapter(
    file: File,
    private val pageSource: CoroutineDispatcher,
    private val scope: CoroutineScope,
    private val listener: PdfViewerListener?
) : RecyclerView.Adapter<PdfPagesAdapter.PageHolder>() {

    /**
     * Opened during construction, so a missing or unreadable file makes the constructor throw.
     */
    private val renderer = openRenderer(file)
    private val lock = Mutex()

    class PageHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    /** Closes the renderer and its file once the page being rendered, if any, is done. */
    fun close() {
        runBlocking { lock.withLock { renderer.close() } }
    }

    private fun openRenderer(file: File): PdfRenderer {
        val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        try {
            return PdfRenderer(descriptor)
        } catch (e: Exception) {
            // The descriptor belongs to the renderer only once the renderer is built, so a failed
            // build closes it here before rethrowing.
            descriptor.close()
            throw e
        }
    }

    override fun getItemCount(): Int = renderer.pageCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val image = ImageView(parent.context)
        image.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        image.adjustViewBounds = true
        return PageHolder(image)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // Clears the bitmap a recycled holder still shows while the new page renders.
        holder.image.setImageBitmap(null)
        val width = holder.itemView.resources.displayMetrics.widthPixels
        scope.launch {
            try {
                val bitmap = withContext(pageSource) { renderPage(position, width) }
                // The holder may have been rebound to another page while this one rendered; in
                // that case the bitmap is dropped.
                if (holder.bindingAdapterPosition == position) {
                    holder.image.setImageBitmap(bitmap)
                }
            } catch (e: IOException) {
                listener?.onIoError(e)
            }
        }
    }

    private suspend fun renderPage(index: Int, width: Int): Bitmap = lock.withLock {
        try {
            // The height keeps the page's aspect ratio by integer division, e.g. width 1080 and a
            // 612 by 792 page give 1080 * 792 / 612 = 1397.
            renderer.openPage(index).use { page ->
                val height = width * page.height / page.width
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                // New bitmaps are transparent; white fills whatever the page leaves unpainted.
                bitmap.eraseColor(Color.WHITE)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                bitmap
            }
        } catch (e: IllegalStateException) {
            // openPage throws IllegalStateException when the renderer is closed or another page is
            // open; wrapped as IOException, it reaches onIoError in onBindViewHolder.
            throw IOException(e)
        }
    }
}
