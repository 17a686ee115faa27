/*
 * Shares one bound service connection among many client connections held in a map. bind asks the
 * manager's binder provider to bind. On success it posts a delayed timeout message 1 for this
 * request on the manager's handler; on failure it unbinds and resets the state. The connect and
 * disconnect callbacks run under the manager's lock: they cancel that message, record the binder
 * and component, and pass the event to every registered client. The state is 3 after bind starts,
 * 1 once connected and 2 otherwise.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public final class ServiceConnectionWrapper implements ServiceConnection, ServiceBinding {
	public final BindRequest bindRequest;
	/**
	 * Keys identify clients for hasConnection and removeConnection; the values are the connections
	 * that actually receive the callbacks.
	 */
	public final Map connections;
	public final BindingManager manager;
	public int state;
	public IBinder binder;
	public ComponentName componentName;
	public boolean bound;

	public ServiceConnectionWrapper(BindingManager manager, BindRequest bindRequest) {
		super();
		this.manager = manager;
		this.bindRequest = bindRequest;
		this.connections = new HashMap();
		this.state = 2;
	}

	public final int getState() {
		return this.state;
	}

	public final ComponentName getComponentName() {
		return this.componentName;
	}

	public final IBinder getBinder() {
		return this.binder;
	}

	/**
	 * Adding a client again under the same key replaces its earlier value.
	 */
	public final void addConnection(ServiceConnection serviceConnection, ServiceConnection serviceConnectionWrapper, String string) {
		this.connections.put(serviceConnection, serviceConnectionWrapper);
	}

	public final void bind(String action, Executor executor) {
		this.state = 3;
		// The current VM policy is saved, relaxed on S and later to permit unsafe intent launches
		// during bindService, and restored in finally even if binding throws.
		StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
		if (ApiLevels.isAtLeastS()) {
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder(vmPolicy).permitUnsafeIntentLaunch().build());
		}
		try {
			BindingManager manager = this.manager;
			// The bindService result is stored in bound as well as tested. On success, message 1
			// keyed by this request is delayed by the manager's timeout; the callbacks and unbind
			// remove it.
			if (this.bound = BindingManager.getBinderProvider(manager).bindService(BindingManager.getContext(manager), action, this.bindRequest.getIntent(BindingManager.getContext(this.manager)), this, 4225, executor)) {
				Message message = BindingManager.getHandler(this.manager).obtainMessage(1, this.bindRequest);
				BindingManager.getHandler(this.manager).sendMessageDelayed(message, BindingManager.getTimeout(this.manager));
			}
			else {
				// On failure the state goes back to 2, an unbind is still attempted, and an
				// IllegalArgumentException from that unbind is swallowed.
				this.state = 2;
				try {
					BindingManager manager2 = this.manager;
					BindingManager.getBinderProvider(manager2).unbindService(BindingManager.getContext(manager2), this);
				}
				catch (IllegalArgumentException ex) {
				}
			}
		}
		finally {
			StrictMode.setVmPolicy(vmPolicy);
		}
	}

	public final void removeConnection(ServiceConnection key, String string) {
		this.connections.remove(key);
	}

	/**
	 * The pending timeout is cancelled before unbinding, so it cannot fire for a released binding.
	 * Registered clients stay in the map.
	 */
	public final void unbind(String string) {
		BindRequest bindRequest = this.bindRequest;
		BindingManager.getHandler(this.manager).removeMessages(1, bindRequest);
		BindingManager manager = this.manager;
		BindingManager.getBinderProvider(manager).unbindService(BindingManager.getContext(manager), this);
		this.bound = false;
		this.state = 2;
	}

	public final boolean hasConnection(ServiceConnection key) {
		return this.connections.containsKey(key);
	}

	public final boolean hasNoConnections() {
		return this.connections.isEmpty();
	}

	public final boolean isBound() {
		return this.bound;
	}

	@Override
	public final void onBindingDied(ComponentName componentName) {
		// A dead binding is handled exactly like a disconnect.
		this.onServiceDisconnected(componentName);
	}

	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder binder) {
		Object lock = BindingManager.getLock(this.manager);
		synchronized (lock) {
			BindingManager.getHandler(this.manager).removeMessages(1, this.bindRequest);
			this.binder = binder;
			this.componentName = componentName;
			for (ServiceConnection serviceConnection : (Collection<ServiceConnection>)this.connections.values()) {
				serviceConnection.onServiceConnected(componentName, binder);
			}
			// The state becomes 1 only after every client has been notified.
			this.state = 1;
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		Object lock = BindingManager.getLock(this.manager);
		synchronized (lock) {
			BindingManager.getHandler(this.manager).removeMessages(1, this.bindRequest);
			this.binder = null;
			// The component name is still recorded while the binder is cleared.
			this.componentName = componentName;
			for (ServiceConnection serviceConnection : (Collection<ServiceConnection>)this.connections.values()) {
				serviceConnection.onServiceDisconnected(componentName);
			}
			this.state = 2;
		}
	}
}
