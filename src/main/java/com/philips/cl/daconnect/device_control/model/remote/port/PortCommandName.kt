/*
 * Port command kinds, each carrying the string that RemotePortCommand writes under the cn key.
 */
package com.philips.cl.daconnect.device_control.model.remote.port

enum class PortCommandName(val value: String) {
    UPDATE_PORT("updatePort"),
    GET_PORT("getPort"),
    SET_PORT("setPort"),
    GET_ALL_PORTS("getAllPorts"),
    UNDEFINED("undefined")
}
