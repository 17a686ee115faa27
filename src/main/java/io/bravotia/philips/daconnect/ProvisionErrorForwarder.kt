package io.bravotia.philips.daconnect

import io.reactivex.rxjava3.functions.Consumer

/**
 * Forward device status check failure to the error consumer.
 */
internal class ProvisionErrorForwarder(private val consumer: Consumer<Throwable>): Consumer<Throwable> {
    @Throws(Exception::class)
    private fun forwardError(error: Throwable){
        // The error is passed through unchanged, and there is no retry or mapping here.
        consumer.accept(error)
    }

    @Throws(Exception::class)
    override fun accept(t: Throwable) {
        forwardError(t)
    }
}
