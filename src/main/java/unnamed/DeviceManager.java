package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.ph.homecare.bean.DeviceBean;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The DiComm device manager. It keeps the devices the user added (stored as PDI devices), finds
 * them on the LAN through mDNS, links each one through ConnectionFactory and tells its listeners.
 * One shared instance comes from create; DeviceRegistry picks its settings by region.
 */
public class DeviceManager implements DiscoveryListener {
    public static final String TAG = "DeviceManager";
    public static DeviceManager instance;
    public final Context context;
    public final BaseAppSettings settings;
    public final DeviceBridge storage;
    public final DeviceInfoProvider config;
    public final DeviceFactory factory;
    public final ArrayList<Device2> devices;
    public final ArrayList<DiscoveryCallback> discoveryListeners;
    public final ArrayList<DeviceStateListener> stateListeners;
    public final Handler handler;
    public final ExecutorService executor;
    public MdnsControlPoint controlPoint;

    public DeviceManager(Context context, BaseAppSettings settings, DeviceBridge storage, DeviceInfoProvider config) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.settings = settings;
        this.storage = storage;
        this.config = config;
        this.factory = new DeviceFactory(new ConnectionFactory(), config);
        this.devices = new ArrayList<>();
        this.discoveryListeners = new ArrayList<>();
        this.stateListeners = new ArrayList<>();
        // Listeners are told on the main thread, whatever thread discovery runs on.
        this.handler = new Handler(Looper.getMainLooper());
        this.executor = Executors.newSingleThreadExecutor();
        loadDevices();
    }

    public static synchronized DeviceManager create(Context context, BaseAppSettings settings, DeviceBridge storage, DeviceInfoProvider config) {
        if (instance == null) {
            instance = new DeviceManager(context, settings, storage, config);
        }
        return instance;
    }

    public static DeviceManager getInstance() {
        return instance;
    }

    public static DeviceManager peekInstance() {
        return instance;
    }

    public static DeviceManager current() {
        return instance;
    }

    /**
     * Builds a device for every stored PDI device. They have no address until discovery finds
     * them on the LAN.
     */
    public final void loadDevices() {
        ArrayList stored = storage.deviceStore.getPdiDevices();
        for (Object item : stored) {
            DeviceBean bean = (DeviceBean) item;
            if (TextUtils.isEmpty(bean.deviceId) || findDevice(bean.deviceId) != null) {
                continue;
            }
            NetworkNode node = new NetworkNode();
            node.setCppId(bean.deviceId);
            node.setModelId(bean.modelId);
            node.setName(bean.displayName);
            node.setNetworkSsid(bean.homeSsid);
            node.setPairedState(NetworkNode.PairingState.PAIRED);
            Device2 device = factory.createDevice(node);
            device.added = true;
            synchronized (devices) {
                devices.add(device);
            }
        }
    }

    public ArrayList<Device2> getDevices() {
        synchronized (devices) {
            return new ArrayList<>(devices);
        }
    }

    public Device2 findDevice(String cppId) {
        if (TextUtils.isEmpty(cppId)) {
            return null;
        }
        synchronized (devices) {
            for (Device2 device : devices) {
                if (cppId.equals(device.getCppId())) {
                    return device;
                }
            }
        }
        return null;
    }

    public Device2 getDevice(String cppId) {
        return findDevice(cppId);
    }

    public Device2 getAppliance(String cppId) {
        return findDevice(cppId);
    }

    /**
     * Keeps and stores the device; one already kept under the same CPP id is replaced.
     */
    public void addDevice(Device2 device) {
        Device2 old = findDevice(device.getCppId());
        synchronized (devices) {
            if (old != null) {
                devices.remove(old);
            }
            devices.add(device);
        }
        device.added = true;
        device.getNetworkNode().setPairedState(NetworkNode.PairingState.PAIRED);
        storage.addPdiDevice(device);
        // A rename (the pairing name step) is kept, as the older DiscoveryApplianceManager kept node changes.
        device.getNetworkNode().addPropertyChangeListener(event -> {
            if ("name".equals(event.getPropertyName())) storage.renameDevice(device.getCppId(), (String) event.getNewValue());
        });
        notifyAttached(device);
    }

    public void updateDevice(Device2 device) {
        if (findDevice(device.getCppId()) == null) {
            return;
        }
        storage.addPdiDevice(device);
        notifyUpdated(device);
    }

    public Device2 removeDevice(String cppId) {
        Device2 device = findDevice(cppId);
        if (device == null) {
            return null;
        }
        synchronized (devices) {
            devices.remove(device);
        }
        device.added = false;
        device.stopSubscriptions();
        storage.deleteDevice(cppId);
        notifyLost(device);
        return device;
    }

    public void clearDevices() {
        for (Device2 device : getDevices()) {
            removeDevice(device.getCppId());
        }
    }

    /**
     * Tells the state listeners again about every device, as if each had just changed.
     */
    public void refreshDevices() {
        for (Device2 device : getDevices()) {
            notifyUpdated(device);
        }
    }

    public void addDiscoveryListener(DiscoveryCallback listener) {
        synchronized (discoveryListeners) {
            if (listener != null && !discoveryListeners.contains(listener)) {
                discoveryListeners.add(listener);
            }
        }
    }

    public void removeDiscoveryListener(DiscoveryCallback listener) {
        synchronized (discoveryListeners) {
            discoveryListeners.remove(listener);
        }
    }

    public void addDeviceStateListener(DeviceStateListener listener) {
        synchronized (stateListeners) {
            if (listener != null && !stateListeners.contains(listener)) {
                stateListeners.add(listener);
            }
        }
    }

    public void removeDeviceStateListener(DeviceStateListener listener) {
        synchronized (stateListeners) {
            stateListeners.remove(listener);
        }
    }

    /**
     * Starts mDNS discovery on the LAN. JmDNS opens its socket on the executor, off the caller's
     * thread; a second call while running does nothing.
     */
    public void startDiscovery() {
        executor.execute(() -> {
            if (controlPoint != null && controlPoint.isStarted()) {
                return;
            }
            controlPoint = new MdnsControlPoint(DeviceManager::localAddress);
            controlPoint.addListener(this);
            try {
                controlPoint.start();
            } catch (RuntimeException e) {
                Logger2.logError(TAG, "Discovery failed to start: " + e.getMessage(), e);
                controlPoint = null;
            }
        });
    }

    public void stopDiscovery() {
        executor.execute(() -> {
            if (controlPoint != null) {
                controlPoint.stop();
                controlPoint = null;
            }
        });
    }

    /**
     * Stops discovery, unlinks every device and drops the shared instance; the next
     * DeviceRegistry.getMainService builds a new one.
     */
    public void destroy() {
        stopDiscovery();
        for (Device2 device : getDevices()) {
            device.stopSubscriptions();
        }
        synchronized (discoveryListeners) {
            discoveryListeners.clear();
        }
        synchronized (stateListeners) {
            stateListeners.clear();
        }
        synchronized (DeviceManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * The address of the setting homecare.mdns.address (default this machine's loopback, so
     * discovery stays on this machine); an empty setting takes the first IPv4 address of an
     * interface that is up and not loopback, else the loopback, for the mDNS responder.
     */
    public static InetAddress localAddress() {
        try {
            String configured = System.getProperty("homecare.mdns.address", "127.0.0.1");
            if (!configured.isEmpty()) {
                return InetAddress.getByName(configured);
            }
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return InetAddress.getLoopbackAddress();
            }
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError(TAG, "No local address: " + e.getMessage(), e);
        }
        return InetAddress.getLoopbackAddress();
    }

    /**
     * A kept device takes the new address; an unknown one the factory supports is made and
     * reported found, but kept only once it is added.
     */
    @Override
    public void onServiceResolved(DiscoveredService service) {
        String cppId = service.getCppId();
        if (TextUtils.isEmpty(cppId)) {
            return;
        }
        NetworkNode node = new NetworkNode();
        node.setCppId(cppId);
        node.setName(service.getName());
        node.setIpAddress(service.getIpAddress());
        node.setModelId(service.getModelId());
        node.setDeviceType(service.getDeviceType());
        Device2 device = findDevice(cppId);
        if (device != null) {
            device.getNetworkNode().updateWithValuesFrom(node);
            notifyConnected(device);
            return;
        }
        if (!factory.isSupported(node)) {
            return;
        }
        device = factory.createDevice(node);
        notifyFound(device);
    }

    @Override
    public void onServiceRemoved(DiscoveredService service) {
        Device2 device = findDevice(service.getCppId());
        if (device != null) {
            notifyLost(device);
        }
    }

    public final ArrayList<DiscoveryCallback> discoveryListeners() {
        synchronized (discoveryListeners) {
            return new ArrayList<>(discoveryListeners);
        }
    }

    public final ArrayList<DeviceStateListener> stateListeners() {
        synchronized (stateListeners) {
            return new ArrayList<>(stateListeners);
        }
    }

    public final void notifyFound(Device2 device) {
        handler.post(() -> {
            for (DiscoveryCallback listener : discoveryListeners()) {
                listener.onDeviceFound(device);
            }
        });
    }

    public final void notifyAttached(Device2 device) {
        handler.post(() -> {
            for (DeviceStateListener listener : stateListeners()) {
                listener.onDeviceAttached(device);
            }
        });
    }

    public final void notifyConnected(Device2 device) {
        handler.post(() -> {
            for (DiscoveryCallback listener : discoveryListeners()) {
                listener.onDeviceFound(device);
            }
            for (DeviceStateListener listener : stateListeners()) {
                listener.onDeviceConnected(device);
            }
        });
    }

    public final void notifyUpdated(Device2 device) {
        handler.post(() -> {
            for (DiscoveryCallback listener : discoveryListeners()) {
                listener.onDeviceUpdated(device);
            }
            for (DeviceStateListener listener : stateListeners()) {
                listener.onDeviceChanged(device);
            }
        });
    }

    public final void notifyLost(Device2 device) {
        handler.post(() -> {
            for (DiscoveryCallback listener : discoveryListeners()) {
                listener.onDeviceLost(device);
            }
        });
    }

    /**
     * The app's own EUI64 id: 16 hex digits made once from a random 64-bit value, then kept in
     * AppPreferences so it stays the same across launches.
     */
    public synchronized String getAppEui64() {
        AppPreferences pref = AppPreferences.getInstance(context);
        String eui64 = pref.getAppEui64();
        if (TextUtils.isEmpty(eui64)) {
            eui64 = String.format(Locale.US, "%016X", new SecureRandom().nextLong());
            pref.setAppEui64(eui64);
        }
        return eui64;
    }
}
