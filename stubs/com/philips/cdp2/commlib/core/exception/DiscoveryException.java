package com.philips.cdp2.commlib.core.exception;

/**
 * Stand-in for the maker's DiComm client SDK (not served): discovery of appliances failed.
 */
public class DiscoveryException extends Exception {
    public DiscoveryException(String message) {
        super(message);
    }

    public DiscoveryException(String message, Throwable cause) {
        super(message, cause);
    }
}
