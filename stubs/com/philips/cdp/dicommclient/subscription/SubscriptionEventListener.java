package com.philips.cdp.dicommclient.subscription;

/**
 * Stand-in for the maker's DiComm client SDK (not served): receives the values a device pushes
 * for one of its ports after a subscription. data is the port's JSON text.
 */
public interface SubscriptionEventListener {
    void onSubscriptionEventReceived(String portName, String data);
}
