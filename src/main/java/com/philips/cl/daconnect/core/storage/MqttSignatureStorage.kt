/*
 * Holds the current access token and its MQTT signature together in memory, so both are always
 * read and replaced as one pair.
 */
package com.philips.cl.daconnect.core.storage

import java.util.concurrent.atomic.AtomicReference

import com.philips.cl.daconnect.authentication.models.AccessToken
import com.philips.cl.daconnect.authentication.models.MqttSignature

internal class MqttSignatureStorage : Storage<Pair<AccessToken, MqttSignature>?> {

    /**
     * AtomicReference lets threads swap the pair, and null means nothing is stored, as after
     * clear.
     */
    private val currentValues = AtomicReference<Pair<AccessToken, MqttSignature>?>()

    override fun clear() {
        currentValues.set(null)
    }

    override fun read(): Pair<AccessToken, MqttSignature>? {
       return currentValues.get()
    }

    override fun store(value: Pair<AccessToken, MqttSignature>?) {
        currentValues.set(value!!)
    }

}
