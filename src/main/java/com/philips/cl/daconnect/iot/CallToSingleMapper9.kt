/*
 * Converts an OkHttp Call into a Single whose subscribe handler is DeviceSingle, given the call
 * and the optional Gson.
 */
package com.philips.cl.daconnect.iot

import com.google.gson.Gson
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import okhttp3.Call

class CallToSingleMapper9(private val gson: Gson?) : Function<Call, Any> {
    override fun apply(call: Call): Any {
        return Single.create(DeviceSingle<Any>(call, gson))
    }

}
