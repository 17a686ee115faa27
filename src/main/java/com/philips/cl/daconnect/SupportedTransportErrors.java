/*
 * Collects eight transport-layer responses into one shared set, built once at class load, so
 * callers can test a response with contains.
 */
package com.philips.cl.daconnect;

import com.philips.cl.daconnect.device_management.transport.TransportLayerResponse;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class SupportedTransportErrors {
    /**
     * Kotlin's setOf keeps the listed order, drops duplicates and gives a read-only Set view.
     */
    public static final Set<TransportLayerResponse> fatalResponses = SetsKt.setOf(new TransportLayerResponse[]{
            TransportLayerResponse.UNAUTHORIZED,
            TransportLayerResponse.UNKNOWN_ERROR,
            TransportLayerResponse.MEMORY_ALLOCATION_ERROR,
            TransportLayerResponse.INVALID_CHUNK_FORMATTING,
            TransportLayerResponse.SEQUENCE_NUMBER_SKIPPED,
            TransportLayerResponse.WIFI_API_FAIL,
            TransportLayerResponse.ERROR_DURING_AWS_PROVISIONING,
            TransportLayerResponse.UNRECOGNIZED});
}
