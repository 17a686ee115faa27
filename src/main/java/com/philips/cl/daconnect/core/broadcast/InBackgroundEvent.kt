/*
 * A singleton local event that LocalEventManager publishes when its lifecycle owner stops.
 */
package com.philips.cl.daconnect.core.broadcast

internal object InBackgroundEvent : LocalEvent()
