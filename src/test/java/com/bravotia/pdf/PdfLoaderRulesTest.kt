/*
 * Checks under Robolectric that fetchPdf keeps a manual in a cache file named after its URL, and
 * returns that file when it exists.
 */
package com.bravotia.pdf

import android.os.Environment
import java.io.File
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PdfLoaderRulesTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aCachedManualIsReusedWithoutDownloading() = runBlocking {
        val url = "http://localhost:9/a.pdf"
        // Nothing could be fetched: the download fails, and no path to a missing file comes back.
        val failure = runCatching { PdfLoader.fetchPdf(context, url) }.exceptionOrNull()
        assertTrue("$failure", failure is IOException)
        // The expected file is in the external cache when storage is mounted, else the internal
        // cache. It sits under Doc and is named by each URL byte as two hex digits, so this
        // 24-character URL gives a 48-character name.
        val dir = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) context.externalCacheDir else context.cacheDir
        val first = File(File(dir, "Doc"), url.toByteArray().joinToString("") { "%02x".format(it) })
        assertFalse(first.exists())

        first.writeText("%PDF-1.4 cached")
        // The URL still cannot be reached, so getting the file back without an IOException shows
        // the cached copy was used.
        val again = PdfLoader.fetchPdf(context, url)
        assertEquals(first, again)
        assertEquals("%PDF-1.4 cached", again.readText())
    }
}
