/*
 * Sealed base type, so a when over its subclasses can be exhaustive.
 */
package com.philips.cl.daconnect.core.broadcast

sealed class LocalEvent
