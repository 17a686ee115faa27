package com.philips.cl.daconnect.extensions

/**
 * User friendly name regex, ignore case:
 * 1 to 128 characters, none of them a special character.
 */
fun Regex.Companion.friendlyName() = Regex(
    pattern = "^[^<>\n~!@#$*&^(){}:\\\\?\\-+=,.|_'\"\\[\\]/;`%]{1,128}$",
    option = RegexOption.IGNORE_CASE
)

/**
 * Nickname regex, ignore case:
 * 1 to 25 characters, none of them a special character.
 */
fun Regex.Companion.nickname() = Regex(
    pattern = "^[^<>\n~!@#$*&^(){}:\\\\?\\-+=,.|_'\"\\[\\]/;`%]{1,25}$",
    option = RegexOption.IGNORE_CASE
)
