package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.request.Error;
import com.philips.cdp.dicommclient.request.ResponseHandler;
import com.philips.cdp.dicommclient.subscription.SubscriptionEventListener;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Makes the link DeviceFactory gives each appliance: DiComm requests sent over HTTP to the
 * address its network node reports on the LAN.
 */
public class ConnectionFactory {
    /**
     * Content type of every request body, which is always the Gson JSON of the map or list passed
     * in.
     */
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    public final OkHttpClient client;
    public final Gson gson;
    /**
     * Used to post results to the main looper, because OkHttp runs its callbacks on its own
     * threads.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ConnectionFactory() {
        this.client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        this.gson = new Gson();
    }

    /**
     * Every call returns a new LanRequests, so two request objects for the same node keep separate
     * subscriber sets.
     */
    public DiCommRequests createRequests(NetworkNode node) {
        return new LanRequests(node);
    }

    /**
     * The requests of one node. Each call reads the node's current IP address, so a node that
     * moves keeps its link.
     */
    public class LanRequests implements DiCommRequests {
        public final NetworkNode node;
        /**
         * A copy-on-write set: duplicates are ignored, and the set can be changed from any thread
         * while it is being read.
         */
        public final CopyOnWriteArraySet<SubscriptionEventListener> subscribers = new CopyOnWriteArraySet<>();

        public LanRequests(NetworkNode node) {
            this.node = node;
        }

        public String urlOf(String ip, int port, String path) {
            return "http://" + ip + "/" + port + "/" + path;
        }

        public void send(String method, String url, Object body, ResponseHandler handler) {
            // Checks the node's current IP address, not the one already built into url. Without an
            // address, the handler gets NOT_CONNECTED at once, on the calling thread, and nothing
            // is sent.
            if (node.getIpAddress() == null) {
                if (handler != null) {
                    handler.onError(Error.NOT_CONNECTED, null);
                }
                return;
            }
            // A null body sends no request body; any other body is turned into JSON by Gson.
            RequestBody requestBody = body == null ? null : RequestBody.create(gson.toJson(body), JSON);
            Request request = new Request.Builder().url(url).method(method, requestBody).build();
            // Answers are handed to the main thread, where the ports' listeners update the screens.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (handler != null) {
                        // A SocketTimeoutException, from either the connect or the read timeout,
                        // maps to TIMED_OUT. Every other I/O failure maps to REQUEST_FAILED, with
                        // the exception's message.
                        mainHandler.post(() -> handler.onError(e instanceof SocketTimeoutException ? Error.TIMED_OUT : Error.REQUEST_FAILED, e.getMessage()));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read in full on OkHttp's thread before close releases the
                    // connection, since it cannot be read afterwards. It is consumed even when no
                    // handler is waiting.
                    String data = response.body() == null ? null : response.body().string();
                    response.close();
                    if (handler == null) {
                        return;
                    }
                    // Answers outside the 2xx range become errors, with the response text as the
                    // message, so callers can still see what the device returned.
                    if (response.isSuccessful()) {
                        mainHandler.post(() -> handler.onSuccess(data));
                    } else {
                        mainHandler.post(() -> handler.onError(Error.REQUEST_FAILED, data));
                    }
                }
            });
        }

        @Override
        public void getRequest(String path, int port, ResponseHandler responseHandler) {
            send("GET", urlOf(node.getIpAddress(), port, path), null, responseHandler);
        }

        @Override
        public void getProperty(String propertyAddress, int port, ResponseHandler responseHandler) {
            send("GET", urlOf(node.getIpAddress(), port, propertyAddress), null, responseHandler);
        }

        @Override
        public void deleteRequest(String path, int port, ResponseHandler responseHandler) {
            send("DELETE", urlOf(node.getIpAddress(), port, path), null, responseHandler);
        }

        @Override
        public void putProperties(Map data, String path, int port, ResponseHandler responseHandler) {
            send("PUT", urlOf(node.getIpAddress(), port, path), data, responseHandler);
        }

        @Override
        public void postProperties(Map data, String propertyAddress, int port, ResponseHandler responseHandler) {
            send("POST", urlOf(node.getIpAddress(), port, propertyAddress), data, responseHandler);
        }

        @Override
        public void subscribe(SubscriptionEventListener subscriptionEventListener) {
            subscribers.add(subscriptionEventListener);
        }

        @Override
        public void unsubscribe(SubscriptionEventListener subscriptionEventListener) {
            subscribers.remove(subscriptionEventListener);
        }

        @Override
        public void putSubscription(String ip, int port, String path, List body, ResponseHandler responseHandler) {
            send("PUT", urlOf(ip, port, path), body, responseHandler);
        }

        @Override
        public void getSubscription(String ip, int port, int subscriptionId, ResponseHandler responseHandler) {
            send("GET", urlOf(ip, port, String.valueOf(subscriptionId)), null, responseHandler);
        }

        @Override
        public int getRetryCount() {
            // Reports zero retries to any caller that asks.
            return 0;
        }
    }
}
