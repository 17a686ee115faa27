/*
 * Wraps an error consumer and passes every pairing state failure to it unchanged;
 * subscribeActivePairingState uses it.
 */
package io.bravotia.philips.daconnect

import io.reactivex.rxjava3.functions.Consumer

/**
 * Forward pairing failure to the error consumer
 */
internal class PairingErrorForwarder(private val consumer: Consumer<Throwable>): Consumer<Throwable> {
    @Throws(Exception::class)
    private fun forwardError(error: Throwable) {
        consumer.accept(error)
    }

    @Throws(Exception::class)
    override fun accept(t: Throwable) {
        forwardError(t)
    }
}
