package com.philips.cl.daconnect.device_control.remote.extensions

import com.philips.cl.daconnect.core.device.RemoteControllableDevice
import com.philips.cl.daconnect.core.error.DeviceUnavailableException
import com.philips.cl.daconnect.device_control.model.DeviceState
import com.philips.cl.daconnect.device_control.model.remote.port.Direction
import com.philips.cl.daconnect.device_control.model.remote.port.Port
import com.philips.cl.daconnect.device_control.remote.DaIoTRemoteControlClient
import com.philips.cl.daconnect.extensions.retry
import com.philips.cl.daconnect.extensions.timeout
import com.philips.cl.daconnect.extensions.model.ConstantDelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Fetches every port of the device, keeps only those with READ direction, and reads each one's
 * current state; the resulting list follows the order of allPorts.
 */
public fun DaIoTRemoteControlClient.allReadablePorts(device: RemoteControllableDevice): Single<List<Port>> =
    this.allPorts(device).flatMap {
        // Single.concat subscribes the reads one after another rather than in parallel, so the
        // first failing read fails the whole Single.
        Single.concat(
            it.filter { port ->
                port.direction == Direction.READ
            }.map { port ->
                this.getPort(device, port)
            }
                .toList()
        )
            .toObservable()
            .toList()
    }

/**
 * Waits for the device state, no matter what the current state is
 * and retries in case of an error in four seconds intervals for maximum [timeout] and emits it.
 * Works only in case of a [DeviceUnavailableException]. All other errors are passed through.
 */
@JvmName("awaitDeviceState_SxA4cEA")
public fun DaIoTRemoteControlClient.awaitDeviceState(
    device: RemoteControllableDevice,
    timeout: Duration,
): Single<DeviceState> =
    getDeviceState(device)
        .retry(ConstantDelay(DEVICE_STATE_RETRY_TIME), shouldRetry = { it is DeviceUnavailableException })
        .timeout(timeout)

/**
 * Builds one Observable per port without subscribing; an empty list gives an empty list.
 */
public fun DaIoTRemoteControlClient.observePorts(
    device: RemoteControllableDevice,
    ports: List<Port>,
): List<Observable<Port>> = ports.map { observePort(device, it) }.toList()

/**
 * Spacing between retries in awaitDeviceState; with a 20 second timeout that allows about five
 * attempts.
 */
private val DEVICE_STATE_RETRY_TIME = 4.seconds
