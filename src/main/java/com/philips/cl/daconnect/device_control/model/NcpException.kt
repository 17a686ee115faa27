/*
 * Exception built from an NcpStatusCode, with a cause that carries the code's name.
 */
package com.philips.cl.daconnect.device_control.model

import com.philips.cl.daconnect.device_control.model.internal.NcpStatusCode

data class NcpException(
        val ncpStatusCode: NcpStatusCode
) : Exception(ncpStatusCode.message, Throwable(ncpStatusCode.name))
