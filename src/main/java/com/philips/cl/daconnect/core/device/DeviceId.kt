/*
 * Wraps a device's string id as a ResourceId, with @SerializedName("id") on its value.
 */
package com.philips.cl.daconnect.core.device

import com.google.gson.annotations.SerializedName
import com.philips.cl.daconnect.core.resource.ResourceId

@JvmInline
@OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed
value class DeviceId(@SerializedName("id") override val value: String) : ResourceId
