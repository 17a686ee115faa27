/*
 * Declares file-private integer constants that repeat the numeric codes of
 * DeviceOnboardingErrorCode, grouped in the same bands: 1xx for network, 2xx for device, 3xx for
 * cloud, and -1 for unknown. The JvmName annotation fixes the JVM class name that holds these
 * top-level declarations.
 */
@file:JvmName("DeviceOnboardingErrorCodeKt")

package com.philips.cl.daconnect.core.error

/**
 * Matches UNKNOWN_ERROR(-1), the only value outside the 1xx to 3xx bands.
 */
private const val UNKNOWN_ERROR_CODE = -1

//Network
private const val NETWORK_AUTHENTICATION_ERROR_CODE = 100
private const val NETWORK_CONNECTION_ERROR_CODE = 101
private const val NETWORK_NOT_FOUND_ERROR_CODE = 102
private const val NETWORK_SCAN_FAILED_ERROR_CODE = 103

//Device
private const val DEVICE_SCAN_FAILED_ERROR_CODE = 200
private const val DEVICE_DISCONNECT_TIMEOUT_ERROR_CODE = 206
private const val DEVICE_DISCONNECT_EVENT_ERROR_CODE = 210
private const val DEVICE_UNSUPPORTED_PROTOCOL_VERSION_ERROR_CODE = 212
private const val DEVICE_GET_INFO_ERROR_CODE = 211
private const val DEVICE_GET_PROVISIONING_STATUS_ERROR_CODE = 208
private const val DEVICE_POLL_PROVISIONING_STATUS_TIMEOUT_ERROR_CODE = 220
private const val DEVICE_COMMUNICATION_ERROR_CODE = 201
/**
 * Same value, 202, as the enum's DEVICE_CONNECT_FAILED, though the wording differs.
 */
private const val DEVICE_FAILED_TO_CONNECT_ERROR_CODE = 202
private const val DEVICE_SEND_ONBOARDING_CONFIGURATION_ERROR_CODE = 204
private const val DEVICE_SEND_CLOUD_PROVISIONING_INPUT_ERROR_CODE = 203
private const val DEVICE_UNAUTHORIZED_ERROR_CODE = 209

//Cloud events
private const val CLOUD_PROVISIONING_CONFIG_ERROR_CODE = 300
private const val CLOUD_TEMPORARY_CLAIM_ERROR_CODE = 301
private const val CLOUD_PARING_CLAIM_ERROR_CODE = 302
/**
 * 303 matches CLOUD_PAIRING_CLAIM_FAILED in the enum despite the different name.
 */
private const val CLOUD_PAIRING_STATE_FAILED_ERROR_CODE = 303
private const val CLOUD_PAIRING_CLAIM_DELETED_ERROR_CODE = 304
private const val CLOUD_PAIRING_STATE_ACTIVE_TIMEOUT_ERROR_CODE = 305
private const val CLOUD_FETCH_PAIRING_CLAIM_STATUS_ERROR_CODE = 306
