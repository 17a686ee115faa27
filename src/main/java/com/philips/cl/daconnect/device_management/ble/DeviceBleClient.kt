/*
 * Extends TransportLayer with a BLE search that emits BleOnboardingDevice values and a connect
 * step that returns the device as a general OnboardingDevice.
 */
package com.philips.cl.daconnect.device_management.ble

import com.philips.cl.daconnect.device_management.model.BleOnboardingDevice
import com.philips.cl.daconnect.device_management.model.OnboardingDevice
import com.philips.cl.daconnect.device_management.transport.TransportLayer
import com.philips.cl.daconnect.iot.model.BLE
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlin.time.Duration

public interface DeviceBleClient : TransportLayer {
    /**
     * Duration is a value class, so Kotlin mangles this method's JVM name; the annotation fixes
     * that name for Java callers.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("searchDevices_HG0u8IE")
    public fun searchDevices(searchConfig: BLE.SearchConfig, duration: Duration): Observable<BleOnboardingDevice>
    public fun connectToDevice(device: BleOnboardingDevice): Single<OnboardingDevice>
}
