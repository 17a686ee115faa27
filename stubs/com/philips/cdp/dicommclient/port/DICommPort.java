package com.philips.cdp.dicommclient.port;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.philips.cdp.dicommclient.request.Error;
import com.philips.cdp.dicommclient.request.ResponseHandler;
import com.philips.cdp.dicommclient.subscription.SubscriptionEventListener;
import com.philips.cdp2.commlib.core.port.PortProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.DiCommRequests;

/**
 * Stand-in for the maker's DiComm client SDK (not served): one named port of an appliance
 * (product id + port name). It holds the port's last properties, reloads them (GET) and puts new
 * values (PUT) over the device's link, takes the values the device pushes once subscribed, and
 * tells its listeners of each answer or failure.
 *
 * An answer goes through processResponse, which by default reads the JSON into
 * getPortPropertiesClass(), unwrapping {"port":name,"data":{..}} as the app's own ports do (ports
 * with their own parsing override it); then the listeners hear onPortUpdate.
 */
public abstract class DICommPort<T extends PortProperties> {
    private static final String TAG = "DICommPort";

    protected final DiCommRequests requests;
    private final List<DICommPortListener> listeners = new CopyOnWriteArrayList<>();
    private volatile T portProperties;
    private SubscriptionEventListener subscription;

    public DICommPort(DiCommRequests requests) {
        this.requests = requests;
    }

    public abstract String getDICommPortName();

    public abstract int getDICommProductId();

    public abstract boolean supportsSubscription();

    public abstract Class<T> getPortPropertiesClass();

    public T getPortProperties() {
        return portProperties;
    }

    public void setPortProperties(T properties) {
        portProperties = properties;
    }

    /** Reads one answer of the device for this port; the default maps the JSON onto the properties class. */
    public void processResponse(String data) {
        Class<T> type = getPortPropertiesClass();
        if (type == null || data == null) {
            return;
        }
        try {
            JsonElement json = JsonParser.parseString(data);
            if (json.isJsonObject() && getDICommPortName().equals(optString(json.getAsJsonObject(), "port"))
                    && json.getAsJsonObject().get("data") != null) {
                json = json.getAsJsonObject().get("data");
            }
            T properties = new Gson().fromJson(json, type);
            if (properties != null) {
                setPortProperties(properties);
            }
        } catch (JsonParseException e) {
            Log.e(TAG, getDICommPortName() + ": unreadable answer " + data, e);
        }
    }

    private static String optString(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    public void reloadProperties() {
        requests.getRequest(getDICommPortName(), getDICommProductId(), responseHandler());
    }

    public void putProperties(String key, String value) {
        putProperties(single(key, value));
    }

    public void putProperties(String key, int value) {
        putProperties(single(key, value));
    }

    public void putProperties(String key, boolean value) {
        putProperties(single(key, value));
    }

    public void putProperties(Map<String, Object> properties) {
        requests.putProperties(new HashMap<>(properties), getDICommPortName(), getDICommProductId(), responseHandler());
    }

    /**
     * Takes the values the device pushes for this port until unsubscribe, starting from the port's
     * current values, which it reloads.
     */
    public void subscribe() {
        synchronized (this) {
            if (subscription != null) {
                return;
            }
            subscription = (portName, data) -> {
                if (getDICommPortName().equals(portName)) {
                    handleResponse(data);
                }
            };
        }
        requests.subscribe(subscription);
        reloadProperties();
    }

    public void unsubscribe() {
        SubscriptionEventListener current;
        synchronized (this) {
            current = subscription;
            subscription = null;
        }
        if (current != null) {
            requests.unsubscribe(current);
        }
    }

    public void addPortListener(DICommPortListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePortListener(DICommPortListener listener) {
        listeners.remove(listener);
    }

    /** The handler given with each request of this port: the answer is read, then the listeners are told. */
    protected ResponseHandler responseHandler() {
        return new ResponseHandler() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            @Override
            public void onError(Error error, String errorData) {
                notifyError(error, errorData);
            }
        };
    }

    protected void handleResponse(String data) {
        processResponse(data);
        for (DICommPortListener listener : listeners) {
            listener.onPortUpdate(this);
        }
    }

    protected void notifyError(Error error, String errorData) {
        for (DICommPortListener listener : listeners) {
            listener.onPortError(this, error, errorData);
        }
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
