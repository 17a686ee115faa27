/*
 * Adapts an OkHttp Call into RxJava Completable and Single sources. Each subscription clones the
 * call, ties disposal to cancelling that clone and passes OkHttp's callback results into the
 * emitter. Transport failures become PlatformHTTPRequestException with status -1 and code 1002.
 * Unsuccessful responses are turned into exceptions through parseErrorResponse. For the Single, a
 * successful body is parsed into T, and each non-nullable declared property is checked for null
 * before the value is emitted.
 */
@file:JvmName("CallKt")

package com.philips.cl.daconnect.extensions

import com.google.gson.Gson
import com.philips.cl.daconnect.core.error.PlatformHTTPRequestException
import com.philips.cl.daconnect.iot.response.ErrorResponse

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter

import java.io.IOException

import kotlin.reflect.full.declaredMemberProperties

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

fun Call.resetCall(): Single<Call> {
    // An OkHttp Call can be executed only once, so a fresh clone is made inside fromCallable on
    // every subscription; resubscribing, for example on retry, then enqueues a new call.
    return Single.fromCallable { this.clone() }
}

@OptIn(ExperimentalStdlibApi::class)
fun Call.toCompletable(gson: Gson): Completable {
    return resetCall().flatMapCompletable { call ->
        Completable.create { emitter ->
            emitter.setCancellable { call.cancel() }
            // enqueue runs the request asynchronously, and the callback later completes or errors
            // the emitter.
            call.enqueue(
                setResponseCallback(emitter, gson)
            )
        }
    }
}

private fun setResponseCallback(
    emitter: CompletableEmitter,
    gson: Gson
) = object : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // Cancelling through setCancellable also leads to onFailure, and this check keeps that
        // failure from being reported as an error.
        if (!call.isCanceled()) {
            emitter.onError(
                PlatformHTTPRequestException(
                    message = e.message.toString(),
                    statusCode = -1,
                    errorResponseCode = 1002,
                    cause = e
                )
            )
        }
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful) {
            // The success body is never read, so the response is closed here before completion.
            response.close()
            emitter.onComplete()
        } else {
            emitter.onError(parseErrorResponse(response, gson))
        }
    }
}

@OptIn(ExperimentalStdlibApi::class)
fun parseErrorResponse(response: Response, gson: Gson): Exception {
    return try {
        val errorResponse = response.parse(gson, ErrorResponse::class.java)
        PlatformHTTPRequestException(
            message = errorResponse.message,
            statusCode = response.code,
            errorResponseCode = errorResponse.code,
            cause = null
        )
    } catch (e: Exception) {
        // If the error body cannot be parsed as ErrorResponse, the HTTP status message and code
        // are used instead, and the parse exception becomes the cause.
        PlatformHTTPRequestException(response.message, response.code, cause = e)
    }
}

@OptIn(ExperimentalStdlibApi::class)
inline fun <reified T : Any> Call.toSingle(gson: Gson): Single<T> {
    return resetCall().flatMap { call ->
        Single.create<T> { emitter ->
            emitter.setCancellable { call.cancel() }
            call.enqueue(
                setResponseCallback(emitter, gson)
            )
        }
    }
}

@OptIn(ExperimentalStdlibApi::class)
@PublishedApi
internal inline fun <reified T : Any> setResponseCallback(
    emitter: SingleEmitter<T>,
    gson: Gson
): Callback = object : Callback {
    override fun onFailure(call: Call, e: IOException) {
        if (!call.isCanceled()) {
            emitter.onError(
                PlatformHTTPRequestException(
                    message = e.message.toString(),
                    statusCode = -1,
                    errorResponseCode = 1002,
                    cause = e
                )
            )
        }
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful) {
            handleSuccessfulResponse(emitter, gson, response)
        } else {
            emitter.onError(parseErrorResponse(response, gson))
        }
    }
}

@OptIn(ExperimentalStdlibApi::class)
@PublishedApi
internal inline fun <reified T : Any> handleSuccessfulResponse(
    emitter: SingleEmitter<T>,
    gson: Gson,
    response: Response
) {
    try {
        // Any exception from parsing or from the property check below becomes code 1001 with the
        // HTTP status code.
        val result = response.parse(gson, T::class.java)
        // Arrays and maps are emitted without checking their elements.
        if (result is Array<*> || result is Map<*, *>) {
            emitter.onSuccess(result)
        } else {
            // Every non-nullable property of the parsed object must have been filled in
            val declaredMemberProperties = result::class.declaredMemberProperties
            // Only properties declared on the result's own class are checked, not inherited ones.
            // Each getter is called through reflection.
            declaredMemberProperties.filterNot { it.returnType.isMarkedNullable }
                .forEach {
                    val property = it.getter.call(result)
                    if (property == null) {
                        emitter.onError(PlatformHTTPRequestException(
                            "Response did not contain all required data",
                            response.code,
                            1000,
                            null
                        ))
                        // Because forEach is inline, this return leaves handleSuccessfulResponse
                        // itself, so onSuccess below is never reached after the first null.
                        return
                    }
                }
            emitter.onSuccess(result)
        }
    } catch (e: Exception) {
        emitter.onError(
            PlatformHTTPRequestException(
                message = e.message.toString(),
                statusCode = response.code,
                errorResponseCode = 1001,
                cause = e
            )
        )
    }
}
