/*
 * A singleton local event that LocalEventManager publishes when its lifecycle owner starts.
 */
package com.philips.cl.daconnect.core.broadcast

internal object InForegroundEvent : LocalEvent()
