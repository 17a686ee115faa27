/*
 * Keeps one registry of appliances for the process. The constructor loads saved device records
 * from DeviceRepository, turns each into a BaseAppliance3 through getOrCreateAppliance, and lists
 * it in `appliances`. LAN discovery through SearchLanDeviceList feeds DeviceSearchListener, which
 * creates or refreshes appliances and posts them to ApplianceHandler on the main looper. The
 * handler passes them to each ApplianceDiscoveryListener. For appliances with the cloud flag,
 * startConnect2 requests MQTT hosts, and the handler repeats that request every 20 seconds until
 * destroy cancels it. The connectivity receiver registered by startDiscovery2 only logs network
 * changes.
 */
package unnamed;

import io.bravotia.philips.mxchip.MqttHost;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.valtedor.log.LogUtil;
import com.valtedor.sdk.bean.coap.FoundDeviceInfoBean;
import com.valtedor.sdk.coap.SearchLanDeviceList;
import com.valtedor.sdk.coap.interfaces.ISearchLanDeviceListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Discovers and manages appliances.
 */
public class ApplianceManager {
    /**
     * Set only by the first getInstance call, so peekInstance returns null until then.
     */
    public static ApplianceManager instance;

    public final String TAG = "ApplianceManager";

    /**
     * Passed to startSearch by startDiscovery2, so each discovery run lasts 60000 ms, one minute.
     */
    public final long discoveryTimeoutMs = 60000L;
    public final long connectTimeoutMs = 10000L;
    public DeviceRepository applianceStore;
    /**
     * Appliances that have been added (paired or loaded), kept free of duplicates by addAppliance.
     * Only removeAppliance takes entries out.
     */
    public ArrayList<BaseAppliance3> appliances;
    /**
     * Every appliance created here, keyed by device id, including LAN-found ones that were never
     * added. No method here removes entries, so getOrCreateAppliance reuses a removed appliance
     * instead of building a new one.
     */
    public ConcurrentHashMap<String, BaseAppliance3> applianceMap = new ConcurrentHashMap<>();
    /**
     * Results of the current LAN search only; startSearch clears it before each new search so
     * devices are reported again.
     */
    public ArrayList<BaseAppliance3> foundAppliances;
    public ApplianceFactory applianceFactory;
    public ArrayList<ApplianceDiscoveryListener> discoveryListeners = new ArrayList<>();
    public ApplianceHandler handler;
    public DeviceSearchListener discoveryListener;
    public NetworkChangeReceiver networkReceiver;
    public SearchLanDeviceList searchList;
    public Context context;
    /**
     * Set while a host request is in flight so overlapping calls are dropped; both callbacks reset
     * it.
     */
    public boolean requestingMqtt = false;

    /**
     * loadAppliancesFromStore runs last because it needs the store, the factory and applianceMap
     * to be in place already.
     */
    public ApplianceManager(Context context, DeviceRepository applianceStore, DeviceInfo3 deviceInfo) {
        this.context = context;
        this.applianceStore = applianceStore;
        appliances = new ArrayList<>();
        foundAppliances = new ArrayList<>();
        applianceFactory = new ApplianceFactory(deviceInfo);
        handler = new ApplianceHandler();

        searchList = SearchLanDeviceList.getInstance(context);
        LogUtil.isEnableDebug(Logger.isDebugEnabled());
        loadAppliancesFromStore();
    }

    public static ApplianceManager peekInstance() {
        return instance;
    }

    /**
     * Not thread-guarded. After the first call the arguments are ignored and the existing instance
     * is returned.
     */
    public static ApplianceManager getInstance(Context context, DeviceRepository applianceStore, DeviceInfo3 deviceInfo) {
        if (instance == null) {
            instance = new ApplianceManager(context, applianceStore, deviceInfo);
        }

        return instance;
    }

    public void removeDiscoveryListener(ApplianceDiscoveryListener paramSearchListener) {
        if (paramSearchListener == null) {
            return;
        }

        discoveryListeners.remove(paramSearchListener);
    }

    /**
     * Asks the cloud client for the MQTT host of each given device id. On success each host is
     * matched to its appliance in applianceMap by deviceId and handed to sendOutgoing.
     */
    public final void requestMqttHosts(final ArrayList<String> deviceIds) {
        Logger.d(TAG, "DEBUG---Brightwell - MXCHIP - request mqtt host，flag = " + requestingMqtt);
        if (requestingMqtt) {
            return;
        }
        // Set before the call so that the periodic check and startConnect2 cannot start a second
        // request while this one is pending.
        requestingMqtt = true;
        MxchipCloudClient.getInstance().getDeviceHosts(deviceIds.toArray(new String[0]), new BindCallback<ArrayList<MqttHost>>() {
            @Override
            public void onSuccess(ArrayList<MqttHost> response) {
                Logger.d(TAG, "DEBUG---Brightwell - MXCHIP - request mqtt host success");
                requestingMqtt = false;
                for (MqttHost deviceInfo : response) {
                    BaseAppliance3 appliance = applianceMap.get(deviceInfo.deviceId);
                    appliance.sendOutgoing(deviceInfo);
                }
            }

            @Override
            public void onError(ApiError apiError) {
                requestingMqtt = false;
                Logger.d(TAG, "DEBUG---Brightwell - MXCHIP - request mqtt host，error = " + apiError);
            }
        });
    }

    /**
     * Marks the context with pairStatus 3 before storing it. A known device only gets its model
     * info updated. A new one is inserted, and then its token is stored with updateDeviceProperty.
     * The in-memory appliance is then refreshed or created, given the same status, and added.
     */
    public BaseAppliance3 saveAppliance(DeviceContext deviceContext) {
        Logger.log(TAG, String.format("DEBUG---Brightwell - MXCHIP- saveAppliance2Database, ApplianceInfo = %s", deviceContext));
        deviceContext.pairStatus = 3;
        if (applianceStore.hasDevice(deviceContext.deviceId)) {
            applianceStore.updateDeviceModelInfo(deviceContext);
        } else {
            applianceStore.addPmcDevice(deviceContext);
            applianceStore.updateDeviceProperty(deviceContext.deviceId, deviceContext.deviceToken);
        }

        BaseAppliance3 appliance = getOrCreateAppliance(deviceContext);
        appliance.setPairStatus(3);
        addAppliance(appliance);
        return appliance;
    }

    /**
     * Walks the added appliances from the end, collects the ids of those with the cloud flag, and
     * registers listeners on every appliance. It then makes one host request for all collected ids
     * and arms the periodic check, which does nothing if a check is already pending.
     */
    public void startConnect2() {
        Logger.d(TAG, "DEBUG---Brightwell - MXCHIP- startConnect()");
        final ArrayList<String> mqttDevices = new ArrayList<>();
        for (int i = appliances.size() - 1; i > -1; i--) {
            BaseAppliance3 appliance = appliances.get(i);
            if (appliance.hasCloudFlag()) {
                String deviceId = appliance.getDeviceId();
                mqttDevices.add(deviceId);
            }
            appliance.registerListeners();
        }

        if (!mqttDevices.isEmpty()) {
            requestMqttHosts(mqttDevices);
        }

        // start delayed checking
        handler.scheduleMqttCheck();
    }

    /**
     * Registering the receiver is idempotent; the search restarts with the 60-second timeout.
     */
    public void startDiscovery2() {
        Logger.d(TAG, "DEBUG---Brightwell - MXCHIP- startDiscovery()");
        registerNetworkReceiver();
        startSearch(discoveryTimeoutMs);
    }

    public void stopDiscovery2() {
        Logger.d(TAG, "DEBUG---Brightwell - MXCHIP- stopDiscovery()");
        // Stops the search only while one is running.
        if (!searchList.isStoppedSearchLanDeviceList()) {
            searchList.stopSearchLanDeviceList();
        }
    }

    /**
     * 注销网络广播
     */
    public final synchronized void unregisterNetworkReceiver() {
        // A second call returns early rather than unregistering the same receiver twice.
        if (networkReceiver == null) {
            return;
        }
        context.unregisterReceiver(networkReceiver);
        // Clearing the field lets registerNetworkReceiver create a fresh receiver later.
        networkReceiver = null;
    }

    public void saveApplianceName(BaseAppliance3 appliance) {
        applianceStore.renameDevice(appliance.getDeviceId(), appliance.getName());
    }

    /**
     * add an appliance to list
     */
    public final void addAppliance(BaseAppliance3 appliance) {
        // The added flag is set even when the appliance is already listed; the contains check,
        // which relies on equals, keeps the list free of duplicates.
        appliance.setAdded(true);
        if (!appliances.contains(appliance)) {
            appliances.add(appliance);
        }
    }

    /**
     * 注册监听器
     */
    public void addDiscoveryListener2(ApplianceDiscoveryListener paramSearchListener) {
        // Null and already registered listeners are ignored, so each listener is notified at most
        // once per message.
        if (paramSearchListener == null || discoveryListeners.contains(paramSearchListener)) {
            return;
        }
        Logger.d(TAG, "DEBUG---Brightwell - MXCHIP- addDiscoveryListener()");

        discoveryListeners.add(paramSearchListener);
    }

    /**
     * Same id collection as startConnect2, but it neither registers listeners nor schedules
     * anything; the handler calls it on each periodic check.
     */
    public final void collectAndRequestMqtt() {
        ArrayList<String> mqttDevices = new ArrayList<>();
        for (BaseAppliance3 appliance : appliances) {
            if (appliance.hasCloudFlag()) {
                String deviceId = appliance.getDeviceId();
                mqttDevices.add(deviceId);
            }
        }

        if (!mqttDevices.isEmpty()) {
            requestMqttHosts(mqttDevices);
        }
    }

    /**
     * On first sight the factory builds the appliance, and it is cached under the id the appliance
     * reports. Later calls keep the same object and only refresh its device info, so references
     * held elsewhere stay valid.
     */
    public BaseAppliance3 getOrCreateAppliance(DeviceContext context) {
        BaseAppliance3 appliance = applianceMap.get(context.deviceId);
        if (appliance == null) {
            appliance = applianceFactory.create(context);
            applianceMap.put(appliance.getDeviceId(), appliance);
        } else {
            // update appliance information to the latest one
            appliance.updateDeviceInfo(context);
        }

        return appliance;
    }

    /**
     * Deletes the stored record first, even if the id is not in the list. The first matching
     * listed appliance has its listeners cleared and unregistered, is marked not added with pair
     * status 1, and is removed and returned. Returns null when no listed appliance matches. The
     * appliance stays in applianceMap.
     */
    public BaseAppliance3 removeAppliance(String paramString) {
        applianceStore.deleteDevice(paramString);
        BaseAppliance3 appliance;
        for (int i = appliances.size() - 1; i > -1; i--) {
            appliance = appliances.get(i);
            if (TextUtils.equals(appliance.getDeviceId(), paramString)) {
                appliance.clearListeners();
                appliance.setAdded(false);
                appliance.setPairStatus(1);
                appliance.unregisterListeners();
                appliances.remove(i);
                return appliance;
            }
        }
        return null;
    }

    /**
     * Only contexts whose simulator flag is true are removed; all others are left untouched.
     */
    public void removeAppliances(ArrayList<DeviceContext> deviceContexts) {
        for (DeviceContext deviceContext : deviceContexts) {
            if (deviceContext.simulator) {
                removeAppliance(deviceContext.deviceId);
            }
        }
    }

    /**
     * 清除数据
     */
    public void destroy() {
        // Unregisters the receiver, the listeners of every added appliance, and the pending MQTT
        // check. The collections and the singleton are left as they are.
        unregisterNetworkReceiver();
        for (int i = appliances.size() - 1; i > -1; i--) {
            appliances.get(i).unregisterListeners();
        }

        handler.cancelMqttCheck();
    }

    /**
     * Searches only the added list, unlike getApplianceById, which also sees discovered appliances
     * that were never added.
     */
    public BaseAppliance3 findAppliance(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }

        for (BaseAppliance3 appliance : appliances) {
            if (deviceId.equals(appliance.getDeviceId())) {
                return appliance;
            }
        }
        return null;
    }

    public ArrayList<BaseAppliance3> getAppliances() {
        // Returns the live list, so changes made by a caller change the manager's state.
        return appliances;
    }

    public BaseAppliance3 getApplianceById(String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            return null;
        }

        return applianceMap.get(paramString);
    }

    public ArrayList<BaseAppliance3> getFoundAppliancesList() {
        return foundAppliances;
    }

    /**
     * Each context is turned into an appliance, given pair status 3 and registered listeners, and
     * added. Unlike saveAppliance, it writes to the store with no hasDevice check.
     */
    public void restoreAppliances(ArrayList<DeviceContext> contexts) {
        if (contexts == null || contexts.isEmpty()) {
            return;
        }

        BaseAppliance3 appliance;
        for (DeviceContext context : contexts) {
            appliance = getOrCreateAppliance(context);
            appliance.setPairStatus(3);
            appliance.registerListeners();
            addAppliance(appliance);
        }
        // Keys are saved per device after the full list is saved as a batch.
        applianceStore.addPmcDevices(contexts);
        for (DeviceContext context : contexts) {
            applianceStore.updateDeviceProperty(context.deviceId, context.deviceToken);
        }
    }

    /**
     * Loads appliances from the store; those with monitoring enabled get their listeners registered.
     */
    public final void loadAppliancesFromStore() {
        // Every saved record becomes an added appliance. Listeners are registered only for records
        // whose simulator flag is false.
        ArrayList<DeviceContext> savedAppliances = applianceStore.getPmcDevices();
        for (DeviceContext info : savedAppliances) {
            BaseAppliance3 appliance = getOrCreateAppliance(info);
            if (!info.simulator) {
                appliance.registerListeners();
            }
            addAppliance(appliance);
        }
    }

    /**
     * Stops any running search first and reuses one listener object across searches.
     */
    public final void startSearch(long timeout) {
        stopDiscovery2();
        foundAppliances.clear();
        if (discoveryListener == null) {
            discoveryListener = new DeviceSearchListener();
        }
        searchList.searchLanDeviceList(true, timeout, discoveryListener);
    }

    /**
     * Logs network connectivity changes.
     *
     * @param activeNetwork the {@link android.net.NetworkInfo NetworkInfo} from the broadcast.
     */
    public final void onConnectivityChanged(NetworkInfo activeNetwork) {
        // WifiManager connection details are looked up only when debug logging is enabled.
        if (Logger.isDebugEnabled()) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Logger.d(TAG, String.format("DEBUG---Brightwell - MXCHIP - CONNECTIVITY_ACTION - WifiInfo: %s\nNetworkInfo: %s", wifi.getConnectionInfo(), activeNetwork));
        } else {
            Logger.d(TAG, String.format("DEBUG---Brightwell - MXCHIP - CONNECTIVITY_ACTION - networkInfo =%s", activeNetwork));
        }
    }

    /**
     * Idempotent, and synchronized with unregisterNetworkReceiver so the null checks and field
     * updates do not interleave.
     */
    public final synchronized void registerNetworkReceiver() {
        if (networkReceiver != null) {
            return;
        }

        networkReceiver = new NetworkChangeReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, localIntentFilter);
    }

    public interface ApplianceDiscoveryListener {
        void onApplianceFound(BaseAppliance3 appliance);

        void onApplianceStatusChanged(BaseAppliance3 appliance);
    }

    /**
     * Bound to the main looper, so listener callbacks run on the main thread whichever thread
     * posted the message.
     */
    public class ApplianceHandler extends Handler {
        /**
         * This message value is dispatched to onApplianceFound.
         */
        public final int MSG_STATUS_CHANGED_PLACEHOLDER = 1;
        public final int MSG_APPLIANCE_STATUS = 2;
        public final int MSG_MQTT_CHECK = 3;
        public final long MQTT_CHECK_DELAY_MS = 20000L;

        public ApplianceHandler() {
            super(Looper.getMainLooper());
        }

        public final void sendStatusChanged(BaseAppliance3 appliance) {
            sendMessage(Message.obtain(this, MSG_STATUS_CHANGED_PLACEHOLDER, appliance));
        }

        /**
         * Keeps at most one MQTT check pending; MQTT_CHECK_DELAY_MS is 20000 ms, 20 seconds.
         */
        public final void scheduleMqttCheck() {
            if (hasMessages(MSG_MQTT_CHECK)) {
                return;
            }

            sendEmptyMessageDelayed(MSG_MQTT_CHECK, MQTT_CHECK_DELAY_MS);
        }

        public final void cancelMqttCheck() {
            removeMessages(MSG_MQTT_CHECK);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_STATUS_CHANGED_PLACEHOLDER:
                    BaseAppliance3 appliance = (BaseAppliance3) message.obj;
                    // Iterating from the end lets a listener remove itself during its callback
                    // without the next listener being skipped.
                    for (int i = discoveryListeners.size() - 1; i > -1; i--) {
                        discoveryListeners.get(i).onApplianceFound(appliance);
                    }
                    break;
                case MSG_APPLIANCE_STATUS:
                    appliance = (BaseAppliance3) message.obj;
                    for (int i = discoveryListeners.size() - 1; i > -1; i--) {
                        discoveryListeners.get(i).onApplianceStatusChanged(appliance);
                    }
                    break;
                case MSG_MQTT_CHECK:
                    Logger.d(TAG, "DEBUG---Brightwell - MXCHIP - start check mqtt host");
                    // Rescheduling before the request makes the check repeat every 20 seconds
                    // until cancelMqttCheck; a request that is still pending makes the new one a
                    // no-op through requestingMqtt.
                    scheduleMqttCheck();
                    collectAndRequestMqtt();
                    break;
            }
        }
    }

    public class DeviceSearchListener implements ISearchLanDeviceListener {

        /**
         * Handles the devices found on the local network.
         *
         * @param map map 集合
         */
        @Override
        public synchronized void onSearchDeviceList(Map map) {
            // Handles each found device in turn. Three cases are possible: a known appliance that
            // needs updating, a known appliance that is unchanged, and an unknown device.
            Set<Map.Entry<String, FoundDeviceInfoBean>> searchList = map.entrySet();
            Iterator iterator = searchList.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();

                FoundDeviceInfoBean info = (FoundDeviceInfoBean) entry.getValue();
                String deviceId = info.getDevice_id();
                BaseAppliance3 appliance = applianceMap.get(deviceId);
                if (appliance != null) {
                    // For a known appliance, the stored port is compared with the found option
                    // parsed as an int. A larger found value, or a non-null token that differs
                    // from the stored extra info, triggers applyFoundDevice. For example, a port
                    // of 2 and an option of "5" updates the appliance, while an option of "2" with
                    // the same token does not.
                    int currentState = appliance.getPort();
                    int foundState = AirApplianceUtils.parseIntOrZero(info.getOption());
                    String applianceToken = appliance.getExtraInfo();
                    String token = info.getDevice_token();
                    if (foundState > currentState
                            || (token != null && !token.equals(applianceToken))) {
                        // An updated appliance is notified every time but is not put in
                        // foundAppliances on this path.
                        appliance.applyFoundDevice(info);
                        handler.sendStatusChanged(appliance);
                    } else {
                        // An unchanged known appliance is reported once per search, on its first
                        // appearance in foundAppliances.
                        if (!foundAppliances.contains(appliance)) {
                            foundAppliances.add(appliance);
                            handler.sendStatusChanged(appliance);
                        }
                    }
                } else {
                    // A new device is built from the found info and cached in applianceMap, but it
                    // is not added to `appliances` until saveAppliance or restoreAppliances runs.
                    DeviceContext deviceContext = new DeviceContext(info);
                    appliance = applianceFactory.create(deviceContext);
                    applianceMap.put(deviceId, appliance);

                    if (!foundAppliances.contains(appliance)) {
                        foundAppliances.add(appliance);
                        handler.sendStatusChanged(appliance);
                    }
                }
            }
        }
    }

    public class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Registering for CONNECTIVITY_ACTION delivers the current sticky broadcast at once; this
         * flag skips that first delivery so only real changes are logged.
         */
        public boolean ignoreFirst = true;

        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            if (ignoreFirst) {
                ignoreFirst = false;
                return;
            }

            // Broadcasts that carry no NetworkInfo extra are ignored.
            NetworkInfo networkInfo = paramIntent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (networkInfo == null) {
                return;
            }

            onConnectivityChanged(networkInfo);
        }
    }
}
