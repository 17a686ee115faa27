/*
 * Pairs a public key with its private key as one value.
 */
package com.philips.cl.daconnect.iot.model

data class KeyPair @OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed constructor(
    val publicKey: PublicKey,
    val privateKey: PrivateKey
)
