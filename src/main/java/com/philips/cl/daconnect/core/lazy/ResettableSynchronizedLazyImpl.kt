/*
 * Holds a lazily built value that reset clears, so the next read rebuilds it. Reads check the
 * volatile field first and lock on the instance only when it is empty. A null result counts as not
 * initialized, so an initializer returning null runs again on each access.
 */
package com.philips.cl.daconnect.core.lazy

class ResettableSynchronizedLazyImpl<out T>(private var initializer: () -> T) :
    ResettableLazy<T> {

    @Volatile
    private var _value: Any? = null
    private val lock = this

    override val value: T
        get() {
            val _v1: Any? = _value
            if (_v1 != null) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                // The field is read again under the lock, so only one thread builds the value.
                val _v2: Any? = _value
                if (_v2 != null) {
                    @Suppress("UNCHECKED_CAST")
                    _v2 as T
                } else {
                    val typedValue: T = initializer()
                    _value = typedValue
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = _value != null
    override fun reset() = synchronized(lock) {
        _value = null
    }

    override fun toString(): String =
        if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
