package com.philips.cl.daconnect.device_management.softap

import com.philips.cl.daconnect.device_management.model.OnboardingDevice
import com.philips.cl.daconnect.device_management.model.SoftApOnboardingDevice
import com.philips.cl.daconnect.device_management.transport.TransportLayer
import com.philips.cl.daconnect.iot.model.SoftAP

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import kotlin.time.Duration

/**
 * Transport that discovers devices by their soft AP and connects to them.
 */
interface DeviceSoftApClient : TransportLayer {
    /**
     * [connectToDevice] Connects to the given soft AP [device].
     */
    fun connectToDevice(device: SoftApOnboardingDevice): Single<OnboardingDevice>

    /**
     * [searchDevices] Searches for access points (here SoftAP's) broadcasted by devices.
     * [searchConfig] Implementation from [SoftAP.SearchConfig]
     * [scanResultTimeOut] Duration of the search
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("searchDevices_HG0u8IE")
    fun searchDevices(
        searchConfig: SoftAP.SearchConfig,
        scanResultTimeOut: Duration
    ): Observable<SoftApOnboardingDevice>
}
