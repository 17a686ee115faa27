/*
 * Checks only the length, so any two characters pass, including "EN" or "e1".
 */
package com.philips.cl.daconnect.core.models

/**
 * ISO 639-1
 *
 * @param value 2 characters
 */
@JvmInline
value class LanguageCode(val value: String) {
    init {
        if (value.length != 2) {
            throw IllegalArgumentException("value is not of size 2, was $value")
        }
    }

    override fun toString(): String = value
}
