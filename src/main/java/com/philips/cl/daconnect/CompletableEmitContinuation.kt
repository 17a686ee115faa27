/*
 * Bridges an RxJava Completable into a flow body that emits a single Unit after the source
 * completes.
 */
package com.philips.cl.daconnect

import io.reactivex.rxjava3.core.Completable
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.rx3.await

class CompletableEmitContinuation(private val source: Completable) : suspend (FlowCollector<Unit>) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<Unit>) {
        // An error from the source is thrown here, so nothing is emitted.
        source.await()
        collector.emit(Unit)
    }
}
