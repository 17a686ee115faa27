/*
 * Discovers services of one fixed mDNS type on the network and reports them to registered
 * listeners. start creates a JmDNS instance bound to the provider's address and subscribes the
 * inner listener. When a service is announced, that listener asks JmDNS to resolve it; resolved or
 * removed services are wrapped in MdnsService and passed to every registered listener. stop
 * unsubscribes and closes the JmDNS instance on a single background thread, so the caller does not
 * wait for the close. Listeners sit in a copy-on-write set, so one can be added while a dispatch
 * is iterating.
 */
package unnamed;

import com.philips.cdp.dicommclient.util.DICommLog;
import com.philips.cdp2.commlib.core.exception.TransportUnavailableException;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

public class MdnsControlPoint {
    public Set<DiscoveryListener> listeners;
    public final String tag;
    public final String serviceType;
    public final NetworkAddressProvider context;
    public final ExecutorService executor;
    public JmDNS jmdns;
    public ServiceListener serviceListener;
    public boolean started;

    public MdnsControlPoint(final NetworkAddressProvider context) {
        this.tag = "MDNSControlPoint";
        this.serviceType = "_philipscondor._tcp.local.";
        this.listeners = new CopyOnWriteArraySet<DiscoveryListener>();
        this.serviceListener = (ServiceListener)new ServiceListener() {
            // Adding only triggers a resolution request. Listeners hear about the service when
            // serviceResolved later fires with its details.
            public void serviceAdded(final ServiceEvent serviceEvent) {
                MdnsControlPoint.this.jmdns.requestServiceInfo(serviceEvent.getType(), serviceEvent.getName());
            }
            
            public void serviceRemoved(final ServiceEvent serviceEvent) {
                final DiscoveredService service = new MdnsService(serviceEvent.getInfo());
                MdnsControlPoint.this.dispatchRemoved(service);
            }
            
            public void serviceResolved(final ServiceEvent serviceEvent) {
                final DiscoveredService service = new MdnsService(serviceEvent.getInfo());
                MdnsControlPoint.this.dispatchResolved(service);
            }
        };
        this.context = context;
        this.executor = this.createExecutor();
    }

    public void addListener(final DiscoveryListener listener) {
        this.listeners.add(listener);
    }

    public ExecutorService createExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    public JmDNS createJmdns() throws IOException {
        return JmDNS.create(this.context.getAddress(), "CommLib mDNS");
    }

    public final void dispatchRemoved(final DiscoveredService service) {
        for (final DiscoveryListener listener : this.listeners) {
            listener.onServiceRemoved(service);
        }
    }

    public final void dispatchResolved(final DiscoveredService service) {
        for (final DiscoveryListener listener : this.listeners) {
            listener.onServiceResolved(service);
        }
    }

    public boolean isStarted() {
        return this.started;
    }

    public void start() {
        try {
            this.jmdns = this.createJmdns();
        }
        catch (Exception ex) {
            // Any failure while building JmDNS, including IOException, is rethrown as
            // TransportUnavailableException, carrying the failure's message and its cause.
            throw new TransportUnavailableException(ex.getMessage(), ex.getCause());
        }
        this.jmdns.addServiceListener("_philipscondor._tcp.local.", this.serviceListener);
        this.started = true;
    }

    public void stop() {
        // Calling stop before any start returns at once.
        if (this.jmdns == null) {
            return;
        }
        this.jmdns.removeServiceListener("_philipscondor._tcp.local.", this.serviceListener);
        // The instance is captured in a local, so the queued close acts on the instance being
        // stopped even if a later start assigns a new one to the field.
        final JmDNS stopped = this.jmdns;
        this.executor.execute(() -> {
            try {
                stopped.close();
            }
            catch (IOException ex) {
                DICommLog.e("MDNSControlPoint", "Error stopping mDNS: " + ex.getMessage());
            }
        });
        this.started = false;
    }
}
