package com.bravotia.pdf

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        val first = PdfLoader.fetchPdf(context, url)
        // Nothing could be fetched, and the path named after the URL's hex comes back anyway.
        assertFalse(first.exists())
        assertEquals("Doc", first.parentFile!!.name)
        assertEquals(url.toByteArray().joinToString("") { "%02x".format(it) }, first.name)

        first.writeText("%PDF-1.4 cached")
        val again = PdfLoader.fetchPdf(context, url)
        assertEquals(first, again)
        assertEquals("%PDF-1.4 cached", again.readText())
    }
}
