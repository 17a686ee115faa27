/*
 * Ties a ClientBuilder to an EventBus2. During construction it registers an EventForwarder built
 * around this connection on that bus, and it starts an empty pending set.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class ClientConnection {

    public EventBus2 client;
    public ClientBuilder builder;
    public EventForwarder listener;
    public Set pending;

    public ClientConnection(EventBus2 eventBus, ClientBuilder builder) {
        super();
        this.builder = builder;
        this.client = eventBus;
        // The forwarder receives this while the constructor is still running, after client and
        // builder are set but before pending is created.
        this.listener = new EventForwarder(this);
        this.client.register(this.listener);
        this.pending = new HashSet();
    }

    public static ClientBuilder getBuilder(ClientConnection clientConnection) {
        return clientConnection.builder;
    }
}
