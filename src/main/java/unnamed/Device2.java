/*
 * Base for a DiComm appliance built on a NetworkNode, with pairing, device, Wi-Fi and firmware
 * ports. The constructor creates and registers the ports; startSubscriptions then hooks a
 * PortUpdateListener and subscribes each port that supports it. Each port update runs the subclass
 * hook, syncs the node name, fans out to DeviceListeners and, once device, Wi-Fi and firmware
 * properties are all present, starts one FetchTask that asks the DeviceInfo3 repository for the
 * device model. Getters prefer live port properties, ask the port to reload when they are missing,
 * and fall back to network-node or cached values. Identity is the cppId.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.port.DICommPortListener;
import com.philips.cdp.dicommclient.port.common.DC1PairingPort;
import com.philips.cdp.dicommclient.port.common.DevicePort;
import com.philips.cdp.dicommclient.port.common.DevicePortProperties;
import com.philips.cdp.dicommclient.port.common.WifiPort;
import com.philips.cdp.dicommclient.port.common.WifiPortProperties;
import com.philips.cdp2.commlib.core.port.firmware.FirmwarePort;
import com.philips.cdp2.commlib.core.port.firmware.FirmwarePortProperties;

import io.bravotia.philips.model.DeviceInfo;
import io.bravotia.philips.murata.port.DebugPort;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONObject;

public abstract class Device2 extends UnsupportedAppliance implements Appliance {
    /**
     * Guarded by listenerLock in add, remove, clear and port-update delivery.
     */
    public ArrayList<DeviceListener> listeners;
    public final Object listenerLock = new Object();
    public DC1PairingPort<?> pairingPort;
    public FirmwarePort firmwarePort;
    public DevicePort devicePort;
    public WifiPort wifiPort;
    public DICommPortListener portListener;
    public FetchTask fetchTask;
    public boolean added = false;
    public boolean forcePair = false;
    /**
     * Guarded by subscribeLock; it makes start and stop idempotent.
     */
    public boolean subscribed = false;
    public final Object subscribeLock = new Object();
    /**
     * Set by FetchTask when it finishes, even on a null result, so startFetchIfReady does not
     * launch another fetch.
     */
    public boolean loaded = false;
    /**
     * Null until onPowerChanged first reports; isPowerOn treats null as off.
     */
    public Boolean powerState = null;
    public DeviceInfo deviceModel;
    public String modelId;
    public String deviceType;
    public final DeviceInfo3 repository;
    public final String productKey;

    public Device2(final NetworkNode networkNode, final DiCommRequests service, final DeviceInfo3 repository) {
        super(networkNode, service);
        this.productKey = repository.getAppKey();
        this.repository = repository;
        listeners = new ArrayList<>();
        // May be null when the repository has no entry for this cppId; getters that read
        // deviceModel handle that.
        deviceModel = repository.getDevice(this.networkNode.getCppId());
        // The model id that discovery found stands until the device port reports its own.
        modelId = this.networkNode.getModelId();
        // Runs during construction, so a subclass override of createDevicePort runs before the
        // subclass's own field initializers.
        initPorts();
    }

    abstract public void onPortUpdated(final DICommPort port);

    /**
     * The device port of this appliance; a model with its own device port overrides this.
     */
    public DevicePort createDevicePort() {
        return new DevicePort(communicationStrategy);
    }

    /**
     * All four ports are added to the appliance, but only Wi-Fi, device and firmware get an
     * initial reload. Those are the three whose properties startFetchIfReady waits for.
     */
    public final void initPorts() {
        pairingPort = new DC1PairingPort(communicationStrategy);
        firmwarePort = new FirmwarePort(communicationStrategy);
        wifiPort = new WifiPort(communicationStrategy);
        devicePort = createDevicePort();
        addPort(pairingPort);
        addPort(devicePort);
        addPort(wifiPort);
        addPort(firmwarePort);
        wifiPort.reloadProperties();
        devicePort.reloadProperties();
        firmwarePort.reloadProperties();
    }

    //DICommPortListener

    public class PortUpdateListener implements DICommPortListener {
        @Override
        public void onPortUpdate(final DICommPort port) {
            // The whole update runs under listenerLock, so listener changes cannot interleave with
            // delivery. Listener callbacks run while the lock is held.
            synchronized (Device2.this.listenerLock) {
                onPortUpdated(port);
                boolean showName = false;
                String newName = null;
                // The name is read from the devicePort field, not from the port argument.
                // Listeners get onNameChanged only when a non-null name differs from the node's.
                if (port instanceof DevicePort) {
                    DevicePortProperties properties = devicePort.getPortProperties();
                    newName = properties != null ? properties.getName() : null;
                    if (newName != null && !newName.equals(networkNode.getName())) {
                        showName = true;
                    }
                    if (showName) {
                        networkNode.setName(newName);
                    }
                    onPropertiesChanged();
                }
                // Called on every update, because any port's arrival may be the last of the three
                // that the fetch needs.
                startFetchIfReady();
                for (DeviceListener listener : listeners) {
                    listener.onPortChanged(Device2.this, port);
                    if (showName) {
                        listener.onNameChanged(Device2.this, newName);
                    }
                }
            }
        }

        @Override
        public void onPortError(final DICommPort port, final com.philips.cdp.dicommclient.request.Error error,
                final String message) {
            Log.e(getLogTag(), String.format("onPortError(%s , ConnectionState = %s \nerror = %s\nmsg = %s)",
                    port == null ? null : port.getClass().getSimpleName(), isNodeConnected(), error.getErrorMessage(),
                    message));
        }
    }

    public final void registerPortListener() {
        // The listener is created once and reused, so a later unregister removes the same instance
        // that was added.
        DICommPortListener listener = portListener;
        if (portListener == null) {
            portListener = new PortUpdateListener();
            listener = portListener;
        }
        addPortListener(listener);
    }

    public final void unregisterPortListener() {
        final DICommPortListener listener = portListener;
        if (portListener == null) {
            return;
        }
        removePortListener(listener);
    }

    //Device

    public void addListener(final DeviceListener listener) {
        synchronized (listenerLock) {
            if (listener == null) {
                return;
            }
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
    }

    public void removeListener(final DeviceListener listener) {
        synchronized (listenerLock) {
            if (listener == null) {
                return;
            }
            if (!listeners.contains(listener)) {
                return;
            }
            listeners.remove(listener);
        }
    }

    public void clearListeners() {
        synchronized (listenerLock) {
            listeners.clear();
        }
    }


    public void setModelId(final String modelId) {
        this.modelId = modelId;
    }

    public void startSubscriptions() {
        synchronized (subscribeLock) {
            // Does nothing when already subscribed or when the node is not connected. The flag is
            // set only after these checks pass.
            if (subscribed || !isNodeConnected()) {
                return;
            }
            subscribed = true;
            // The listener is registered before any port subscribes, so the first updates are not
            // missed.
            registerPortListener();
            onSubscribeStart();
            for (DICommPort<?> port : getPorts()) {
                if (!port.supportsSubscription()) {
                    continue;
                }
                port.subscribe();
            }
        }
    }

    abstract public void onSubscribeStart();

    public void stopSubscriptions() {
        synchronized (subscribeLock) {
            if (!subscribed) {
                return;
            }
            subscribed = false;
            // A pending fetch is cancelled first, so its result is not applied after the device
            // stops.
            cancelFetchTask();
            unregisterPortListener();
            for (DICommPort<?> port : getPorts()) {
                if (!port.supportsSubscription()) {
                    continue;
                }
                port.unsubscribe();
            }
        }
    }

    public void onPropertiesChanged() {

    }

    /**
     * Stores the state for isPowerOn and reports it to each listener as a change of the device
     * port.
     */
    public void onPowerChanged(boolean isOn) {
        powerState = Boolean.valueOf(isOn);
        for (DeviceListener listener : listeners) {
            listener.onPortChanged(this, devicePort);
        }
    }

    public void onAttributeChanged(String jsonKey, boolean isChanged) {

    }

    /**
     * Prefers the model id from the device port and caches it. Without one it asks for a reload
     * and returns the last cached value, or else the model that discovery announced.
     */
    @Override
    public String getModelId() {
        DevicePortProperties portProperties = devicePort.getPortProperties();
        if (portProperties != null && !TextUtils.isEmpty(portProperties.getModelid())) {
            modelId = portProperties.getModelid();
            return modelId;
        }
        devicePort.reloadProperties();
        return modelId != null ? modelId : networkNode.getModelId();
    }


    /**
     * A null model id counts as supported unless the device type matches the listed type.
     * Otherwise the flag is true for that type or for model ids ending in "/00" or "/01", and it
     * must equal isChinaRegion for the product key. For example, "XY1000/01" yields true, so the
     * check passes only in the China region. For the listed type, the flag short-circuits before
     * modelName is read, so a null model id is not dereferenced.
     */
    public boolean isRegionSupported() {
        String modelName = getModelId();
        boolean isCN = "AC4373".equals(getDeviceType());
        if (!isCN && modelName == null) {
            return true;
        }
        boolean IsUsa = isCN || modelName.endsWith("/00") || modelName.endsWith("/01");
        return IsUsa == AirApplianceUtils.isChinaRegion(productKey);
    }

    /** What the appliance lists call: a DiComm appliance is supported where its region is. */
    @Override
    public boolean isSupported() {
        return isRegionSupported();
    }

    @Override
    public String getModelName() {
        return getModelId();
    }

    @Override
    public String getDeviceType() {
        // Like getModelId, but with no network-node fallback; the result stays null until the
        // device port has reported a type.
        DevicePortProperties portProperties = devicePort.getPortProperties();
        if (portProperties != null && !TextUtils.isEmpty(portProperties.getType())) {
            deviceType = portProperties.getType();
            return deviceType;
        }
        devicePort.reloadProperties();
        return deviceType;
    }


    @Override
    public boolean isUpdating() {
        return false;
    }


    @Override
    public String getMacAddress() {
        // The network node's MAC comes first. Without it, the value comes from the Wi-Fi port, and
        // the result is null while that port's properties are unloaded, which also triggers a
        // reload.
        String mac = networkNode.getMacAddress();
        if (mac != null) {
            return mac;
        }
        WifiPortProperties wifiPortProperties = wifiPort.getPortProperties();
        if (wifiPortProperties == null) {
            wifiPort.reloadProperties();
            return null;
        }
        return wifiPortProperties.getMacaddress();
    }


    public boolean isPresetSupported(String preset) {
        return false;
    }


    @Override
    public int getProductId() {
        return 0;
    }

    public String getCppId() {
        return networkNode.getCppId();
    }


    @Override
    public String getFirmwareVersion() {
        return getPortFirmwareVersion();
    }


    public String getSoftwareVersion() {
        DevicePortProperties portProperties = devicePort.getPortProperties();
        if (portProperties == null) {
            return null;
        }
        return portProperties.getSwVersion();
    }

    public void setProperty(String key, Object value) {

    }

    @Override
    public int hashCode() {
        // Hashing on cppId matches equals. Every device with a null cppId hashes to 0.
        String cppId = getCppId();
        if (cppId != null) {
            return cppId.hashCode();
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Device2)) {
            return false;
        }
        Device2 device2 = (Device2) obj;
        // TextUtils.equals treats two null cppIds as equal.
        return TextUtils.equals(getCppId(), device2.getCppId());
    }

    public boolean isOfflineCapable() {
        return false;
    }


    public ArrayList getCapabilities() {
        return deviceModel == null ? null : deviceModel.actionList;
    }


    @Override
    public String getImageUrl() {
        // A non-empty image URL in the fetched model wins. Otherwise the URL is built from the
        // model id, with '/' replaced by '_', so "AB100/10" becomes "AB100_10".
        if (deviceModel != null && !TextUtils.isEmpty(deviceModel.imageUrl)) {
            return deviceModel.imageUrl;
        }
        String currentModelId = getModelId();
        if (currentModelId == null) {
            return null;
        }
        return String.format("https://air-matters.com/app/philips/dark_mode/%s.png", new Object[]{currentModelId.replace("/", "_")});
    }


    public DeviceInfo getDeviceModel() {
        return deviceModel;
    }

    public boolean supportsFeature(String featureName) {
        return false;
    }

    @Override
    public Object getFeature(String featureName) {
        return null;
    }

    @Override
    public String getDeviceId() {
        return getCppId();
    }


    public boolean isLocal() {
        return false;
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    public boolean isReadOnly() {
        return false;
    }

    public boolean isPowerOn() {
        // True only when the repository enables power state and a reported state is on.
        return repository.isPowerStateEnabled() && powerState != null && powerState.booleanValue();
    }

    public boolean isReachable() {
        return true;
    }

    @Override
    public boolean isPaired() {
        return NetworkNode.PairingState.PAIRED == networkNode.getPairedState();
    }


    @Override
    public boolean isVirtual() {
        return false;
    }

    @Override
    public boolean isConnected() {
        return isNodeConnected();
    }

    public FirmwareInfo getUpdateInfo() {
        // Both versions are parsed as integers. A port version of "120" against a model version of
        // "125" returns the model's primaryBrand. A non-numeric value is logged and gives null, as
        // does a missing port version.
        if (deviceModel == null || deviceModel.primaryBrand == null) {
            return null;
        }
        String portVersion = getPortFirmwareVersion();
        if (portVersion != null) {
            try {
                int portVersionCode = Integer.parseInt(portVersion);
                if (Integer.parseInt(deviceModel.primaryBrand.version) > portVersionCode) {
                    return deviceModel.primaryBrand;
                }
            } catch (Exception e) {
                Logger.error(getLogTag(), "Parse version code error", e);
            }
        }
        return null;
    }

    public FirmwareInfo getPendingUpdate() {
        return null;
    }

    public int getCompatibilityLevel() {
        return 1;
    }

    public boolean isMultiDevice() {
        return false;
    }

    public int getRssi() {
        return -1;
    }

    public int getSignalLevel() {
        return -1;
    }


    @Override
    public String getDebugInfo() {
        // Null unless debug logging is on. Otherwise the output is the cppId header followed by
        // the command text of each DebugPort.
        if (!Logger.isDebugEnabled()) {
            return null;
        }

        StringBuilder sb = new StringBuilder("EUI64:");
        sb.append(getCppId());
        sb.append("\r\n");

        for (DICommPort<?> port : getPorts()) {
            if (port instanceof DebugPort) {
                sb.append(((DebugPort) port).getDebugCommand());
            }
        }
        return sb.toString();
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    public JSONObject getStatusJson() {
        return null;
    }

    @Override
    public String getName() {
        DevicePortProperties portProperties = devicePort.getPortProperties();
        if (portProperties != null && !TextUtils.isEmpty(portProperties.getName())) {
            return portProperties.getName();
        }
        return networkNode.getName();
    }

    /**
     * Renames locally on the node and sends the name to the device through the device port.
     */
    @Override
    public void setName(String name) {
        networkNode.setName(name);
        devicePort.setDeviceName(name);
    }

    @Override
    public String toString() {
        return getLogTag() + " = name: " + networkNode.getName() +
                "，paired: " + networkNode.getPairedState() +
                "，forcePair: " + forcePair +
                "，added: " + added +
                "，subscribeStatus: " + subscribed +
                "，connected: " + isNodeConnected() +
                "，eui64: " + networkNode.getCppId() +
                "，nodeModel: " + networkNode.getModelId() +
                "，portModel: " + getModelId() +
                "，product: " + getProduct() +
                "，homeSSID: " + networkNode.getNetworkSsid() +
                "，IP: " + networkNode.getIpAddress();
    }

    public class FetchTask extends AsyncTask<Void, Void, DeviceInfo> {


        @Override
        public DeviceInfo doInBackground(Void... params) {
            // Runs off the main thread; registerDevice receives this device and returns its model,
            // or null.
            return repository.registerDevice(Device2.this);
        }

        @Override
        public void onPostExecute(DeviceInfo result) {
            loaded = true;
            if (result != null) {
                // A null result keeps the previous deviceModel.
                deviceModel = result;
            }
            onFetchFinished();
            // Clearing the reference lets isTaskRunning report false for later checks.
            fetchTask = null;
        }
    }

    private boolean isTaskRunning(final AsyncTask task) {
        // A task counts as running while it exists, is not cancelled and has not finished.
        return task != null && !task.isCancelled() && task.getStatus() != AsyncTask.Status.FINISHED;
    }

    private void startFetchIfReady() {
        // Requires no completed fetch, all three port properties loaded, and no task in flight.
        // This keeps the fetch to one at a time.
        if (!loaded && devicePort.getPortProperties() != null
                && wifiPort.getPortProperties() != null
                && firmwarePort.getPortProperties() != null && !isTaskRunning(fetchTask)) {
            // The repository is told about the device before the fetch starts.
            repository.reportDeviceOnce(this);
            fetchTask = new FetchTask();
            fetchTask.execute();
        }
    }

    public final void cancelFetchTask() {
        // Only a running task is cancelled and cleared; otherwise the reference is left as is.
        if (isTaskRunning(fetchTask)) {
            fetchTask.cancel(true);
            fetchTask = null;
        }
    }

    public void onFetchFinished() {

    }

    public String getPortFirmwareVersion() {
        // Missing firmware properties give null and request a reload, so a later call can succeed.
        FirmwarePortProperties portProperties = firmwarePort.getPortProperties();
        if (portProperties == null) {
            firmwarePort.reloadProperties();
            return null;
        }
        return portProperties.getVersion();
    }

    public interface DeviceListener {
        /**
         * Called under listenerLock from port updates, and without it from onPowerChanged.
         */
        void onPortChanged(Device2 mDevice, DICommPort<?> mPort);

        void onNameChanged(Device2 mDevice, String name);
    }

    // The signed-in user this device is bound to, set when the account changes.
    public String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void addUserId(String userId) {
    }

    public void removeUserId(String userId) {
    }
}
