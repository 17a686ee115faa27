/*
 * Ends DaDeviceClient.disconnect's wait by turning the first matching DISCONNECTED event into a
 * completed Completable.
 */
package com.philips.cl.daconnect.device_management

import com.philips.cl.daconnect.device_management.model.DeviceEvent
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function
import timber.log.Timber

internal class DisconnectCompletionMapper : Function<DeviceEvent, Completable> {
    override fun apply(event: DeviceEvent): Completable {
        Timber.v("Completed disconnect + $event")
        return Completable.complete()
    }

    companion object {
        /**
         * The mapper is stateless, so one shared instance is enough.
         */
        val instance = DisconnectCompletionMapper()
    }
}
