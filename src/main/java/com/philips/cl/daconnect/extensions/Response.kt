package com.philips.cl.daconnect.extensions

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.net.HttpURLConnection
import okhttp3.Response

/**
 * Whether this [Response] has the unauthorized status code.
 */
val Response.isUnauthorized: Boolean
    get() = code == HttpURLConnection.HTTP_UNAUTHORIZED

/**
 * @return object of type [T] parsed from Response
 * @throws IllegalArgumentException when response body is empty or could not be parsed
 * @throws JsonSyntaxException when GSON has troubles parsing the body to the provided [classOfT]
 * @throws IOException when response body is unreadable.
 */
@Throws(IllegalArgumentException::class, JsonSyntaxException::class, IOException::class)
fun <T> Response.parse(
    gson: Gson,
    classOfT: Class<T>): T {
    // Copied into a local so the null check can smart-cast it.
    val body = body

    if (body == null) {
        throw IllegalArgumentException("Empty response body")
    }
    // string() reads the whole body once; the body cannot be read again afterwards.
    val bodyString = body.string()
    return if (bodyString.isNotEmpty()) {
        val obj = when (classOfT) {
            // String targets skip Gson, so a raw body is returned unchanged.
            String::class.java -> bodyString
            else -> gson.fromJson(bodyString, classOfT)
        }
        // Gson can return null, for example for the literal JSON "null", and that case is
        // rejected.
        @Suppress("UNCHECKED_CAST")
        if (obj != null) obj as T else {
            throw IllegalArgumentException("Failed to parse response")
        }
    } else {
        // An empty body is rejected even when the target type is String.
        throw IllegalArgumentException("Empty body string")
    }
}
