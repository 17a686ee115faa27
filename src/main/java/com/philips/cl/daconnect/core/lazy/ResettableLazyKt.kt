package com.philips.cl.daconnect.core.lazy

/**
 * Creates a new instance of the [ResettableSynchronizedLazyImpl] class that is synchronized on itself.
 *
 * @param initializer Lambda returning a value T and subsequently Locking the field that stores the current value
 */
inline fun <T> resettableLazy(noinline initializer: () -> T) =
    ResettableSynchronizedLazyImpl(initializer)
