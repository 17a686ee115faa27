/*
 * A singleton local event with no data; every reference points to the same object.
 */
package com.philips.cl.daconnect.core.broadcast

internal object MQTTReconnected : LocalEvent()
