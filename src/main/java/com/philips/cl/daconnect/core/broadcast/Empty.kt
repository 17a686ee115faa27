/*
 * A singleton local event with no data, distinct from every other event type.
 */
package com.philips.cl.daconnect.core.broadcast

internal object Empty : LocalEvent()
