package com.philips.cl.daconnect.core.storage

import java.util.concurrent.atomic.AtomicReference

import unnamed.ResponseWithDeviceId

internal class MqttSignatureStorage : Storage<ResponseWithDeviceId?> {

    /**
     * AtomicReference makes a stored value visible to other threads without locking.
     */
    private val currentValues = AtomicReference<ResponseWithDeviceId?>()

    override fun clear() {
        currentValues.set(null)
    }

    /**
     * Returns null before the first store or after clear.
     */
    override fun read(): ResponseWithDeviceId? {
       return currentValues.get()
    }

    override fun store(value: ResponseWithDeviceId?) {
        currentValues.set(value!!)
    }

}
