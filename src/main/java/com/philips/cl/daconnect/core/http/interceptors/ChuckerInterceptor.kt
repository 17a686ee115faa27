/*
 * Hands each request to a Chucker interceptor with its collector's notifications on, so traffic is
 * recorded as it passes.
 */
package com.philips.cl.daconnect.core.http.interceptors

import android.content.Context
import com.chuckerteam.chucker.api.ChuckerCollector
import okhttp3.Interceptor
import okhttp3.Response

internal class ChuckerInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // A new Chucker interceptor and collector are built for every request.
        return com.chuckerteam.chucker.api.ChuckerInterceptor.Builder(context)
            .collector(ChuckerCollector(context, true))
            .build()
            .intercept(chain)
    }

}
