/*
 * Declares single-method conversion contracts under one interface. One turns a model into another
 * type, one turns a response into a domain model and may throw parse or device errors, and one
 * turns a model into a request data map.
 */
package com.philips.cl.daconnect.core

import com.google.protobuf.InvalidProtocolBufferException
import com.philips.cl.daconnect.core.error.CommunicationError
import com.philips.cl.daconnect.core.error.DeviceProvisioningError
import kotlin.jvm.Throws

interface Mapper {

    fun interface ModelTransformable<M, T> {
        fun transform(model: M): T
    }

    fun interface ToDomainModel<R, M> {

        @Throws(
            InvalidProtocolBufferException::class,
            CommunicationError::class,
            DeviceProvisioningError::class
        )
        fun toDomainModel(response: R): M
    }

    fun interface ToNetworkRequest<M> {
        fun toRequestDataMap(model: M): Map<String, Any?>
    }
}
