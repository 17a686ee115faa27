/*
 * Carries a skill id, a service name and port names as strings.
 */
package com.philips.cl.daconnect.iot.requestparams

data class ControlServiceRequest(val skillId: String, val service: String, val ports: List<String>)
