/*
 * Gives each of the five MessageInterceptor hooks it overrides an empty body: receive and send for
 * empty messages and requests, plus sendResponse. A subclass then overrides only the hooks it
 * needs, and the class itself stays abstract.
 */
package unnamed;

import org.eclipse.californium.core.coap.EmptyMessage;
import org.eclipse.californium.core.coap.Request;
import org.eclipse.californium.core.coap.Response;
import org.eclipse.californium.core.network.interceptors.MessageInterceptor;

public abstract class BaseMessageInterceptor implements MessageInterceptor {
    public BaseMessageInterceptor() {
        super();
    }

    @Override
    public void receiveEmptyMessage(EmptyMessage message) {
    }

    @Override
    public void receiveRequest(Request request) {
    }

    @Override
    public void sendEmptyMessage(EmptyMessage message) {
    }

    @Override
    public void sendRequest(Request request) {
    }

    @Override
    public void sendResponse(Response response) {
    }
}
