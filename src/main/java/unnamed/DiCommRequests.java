/*
 * Declares the request operations a DiComm client must offer: reading, deleting, putting and
 * posting properties at a path on a port, adding and removing event listeners, managing device
 * subscriptions, and reporting a retry count. Results of the port-based requests come back through
 * a ResponseHandler argument rather than a return value.
 */
package unnamed;

import com.philips.cdp.dicommclient.request.ResponseHandler;
import com.philips.cdp.dicommclient.subscription.SubscriptionEventListener;

import java.util.List;
import java.util.Map;

/**
 * A defined contract for the requests to be handled.
 */
public interface DiCommRequests extends BaseRequests {

    public void getRequest(final String path, final int port, final ResponseHandler responseHandler);

    public void getProperty(final String propertyAddress, final int port, final ResponseHandler responseHandler);

    public void deleteRequest(final String path, final int port, final ResponseHandler responseHandler);

    public void putProperties(final Map data, final String path, final int port, final ResponseHandler responseHandler);

    public void postProperties(final Map data, final String propertyAddress, final int port, final ResponseHandler responseHandler);

    public void subscribe(SubscriptionEventListener subscriptionEventListener);

    public void unsubscribe(SubscriptionEventListener subscriptionEventListener);

    /**
     * Unlike the property requests, both subscription calls take the device ip explicitly besides
     * the port.
     */
    public void putSubscription(final String ip, final int port, final String path, final List body, final ResponseHandler responseHandler);

    public void getSubscription(final String ip, final int port, final int subscriptionId, ResponseHandler responseHandler);

    public int getRetryCount();
}
