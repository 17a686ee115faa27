/*
 * Has the same shape as APResponse, but its searchConfig carries namePrefix in place of
 * ssidPrefix.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

data class BleResponse(
    @SerializedName("searchConfig") val searchConfigResponse: SearchConfigResponse
) {
    data class SearchConfigResponse(
        @SerializedName("namePrefix") val namePrefix: String
    )
}
