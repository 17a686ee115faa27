/*
 * Wraps a user id string; the Gson annotation maps it to "id".
 */
package com.philips.cl.daconnect.iot.model

import com.google.gson.annotations.SerializedName

@JvmInline
value class UserId(@SerializedName("id") val value: String)
