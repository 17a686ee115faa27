/*
 * Lists the one-byte codes a device can send back instead of a payload. ChunkResponseHandler and
 * TransportLayerImpl.deviceStatus throw for codes in the fatal set and map the rest to a status.
 */
package com.philips.cl.daconnect.device_management.transport

enum class TransportLayerResponse(val responseValue: Byte) {
    NOT_PROVISIONED(0b00000000),
    UNKNOWN_ERROR(0b00000001),
    INVALID_CHUNK_FORMATTING(0b00000010),
    SEQUENCE_NUMBER_SKIPPED(0b00000011),
    MEMORY_ALLOCATION_ERROR(0b00000100),
    UNAUTHORIZED(0b00000101),
    WIFI_API_FAIL(0b00000110),
    ONLY_WIFI_PROVISIONED(0b00000111),
    ONLY_CLOUD_PROVISIONED(0b00001000),
    WIFI_AND_CLOUD_PROVISIONED(0b00001001),
    CLOUD_PROVISIONING_IN_PROGRESS(0b00001010),
    ERROR_DURING_AWS_PROVISIONING(0b00001011),

    UNRECOGNIZED(0b01111111.toByte())
}
