package com.philips.cl.daconnect.core.models

import java.util.Locale

@JvmInline
value class MacAddress private constructor(val value: String) {
    override fun toString(): String = value

    companion object {
        /**
         * Six hex pairs split by ':' or '-', and the two separators may be mixed.
         */
        private val macRegex = "([0-9a-fA-F]{2}[:-]){5}[0-9a-fA-F]{2}".toRegex()

        /**
         * Parse a [MacAddress] from a string. Throws an [IllegalArgumentException] if the string does not match a mac address
         */
        @JvmName("parse")
        fun parse(macAddress: String): MacAddress? {
            // This never returns null. Input that does not match throws, and a match is uppercased
            // with its separators kept, e.g. "aa-bb-cc-dd-ee-ff" gives "AA-BB-CC-DD-EE-FF".
            return if (macAddress.matches(macRegex)) {
                MacAddress(macAddress.uppercase(Locale.ENGLISH))
            } else {
                throw IllegalArgumentException("MacAddress does not match , was $macAddress")
            }
        }
    }
}
