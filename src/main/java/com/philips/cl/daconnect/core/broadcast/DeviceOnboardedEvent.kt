/*
 * A singleton local event with no data, so every publish sends the same object.
 */
package com.philips.cl.daconnect.core.broadcast

internal object DeviceOnboardedEvent : LocalEvent()
