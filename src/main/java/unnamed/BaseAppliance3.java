/*
 * Wraps one networked appliance: it holds the discovery record and the latest property snapshot,
 * picks a cloud-only or LAN-plus-cloud connection, formats outgoing JSON commands and tracks a
 * firmware upgrade status. Incoming payloads reach the inner connection listener, which merges
 * them into the snapshot, reruns the upgrade-status check, starts a one-off background model fetch
 * and then fans change events out to the registered listeners. Product types 2 and 3 read and
 * write the same values as the default type, but under different property keys. The upgrade status
 * is an int field that is also persisted through the store; confirming an upgrade sets it to 1 and
 * posts a delayed main-thread message that settles it to 3 unless buildOtaStatus has already moved
 * it to 2. The connection reports to this object only after registerListeners sets the callback.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.valtedor.sdk.bean.coap.FoundDeviceInfoBean;

import io.bravotia.philips.mxchip.MqttHost;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Subclasses must supply onModelUpdated and may override hooks such as onModelReady and
 * getDefaultState, which the data path calls.
 */
public abstract class BaseAppliance3 implements Appliance {

    /**
     * Appended after each section in describe, including the last one, so the output always ends
     * with it.
     */
    public final String separator = "<br><br><br>\n\n\n";
    /**
     * Persistence and registry object used for the saved model, the saved upgrade status and
     * versions, test mode and device reporting.
     */
    public final DeviceInfo3 store;
    /**
     * Either a cloud channel alone or an adapter over a LAN connection and a cloud channel, chosen
     * by initConnection; every network query and command goes through it.
     */
    public DeviceConnection connection;

    // Device info from discovery
    public DeviceContext deviceInfo;
    public String deviceId;
    /**
     * Selects the property-key family: 3 and 2 each have their own keys, and any other value uses
     * plain names such as "name" and "modelid".
     */
    public int productType = 1;

    public boolean added;
    /**
     * Kept in step with deviceInfo by setPairStatus; isPaired treats only 3 as paired.
     */
    public int pairStatus = 1;

    /**
     * Latest merged property snapshot; the getters below read it, and the data path writes it
     * under lock.
     */
    public DeviceStatus3 properties;

    /**
     * Guards listener add, remove and clear, connection registration and each incoming data
     * update; buildOtaStatus synchronizes on the instance instead, which is a separate monitor.
     */
    public final Object lock = new Object();
    public ArrayList<ApplianceListener> listeners;
    public DeviceListener deviceListener;
    /**
     * At most one live model fetch: startFetch checks this field and onFetchComplete clears it.
     */
    public FetchModelTask fetchTask;
    /**
     * Set once a fetch completes, even with a null result, which stops further fetches until
     * unregisterListeners resets it.
     */
    public boolean modelLoaded = false;
    public String cachedName;

    /**
     * Upgrade state, starting at -1. It changes in the constructor, in buildOtaStatus, in the
     * startFirmwareUpgrade callbacks, in onOnlineChanged, in the fetch task and in OtaHandler, and
     * most of these writes are persisted with store.setDeviceMode.
     */
    public int upgradeStatus = -1;
    public OtaHandler otaHandler;
    /**
     * Loaded from the store at construction and replaced by each non-null fetch result; several
     * getters return null while it is null.
     */
    public io.bravotia.philips.model.DeviceInfo model;

    /**
     * Last reachability seen by the data path; because it starts at true, the first update reports
     * a change only if the device is offline.
     */
    public boolean reachable = true;
    /**
     * Last value of getDefaultState, compared on each update to produce the stateChanged flag.
     */
    public int lastState = 0;
    /**
     * Null means no override; it is written by onOnlineChanged and read only by isOffline in test
     * mode.
     */
    public Boolean offlineOverride = null;

    /**
     * Reads the saved model and the saved upgrade status first; initConnection runs last because
     * it needs deviceInfo, deviceId and store to be set.
     */
    public BaseAppliance3(DeviceContext context, DeviceInfo3 store) {
        this.deviceInfo = context;
        this.pairStatus = context.pairStatus;
        this.cachedName = context.name;
        this.deviceId = context.deviceId;
        this.store = store;
        this.otaHandler = new OtaHandler();
        this.properties = new DeviceStatus3();
        this.listeners = new ArrayList<>();
        this.deviceListener = new DeviceListener();
        this.model = store.getDevice(deviceId);
        this.upgradeStatus = store.getDeviceCode(deviceId);
        this.lastState = getDefaultState();
        // A saved status of 1 is not carried over: it becomes 3 here and is written back, so a
        // fresh instance does not start with status 1.
        if (upgradeStatus == 1) {
            upgradeStatus = 3;
            store.setDeviceMode(deviceId, 3);
        }
        this.initConnection();
    }

    // ================================================================================
    // Device properties
    // ================================================================================
    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getModelId() {
        // Falls back to the discovery record when the snapshot lacks the key; for example,
        // productType 2 reads "D01-05", and if that key is absent the method returns
        // deviceInfo.modelId.
        String value = properties.getString(productType == 3 ? "D01S05" :
                (productType == 2 ? "D01-05" : "modelid"));
        return value != null ? value : deviceInfo.modelId;
    }

    @Override
    public String getName() {
        // Before any data arrives, the cached discovery name is used; once any property exists, a
        // missing name key yields null rather than the cached name.
        if (properties.isEmpty()) {
            return cachedName;
        }
        String value = properties.getString(productType == 3 ? "D01S03" :
                (productType == 2 ? "D01-03" : "name"));
        return value;
    }

    @Override
    public void setName(String name) {
        // Writes go out as string commands under the same key family that getName reads; nothing
        // is sent when there is no user id.
        if (3 == productType) {
            sendStringCommand("D01S03", name);
        } else if (2 == productType) {
            sendStringCommand("D01-03", name);
        } else {
            sendStringCommand("name", name);
        }
    }

    @Override
    public String getProductCode() {
        // A non-empty product code from the loaded model wins; otherwise the model id is returned,
        // which may itself come from discovery.
        return (model != null && !TextUtils.isEmpty(model.productCode)) ? model.productCode : getModelId();
    }

    @Override
    public String getCleanInstructionUrl() {
        return model != null ? model.cleanInstructionUrl : null;
    }

    @Override
    public String getMacAddress() {
        return deviceInfo.macAddress;
    }

    /**
     * for MCU
     */
    @Override
    public String getSwVersion() {
        // Same fallback scheme as getModelId, but product type 2 uses "D01-21" while type 3 uses
        // "D01S12".
        String value = properties.getString(productType == 3 ? "D01S12" :
                (productType == 2 ? "D01-21" : "swversion"));
        return value != null ? value : deviceInfo.swVersion;
    }

    /** The firmware that device info shows: the MCU version. */
    @Override
    public String getFirmwareVersion() {
        return getSwVersion();
    }

    /**
     * for WiFi
     */
    @Override
    public String getWifiVersion() {
        String raw = properties.getString("WifiVersion");
        // Returns the cleaned form of the version; getRawWifiVersion gives the unprocessed string.
        return raw == null ? null : normalizeVersion(raw);
    }

    @Override
    public String getRawWifiVersion() {
        return properties.getString("WifiVersion");
    }

    @Override
    public Object getFeature(String feature) {
        return properties.getObject(feature);
    }

    // ================================================================================
    // Network states
    // ================================================================================
    @Override
    public boolean isConnected() {
        return connection.isConnected();
    }

    /**
     * Used by isUpgradeNeeded as its first gate.
     */
    public boolean isLocalConnected() {
        return connection.isPaired();
    }

    public boolean isLocalLinked() {
        return connection.isReady();
    }

    public boolean isCloudConnected() {
        return connection.isUpdating();
    }


    // ================================================================================
    // Appliance properties
    // ================================================================================
    @Override
    public String getModelType() {
        return deviceInfo.modelType;
    }

    @Override
    public boolean isPaired() {
        return 3 == pairStatus;
    }

    @Override
    public boolean isControllable() {
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isLanOnly() {
        return false;
    }

    /**
     * Updates both the field and the discovery record, so later reads of either agree.
     */
    public void setPairStatus(int status) {
        this.pairStatus = status;
        deviceInfo.pairStatus = status;
    }

    public int getPort() {
        return deviceInfo.port;
    }

    public String getExtraInfo() {
        return deviceInfo.extraInfo;
    }

    public String getEnduserId() {
        // Null when the cloud client singleton is absent or has no user; every command builder
        // below returns silently in that case.
        MxchipCloudClient client = MxchipCloudClient.getInstance();
        return client == null ? null : client.getUserId();
    }

    public boolean hasCloudFlag() {
        return deviceInfo.cloudFlag;
    }

    /**
     * Refreshes the discovery record first and then passes its possibly new ip and port to the
     * connection; updateInfo receives the fields only after they have been updated.
     */
    public void applyFoundDevice(FoundDeviceInfoBean info) {
        deviceInfo.fromFoundDevice(info);
        connection.updateInfo(deviceInfo.ip, deviceInfo.port);
    }

    // Picks the connection type from the discovery info
    public final void initConnection() {
        // Remote devices get a cloud channel only; otherwise a LAN connection built from the
        // discovery ip and port is paired with a cloud channel inside an adapter.
        if (deviceInfo.remote) {
            connection = new CloudChannel(deviceId);
            return;
        }
        LanConnection lan = new LanConnection(store.getContext(), deviceId, deviceInfo.ip, deviceInfo.port);
        CloudChannel cloud = new CloudChannel(deviceId);
        connection = new ConnectionAdapter(lan, cloud);
    }


    // ================================================================================
    // Listeners, model loading & updating
    // ================================================================================

    public void registerListeners() {
        // The callback is set before connect starts, and unregisterListeners clears it before
        // disconnect runs.
        synchronized (lock) {
            connection.setCallback(deviceListener);
            connection.connect();
        }
    }

    public void unregisterListeners() {
        synchronized (lock) {
            connection.setCallback(null);
            connection.disconnect();
            // Cancelling the fetch and clearing modelLoaded lets the first data update after
            // re-registration start a new fetch.
            cancelFetch();
            modelLoaded = false;
        }
    }

    private boolean isTaskRunning(AsyncTask task) {
        // Null, cancelled and finished tasks all count as idle, so a new task may be created.
        return task != null && !task.isCancelled() && task.getStatus() != AsyncTask.Status.FINISHED;
    }

    private void startFetch() {
        // Allows only one fetch at a time, and none once the model is loaded.
        if (!modelLoaded && !isTaskRunning(fetchTask)) {
            fetchTask = new FetchModelTask();
            fetchTask.execute();
        }
    }

    private void cancelFetch() {
        if (isTaskRunning(fetchTask)) {
            // cancel(true) may interrupt the background call; a cancelled AsyncTask does not run
            // onPostExecute, so modelLoaded stays false.
            fetchTask.cancel(true);
            fetchTask = null;
        }
    }

    /**
     * Hook run on the main thread after each completed fetch, before the upgrade check and the
     * onModelLoaded events; it is empty by default.
     */
    public void onModelReady() {}

    @Override
    public io.bravotia.philips.model.DeviceInfo getModel() {
        return model;
    }

    @Override
    public FirmwareInfo getFirmwareInfo() {
        // Returns the model's primaryBrand entry only when hasNewerWifiVersion finds its version
        // above the device's current Wi-Fi version; a device that has reported no Wi-Fi version
        // gets null.
        if (model != null) {
            FirmwareInfo firmware = model.primaryBrand;
            if (firmware != null && hasNewerWifiVersion(firmware)) {
                return firmware;
            }
        }
        return null;
    }

    @Override
    public FirmwareInfo getNewerFirmware() {
        // Returns secondaryBrand only when compareVersions(current, offered) is positive, meaning
        // the offered version is higher; for example, current "1.2" and offered "1.3" give 1, so
        // the entry is returned.
        if (model != null) {
            FirmwareInfo firmware = model.secondaryBrand;
            if (firmware != null) {
                String version = getSwVersion();
                if (version != null && compareVersions(version, firmware.version) > 0) {
                    return firmware;
                }
            }
        }
        return null;
    }

    /**
     * Called under lock after each accepted data update, before the upgrade status is rebuilt.
     */
    public abstract void onModelUpdated();


    public void addListener(ApplianceListener listener) {
        synchronized (lock) {
            // Null and duplicate listeners are ignored, so each listener is notified once per
            // event.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ApplianceListener listener) {
        synchronized (lock) {
            // Null or unknown listeners are ignored.
            if (listener != null && listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public void clearListeners() {
        synchronized (lock) {
            listeners.clear();
        }
    }


    // ================================================================================
    // OTA upgrade
    // ================================================================================

    /**
     * Updates the OTA upgrade status from the firmware info and the stored versions.
     */
    public final synchronized int buildOtaStatus() {
        // Returns 0 without touching the field when the device is disconnected or offline.
        if (!isConnected() || isOffline()) {
            return 0;
        }

        // With status 0, having neither newer MCU nor newer Wi-Fi firmware moves the status to 4
        // in memory only; if any firmware is still offered, the method falls through and returns 0
        // while the field stays 0.
        if (upgradeStatus == 0) {
            FirmwareInfo newer = getNewerFirmware();
            FirmwareInfo fetched = getFirmwareInfo();
            if (newer == null && fetched == null) {
                return upgradeStatus = 4;
            }
        } else if (upgradeStatus == 1) {
            // With status 1, indexes 0 and 1 of the saved array hold the MCU and Wi-Fi versions to
            // compare with the current ones; a short array or a null saved version throws here and
            // ends in the catch, which returns 0.
            try {
                String[] versions = store.getDeviceArray(deviceId);
                String prevMcu = versions[0];
                String prevWifi = versions[1];
                String currMcu = getSwVersion();
                String currWifi = getWifiVersion();
                Logger.debug(deviceId, String.format("DEBUG---Philips - MXCHIP-OTA- buildOtaStatus - prevMCU = %s，prevWifi = %s, currentMCU = %s, currentWifi=%s", prevMcu, prevWifi, currMcu, currWifi));

                // A rise in either version counts: a saved MCU "1.0" against a current "1.1" gives
                // 1, so the pending timeout message is dropped and status 2 is persisted.
                // Otherwise the field stays 1 and 1 is returned.
                if (compareVersions(prevMcu, currMcu) > 0 || compareVersions(prevWifi, currWifi) > 0) {
                    otaHandler.removeMessages(1);
                    upgradeStatus = 2;
                    store.setDeviceMode(deviceId, 2);
                }
                return upgradeStatus;
            } catch (Exception e) {
                Logger.error(deviceId, "build ota status exception", e);
                return 0;
            }
        }

        // Statuses other than 0 and 1 always yield 0.
        return 0;
    }

    /**
     * Returns a positive value when latestVersion is higher, a negative one when it is lower, and
     * 0 when the two are equal or unparsable. Parts are compared numerically from left to right;
     * if all shared parts match, the difference in part count decides. For example,
     * ("1.2","1.2.1") gives 3-2=1, and ("1.3","1.2.9") gives -1 at the second part.
     */
    public final int compareVersions(String prevVersion, String latestVersion) {
        // prevVersion must not be null, because equals runs before the try and a null here throws
        // out of the method; a null latestVersion fails inside the try instead and yields 0.
        if (prevVersion.equals(latestVersion)) {
            return 0;
        }
        int prevLength;
        int latestLength;
        try {
            // A version without dots is treated as one part, so "7" against "12" compares 12-7 and
            // returns 1.
            String[] prevParts = prevVersion.contains(".") ? prevVersion.split("\\.") : new String[]{prevVersion};
            String[] latestParts = latestVersion.contains(".") ? latestVersion.split("\\.") : new String[]{latestVersion};
            prevLength = prevParts.length;
            latestLength = latestParts.length;
            int count = Math.min(prevLength, latestLength);
            for (int i = 0; i < count; ++i) {
                // Integer.parseInt rejects non-digits such as "1a"; that exception is caught below
                // and the method returns 0.
                int diff = Integer.parseInt(latestParts[i]) - Integer.parseInt(prevParts[i]);
                if (diff > 0) {
                    return 1;
                }
                if (diff < 0) {
                    return -1;
                }
            }
        } catch (Exception exception) {
            Logger.warn(this.deviceId, Log.getStackTraceString(exception));
            return 0;
        }

        // Reached only when every shared part matched; a positive result means latestVersion has
        // more parts.
        return latestLength - prevLength;
    }

    /**
     * Returns the status to its initial -1 and calls store.disconnectDevice for this id.
     */
    public void resetOtaStatus() {
        upgradeStatus = -1;
        store.disconnectDevice(deviceId);
    }

    public void setUpgradeStatusNotify(int status) {
        this.upgradeStatus = status;
        // A status of 1 also calls onOnlineChanged(true), which stores true as the offline
        // override and sends each listener a state event with stateChanged=false.
        if (1 == status) {
            onOnlineChanged(true);
        }
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void startFirmwareUpgrade() {
        // model must already be loaded, because both entries are read from it without a null
        // check. Only entries whose status is 1 are included, joined by a comma: ids "w1" and "m1"
        // give "w1,m1", and with no such entries null is passed on.
        FirmwareInfo wifiFirmware = model.primaryBrand;
        FirmwareInfo mcuFirmware = model.secondaryBrand;
        String versionIds = null;
        if (wifiFirmware != null && wifiFirmware.status == 1) {
            versionIds = wifiFirmware.deviceId;
        }
        if (mcuFirmware != null && mcuFirmware.status == 1) {
            if (TextUtils.isEmpty(versionIds)) {
                versionIds = mcuFirmware.deviceId;
            } else {
                versionIds += "," + mcuFirmware.deviceId;
            }
        }

        MxchipCloudClient.getInstance().confirmOta(deviceId, versionIds, new MxchipCloudClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                final int OTA_TIMEOUT_CLOUD_MODE = 60 * 1000;
                final int OTA_TIMEOUT_DEFAULT = 300000;
                // Starts a timeout: message 1 fires after 60 s in test mode and after 300000 ms (5
                // min) otherwise, and OtaHandler then settles status 1 to 3 unless the status has
                // become 2 in the meantime.
                long delay = store.isTestMode() ? OTA_TIMEOUT_CLOUD_MODE : OTA_TIMEOUT_DEFAULT;
                otaHandler.sendEmptyMessageDelayed(1, delay);

                upgradeStatus = 1;
                // Saves status 1 together with the current MCU and Wi-Fi versions; buildOtaStatus
                // later compares the live versions against these to move the status to 2.
                store.updateDeviceInfo(deviceId, upgradeStatus, getSwVersion(), getWifiVersion());
                // Iterating from the end lets a listener remove itself during its callback without
                // causing another listener to be skipped.
                for (int i = listeners.size() - 1; i > -1; --i) {
                    listeners.get(i).onUpgradeChanged(BaseAppliance3.this, upgradeStatus);
                    Logger.debug(deviceId, String.format("DEBUG---Philips - MXCHIP-OTA- upgradeFirmwareSuccess - upgradeStatus = %s", upgradeStatus));
                }
            }

            @Override
            public void onError(ApiError error) {
                // A failed confirmation is recorded as status 3 and persisted, and no timeout is
                // scheduled.
                upgradeStatus = 3;
                store.setDeviceMode(deviceId, upgradeStatus);
                int i = listeners.size() - 1;

                while (i > -1) {
                    listeners.get(i).onUpgradeChanged(BaseAppliance3.this, upgradeStatus);
                    --i;
                }
                Logger.debug(deviceId, "DEBUG---Philips - MXCHIP-OTA- upgradeFirmwareFailed, " + error);
            }
        });
    }

    public boolean isUpgradeComplete() {
        return upgradeStatus == 3;
    }

    public boolean isUpgradeInterrupted() {
        return upgradeStatus == 2;
    }

    public boolean isUpgrading() {
        // Status 1 counts as upgrading only while the connection is up.
        return upgradeStatus == 1 && isConnected();
    }

    public boolean isUpgradeNeeded() {
        // All three link checks must pass; after that, either offered firmware entry with status 1
        // makes an upgrade needed.
        if (!isLocalConnected() || !isConnected() || isOffline()) {
            return false;
        }
        FirmwareInfo wifiFirmware = getFirmwareInfo();
        FirmwareInfo mcuFirmware = getNewerFirmware();
        return (wifiFirmware != null && wifiFirmware.status == 1) || (mcuFirmware != null && mcuFirmware.status == 1);
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }


    @Override
    public JSONObject getProperties() {
        return properties.getData();
    }

    /**
     * Copies the newer record into the existing deviceInfo object instead of replacing it, so
     * every holder of that reference sees the update.
     */
    public void updateDeviceInfo(DeviceContext device) {
        deviceInfo.copyFrom(device);
    }


    @Override
    public void onOnlineChanged(boolean offline) {
        // The flag is saved as given, and only isOffline reads it, in test mode.
        offlineOverride = offline;
        // When the flag is false during an upgrade, each listener gets an upgrade event followed
        // by a state event; in any other case only the state event is sent, with
        // stateChanged=false.
        if (!offline && isUpgrading()) {
            upgradeStatus = 2; // 1 -> 2
            store.setDeviceMode(deviceId, upgradeStatus);
            Logger.debug(deviceId, String.format("DEBUG---Philips - MXCHIP-OTA- setOffline - upgradeStatus = %s", upgradeStatus));

            for (int i = listeners.size() - 1; i > -1; --i) {
                ApplianceListener listener = listeners.get(i);
                listener.onUpgradeChanged(BaseAppliance3.this, upgradeStatus);
                listener.onStateChanged(BaseAppliance3.this, false);
            }
        } else {
            for (int i = listeners.size() - 1; i > -1; --i) {
                listeners.get(i).onStateChanged(BaseAppliance3.this, false);
            }
        }
    }


    /**
     * Every command builder ends here; the string goes to whichever connection initConnection
     * chose.
     */
    public final void sendRaw(String command) {
        connection.sendCommand(command);
    }

    public void sendOutgoing(MqttHost host) {
        connection.onData(host);
    }

    @Override
    public void sendFeatureCommand(String key, Object value) {
        sendCommand(key, value);
    }

    /**
     * String values are quoted; any other value is inserted through its string form, so 5 gives
     * "key":5, true gives "key":true and null gives "key":null.
     */
    public void sendCommand(String key, Object value) {
        String enduserId = getEnduserId();
        if (enduserId == null) {
            return;
        }
        String command = null;
        if (value instanceof String) {
            command = String.format("{\"CommandType\":\"app\",\"DeviceId\":\"%s\",\"EnduserId\":\"%s\","
                    + "\"%s\":\"%s\"}", deviceId, enduserId, key, value);
        } else {
            command = String.format("{\"CommandType\":\"app\",\"DeviceId\":\"%s\",\"EnduserId\":\"%s\","
                    + "\"%s\":%s}", deviceId, enduserId, key, value);
        }
        sendRaw(command);
    }

    /**
     * Sends a JSON boolean; setFeatureBool and setPowerOn send 1 or 0 through sendIntCommand
     * instead.
     */
    public void sendBoolCommand(String property, boolean bool) {
        String enduserId = getEnduserId();
        if (enduserId == null) {
            return;
        }
        String command = String.format("{\"CommandType\":\"app\",\"DeviceId\":\"%s\",\"EnduserId\":\"%s\"," +
                        "\"%s\":%s}",
                deviceId, enduserId, property, bool);
        sendRaw(command);
    }

    public void setPowerOn(boolean on) {
        sendIntCommand("D03115", on ? 1 : 0);
    }

    @Override
    public void setFeatureBool(String key, boolean value) {
        sendIntCommand(key, value ? 1 : 0);
    }

    public void sendIntCommand(String key, int value) {
        String enduserId = getEnduserId();
        if (enduserId == null) {
            return;
        }
        String command = String.format("{\"CommandType\":\"app\",\"DeviceId\":\"%s\",\"EnduserId\":\"%s\"," +
                        "\"%s\":%s}",
                deviceId, enduserId, key, value);
        sendRaw(command);
    }

    /**
     * Puts two integer properties in one command: ("a",1,"b",2) adds "a":1,"b":2 after the fixed
     * fields.
     */
    public void sendIntPairCommand(String property1, int value1, String property2, int value2) {
        String enduserId = getEnduserId();
        if (enduserId == null) {
            return;
        }
        String command = String.format("{\"CommandType\":\"app\",\"DeviceId\":\"%s\",\"EnduserId\":\"%s\","
                        + "\"%s\":%s,\"%s\":%s}", deviceId, enduserId, property1, value1, property2,
                value2);
        sendRaw(command);
    }

    public void sendStringCommand(String property, String value) {
        String enduserId = getEnduserId();
        if (enduserId == null) {
            return;
        }
        String command = String.format("{\"CommandType\":\"app\",\"DeviceId\":\"%s\",\"EnduserId\":\"%s\","
                        + "\"%s\":\"%s\"}", deviceId, enduserId, property, value);
        sendRaw(command);
    }

    public void sendStringIntCommand(String property1, String value1, String property2, int value2) {
        String enduserId = getEnduserId();
        if (enduserId == null) {
            return;
        }
        String command = String.format("{\"CommandType\":\"app\",\"DeviceId\":\"%s\",\"EnduserId\":\"%s\","
                        + "\"%s\":\"%s\",\"%s\":%s}", deviceId, enduserId, property1, value1, property2,
                value2);
        sendRaw(command);
    }

    public void sendStringPairCommand(String property1, String value1, String property2, String value2) {
        String enduserId = getEnduserId();
        if (enduserId == null) {
            return;
        }
        String command = String.format("{\"CommandType\":\"app\",\"DeviceId\":\"%s\",\"EnduserId\":\"%s\","
                        + "\"%s\":\"%s\",\"%s\":\"%s\"}", deviceId, enduserId, property1, value1,
                property2, value2);
        sendRaw(command);
    }

    /**
     * Normalizes both strings and returns true only when the offered version compares higher;
     * info.version must be non-null, because normalizeVersion calls contains on it.
     */
    public final boolean hasNewerWifiVersion(FirmwareInfo info) {
        String version = getRawWifiVersion();
        if (version == null) {
            return false;
        }
        String currentVersion = normalizeVersion(version);
        String latestVersion = normalizeVersion(info.version);
        Logger.log(String.format("DeviceMeta-wifi version = %s,%s", currentVersion, latestVersion));
        return compareVersions(currentVersion, latestVersion) > 0;
    }

    // Drops an "AWS_Philips_AIR...@" prefix and anything after the next "@"
    public String normalizeVersion(String version) {
        if (version.contains("AWS_Philips_AIR")) {
            version = version.substring(version.indexOf("@") + 1);
        }
        int index = version.indexOf("@");
        if (index == -1) {
            return version;
        } else {
            return version.substring(0, index);
        }
    }

    @Override
    public boolean isOffline() {
        // Checks in order: a test-mode override wins, then a ready connection means online, and
        // only after that does the ConnectType property decide; a missing ConnectType counts as
        // online.
        if (store.isTestMode() && offlineOverride != null) {
            return offlineOverride;
        } else if (connection.isReady()) {
            return false;
        } else {
            return "Offline".equals(properties.getString("ConnectType"));
        }
    }

    // ================================================================================
    // For each product
    // ================================================================================

    @Override
    public int getColor() {
        // Returns -1 when the key for this product type is absent.
        int value = properties.getIntOrDefault(productType == 3 ? "D0110B" :
                (productType == 2 ? "D01-11" : "Color"), -1);
        return value;
    }

    @Override
    public int getCountry() {
        int value = properties.getIntOrDefault(productType == 3 ? "D0110A" :
                (productType == 2 ? "D01-10" : "country"), -1);
        return value;
    }

    @Override
    public int getWifiStatus() {
        // Returns 0 when D03182 is absent.
        return properties.hasKey("D03182") ? properties.getIntValue("D03182") : 0;
    }

    public String getConnectType() {
        return properties.getString("ConnectType");
    }

    @Override
    public boolean isWifiEnabled() {
        if (!properties.hasKey("D03182")) {
            return false;
        }
        int status = properties.getIntValue("D03182");
        // Values 1 and 2 count as enabled; isWifiWithCloud narrows this to 2 and also requires
        // D03450 to be present.
        return status == 1 || status == 2;
    }

    @Override
    public boolean isWifiWithCloud() {
        if (!properties.hasKey("D03182")) {
            return false;
        }
        int status = properties.getIntValue("D03182");
        boolean feature = properties.hasKey("D03450");
        return status == 2 && feature;
    }

    public boolean isFeatureEnabled() {
        if (!isWifiWithCloud()) {
            return false;
        }
        int status = properties.getIntValue("D03450");
        // Tests bit 0 of D03450: a value of 3 gives true and a value of 2 gives false.
        // isWifiWithCloud has already confirmed that the key exists.
        return (status & 1) == 1;
    }

    /** Auto+ (the first commit's supportsAutoPlus) comes with Wi-Fi with cloud. */
    public boolean isAutoPlusSupported() {
        return isWifiWithCloud();
    }

    public boolean hasAutoPlus() {
        return isFeatureEnabled();
    }

    public boolean isAutoPlusEnabled() {
        return isFeatureEnabled();
    }

    @Override
    public boolean isLocked() {
        return properties.getIntValue("D03180") == 1;
    }

    @Override
    public boolean isChildLockOn() {
        return isLocked();
    }

    @Override
    public boolean isFeatureOn(String key) {
        return properties.getIntValue(key) == 1;
    }

    @Override
    public boolean hasFeature(String key) {
        return properties.hasKey(key);
    }

    @Override
    public int getStatusCode() {
        return properties.getIntValue("D03136");
    }

    @Override
    public String getImageUrl() {
        // With a model, its imageUrl is returned even if that is null; without one, a fixed
        // address pattern is filled with the model id, with "/" replaced by "_", so "AB1/10"
        // becomes "AB1_10".
        if (model != null) {
            return model.imageUrl;
        } else {
            String modelId = getModelId();
            return modelId == null ? null : String.format("https://air-matters.com/app/philips/dark_mode/%s.png", modelId.replace("/", "_"));
        }
    }

    @Override
    public int getProductType() {
        return productType;
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public ArrayList getActionList() {
        return model == null ? null : model.actionList;
    }

    @Override
    public boolean isOtaSupported() {
        return false;
    }


    // ================================================================================
    // Helper functions
    // ================================================================================

    @Override
    public boolean isVirtual() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode depend only on deviceId, so instances of any two subclasses with
        // the same id are equal and hash alike; two null ids are equal under TextUtils.equals.
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof BaseAppliance3)) {
            return false;
        }

        return TextUtils.equals(deviceId, ((BaseAppliance3) obj).getDeviceId());
    }

    @Override
    public int hashCode() {
        return deviceId != null ? deviceId.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Builds the text by calling getProductName and several getters, so it reads the live
        // property snapshot and connection state.
        return "MCAppliance{"
                + "name='" + cachedName + '\''
                + ", applianceId='" + deviceId + '\''
                + ", product='" + getProductType() + '\''
                + ", range='" + getProductName() + '\''
                + ", modelId='" + getModelId() + '\''
                + ", modelType='" + getModelType() + '\''
                + ", swversion=" + getSwVersion()
                + ", connection=" + connection.isConnected() + '\''
                + ", added=" + added + '\''
                + ", pairStatus=" + pairStatus
                + '}';
    }

    @Override
    public String describe() {
        StringBuilder builder = new StringBuilder();
        // Three sections follow each other: the id, the property dump and the connection address,
        // each followed by separator.
        builder.append("deviceId").append("=").append(deviceId).append(separator);

        builder.append(properties.dumpData()).append(separator);

        builder.append(connection.getAddress()).append(separator);

        return builder.toString();
    }

    @Override
    public int getDefaultState() {
        // The base state is always 0; the data path reports stateChanged=true only when an
        // override returns a different value.
        return 0;
    }


    // ================================================================================
    // Inner classes
    // ================================================================================
    public class DeviceListener implements DeviceConnection.ConnectionListener {

        /**
         * onSuccess only signals that data changed, while onFailure is the callback that receives
         * and merges property payloads.
         */
        @Override
        public void onSuccess(JSONObject response) {
            for (int i = listeners.size() - 1; i > -1; --i) {
                listeners.get(i).onDataChanged(BaseAppliance3.this);
            }
        }

        @Override
        public void onCancel() {
            for (int i = listeners.size() - 1; i > -1; --i) {
                listeners.get(i).onStateChanged(BaseAppliance3.this, false);
            }
        }

        @Override
        public void onFailure(JSONObject data) {
            // The whole update runs under lock: merge the payload, run the subclass hook, rebuild
            // the upgrade status, start the model fetch if needed, report the device, and then
            // work out the name, reachability and state changes.
            Logger.verbose(deviceId, String.format("DEBUG---Philips - MXCHIP- onDataUpdated(%s)", data));
            synchronized (lock) {
                // When updateData returns false, nothing else happens: no hook runs, no upgrade
                // check is made and no event is sent.
                if (!properties.updateData(data)) {
                    return;
                }
                onModelUpdated();

                int otaStatus = buildOtaStatus();
                Logger.debug(deviceId, String.format("DEBUG---Philips - MXCHIP-OTA- onDataChanged - buildOtaStatus = %s", otaStatus));

                // startFetch acts only until the model is loaded and only while no fetch is
                // running, so repeated updates start at most one task at a time.
                startFetch();
                store.reportDeviceOnce(BaseAppliance3.this);

                String name = properties.getString(productType == 3 ? "D01S03" :
                        (productType == 2 ? "D01-03" : "name"));
                // A missing name never counts as a change, so cachedName keeps the last known
                // value.
                boolean nameChanged = name != null && !name.equals(cachedName);
                if (nameChanged) {
                    cachedName = name;
                }
                boolean currReachable = !isOffline();
                boolean reachableChanged = reachable != currReachable;
                if (reachableChanged) {
                    reachable = currReachable;
                }
                int newState = getDefaultState();
                boolean stateChanged = lastState != newState;
                if (stateChanged) {
                    lastState = newState;
                }
                for (int i = listeners.size() - 1; i > -1; --i) {
                    ApplianceListener listener = listeners.get(i);
                    // Only statuses above 1 are forwarded; a 0 from buildOtaStatus and a plain 1
                    // produce no upgrade event.
                    if (otaStatus > 1) {
                        listener.onUpgradeChanged(BaseAppliance3.this, otaStatus);
                    }
                    // Every listener gets a state event on each accepted update, with stateChanged
                    // telling whether getDefaultState returned a different value.
                    listener.onStateChanged(BaseAppliance3.this, stateChanged);
                    if (reachableChanged) {
                        listener.onReachableChanged(BaseAppliance3.this, reachable);
                    }
                    if (nameChanged) {
                        listener.onNameChanged(BaseAppliance3.this, name);
                    }
                }
            }
        }

        @Override
        public void onTimeout() {
            // A timeout is reported as a lost connection only when the connection itself says it
            // is not connected.
            if (!connection.isConnected()) {
                for (int i = listeners.size() - 1; i > -1; --i) {
                    listeners.get(i).onConnectionLost(BaseAppliance3.this);
                }
            }
        }
    }

    /**
     * Runs store.registerDevice off the main thread and hands the result to onFetchComplete on the
     * main thread.
     */
    public class FetchModelTask extends AsyncTask<Void, Void, io.bravotia.philips.model.DeviceInfo> {

        @Override
        public io.bravotia.philips.model.DeviceInfo doInBackground(Void... voids) {
            return store.registerDevice(BaseAppliance3.this);
        }

        @Override
        public void onPostExecute(io.bravotia.philips.model.DeviceInfo deviceInfo) {
            onFetchComplete(deviceInfo);
        }

        public void onFetchComplete(io.bravotia.philips.model.DeviceInfo model) {
            // The model is marked loaded before the null check, so a failed fetch is not retried
            // until unregisterListeners resets the flag; a null result keeps the previous model.
            modelLoaded = true;
            if (model != null) {
                BaseAppliance3.this.model = model;
            }
            onModelReady();
            // Only the initial -1 status is promoted: if either offered entry has status 1, the
            // status becomes 0, in memory only.
            if (upgradeStatus == -1) {
                FirmwareInfo wifiFirmware = getFirmwareInfo();
                FirmwareInfo newer = getNewerFirmware();
                if ((newer != null && newer.status == 1) || (wifiFirmware != null && wifiFirmware.status == 1)) {
                    upgradeStatus = 0;
                }
            }
            for (int i = listeners.size() - 1; i > -1; --i) {
                listeners.get(i).onModelLoaded(BaseAppliance3.this);
            }
            // Clearing the field lets isTaskRunning treat the slot as free even before AsyncTask
            // marks the task finished.
            fetchTask = null;
        }
    }

    /**
     * Callbacks fired on the data, connection, fetch and upgrade paths; they are called in reverse
     * order of registration.
     */
    public interface ApplianceListener {

        void onModelLoaded(BaseAppliance3 appliance);

        void onUpgradeChanged(BaseAppliance3 appliance, int status);

        void onDataChanged(BaseAppliance3 appliance);

        void onStateChanged(BaseAppliance3 appliance, boolean stateChanged);

        void onReachableChanged(BaseAppliance3 appliance, boolean reachable);

        void onNameChanged(BaseAppliance3 appliance, String name);

        void onConnectionLost(BaseAppliance3 appliance);
    }

    public class OtaHandler extends Handler {

        public OtaHandler() {
            // Bound to the main looper, so the upgrade timeout is handled on the main thread.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.debug(deviceId, "DEBUG---Philips - MXCHIP-OTA- handleMessage - mOtaStatus = " + upgradeStatus);

            // Acts only on message 1 while the status is still 1; if buildOtaStatus has not
            // produced 2 (it may return 0 or 1), the upgrade is settled as 3, persisted and
            // announced.
            if (msg.what == 1 && upgradeStatus == 1) {
                int buildOtaStatus = buildOtaStatus();
                Logger.debug(deviceId, "DEBUG---Philips - MXCHIP-OTA- handleMessage - buildOtaStatus = " + buildOtaStatus);
                if (buildOtaStatus != 2) {
                    upgradeStatus = 3;
                    // persist
                    store.setDeviceMode(deviceId, upgradeStatus);
                    for (int i = listeners.size() - 1; i > -1; --i) {
                        listeners.get(i).onUpgradeChanged(BaseAppliance3.this, upgradeStatus);
                    }
                }
            }
        }
    }

    public boolean isAutoModeOn() {
        // Reads the isAISetup flag of the discovery record directly.
        return deviceInfo.isAISetup;
    }
}
