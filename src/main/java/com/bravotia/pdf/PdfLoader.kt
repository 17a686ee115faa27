/*
 * Downloads a PDF from a URL into an app cache folder named "Doc" and reuses that copy on later
 * calls for the same URL. fetchPdf, which runs on the IO dispatcher, picks the cache folder and a
 * file name derived from the URL. On a cache miss it calls downloadTo. downloadTo streams the HTTP
 * body into a ".temp" sibling and renames it to the final name afterwards, so the final name only
 * appears once the body has been fully written.
 */
package com.bravotia.pdf

import android.content.Context
import android.os.Environment
import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class PdfLoader {
    companion object {
        suspend fun fetchPdf(context: Context, url: String): File = withContext(Dispatchers.IO) {
            val pdfCacheDir = ensurePdfCacheDir(context)
            // The cached file is named after the hex form of the URL bytes, or after the hex form
            // of their SHA-256 digest when that name would be too long for the file system
            val hexName = url.toByteArray().toHex()
            // Each byte becomes two hex characters. A 125-byte URL gives 250 characters, plus 5
            // for ".temp" makes 255, so that name is used. A 126-byte URL gives 252 + 5 = 257, so
            // the 32-byte digest is used instead, which is 64 characters.
            val cachedFile = File(
                pdfCacheDir,
                if (hexName.length + ".temp".length <= 255) hexName
                else MessageDigest.getInstance("SHA-256").digest(url.toByteArray()).toHex()
            )
            // An existing file means a finished earlier download, so no network request is made.
            if (!cachedFile.exists()) {
                // downloadTo returns null when the response is not HTTP 200 or the transfer fails,
                // and that is reported to the caller as an IOException.
                downloadTo(url, cachedFile) ?: throw IOException("PDF download failed: $url")
            } else {
                cachedFile
            }
        }

        /**
         * The external cache is used only when external storage reports MEDIA_MOUNTED; otherwise
         * the internal cache is used. mkdir creates just the last level, and its result is only
         * logged.
         */
        private fun ensurePdfCacheDir(context: Context): File {
            val cacheDir =
                if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                    File(context.externalCacheDir, "Doc")
                } else {
                    File(context.cacheDir, "Doc")
                }
            if (!cacheDir.exists()) {
                val result = cacheDir.mkdir()
                Log.i("TAG", "mkdir = $result")
            }
            return cacheDir
        }

        /**
         * Returns the target file after a 200 response has been copied to the temp file, or null
         * when the target is null, its folder cannot be made, the status is not 200, the temp file
         * cannot be created, or reading or writing throws.
         */
        private fun downloadTo(url: String, file: File?): File? {
            var connection: HttpURLConnection? = null
            var input: BufferedInputStream? = null
            var output: BufferedOutputStream? = null
            var tmpFile: File? = null
            Log.i("PDFLoader", String.format("start download PDF, url = %s", url))
            if (file == null) {
                return null
            }
            val parentDir = file.parentFile
            if (!parentDir.exists() && !parentDir.mkdirs()) {
                return null
            }
            try {
                connection = URL(url).openConnection() as HttpURLConnection
                connection.apply {
                    this.connectTimeout = 15000
                    this.requestMethod = "GET"
                    this.doInput = true
                    this.doOutput = false
                    this.useCaches = false
                    // Together with the no-cache headers below, this asks for a full fresh body
                    // rather than a 304. Any status other than 200 ends in null at the check
                    // below.
                    this.ifModifiedSince = 0
                    this.setRequestProperty("Connection", "close")
                    // Identity encoding keeps the body uncompressed, so the bytes written are the
                    // bytes served and match the reported content length.
                    this.setRequestProperty("Accept-Encoding", "identity")
                    this.setRequestProperty("Cache-Control", "no-cache, no-store, must-revalidate")
                    this.setRequestProperty("Pragma", "no-cache")
                    this.setRequestProperty("Expires", "0")
                    this.setRequestProperty("If-Modified-Since", "0")
                    this.connect()
                }

                val responseCode = connection.responseCode
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    Log.i("PDFLoader", "$url, ResponseCode = $responseCode")
                    return null
                }

                val contentLength = connection.contentLength
                Log.i("PDFLoader", "$url, ResponseCode = $responseCode, ContentLength = $contentLength")

                // The temp file sits in the same folder as the target, so the final renameTo is a
                // move within one folder.
                tmpFile = File(parentDir, file.name + ".temp")
                // A leftover temp file from an earlier attempt is removed so that createNewFile
                // can succeed.
                if (tmpFile.exists()) {
                    val deleteResult = tmpFile.delete()
                    Log.i("PDFLoader", "'$tmpFile' delete result = $deleteResult")
                }
                if (!tmpFile.createNewFile()) {
                    return null
                }

                input = BufferedInputStream(connection.inputStream, 8192)
                output = BufferedOutputStream(FileOutputStream(tmpFile), 8192)

                val buffer = ByteArray(8192)
                var len: Int
                var downloadLength = 0.0f
                while (input.read(buffer).also { len = it } != -1) {
                    downloadLength += len
                    // This only limits logging. For example, 4096 bytes read of 8192 logs a
                    // progress of 0.50000.
                    if (downloadLength != 0.0f && contentLength != 0) {
                        val precent = downloadLength / contentLength
                        Log.i(
                            "PDFLoader",
                            "DownloadLength = $downloadLength, Download progress = " + String.format(
                                Locale.getDefault(),
                                "%.5f",
                                precent
                            )
                        )
                    }
                    output.write(buffer, 0, len)
                }
                output.flush()
                Log.i("PDFLoader", "DownloadLength = $downloadLength")
            } catch (e: Exception) {
                // The result is true when there was no temp file to remove.
                val deleteResult = tmpFile == null || !tmpFile.exists() || tmpFile.delete()
                Log.e(
                    "PDFLoader",
                    String.format("Error in the downloading pdf, delete tmpFile = %s", deleteResult),
                    e
                )
                return null
            } finally {
                // Closing output also flushes any bytes still held in its buffer.
                try {
                    output?.close()
                    input?.close()
                } catch (e: Exception) {
                    val deleteResult = tmpFile == null || !tmpFile.exists() || tmpFile.delete()
                    Log.e(
                        "PDFLoader",
                        String.format("Error in the close stream, delete tmpFile = %s", deleteResult),
                        e
                    )
                } finally {
                    connection?.disconnect()
                    // This runs after every exit from the try. On an early return before the temp
                    // file exists, tmpFile is still null, so nothing is renamed. After a caught
                    // error the temp file has normally been deleted already, so exists() is false.
                    val renameResult = tmpFile != null && tmpFile.exists() && tmpFile.renameTo(file)
                    Log.i("PDFLoader", String.format("Download completed, rename = %s", renameResult))
                }
            }
            return file
        }

        private fun ByteArray.toHex(): String = buildString {
            for (b in this@toHex) {
                val hex = (b.toInt() and 0xFF).toString(16)
                if (hex.length < 2) {
                    append(0)
                }
                append(hex)
            }
        }
    }
}
