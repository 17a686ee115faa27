/*
 * A host containing "://" is used as given; any other host gets the wss scheme, port 443 and the
 * mqtt path.
 */
package com.philips.cl.daconnect.core.models

data class WebSocketUrl(private val host: String) {
    internal val url: String
        get() = if (host.contains("://")) host else "$WSS_SCHEME$host:${PORT}/${MQTT_SEGMENT}"

    companion object {
        private const val WSS_SCHEME = "wss://"
        private const val PORT = 443
        private const val MQTT_SEGMENT = "mqtt"
    }
}
