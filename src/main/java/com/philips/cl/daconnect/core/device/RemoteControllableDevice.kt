/*
 * Marks a controllable device that also exposes its remote control identifiers.
 */
package com.philips.cl.daconnect.core.device

interface RemoteControllableDevice : ControllableDevice {
    val remoteControlInfo: RemoteControlInfo
}
