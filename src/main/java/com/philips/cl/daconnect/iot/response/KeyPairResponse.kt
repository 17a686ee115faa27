/*
 * Carries a key pair from JSON whose keys start with capital letters.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

data class KeyPairResponse(
    @SerializedName("PrivateKey")
    val privateKey: String,
    @SerializedName("PublicKey")
    val publicKey: String
)
