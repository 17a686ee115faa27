/*
 * Implementers must handle errors, I/O errors, closing and page changes; onDownloadError has a
 * default that forwards to onError.
 */
package unnamed

import java.io.IOException

/**
 * Events of the PDF viewer (com.bravotia.pdf.PdfViewer): errors, page changes and closing.
 * A failed download is an error unless the listener tells it apart.
 */
interface PdfViewerListener {
    fun onError(throwable: Exception)

    fun onIoError(throwable: IOException)

    fun onClose()

    fun onPageChanged(pageNumber: Int, pageTotal: Int)

    fun onDownloadError(throwable: Exception) = onError(throwable)
}
