/*
 * Rejects, when it is built, any value that is not exactly two uppercase characters. "us", "USA"
 * and "U1" all throw IllegalArgumentException, and toString returns the raw value.
 */
package com.philips.cl.daconnect.core.models

/**
 * ISO 3166-1 alpha-2
 *
 * @param value 2 uppercase letters
 */
@JvmInline
value class CountryCode(val value: String) {
    init {
        if (value.length != 2) {
            throw IllegalArgumentException("value is not of size 2, was $value")
        } else if (value.any { !it.isUpperCase() }) {
            throw IllegalArgumentException("value is not capitalized, was $value")
        }
    }

    override fun toString(): String = value
}
