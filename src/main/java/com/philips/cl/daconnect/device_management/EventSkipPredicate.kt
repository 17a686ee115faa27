/*
 * Filters device events so DaDeviceClient.disconnect skips everything until its own device reports
 * DISCONNECTED.
 */
package com.philips.cl.daconnect.device_management

import com.philips.cl.daconnect.device_management.model.DeviceEvent
import com.philips.cl.daconnect.device_management.model.Event
import com.philips.cl.daconnect.device_management.model.OnboardingDevice
import io.reactivex.rxjava3.functions.Predicate
import timber.log.Timber

class EventSkipPredicate(
    private val onboardingDevice: OnboardingDevice
) : Predicate<DeviceEvent> {

    override fun test(t: DeviceEvent): Boolean {
        Timber.v("skipWhile event -> $t")
        // Returns true, meaning skip, for other ids or other events, including the subject's
        // initial ("", UNKNOWN). For example, (A, DISCONNECTED) stops skipping for device A.
        return (t.id != onboardingDevice.id || (t.event != Event.DISCONNECTED))
    }

}
