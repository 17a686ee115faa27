package com.philips.cl.daconnect.device_control.model.remote.port

/**
 * Outcome of a request; BUSY is kept apart from ERROR.
 */
enum class RequestResult {
    SUCCESS,
    ERROR,
    BUSY
}
