/*
 * Declares an empty final implementation of the remote client's queue factory interface.
 */
package com.philips.cl.daconnect.device_control.remote;

public final class RemoteIotQueueFactory implements DaRemoteControlClient.DaIotQueueFactory {}
