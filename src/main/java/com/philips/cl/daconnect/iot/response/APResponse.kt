/*
 * Maps JSON shaped as searchConfig holding ssidPrefix onto a nested pair of Gson classes.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

data class APResponse(
    @SerializedName("searchConfig") val searchConfigResponse: SearchConfigResponse
) {
    data class SearchConfigResponse(
        @SerializedName("ssidPrefix") val ssidPrefix: String
    )
}
