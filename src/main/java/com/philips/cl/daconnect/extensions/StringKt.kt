/*
 * String helpers for adding a prefix, checking suffixes and wrapping text as an OkHttp JSON
 * request body.
 */
package com.philips.cl.daconnect.extensions

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

private const val APPLICATION_JSON = "application/json"

/**
 * "abc".addPrefix("/") gives "/abc" and "/abc" stays as it is. An empty string stays empty unless
 * ignoreEmpty is false, in which case it becomes "/".
 */
inline fun String.addPrefix(prefix: String, ignoreEmpty: Boolean = true) =
    if ((isEmpty() && ignoreEmpty) || startsWith(prefix)) this else "$prefix$this"

fun String.endsWithAnyOf(vararg suffixes: String, ignoreCase: Boolean = false): Boolean {
    return suffixes.any { endsWith(it, ignoreCase) }
}

fun String.toRequestBodyWithJsonMediaType(): RequestBody = toRequestBody(APPLICATION_JSON.toMediaType())
