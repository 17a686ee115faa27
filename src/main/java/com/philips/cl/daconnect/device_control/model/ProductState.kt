/*
 * Lists the product's operating states, each carrying its own string value, such as "init" for
 * INITIALIZING.
 */
package com.philips.cl.daconnect.device_control.model

enum class ProductState(val value: String) {
    UNDEFINED("undefined"),
    STANDBY("standby"),
    IDLE("idle"),
    INITIALIZING("init"),
    ACTIVE("active"),
    ACTION_REQUIRED("actionRequired"),
    FW_UPGRADE("fw_upgrade"),
    PAUSED("paused"),
    ERROR("error"),
    SHUTDOWN("shutdown");

    companion object
}
