/*
 * Generic read, store and clear contract for one held value.
 */
package com.philips.cl.daconnect.core.storage

internal interface Storage<T> {
    fun clear()
    fun read(): T
    fun store(item: T)
}
