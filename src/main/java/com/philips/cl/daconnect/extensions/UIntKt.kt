/*
 * Builds random lowercase hex identifiers by byte-swapping a random UInt.
 */
package com.philips.cl.daconnect.extensions

import java.util.Locale
import kotlin.random.Random
import kotlin.random.nextUInt

fun UInt.Companion.generateId(): String =
    Random.nextUInt().toBigEndian().toString(HEXADECIMAL_RADIX).lowercase(Locale.US)

private const val HEXADECIMAL_RADIX = 16

fun UInt.toBigEndian(): UInt {

    // The four bytes are reversed, so 0x12345678u becomes 0x78563412u. Hex output drops leading
    // zeros, so ids can be shorter than eight characters.
    var result = (this and 0xffu) shl 24
    result = result or ((this and 0xff00u) shl 8)
    result = result or ((this and 0xff0000u) shr 8)
    result = result or ((this shr 24) and 0xffu)
    return result
}
