/*
 * Forwards each value it receives to the wrapped emitter as a DaMqttMessage; a value of any other
 * type fails the cast with ClassCastException.
 */
package com.philips.cl.daconnect.device_control.mqtt;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.functions.Consumer;

public final class MessageEmitConsumer<T> implements Consumer {
	public final ObservableEmitter<DaMqttMessage> emitter;

	public MessageEmitConsumer(ObservableEmitter<DaMqttMessage> emitter) {
		this.emitter = emitter;
	}

	@Override
	public final void accept(Object value) {
		DaMqttMessage message = (DaMqttMessage) value;
		this.emitter.onNext(message);
	}
}
