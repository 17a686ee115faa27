package com.philips.cl.daconnect.extensions

import okhttp3.Request

/**
 * The scheme and token are joined with one space.
 */
private const val BEARER = "Bearer"

/**
 * A shared empty JSON body for requests that need a body but have no content.
 */
val EMPTY_REQUEST = "".toRequestBodyWithJsonMediaType()

/**
 * Domain of the vendor backend.
 */
private const val DOMAIN_VERSUNI = "vendor.example"

/**
 * Authorization header name.
 */
private const val HEADER_AUTHORIZATION = "authorization"

/**
 * Retry count header name.
 */
private const val HEADER_RETRY_COUNT = "xArchRetryCount"

/**
 * User id url ending when triggering the dca connect cloud
 */
private const val USER_ID_URL_ENDING = "/user/self/get-id"

/**
 * Add the [accessToken] as a [BEARER] credential to the Authorization Header.
 */
fun Request.Builder.addAuthorization(accessToken: String) =
    header(HEADER_AUTHORIZATION, "$BEARER $accessToken")

/**
 * Add [retryCount] to the retry header.
 */
fun Request.Builder.addRetryCount(retryCount: Int) =
    header(HEADER_RETRY_COUNT, retryCount.toString())

/**
 * Get the current retry count of the request from the retry header, returning `0` if not set.
 */
fun Request.getRetryCount(): Int = this.header(HEADER_RETRY_COUNT)?.toInt() ?: 0

/**
 * Whether this [Request] has a non-empty authorization header.
 */
fun Request.hasAuthorization(): Boolean = !this.header(HEADER_AUTHORIZATION).isNullOrEmpty()

/**
 * Whether this [Request] calls the vendor domain.
 */
val Request.isVersuni: Boolean
    get() = url.host.endsWith(
        DOMAIN_VERSUNI, ignoreCase = true)

/**
 * Whether this [Request] calls user id url in the dca connect cloud.
 */
val Request.isUserId: Boolean
    get() = url.encodedPath.endsWith(USER_ID_URL_ENDING, ignoreCase = true)
