package com.philips.cl.daconnect.core.configuration

/**
 * Says whether configuration stays fixed after initialization or can change later.
 */
enum class Configuration {

    /**
     * Configuration is set and not updated after initialization
     */
    STATIC,

    /**
     * Configuration is updated after initialization
     */
    DYNAMIC
}
