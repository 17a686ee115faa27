package com.philips.cdp2.commlib.core.exception;

/**
 * Stand-in for the maker's DiComm client SDK (not served): a discovery could not start because
 * the app lacks a permission it needs.
 */
public class MissingPermissionException extends RuntimeException {
    public MissingPermissionException(String message) {
        super(message);
    }
}
