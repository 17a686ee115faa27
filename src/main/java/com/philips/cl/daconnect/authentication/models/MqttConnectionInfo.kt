/*
 * Bundles the access token, MQTT signature, tenant and WebSocket URL into one immutable value that
 * callers pass or compare as a whole.
 */
package com.philips.cl.daconnect.authentication.models

import com.philips.cl.daconnect.core.models.Tenant
import com.philips.cl.daconnect.core.models.WebSocketUrl

data class MqttConnectionInfo(
    val accessToken: AccessToken,
    val mqttSignature: MqttSignature,
    val tenant: Tenant,
    val webSocketUrl: WebSocketUrl,
)
