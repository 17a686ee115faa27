/*
 * Contract for publishing events of type T and observing them as an RxJava stream.
 */
package com.philips.cl.daconnect.core.broadcast

import io.reactivex.rxjava3.core.Observable

interface EventManager<T> {
    fun publishEvent(event: T)

    fun observeEvents(): Observable<T>
}
