package com.philips.cl.daconnect.extensions

import com.philips.cl.daconnect.core.models.CountryCode
import com.philips.cl.daconnect.core.models.LanguageCode
import java.util.Locale

/**
 * Converts the country and language attributes of the Locale object to
 * corresponding [CountryCode] and [LanguageCode] objects.
 */
fun Locale.toLanguageAndCountryCodes(): Pair<CountryCode, LanguageCode> {
    // Either code may be empty when the Locale has no country or language.
    return Pair(CountryCode(this.country), LanguageCode(this.language))
}

/**
 * Converts the current [Locale] to a string with a dash delimiter.
 *
 * @throws IllegalArgumentException when [withValidation] is set and the language or country part is not of size 2.
 */
fun Locale.toStringWithDashDelimiter(withValidation: Boolean = false): String {
    // Without validation, a Locale with no country yields a trailing dash, such as "en-".
    if (withValidation) {
        if (this.language.length != 2) {
            throw IllegalArgumentException("Language part is not of size 2, was ${this.language}")
        }
        if (this.country.length != 2) {
            throw IllegalArgumentException("Country part is not of size 2, was ${this.country}")
        }
    }
    // The result joins language and country with a dash, such as "en-US"; any script or variant is
    // dropped.
    return "${this.language}-${this.country}"
}
