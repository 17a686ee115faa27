package com.philips.cl.daconnect.device_control.remote

import com.philips.cl.daconnect.core.device.RemoteControllableDevice
import com.philips.cl.daconnect.device_control.model.ConnectionState
import com.philips.cl.daconnect.device_control.model.DeviceState
import com.philips.cl.daconnect.device_control.model.DeviceStateError
import com.philips.cl.daconnect.device_control.model.remote.RemoteControlCommand
import com.philips.cl.daconnect.device_control.model.remote.port.Port
import com.philips.cl.daconnect.device_control.model.remote.port.PortInfo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Client that allows to:
 * - publish commands for device (turn on/off, increase/decrease value...)
 * - subscribe and receive updates from device (value of sensor changed...)
 */
public interface DaIoTRemoteControlClient {

    /**
     * Creates a [Completable] which when subscribed, publishes [remoteControlCommand].
     */
    public fun publishDeviceCommand(remoteControlCommand: RemoteControlCommand): Completable

    /**
     * Allows to observe connection state changes.
     */
    public fun observeConnectionState(): Observable<ConnectionState>

    /**
     * Returns full list of ports info of [device].
     */
    public fun allPorts(device: RemoteControllableDevice): Single<List<PortInfo>>

    /**
     * Returns the port described by [portInfo] with its current state on [device].
     */
    public fun getPort(device: RemoteControllableDevice, portInfo: PortInfo): Single<Port>

    /**
     * Returns full device state.
     */
    public fun getDeviceState(device: RemoteControllableDevice): Single<DeviceState>

    /**
     * Set properties of [portInfo].
     */
    public fun setPort(
        device: RemoteControllableDevice,
        portInfo: PortInfo,
        properties: Map<String, Any?>,
    ): Completable

    /**
     * Observes [portInfo] on [device].
     */
    public fun observePort(device: RemoteControllableDevice, portInfo: PortInfo): Observable<Port>

    /**
     * Observes [port] on [device].
     */
    public fun observePort(device: RemoteControllableDevice, port: Port): Observable<Port>

    /**
     * Observes updates of [device].
     */
    public fun observeDevice(device: RemoteControllableDevice): Observable<Pair<DeviceState, DeviceStateError>>

    /**
     * Observes the state of [device].
     */
    public fun observeDeviceState(device: RemoteControllableDevice): Observable<DeviceState>
}
