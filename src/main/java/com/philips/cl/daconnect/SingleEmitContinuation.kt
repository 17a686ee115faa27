/*
 * Bridges an RxJava Single into a flow body that emits its one success value.
 */
package com.philips.cl.daconnect

import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.rx3.await

class SingleEmitContinuation(private val source: Single<Any>) : suspend (FlowCollector<Any>) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<Any>) {
        // A failing Single throws here, so nothing is emitted.
        val value = source.await()
        collector.emit(value)
    }
}
