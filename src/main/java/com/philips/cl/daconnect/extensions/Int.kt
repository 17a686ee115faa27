package com.philips.cl.daconnect.extensions

import java.util.Locale

/**
 * Private constant to define the radix for hexadecimal conversion.
 */
private const val HEXADECIMAL_RADIX = 16

/**
 * Converts an integer to a hexadecimal string, applying zero-padding to left
 * so that the string has a length at least equal to [minLength].
 *
 * @return hexadecimal string representation of the integer.
 * @param minLength the minimum length of the returned string
 */
fun Int.toHexString(minLength: Int = 0): String {
    // Negative values keep a leading minus sign, so -255 with minLength 4 gives "-FF", not a
    // two's-complement form; 255 gives "00FF".
    return toString(HEXADECIMAL_RADIX)
        .uppercase(Locale.US)
        .padStart(minLength, '0')
}
