package com.philips.cl.daconnect.authentication

import com.philips.cl.daconnect.authentication.models.MqttConnectionInfo
import com.philips.cl.daconnect.core.member.UserId
import io.reactivex.rxjava3.core.Single

/**
 * Provider for the user id and the MQTT connection info.
 */
interface DaIoTCredentialsProvider {
    /**
     * Internal credentials; invalidating MQTT connection info forces the next get to fetch it
     * again.
     */
    fun getUserId(): Single<UserId>
    fun invalidateMqttConnectionInfo()
    fun getMqttConnectionInfo(): Single<MqttConnectionInfo>
}
