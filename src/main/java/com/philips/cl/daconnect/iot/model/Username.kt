/*
 * Wraps a username string; the Gson annotation maps it to "name".
 */
package com.philips.cl.daconnect.iot.model

import com.google.gson.annotations.SerializedName

@JvmInline
value class Username(@SerializedName("name") val value: String)
