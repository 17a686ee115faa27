/*
 * Typed member id for MemberId; Gson reads and writes its value under the JSON key id.
 */
package com.philips.cl.daconnect.iot.model

import com.google.gson.annotations.SerializedName
import com.philips.cl.daconnect.core.member.MemberId

@JvmInline
@OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed
value class HomeMemberId(
    @SerializedName("id")
    override val value: String
) : MemberId
