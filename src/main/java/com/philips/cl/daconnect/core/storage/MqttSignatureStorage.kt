package com.philips.cl.daconnect.core.storage

import java.util.concurrent.atomic.AtomicReference

import com.philips.cl.daconnect.authentication.models.AccessToken
import com.philips.cl.daconnect.authentication.models.MqttSignature
import kotlin.Pair as ResponseWithDeviceId

internal class MqttSignatureStorage : Storage<ResponseWithDeviceId<AccessToken, MqttSignature>?> {

    /**
     * AtomicReference makes a stored value visible to other threads without locking.
     */
    private val currentValues = AtomicReference<ResponseWithDeviceId<AccessToken, MqttSignature>?>()

    override fun clear() {
        currentValues.set(null)
    }

    /**
     * Returns null before the first store or after clear.
     */
    override fun read(): ResponseWithDeviceId<AccessToken, MqttSignature>? {
       return currentValues.get()
    }

    override fun store(value: ResponseWithDeviceId<AccessToken, MqttSignature>?) {
        currentValues.set(value!!)
    }

}
