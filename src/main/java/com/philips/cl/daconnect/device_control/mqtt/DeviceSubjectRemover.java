/*
 * Error callback that drops the subject stored for one device from the MQTT client's device
 * subject map, keyed by the RemoteControlInfo given at construction, then logs the removal; the
 * error value itself is not inspected.
 */
package com.philips.cl.daconnect.device_control.mqtt;

import com.philips.cl.daconnect.core.device.RemoteControlInfo;

import io.reactivex.rxjava3.functions.Consumer;

import timber.log.Timber;

public final class DeviceSubjectRemover<T> implements Consumer {
	public final DaMqttClientImpl client;
	public final RemoteControlInfo remoteControlInfo;

	public DeviceSubjectRemover(DaMqttClientImpl client, RemoteControlInfo remoteControlInfo) {
		this.client = client;
		this.remoteControlInfo = remoteControlInfo;
	}

	@Override
	public final void accept(Object error) {
		this.client.getDeviceSubjectMap$daconnect_release().remove(this.remoteControlInfo);
		Timber.Forest.tag("MQTT-client").i("doOnError in device observable removed subject");
	}
}
