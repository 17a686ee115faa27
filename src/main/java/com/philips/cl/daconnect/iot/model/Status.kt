/*
 * Lists the states a pairing claim's status can take, from PENDING through FAILED.
 */
package com.philips.cl.daconnect.iot.model

enum class Status {
    PENDING,
    ACTIVE,
    DELETED,
    FAILED
}
