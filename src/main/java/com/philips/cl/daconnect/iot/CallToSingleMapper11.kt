/*
 * Maps an OkHttp Call to a Single created from HomeMembersSingle, which receives the call and the
 * optional Gson; the result is typed Any.
 */
package com.philips.cl.daconnect.iot

import com.google.gson.Gson
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import okhttp3.Call

class CallToSingleMapper11(private val gson: Gson?) : Function<Call, Any> {
    override fun apply(call: Call): Any {
        return Single.create(HomeMembersSingle<Any>(call, gson))
    }

}
