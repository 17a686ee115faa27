/*
 * A singleton local event with no data; observers match it by identity.
 */
package com.philips.cl.daconnect.core.broadcast

internal object FusionConfigurationChangeEvent : LocalEvent()
