/*
 * Renders PDF pages to bitmaps on the given dispatcher and keeps each page's render in a map keyed
 * by index until it is evicted. evictPage gets or starts the page's Deferred under the mutex,
 * awaits it, then removes the entry. A later call for the same page therefore renders it again.
 * The renderer is opened lazily once. If opening fails, pageCount is 0 and each page comes back as
 * a 1x1 bitmap.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Bitmap.Config.ARGB_8888
import android.graphics.pdf.PdfRenderer
import android.graphics.pdf.PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.core.graphics.createBitmap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Обёртка над [PdfRenderer], кэширующая результаты рендера страниц.
 */
class PdfPageRenderer(private val file: File, private val dispatcher: CoroutineDispatcher) {
    /**
     * Guarded by mutex. An entry lives only from getOrLoadPage until the matching evictPage
     * removes it.
     */
    private val pages = mutableMapOf<Int, Deferred<Result<Bitmap>>>()
    private val mutex = Mutex()

    private val renderer by lazy {
        // Может быть null
        openRenderer(file)
    }

    val pageCount by lazy { renderer?.pageCount ?: 0 }

    /**
     * Дожидается рендера страницы [position], убирает её из кэша [pages]
     * и возвращает полученный результат.
     */
    suspend fun evictPage(position: Int): Result<Bitmap> = withContext(dispatcher) {
        val deferred = getOrLoadPage(position)
        val result = deferred.await()

        mutex.withLock {
            pages.remove(position)
        }

        result
    }

    private suspend fun getOrLoadPage(position: Int): Deferred<Result<Bitmap>> = mutex.withLock {
        pages.getOrPut(position) {
            // coroutineScope waits for its async child, so the render finishes while the mutex is
            // still held. Renders therefore run one at a time, and the Deferred stored in the map
            // is already complete.
            coroutineScope {
                async {
                    // Ошибка рендера логируется и возвращается внутри Result
                    val result = runCatching {
                        // Any exception from openPage or rendering ends up as a failed Result
                        // instead of propagating to evictPage.
                        renderPage(position)
                    }

                    result.onFailure {
                        Log.e("PdfPageRenderer", "Page #$position render has failed", it)
                    }

                    result
                }
            }
        }
    }

    /**
     * Рендерит указанную страницу под индексом [index].
     *
     * Если [renderer] недоступен, возвращает пустой bitmap 1x1.
     * Если рендер в двойном размере не удался, страница рендерится в исходном размере.
     */
    private fun renderPage(index: Int): Bitmap {
        val renderer = renderer ?: return Bitmap.createBitmap(1, 1, ARGB_8888)

        return renderer.openPage(index).use { page ->
            try {
                // The page is rendered at twice its size, e.g. 612x792 gives a 1224x1584 bitmap.
                // If that throws an Exception, a second bitmap is rendered at 1x.
                createBitmap(page.width * 2, page.height * 2).apply {
                    page.render(this, null, null, RENDER_MODE_FOR_DISPLAY)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                createBitmap(page.width, page.height).apply {
                    page.render(this, null, null, RENDER_MODE_FOR_DISPLAY)
                }
            }
        }
    }

    /**
     * Any exception while opening yields null, which renderPage and pageCount treat as no
     * document.
     */
    private fun openRenderer(file: File) = try {
        val fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        PdfRenderer(fileDescriptor)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
