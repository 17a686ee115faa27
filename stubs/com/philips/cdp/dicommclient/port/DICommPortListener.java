package com.philips.cdp.dicommclient.port;

import com.philips.cdp.dicommclient.request.Error;

/**
 * Stand-in for the maker's DiComm client SDK (not served): told when a port's properties arrive
 * from the device (reload, put or pushed event) or when a request on it fails.
 */
public interface DICommPortListener {
    void onPortUpdate(DICommPort port);

    void onPortError(DICommPort port, Error error, String errorData);
}
