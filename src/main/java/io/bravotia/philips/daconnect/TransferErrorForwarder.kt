/*
 * Wraps an error consumer and passes each provision transfer failure to it unchanged;
 * transferProvisionInput uses it.
 */
package io.bravotia.philips.daconnect

import io.reactivex.rxjava3.functions.Consumer

internal class TransferErrorForwarder(private val consumer: Consumer<Throwable>) : Consumer<Throwable> {
    @Throws(Exception::class)
    private fun forwardError(error: Throwable) {
        consumer.accept(error)
    }

    @Throws(Exception::class)
    override fun accept(t: Throwable) {
        forwardError(t)
    }
}
