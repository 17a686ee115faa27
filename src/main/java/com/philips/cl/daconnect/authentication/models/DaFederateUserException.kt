/*
 * Internal IOException whose message is required and exposed as non-null.
 */
package com.philips.cl.daconnect.authentication.models

import java.io.IOException

internal class DaFederateUserException(override val message: String) : IOException(message)
