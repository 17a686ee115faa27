package com.philips.cl.daconnect.core.error

/**
 * Device onboarding error codes. Those codes are used to describe in details what's went wrong during the onboarding
 */
enum class DeviceOnboardingErrorCode(val code: Int) {
    //Network
    NETWORK_AUTHENTICATION(100),
    /**
     * Codes group by leading digit: 1xx network, 2xx device, 3xx cloud, and -1 unknown.
     */
    NETWORK_CONNECTION(101),
    NETWORK_NOT_FOUND(102),
    NETWORK_SCAN_FAILED(103),

    //Device
    DEVICE_SCAN_FAILED(200),
    /**
     * Device codes are listed out of numeric order, so ordinal must never stand in for code.
     */
    DEVICE_DISCONNECT_TIMEOUT(206),
    DEVICE_DISCONNECT_EVENT(210),
    DEVICE_UNSUPPORTED_PROTOCOL_VERSION(212),
    DEVICE_GET_INFO(211),
    DEVICE_GET_PROVISIONING_STATUS(208),
    DEVICE_POLL_PROVISIONING_STATUS_TIMEOUT(220),
    DEVICE_COMMUNICATION(201),
    DEVICE_CONNECT_FAILED(202),
    DEVICE_SEND_ONBOARD_CONFIGURATION_FAILED(204),
    DEVICE_SEND_CLOUD_PROVISIONING_INPUT_FAILED(203),
    DEVICE_UNAUTHORIZED(209),

    //Cloud events
    CLOUD_PROVISIONING_CONFIG(300),
    CLOUD_TEMPORARY_CLAIM(301),
    CLOUD_PARING_CLAIM(302),
    CLOUD_PAIRING_CLAIM_FAILED(303),
    CLOUD_PAIRING_CLAIM_DELETED(304),
    CLOUD_PAIRING_CLAIM_ACTIVE_PAIRING_STATE_TIMEOUT(305),
    CLOUD_GET_PAIRING_CLAIM_STATUS_UPDATE_FAILED(306),
    /**
     * Fallback code for failures no other entry describes.
     */
    UNKNOWN_ERROR(-1)
}
