package com.philips.cl.daconnect.core.lazy

/**
 * A null value counts as not initialized, so reset() forces the next access to run the initializer
 * again.
 */
interface ResettableLazy<out T> : Lazy<T> {
    /**
     * Clears the current value under the lock; it is recreated from the initializer on the next access
     */
    fun reset()

    /**
     * Gets the current value of the lazy reference, initializing if not done so
     */
    override val value: T

    /**
     * Gets a value that indicates whether a value has already been created for this instance of the lazy
     */
    override fun isInitialized(): Boolean
}
