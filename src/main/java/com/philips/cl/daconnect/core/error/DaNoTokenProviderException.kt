/*
 * I/O exception whose fixed message asks for a token provider before API calls.
 */
package com.philips.cl.daconnect.core.error

import java.io.IOException

class DaNoTokenProviderException : IOException(
    "No token provider set. Make sure it is set before making any API calls"
)
