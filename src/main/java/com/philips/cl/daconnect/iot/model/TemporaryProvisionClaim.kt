/*
 * Holds a temporary provisioning claim: a certificate, its id, its key pair and an expiry in epoch
 * seconds.
 */
package com.philips.cl.daconnect.iot.model

import java.math.BigDecimal
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

data class TemporaryProvisionClaim @OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed constructor(
    val certificateId: CertificateId,
    val certificatePem: CertificatePem,
    val expiration: BigDecimal,
    val keyPair: KeyPair,
) {
    /**
     * Converts to device-local time on every access; longValueExact throws ArithmeticException for
     * a fractional expiration such as 1.5.
     */
    val expiresAt: LocalDateTime
        get() = LocalDateTime.ofInstant(Instant.ofEpochSecond(expiration.longValueExact()), ZoneId.systemDefault())
}
