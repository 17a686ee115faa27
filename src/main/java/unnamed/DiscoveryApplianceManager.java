/*
 * Keeps one appliance per CPP id, built from nodes that come from discovery strategies and from a
 * stored repository. The constructor gathers the non-null strategies, creates the repository and
 * loads the stored nodes, so the CPP id map starts with persisted entries. A discovered node
 * either refreshes the appliance already mapped to its id or, if the factory accepts it, adds a
 * new one. A lost node drops only from the known list. Listener callbacks are posted to a handler
 * and run over the listeners from last to first, and some pairing-state changes write nodes back
 * to the repository.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp2.commlib.core.exception.DiscoveryException;
import com.philips.cdp2.commlib.core.exception.MissingPermissionException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DiscoveryApplianceManager {
	public final String tag;
	public DeviceFactory applianceFactory;
	public Handler handler;
	/**
	 * Appliances whose added flag is set. addPending fills it from load, save and register, and
	 * deleteAppliance removes one at a time.
	 */
	public ArrayList<Device2> pendingAppliances;
	/**
	 * Appliances that discovery currently reports. Each one is added at most once and removed when
	 * its node is lost; loading from the repository does not add to this list.
	 */
	public ArrayList<Device2> knownAppliances;
	/**
	 * Every appliance that has been created or registered, keyed by CPP id. Nothing in this class
	 * removes an entry, not even deleteAppliance or a lost node.
	 */
	public ConcurrentHashMap<String, Device2> appliancesByCppId;
	public ArrayList<DeviceStateListener> listeners;
	public Context context;
	public PersistenceStore persistenceStore;
	public ArrayList<DiscoveryStrategy> discoveryStrategies;
	/**
	 * Empty set that is passed to each strategy's start.
	 */
	public final Set discoveryFilter;
	public final DiscoveryStrategy.DiscoveryListener discoveryListener;
	public final Observable.Observer applianceListener;
	public ApplianceRepository applianceRepository;

	public DiscoveryApplianceManager(DeviceFactory applianceFactory, PersistenceStore persistenceStore, ContextProvider contextProvider, ValueProvider... valueProviders) {
		this.tag = "ApplianceManager";
		this.handler = HandlerFactory.create();
		this.appliancesByCppId = new ConcurrentHashMap<>();
		this.listeners = new ArrayList<>();
		this.discoveryFilter = Collections.emptySet();
		this.discoveryListener = new DiscoveryStrategy.DiscoveryListener() {
			@Override
			public void onDiscoveryStarted() {
				Logger.debug("ApplianceManager", "DEBUG---Philips - Discovery Started");
			}

			@Override
			public void onDiscoveryStopped() {
				Logger.debug("ApplianceManager", "DEBUG---Philips - Discovery Stopped");
			}

			@Override
			public void onDiscoveryFailed(DiscoveryException exception) {
				Logger.error("ApplianceManager", "DEBUG---Philips - Discovery Error", exception);
			}

			@Override
			public void onNetworkNodeDiscovered(NetworkNode node) {
				Logger.debug("ApplianceManager", String.format("DEBUG---Philips - Appliance Discovered(%s)", node));

				String cppId = node.getCppId();
				Device2 appliance = appliancesByCppId.get(cppId);

				// A node whose CPP id is already mapped refreshes the existing appliance instead
				// of creating a second one.
				if (appliance != null) {
					if (!knownAppliances.contains(appliance)) {
						knownAppliances.add(appliance);
					}
					// Copies the fresh values into the stored node, so code holding this appliance
					// sees them.
					appliance.getNetworkNode().updateWithValuesFrom(node);

					notifyListenersFound(appliance);

				} else {
					// check for instantiating an appliance
					if (applianceFactory.canCreate(node)) {
						// If the factory rejects a node, nothing is mapped and no listener hears
						// of it. No observer is attached on this path; saveAppliance and
						// loadAppliances attach one.
						Device2 createdAppliance = applianceFactory.createDevice(node);
						appliancesByCppId.put(cppId, createdAppliance);
						if (!knownAppliances.contains(createdAppliance)) {
							knownAppliances.add(createdAppliance);
						}
						notifyListenersFound(createdAppliance);
					}
				}
			}

			@Override
			public void onNetworkNodeLost(NetworkNode node) {
				Logger.debug("ApplianceManager", String.format("DEBUG---Philips - Network node lost(%s)", node));
				// Only the known list changes. The CPP id mapping stays, so a later rediscovery
				// reuses the same appliance object.
				Device2 appliance = appliancesByCppId.get(node.getCppId());
				if (appliance != null) {
					knownAppliances.remove(appliance);
					notifyListenersLost(appliance);
				}
			}
		};
		this.applianceListener = new Observable.Observer() {
			@Override
			public void onChanged(Observable observable) {
				// Assumes every observed object is an UnsupportedAppliance; any other type throws
				// ClassCastException here.
				handleAppliance((UnsupportedAppliance) observable);
			}

			public void handleAppliance(UnsupportedAppliance appliance) {
				// An appliance without a network node has no CPP id to act on, so it is skipped.
				if (appliance == null || appliance.getNetworkNode() == null) {
					return;
				}
				String cppId = appliance.getNetworkNode().getCppId();

				if (appliance.isPaired()) {
					// A paired appliance must also be a Device2 for this cast.
					notifyListenersUpdated((Device2) appliance);
				} else {
					// An unpaired appliance is reported lost only if its CPP id is mapped. It
					// stays mapped and stays in the known list.
					Device2 applianceToLeave = appliancesByCppId.get(cppId);

					if (applianceToLeave != null)
						notifyListenersLost(applianceToLeave);
				}
			}
		};
		this.applianceFactory = applianceFactory;
		this.persistenceStore = persistenceStore;
		this.context = contextProvider.getContext();
		this.discoveryStrategies = new ArrayList<>();

		// Providers that return null are skipped, so the list may end up empty, and then start and
		// stop discovery do nothing.
		for (ValueProvider valueProvider : valueProviders) {
			DiscoveryStrategy discoveryStrategy = valueProvider.provideValue();

			if (discoveryStrategy != null) {
				discoveryStrategies.add(discoveryStrategy);
			}
		}
		pendingAppliances = new ArrayList<>();
		knownAppliances = new ArrayList<>();
		applianceRepository = ApplianceRepositoryFactory.create(contextProvider);
		// Must run last: loading uses the repository, factory, store and pending list set up
		// above.
		loadAppliances();
	}

	/**
	 * Sets the added flag even when the appliance is already pending; the list never gets a
	 * duplicate.
	 */
	public final void addPending(Device2 appliance) {
		appliance.added = true;
		if (!pendingAppliances.contains(appliance)) {
			pendingAppliances.add(appliance);
		}
	}

	public void addListener(DeviceStateListener listener) {
		if (listener != null) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	/**
	 * Reverses saveAppliance: drops the appliance from pending, stops observing it and clears the
	 * flag. Returns true when the repository reports a positive delete count. The CPP id mapping
	 * is kept.
	 */
	public boolean deleteAppliance(Device2 appliance) {
		pendingAppliances.remove(appliance);
		appliance.removeObserver(applianceListener);
		appliance.added = false;
		return applianceRepository.delete(appliance.getNetworkNode()) > 0;
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes affect the manager.
	 */
	public ArrayList<Device2> getPendingAppliances() {
		return pendingAppliances;
	}

	public Device2 getApplianceByCppId(String cppId) {
		Device2 appliance;
		// A null or empty id returns null without a lookup, since ConcurrentHashMap.get throws on
		// a null key.
		if (TextUtils.isEmpty(cppId)) {
			appliance = null;
		} else {
			appliance = appliancesByCppId.get(cppId);
		}
		return appliance;
	}

	public ArrayList<Device2> getKnownAppliances() {
		return knownAppliances;
	}

	public boolean saveAppliance(Device2 appliance) {
		Logger.debug("ApplianceManager", String.format("DEBUG---Philips - Save (%s) To Database", appliance));
		addPending(appliance);
		// Removing the observer before adding it keeps repeated saves from stacking registrations
		// of the same observer.
		appliance.removeObserver(applianceListener);
		appliance.addObserver(applianceListener);
		appliance.added = true;
		// True unless the repository returns -1.
		return applianceRepository.save(appliance.getNetworkNode()) != -1;
	}

	public final void loadAppliances() {
		// Each stored node either refreshes the appliance already mapped to its id or, if the
		// factory accepts it, creates one and restores forcePair and the model id from the
		// persistence store. Both paths mark the appliance pending and post an update.
		List<NetworkNode> networkNodes = applianceRepository.getAll();
		for (NetworkNode networkNode : networkNodes) {
			String cppId = networkNode.getCppId();
			Device2 appliance = appliancesByCppId.get(cppId);

			if (appliance != null) {
				appliance.getNetworkNode().updateWithValuesFrom(networkNode);
				addPending(appliance);
				notifyListenersUpdated(appliance);
			} else {
				// try instantiating
				if (applianceFactory.canCreate(networkNode)) {
					appliance = applianceFactory.create(networkNode);
					appliance.addObserver(applianceListener);
					ApplianceBase applianceBase = persistenceStore.findByCppId(cppId);
					if (applianceBase != null) {
						appliance.forcePair = applianceBase.forcePair;
						appliance.setModelId(applianceBase.modelId);
					}
					appliancesByCppId.put(cppId, appliance);
					addPending(appliance);
					notifyListenersUpdated(appliance);
				}
			}
			// Every stored node gets a listener, even one the factory rejected. When the id was
			// already mapped, the listener watches this repository node, not the appliance's own
			// node.
			NodePropertyListener nodePropertyListener = new NodePropertyListener(networkNode);
			networkNode.addPropertyChangeListener(nodePropertyListener);
		}
	}

	public final void notifyListenersFound(Device2 appliance) {
		Logger.debug("ApplianceManager", String.format("DEBUG---Philips - (%s) Found", appliance));
		// Callbacks run on the handler's thread. Going from the last index down means a listener
		// that removes itself during its callback does not make the loop skip the others.
		handler.post(() -> {
			for (int i = listeners.size() - 1; i > -1; i--) {
				listeners.get(i).onApplianceFound(appliance);
			}
		});
	}

	public final void notifyListenersLost(Device2 appliance) {
		Logger.debug("ApplianceManager", String.format("DEBUG---Philips - (%s) Lost", appliance));
		handler.post(() -> {
			for (int i = listeners.size() - 1; i > -1; i--) {
				listeners.get(i).onApplianceLost(appliance);
			}
		});
	}

	public final void notifyListenersUpdated(Device2 appliance) {
		handler.post(() -> {
			for (int i = listeners.size() - 1; i > -1; i--) {
				listeners.get(i).onApplianceUpdated(appliance);
			}
		});
	}

	public void removeListener(DeviceStateListener listener) {
		if (listener == null) {
			return;
		}
		listeners.remove(listener);
	}


	public void startDiscovery() {
		if (discoveryStrategies == null || discoveryStrategies.isEmpty()) {
			return;
		}
		for (DiscoveryStrategy strategy : discoveryStrategies) {
			try {
				// The listener is added before start, so a strategy that throws
				// MissingPermissionException keeps the listener; the stack trace is printed and
				// the loop moves on to the next strategy.
				strategy.addDiscoveryListener(discoveryListener);
				strategy.start(discoveryFilter);
			} catch (MissingPermissionException e) {
				e.printStackTrace();
			}
		}
	}

	public void stopDiscovery() {
		if (discoveryStrategies == null || discoveryStrategies.isEmpty()) {
			return;
		}
		for (DiscoveryStrategy strategy : discoveryStrategies) {
			strategy.removeDiscoveryListener(discoveryListener);
			strategy.stop();
		}
	}

	public void registerAppliance(Device2 appliance) {
		// Replaces any appliance already mapped to this CPP id. Removing and then re-adding moves
		// it to the end of the pending list. Unlike saveAppliance, it attaches no observer and
		// ignores the save result.
		appliancesByCppId.put(appliance.getCppId(), appliance);
		pendingAppliances.remove(appliance);
		addPending(appliance);
		applianceRepository.save(appliance.getNetworkNode());
	}

	/**
	 * Saves its node to the repository on every property change unless the new value is PAIRING or
	 * NOT_PAIRED; changes to unrelated properties also trigger a save.
	 */
	public class NodePropertyListener implements PropertyChangeListener {

		public NetworkNode node;

		public NodePropertyListener(NetworkNode networkNode) {
			this.node = networkNode;
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			Object newValue = event.getNewValue();
			if (newValue != NetworkNode.PairingState.PAIRING && newValue != NetworkNode.PairingState.NOT_PAIRED) {
				applianceRepository.save(node);
			}
		}
	}

}
