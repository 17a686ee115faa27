/*
 * Adapts the internal device shadow mapper to RxJava's Function interface, so a stream can turn
 * each DeviceShadowDocument into its domain model.
 */
package com.philips.cl.daconnect.device_control.remote;

import com.philips.cl.daconnect.device_control.mappers.DeviceShadowMapper;
import com.philips.cl.daconnect.device_control.model.internal.DeviceShadowDocument;

import io.reactivex.rxjava3.functions.Function;

public final class ShadowDocumentToDomainMapper<T, R> implements Function {
    public static final ShadowDocumentToDomainMapper INSTANCE = new ShadowDocumentToDomainMapper<>();

    @Override
    public final Object apply(Object o) {
        // A non-DeviceShadowDocument input fails with ClassCastException, and a new
        // DeviceShadowMapper is built on every call.
        DeviceShadowDocument document = (DeviceShadowDocument) o;
        return new DeviceShadowMapper().toDomainModel(document);
    }
}
