/*
 * Sets the User-Agent header on each outgoing request, replacing any earlier value. The value is
 * rebuilt on every call from the app label, package, version name, default locale, Android release
 * and SDK version. intercept calls buildUserAgent, copies the request with the header and passes
 * the copy down the chain.
 */
package com.philips.cl.daconnect.core.http.interceptors

import android.content.Context
import android.os.Build
import com.philips.cl.daconnect.IoTConnect
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * The DefaultRequestInterceptor adds a User Agent header
 * based on the app's properties.
 */
internal class DefaultRequestInterceptor(
    private val context: Context
) : Interceptor {

    companion object {
        private const val HEADER_USER_AGENT = "User-Agent"
    }

    /**
     * Construct the User Agent string
     *
     * @return the User Agent string.
     */
    private fun buildUserAgent(): String {
        // A label resource id of 0 means there is no resource, so the plain label is used. Each
        // non-alphanumeric character then becomes a space and the ends are trimmed, so "My-App!"
        // gives "My App".
        val appName: String = if (context.applicationInfo.labelRes == 0) {
            context.applicationInfo.nonLocalizedLabel.toString()
        } else {
            context.getString(context.applicationInfo.labelRes)
        }.replace(Regex("[^A-Za-z0-9]"), " ").trim()

        val packageName: String = context.applicationInfo.packageName
        val androidVersion: String = Build.VERSION.RELEASE

        // These stay empty if the lookups below throw, which leaves "build:;" or "locale:;" in the
        // header.
        var language: String = ""
        var versionName: String = ""

        try {
            language = Locale.getDefault().toString()
        } catch (e: Exception) {
            // ignore;
        }
        try {
            versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            // ignore;
        }

        return "$appName ($packageName; build:$versionName; locale:$language; Android:$androidVersion Sdk:${IoTConnect.VERSION}) okhttp/4.12.0"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Request customization: add request headers
        val requestBuilder: Request.Builder = chain
            .request()
            .newBuilder()
            .header(HEADER_USER_AGENT, buildUserAgent())

        return chain.proceed(requestBuilder.build())
    }
}
