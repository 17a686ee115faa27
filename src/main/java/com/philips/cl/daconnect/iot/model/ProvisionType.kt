/*
 * Lists the two provisioning modes, trusted user and claim.
 */
package com.philips.cl.daconnect.iot.model

enum class ProvisionType {
    TRUSTED_USER,
    CLAIM
}
