package com.philips.cdp2.commlib.core.port;

/**
 * Stand-in for the maker's DiComm client SDK (not served): the type of what a port holds.
 * A port fills one of these from the device's JSON reply.
 */
public interface PortProperties {
}
