/*
 * Typed wrapper for a home's string id, which Gson serializes under the key id.
 */
package com.philips.cl.daconnect.iot.model

import com.google.gson.annotations.SerializedName
import com.philips.cl.daconnect.core.resource.ResourceId

@JvmInline
@OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed
value class HomeId(@SerializedName("id") override val value: String) : ResourceId
