/*
 * Holds mutable MQTT connection settings: a flag for reconnecting on internet reachability, off by
 * default, and a nested retry policy.
 */
package com.philips.cl.daconnect.device_control.mqtt

import com.philips.cl.daconnect.extensions.model.CalculableDelayOption
import com.philips.cl.daconnect.extensions.model.ExponentialDelay
import kotlin.time.DurationUnit
import kotlin.time.toDuration

data class MQTTConnectionConfiguration (
    var shouldReconnectOnInternetReachability: Boolean = false,
    var retryConfiguration: RetryConfiguration = RetryConfiguration()
) {
    /**
     * Defaults to a retryCount of 5 and an exponential delay that starts at one second with factor
     * 1.5.
     */
    data class RetryConfiguration(
        var retryCount: Int = 5,
        var delayOption: CalculableDelayOption = ExponentialDelay(
            delay = 1.toDuration(DurationUnit.SECONDS),
            factor = 1.5
        )
    )
}
