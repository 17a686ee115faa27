package com.philips.cl.daconnect.core.device

/**
 * Narrows the inherited control info so remote implementers must always supply both identifiers.
 */
internal interface RemoteControllableDevice : ControllableDevice {
    override val remoteControlInfo: RemoteControlInfo
}
