package com.philips.cl.daconnect.extensions

/**
 * Returns a map containing all non-null values for this map.
 */
fun <K, V> Map<K, V?>.filterNotNullValues(): Map<K, V> {
    // Keys with null values are dropped, and iteration order is kept.
    return this
        .mapNotNull { (key, value) -> if (value != null) key to value else null }
        .toMap()
}
