package com.philips.cdp.dicommclient.request;

/**
 * Stand-in for the maker's DiComm client SDK (not served): the answer to one request sent over a
 * device's link (unnamed.DiCommRequests). data is the reply's JSON text.
 */
public interface ResponseHandler {
    void onSuccess(String data);

    void onError(Error error, String errorData);
}
