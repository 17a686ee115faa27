/*
 * Sealed root of the library's errors, so all subclasses sit in this module.
 */
package com.philips.cl.daconnect.core.error

sealed class DaConnectError : Exception()
