package com.philips.cl.daconnect.device_control.mqtt

import com.philips.cl.daconnect.core.broadcast.LocalEvent
import com.philips.cl.daconnect.core.device.DeviceId
import com.philips.cl.daconnect.core.device.RemoteControlInfo
import com.philips.cl.daconnect.device_control.model.ConnectionState
import com.philips.cl.daconnect.device_control.model.CorrelationId
import com.philips.cl.daconnect.device_control.model.remote.RemoteControlCommand
import com.philips.cl.daconnect.device_control.model.remote.port.RemotePortCommand
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Client for device control over MQTT; commands and device messages go through its single
 * connection, whose status comes from observeConnectionState.
 */
interface DaMqttClient {

    /**
     * Observe the status of the connection.
     */
    fun observeConnectionState(): Observable<ConnectionState>

    /**
     * Observes messages of the given device while being connected.
     */
    fun observeDevice(remoteControlInfo: RemoteControlInfo): Observable<DaMqttMessage>

    /**
     * Execute the [RemoteControlCommand] with the present connection.
     */
    fun executeDeviceControlCommand(remoteControlCommand: RemoteControlCommand): Completable

    /**
     * Unlike executeDeviceControlCommand, this returns a CorrelationId on success so callers can
     * match later messages to the port command they sent.
     */
    fun executeDevicePortCommand(command: RemotePortCommand): Single<CorrelationId>

    /**
     * Exposes terminal event(s) with given deviceId that can be collected by subscribers
     *
     * @param deviceId value uniquely identifies a device
     *
     * @return LocalEvent as Observable value for the terminal events with the ability to collect those by subscribing to it
     */
    fun observeTerminalEvents(deviceId: DeviceId): Observable<LocalEvent>
}
