/*
 * Forwards every DiComm request, every subscription call and the retry count unchanged to the
 * requests object it wraps, and keeps no state of its own. All ports of one appliance share one
 * instance, so they all reach the same underlying requests object. Any change to how requests are
 * made belongs in the wrapped object, not here.
 */
package unnamed;

import com.philips.cdp.dicommclient.request.ResponseHandler;
import com.philips.cdp.dicommclient.subscription.SubscriptionEventListener;

import java.util.List;
import java.util.Map;

/**
 * The link one appliance's ports share: every request goes to the requests made for its node
 * (DeviceFactory builds it from ConnectionFactory.createRequests).
 */
public class ConnectionContext implements DiCommRequests {
    /**
     * The delegate: every override below passes its arguments to it unchanged and returns its
     * result.
     */
    public final DiCommRequests requests;

    public ConnectionContext(DiCommRequests requests) {
        this.requests = requests;
    }

    @Override
    public void getRequest(String path, int port, ResponseHandler responseHandler) {
        requests.getRequest(path, port, responseHandler);
    }

    @Override
    public void getProperty(String propertyAddress, int port, ResponseHandler responseHandler) {
        requests.getProperty(propertyAddress, port, responseHandler);
    }

    @Override
    public void deleteRequest(String path, int port, ResponseHandler responseHandler) {
        requests.deleteRequest(path, port, responseHandler);
    }

    @Override
    public void putProperties(Map data, String path, int port, ResponseHandler responseHandler) {
        requests.putProperties(data, path, port, responseHandler);
    }

    @Override
    public void postProperties(Map data, String propertyAddress, int port, ResponseHandler responseHandler) {
        requests.postProperties(data, propertyAddress, port, responseHandler);
    }

    @Override
    public void subscribe(SubscriptionEventListener subscriptionEventListener) {
        requests.subscribe(subscriptionEventListener);
    }

    @Override
    public void unsubscribe(SubscriptionEventListener subscriptionEventListener) {
        requests.unsubscribe(subscriptionEventListener);
    }

    /**
     * Unlike the property calls, subscription calls name the IP address explicitly, and it is
     * passed through exactly as given.
     */
    @Override
    public void putSubscription(String ip, int port, String path, List body, ResponseHandler responseHandler) {
        requests.putSubscription(ip, port, path, body, responseHandler);
    }

    @Override
    public void getSubscription(String ip, int port, int subscriptionId, ResponseHandler responseHandler) {
        requests.getSubscription(ip, port, subscriptionId, responseHandler);
    }

    @Override
    public int getRetryCount() {
        return requests.getRetryCount();
    }
}
