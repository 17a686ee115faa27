/*
 * Handles a failed MQTT subscription for one device: it logs the device id with the error, then
 * passes the error to the emitter of the stream waiting on that subscription.
 */
package com.philips.cl.daconnect.device_control.mqtt;

import com.philips.cl.daconnect.core.device.DeviceId;
import com.philips.cl.daconnect.core.device.RemoteControlInfo;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.functions.Consumer;

import timber.log.Timber;

public final class SubscribeErrorHandler<T> implements Consumer {
	public final RemoteControlInfo remoteControlInfo;
	public final ObservableEmitter<DaMqttMessage> emitter;

	public SubscribeErrorHandler(RemoteControlInfo remoteControlInfo, ObservableEmitter<DaMqttMessage> emitter) {
		this.remoteControlInfo = remoteControlInfo;
		this.emitter = emitter;
	}

	public final void accept(Throwable error) {
		Timber.Forest.tag("MQTT-client")
				.e("Failed to subscribe to " + this.remoteControlInfo.getDeviceId_jb0jp_0() + " with error " + error);
		// tryOnError returns false for an emitter already disposed instead of sending the error to
		// RxJava's global error handler.
		this.emitter.tryOnError(error);
	}

	@Override
	public final void accept(Object value) {
		accept((Throwable) value);
	}
}
