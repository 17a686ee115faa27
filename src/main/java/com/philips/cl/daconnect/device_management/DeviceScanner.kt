package com.philips.cl.daconnect.device_management

import com.philips.cl.daconnect.device_management.model.OnboardingDevice
import io.reactivex.rxjava3.core.Observable
import kotlin.time.Duration

/**
 * T fixes the concrete onboarding device type that a transport's scan emits.
 */
public interface DeviceScanner<T : OnboardingDevice> {
    /**
     * Creates an [io.reactivex.rxjava3.core.Observable] which when subscribed, searches for nearby devices.
     * [duration] determines how long scan will last.
     *
     * Returns devices that have name starting with one of prefixes of [namePrefixes].
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("scanDevices_HG0u8IE")
    public fun scanDevices(namePrefixes: List<String>, duration: Duration): Observable<T>
}
