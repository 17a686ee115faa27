/*
 * Gson target for a temporary provisioning claim: certificate id, PEM certificate, a key pair, and
 * a BigDecimal expiration that keeps the JSON number exact.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

data class TemporaryProvisionClaimResponse(
    @SerializedName("certificateId")
    val certificateId: String,

    @SerializedName("certificatePem")
    val certificatePem: String,

    @SerializedName("expiration")
    val expiration: BigDecimal,

    @SerializedName("keyPair")
    val keyPairResponse: KeyPairResponse
)
