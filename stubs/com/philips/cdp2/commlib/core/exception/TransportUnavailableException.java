package com.philips.cdp2.commlib.core.exception;

/**
 * Stand-in for the maker's DiComm client SDK (not served): the network transport (mDNS, LAN) could
 * not be opened.
 */
public class TransportUnavailableException extends RuntimeException {
    public TransportUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
