package com.philips.cdp.dicommclient.request;

/**
 * Stand-in for the maker's DiComm client SDK (not served): why a request to a device failed.
 */
public enum Error {
    NOT_CONNECTED("The device is not connected"),
    REQUEST_FAILED("The request to the device failed"),
    TIMED_OUT("The device did not answer in time"),
    NOT_UNDERSTOOD("The device's answer could not be read");

    private final String errorMessage;

    Error(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
