/*
 * Drives appliance Wi-Fi onboarding over several alternative paths and reports progress and
 * outcome through one PairingCallback. The soft-AP path runs a version check, discovery, a
 * credential push and a cloud bind. The BLE path is pairBleDevice followed by polling the cloud
 * device list. There is also a murataController path, and a cloud provisioning path that sends
 * Wi-Fi to an OnboardingDevice, registers it and waits for its PdaAppliance to come ready. Wi-Fi
 * lists for the UI come from the soft-AP manager, the provisioning client, murataController or the
 * phone's own scan. TimeoutHandler, on the main looper, holds every timer and delayed retry, and
 * several error and result paths post to it before touching the callback. SoftApBindListener,
 * FusionDeviceListener and the inner classes share the controller's state, some of it through
 * static pass-throughs, and release() ends the session.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import com.valtedor.bean.PairStateBean;
import com.valtedor.bean.WifiInfoBean;
import com.valtedor.bean.WifiInfoData;
import com.valtedor.locklib.entity.DiscoveredBluetoothDevice;
import com.valtedor.locklib.service.SendWifiCallback;
import com.valtedor.locklib.utils.Code;
import com.valtedor.manager.PhilipsBleManager;
import com.valtedor.sdk.bean.config_net.SoftApConfigNetBean;
import com.valtedor.sdk.bean.config_net.SoftApLinkDeviceBean;
import com.valtedor.sdk.bean.config_net.SoftApLinkParamBean;
import com.valtedor.sdk.config_network.SoftAP_NetWorkConfigManager;
import com.valtedor.sdk.config_network.interfaces.ICheckSoftApCallback;
import com.valtedor.sdk.config_network.interfaces.IDiscoveryDeviceListener;
import com.valtedor.util.BleInfoUtils;
import com.google.gson.Gson;
import com.philips.cdp.dicommclient.port.common.WiFiNode;
import com.philips.cl.daconnect.core.device.ThingName;
import com.philips.cl.daconnect.device_management.model.DeviceProvisioningStatus;
import com.philips.cl.daconnect.device_management.model.OnboardingDevice;
import com.philips.cl.daconnect.device_management.model.ProvisionedOnboardingDevice;
import com.philips.cl.daconnect.device_management.model.SSID;
import com.philips.cl.daconnect.device_management.model.WifiNetwork;
import com.philips.ph.homecare.App;
import com.philips.ph.homecare.R;

import io.bravotia.philips.daconnect.PDAProvisioning;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WifiPairingController implements PairingSetup {
    /**
     * Calls to it are null-checked throughout, so once release() nulls it, progress and errors are
     * dropped silently.
     */
    public PairingCallback callback;
    public MurataPairManager murataController;
    public ApplianceManager mxchipManager;
    public SoftAP_NetWorkConfigManager softApManager;
    public MxchipCloudClient cloudManager;
    public PairingListener pairingListener;
    public final WifiHelper wifiHelper;
    public final TimeoutHandler handler;
    public final String logTag;
    public Context context;
    /**
     * Holds the last Wi-Fi list built by whichever source answered. Each rebuild replaces it with
     * a new ArrayList of WifiNetworkItem, sorted by ListSorter; the list paths dedupe by SSID, and
     * the JSON parsers rely on unique keys instead.
     */
    public ArrayList wifiList;
    public WifiStateReceiver wifiReceiver;
    /**
     * Set by release(). Only onProvisionedDevice, onFusionDevicesFound and onCloudFusionAdd read
     * it, to stop the cloud provisioning path after the session ends.
     */
    public boolean released;
    /**
     * Counts soft-AP push retries. startSoftApCheck resets it to 0, and SoftApBindListener raises
     * it to 1 before its single retry.
     */
    public int retryCount;
    /**
     * True while a Wi-Fi list is awaited from the phone's scan. WifiStateReceiver clears it on the
     * next SCAN_RESULTS broadcast and then builds the list, so each request is served once.
     */
    public boolean wifiScanning;
    /**
     * Lets only the first onCloudFusionAdd call per fusion wait post onCloudDeviceAdded.
     * onFusionDevicesFound sets it back to false before each wait.
     */
    public boolean pairingStarted;

    public final long retryIntervalMs;
    /**
     * 30 s, used for the soft-AP check, the soft-AP push and each murataController discovery
     * window.
     */
    public final long softApTimeoutMs;
    /**
     * 60 s, used for the soft-AP discovery and bind timeouts, and tripled to 180 s for the fusion
     * check.
     */
    public final long discoveryTimeoutMs;

    /**
     * The order matters. The handler exists before anything can post to it, requireNonNull makes a
     * null context fail here with a NullPointerException, and the receiver is registered last on
     * that context. callback itself may be null.
     */
    public WifiPairingController(PairingCallback callback, Context context) {
        this.logTag = "PhilipsWifiSetup";
        this.retryIntervalMs = 5000L;
        this.softApTimeoutMs = 30000L;
        this.discoveryTimeoutMs = 60000L;
        this.handler = new TimeoutHandler();
        this.callback = callback;
        this.context = context;
        this.wifiHelper = new WifiHelper(Objects.requireNonNull(this.context));
        this.initManagers();
        this.registerWifiReceiver();
    }

    /**
     * Static pass-throughs used by SoftApBindListener, FusionDeviceListener and the inner classes.
     * Each one reads or writes a single field or forwards to a single instance method.
     */
    public static final PairingCallback getCallback(WifiPairingController setup) {
        return setup.callback;
    }

    public static final MxchipCloudClient getCloudManager(WifiPairingController setup) {
        return setup.cloudManager;
    }

    public static final SoftAP_NetWorkConfigManager getSoftApManager(WifiPairingController setup) {
        return setup.softApManager;
    }

    public static final int getRetryCount(WifiPairingController setup) {
        return setup.retryCount;
    }

    public static final String getLogTag(WifiPairingController setup) {
        return setup.logTag;
    }

    public static final long getSoftApTimeoutMs(WifiPairingController setup) {
        return setup.softApTimeoutMs;
    }

    public static final long getDiscoveryTimeoutMs(WifiPairingController setup) {
        return setup.discoveryTimeoutMs;
    }

    public static final boolean isWifiScanning(WifiPairingController setup) {
        return setup.wifiScanning;
    }

    public static final void dispatchDicommPairSuccess(WifiPairingController setup, Device2 device) {
        setup.handleDicommPairSuccess(device);
    }

    public static final void dispatchMxchipPairSuccess(WifiPairingController setup, DeviceContext deviceContext) {
        setup.handleMxchipPairSuccess(deviceContext);
    }

    public static final void dispatchCloudFusionSuccess(WifiPairingController setup, PdaAppliance pdaAppliance) {
        setup.onCloudFusionAdd(pdaAppliance);
    }

    public static final void dispatchWifiScanResult(WifiPairingController setup, Context context) {
        setup.handleWifiScanResult2(context);
    }

    public static final boolean containsSsid(WifiPairingController setup, ArrayList list, String ssid) {
        return setup.containsSsidInList(list, ssid);
    }

    public static final void logDebugMessage(WifiPairingController setup, String message) {
        setup.logDebug(message);
    }

    public static final void notifyPairFailure(WifiPairingController setup, PairError pairError, String exceptionMessage) {
        setup.reportPairError(pairError, exceptionMessage);
    }

    public static final void handleSoftApDiscovered(WifiPairingController setup, SoftApConfigNetBean softApConfigNetBean) {
        setup.bindSoftApDevice(softApConfigNetBean);
    }

    public static final void assignWifiList(WifiPairingController setup, ArrayList wifiList) {
        setup.wifiList = wifiList;
    }

    public static final void setRetryCount(WifiPairingController setup, int retryCount) {
        setup.retryCount = retryCount;
    }

    public static final void setWifiScanning(WifiPairingController setup, boolean scanning) {
        setup.wifiScanning = scanning;
    }

    public static final void notifyWifiListNull(WifiPairingController setup) {
        setup.refreshWifiState();
    }

    public static final void stopSoftApAndTimers(WifiPairingController setup) {
        setup.releaseSoftApManager();
    }

    public static final void startSoftApPush(WifiPairingController setup, String ssid, String password, String modelId) {
        setup.pushWifiInfo(ssid, password, modelId);
    }

    public static final MurataPairManager getMurataController(WifiPairingController setup) {
        return setup.murataController;
    }

    public static final ArrayList getWifiList(WifiPairingController setup) {
        return setup.wifiList;
    }

    public static final TimeoutHandler getHandler(WifiPairingController setup) {
        return setup.handler;
    }

    /**
     * Asks DeviceRegistry's sync client for the running App whether a cloud login is active.
     */
    public final boolean isCloudLoggedIn() {
        return DeviceRegistry.Companion.getInstance().getSyncClient(App.Companion.getInstance()).isLoggedIn();
    }

    // A missing or blank SSID counts as already listed, so it is never added.
    public final boolean containsSsidInList(ArrayList list, String ssid) {
        boolean contains = true;
        if (ssid != null && ssid.length() != 0) {
            Iterator iterator = list.iterator();

            while(iterator.hasNext()) {
                Object item = iterator.next();
                WifiNetworkItem network = (WifiNetworkItem)item;
                // Intrinsics.areEqual is null-safe, so an item whose SSID is null simply never
                // matches. Example: with items Home and Office, the call returns true for Home and
                // false for Guest.
                if (Intrinsics.areEqual(ssid, network.getSsid())) {
                    return true;
                }
            }
            contains = false;
        }

        return contains;
    }

    private final void logDebug(String message) {
        Logger2.logDebug(logTag, "DEBUG---Philips - Pair - " + message);
    }

    private final void logDebugError(String message, Throwable th) {
        Logger2.logError(logTag, "DEBUG---Philips - Pair - " + message, th);
    }

    /**
     * Falls back to the phone's own Wi-Fi scan. With Wi-Fi enabled it only sets wifiScanning, and
     * WifiStateReceiver builds the list on the next SCAN_RESULTS broadcast. Otherwise it reads the
     * cached results and builds the list at once when any exist.
     */
    public final void refreshWifiState() {
        if (wifiHelper.isWifiEnabled()) {
            wifiScanning = true;
            return;
        }

        // Without cached scan results, wait for the next SCAN_RESULTS broadcast.
        List<ScanResult> scanResults = wifiHelper.getScanResults(context);
        // The assignment doubles as the test: wifiScanning becomes true exactly when there is
        // nothing to show yet.
        if (!(wifiScanning = scanResults == null || scanResults.isEmpty())) {
            handleWifiScanResult2(context);
        }
    }

    /**
     * Removes the pending discovery timeout before stopping discovery, so handleMessage cannot
     * schedule another attempt or restart discovery.
     */
    public final void cancelMurataTimers() {
        handler.cancelMurataDiscovery();
        if (murataController != null) {
            murataController.stopDiscovery();
        }
    }

    /**
     * Cancels the soft-AP check, discovery and soft-AP timers and destroys the manager. Nulling
     * the field makes later null-checked users such as startSoftApConfig do nothing, and a second
     * call has no further effect.
     */
    public final void releaseSoftApManager() {
        handler.cancelSoftApCheck();
        handler.cancelDiscoveryTimeout();
        handler.cancelSoftApTimeout();
        if (softApManager != null) {
            softApManager.onDestory();
            softApManager = null;
        }
    }

    /**
     * Re-runs the soft-AP version check and pushes credentials only if the device still answers as
     * soft-AP. The 30 s check timeout is armed after the check starts; either answer cancels it,
     * and a true result hands on to startMxchipWifiPush.
     */
    public final void pushWifiInfo(String ssid, String password, String modelId) {
        SoftAP_NetWorkConfigManager instance = SoftAP_NetWorkConfigManager.getInstance(this.context);
        softApManager = instance;
        instance.startCheckSoftApVersion(this.context, new ICheckSoftApCallback() {
            @Override
            public void isNewSoftAp(boolean isSoftAp, SoftApLinkDeviceBean deviceInfo) {
                Logger2.logDebug(logTag, String.format("DEBUG---Philips - Pair - MXCHIP - Again Check SoftAP - result = %s, deviceInfo = %s", Arrays.copyOf(new Object[]{Boolean.valueOf(isSoftAp), deviceInfo}, 2)));
                handler.cancelSoftApCheck();
                if (isSoftAp) {
                    startMxchipWifiPush(ssid, password, modelId);
                    return;
                }
                if (callback != null) {
                    callback.onSoftApDisconnected();
                }
            }

            @Override
            public void onCheckSoftApFail(Exception error) {
                boolean setupConnected = getWifiHelper().isWifiConnected();
                Logger2.logError(logTag, "DEBUG---Philips - Pair - MXCHIP - Again Check SoftAP Fail, PHILIPS Setup Connected = " + setupConnected, error);
                // The manager and its timers are released first, so no later timeout reports over
                // the outcome chosen below. That outcome is SoftAPFail while Wi-Fi is still
                // connected, otherwise onWifiDisconnected.
                stopSoftApAndTimers(WifiPairingController.this);
                if (getWifiHelper().isWifiConnected()) {
                    reportPairError(PairError.SoftAPFail, null);
                    return;
                }
                if (callback != null) {
                    callback.onWifiDisconnected();
                }
            }
        });
        handler.scheduleSoftApCheck();
    }

    /**
     * True when any one of five checks fails: Bluetooth on, location on, Bluetooth-or-location
     * permission, local network permission, and fine location permission.
     */
    public final boolean isMissingPermissions() {
        Utils utils = Utils.INSTANCE;
        return !utils.isBluetoothEnabled() || !utils.isLocationEnabled2(context) || !utils.hasBluetoothOrLocationPermission(context) || !utils.hasLocalNetworkPermission(context) || !utils.hasFineLocationPermission(context);
    }

    /**
     * The field is nulled after unregistering, so a later call does not unregister again; Android
     * throws IllegalArgumentException for a receiver that is not registered.
     */
    public final void unregisterWifiReceiver() {
        if (wifiReceiver != null) {
            context.unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }

    /**
     * cloudManager must be non-null for buildSoftApLinkParam, bindSoftApDevice and pairBleDevice,
     * which use it without checks.
     */
    public final void initManagers() {
        mxchipManager = ApplianceManager.peekInstance();
        DeviceRegistry registry = DeviceRegistry.Companion.getInstance();
        cloudManager = registry.getSyncClient(App.Companion.getInstance());
    }

    /**
     * Creates murataController and PairingListener on first use and reuses them afterwards. The
     * listener is set again on every call before init().
     */
    public final void initPairing() {
        if (murataController == null) {
            murataController = new MurataPairManager();
        }

        if (pairingListener == null) {
            pairingListener = new PairingListener();
        }

        murataController.setListener(pairingListener);
        murataController.init();
    }

    /**
     * Requires softApManager, as set by startSoftApCheck or pushWifiInfo. When the device can list
     * networks, the request runs on a new thread and its answer reaches parseSoftApWifiList;
     * otherwise the phone scan is used.
     */
    public final void loadWifiList() {
        if (softApManager.isCanGetWifiList()) {
            (new Thread(() -> requestWifiList(this))).start();
        } else {
            refreshWifiState();
        }
    }

    /**
     * Asks the provisioning client which networks the OnboardingDevice sees. Success goes to
     * onWifiListObtained, and failure falls back to the phone scan. A null device does nothing,
     * and no callback fires.
     */
    public final void startProvisioning(OnboardingDevice onboardingDevice) {
        if (onboardingDevice == null) {
            return;
        }

        DeviceRegistry registry = DeviceRegistry.Companion.getInstance();
        PDAProvisioning provisionalClient = registry.getAuthProvider().getProvisioning();
        provisionalClient.searchWifiNetworks(onboardingDevice,
            networks -> onWifiListObtained(this, networks),
            (Consumer<Throwable>) error -> onWifiListError(this, error)
        );
    }

    /**
     * Second stage of cloud provisioning for an UNPROVISIONED device. It creates a claim, logs its
     * messages and hands the ProvisioningInput to provisionDevice. Build failures go to
     * onProvisionBuildError.
     */
    public final void startDeviceProvisioning(OnboardingDevice onboardingDevice) {
        DeviceRegistry registry = DeviceRegistry.Companion.getInstance();
        PDAProvisioning provisionalClient = registry.getAuthProvider().getProvisioning();
        provisionalClient.createProvisionClaim(
            message -> logProvisionInput(this, (String) message),
            input -> provisionDevice(this, provisionalClient, onboardingDevice, (PDAProvisioning.ProvisioningInput) input),
            (Consumer<Throwable>) error -> onProvisionBuildError(this, error));
    }

    /**
     * Single funnel for failures; once release() has nulled callback, the error is dropped.
     */
    public final void reportPairError(PairError pairError, String exceptionMessage) {
        if (callback != null) {
            callback.onPairError(pairError, exceptionMessage);
        }
    }

    private final void logProvisionStatus(String status) {
        logDebug("Send Provision Input, status = " + status);
    }

    /**
     * Rebuilds wifiList from the provisioning client's networks. The first occurrence of each SSID
     * wins, so networks Home, Home and Office give two items, and the list is sorted before the
     * callback sees it.
     */
    private final void onWifiListObtained(List<WifiNetwork> wifiNetworks) {
        Logger2.logDebug(logTag, "DEBUG---Philips - Pair - WIFI-LIST --- WifiList = " + wifiNetworks);
        wifiList = new ArrayList();
        for (WifiNetwork network : wifiNetworks) {
            if (!containsSsidInList(wifiList, network.getSsid_Yiys3jM())) {
                wifiList.add(new WifiNetworkItem(network));
            }
        }

        ListSorter.sort(wifiList);
        if (callback != null) {
            callback.onWifiListUpdated(wifiList);
        }
    }

    /**
     * A failed network search is not reported as an error; the list is taken from the phone scan
     * instead.
     */
    private final void onWifiListError(Throwable th) {
        Logger2.logError(logTag, "DEBUG---Philips - Pair - WIFI-LIST --- Failed to obtain the Wi-Fi list", th);
        refreshWifiState();
    }

    /**
     * Posted to the main-looper handler so the callback runs on the main thread, with the Prepare
     * step shown as failed.
     */
    private final void onProvisionBuildError(Throwable th) {
        logDebugError("Failed to build DeviceProvisioningInput", th);
        handler.post(
            () -> {
                handlePairFailure(this, th);
            }
        );
    }

    /**
     * Marks the remote pairing step as failed and reports PairFail with the formatted exception
     * text.
     */
    private final void onRemotePairError(Throwable th) {
        if (callback != null) {
            callback.updateSetupSteps(R.string.PhilipsPair_SetupProgressRemotePairing, R.integer.pair_step_status_failed);
        }

        reportPairError(PairError.PairFail, ExceptionFormatter.format(th));
    }

    /**
     * Continues after the device has received the Wi-Fi credentials. The branch follows the status
     * the caller gave sendWifiInfoToDevice, not anything in the result. UNPROVISIONED starts claim
     * provisioning, ONLY_CLOUD_PROVISIONED runs the caller's action, and any other status is
     * reported as FusionIncorrectStatus with its name. Nothing happens after release(), and it
     * throws Throwable because Action.run may.
     */
    private final void onProvisionedDevice(DeviceProvisioningStatus deviceProvisioningStatus, OnboardingDevice onboardingDevice, Action action, ProvisionedOnboardingDevice provisionedOnboardingDevice) throws Throwable {
        if (!released) {
            OnboardingDevice provisionedDevice = provisionedOnboardingDevice.getOnboardingDevice();
            logDebug("The bluetooth device received the Wi-Fi info\nprovisioned Device, name = " + provisionedDevice.getName() + ", id = " + provisionedDevice.getId() + "\nstart Cloud registration");
            if (callback != null) {
                callback.updateSetupSteps(R.string.PhilipsPair_SetupProgressSendingWiFiInfo, R.integer.pair_step_status_success, R.string.PhilipsPair_SetupProgressRemotePairing, R.integer.pair_step_status_running);
            }

            switch (deviceProvisioningStatus) {
                case UNPROVISIONED:
                    startDeviceProvisioning(onboardingDevice);
                    break;
                case ONLY_CLOUD_PROVISIONED:
                    action.run();
                    break;
                default:
                    reportPairError(PairError.FusionIncorrectStatus, deviceProvisioningStatus.name());
            }

        }
    }

    /**
     * Sends ssid and password to the device through the provisioning client, with a null password
     * sent as an empty string. Success continues in onProvisionedDevice. Errors go straight to the
     * caller's onProvisionError and are not reported through callback here.
     */
    public final void sendWifiInfoToDevice(String ssid, String password, OnboardingDevice onboardingDevice, DeviceProvisioningStatus deviceProvisioningStatus, Action action, Consumer onProvisionError) {
        DeviceRegistry registry = DeviceRegistry.Companion.getInstance();
        PdaClient pdaClient = registry.getAuthProvider();
        if (callback != null) {
            callback.updateSetupSteps(R.string.PhilipsPair_SetupProgressBTConfigure, R.integer.pair_step_status_success, R.string.PhilipsPair_SetupProgressSendingWiFiInfo, R.integer.pair_step_status_running);
        }

        logDebug("Send wifi [" + ssid + "] info to the device.");
        pdaClient.getProvisioning().provisionDevice(onboardingDevice, ssid, password == null ? "" : password,
            (Consumer<ProvisionedOnboardingDevice>) result -> onProvisionedDevice(this, deviceProvisioningStatus, onboardingDevice, action, result),
            onProvisionError);
    }

    /**
     * Lists the account's appliances and passes them, with the thing name to match, to
     * onFusionDevicesFound. Listing failures go to onFusionListError.
     */
    public final void fetchFusionDevices(String thingName) {
        DeviceRegistry registry = DeviceRegistry.Companion.getInstance();
        registry.getAuthProvider().listDevices(
            result -> onFusionDevicesFound(this, thingName, result),
            (Consumer<Throwable>) error -> onFusionListError(this, error));
    }

    /**
     * Reached from FusionDeviceListener and from the fusion check timer; synchronized keeps the
     * pairingStarted test and set together. Every call logs success to analytics. Only the first
     * call after onFusionDevicesFound reset the flag, and before release(), updates the cloud
     * device and posts onCloudDeviceAdded to the main thread.
     */
    public final void onCloudFusionAdd(final PdaAppliance appliance) {
        synchronized(this) {
                AnalyticsTracker.instance.logPairingTestSuccess();
                if (!pairingStarted && !released) {
                    if (cloudManager != null) {
                        cloudManager.updateAlexaDevice(appliance.getId(), "ADD", "FUS");
                    }

                    // Set before posting, so a second event that arrives before onCloudDeviceAdded
                    // runs is ignored.
                    pairingStarted = true;
                    handler.post(
                        () -> {
                            onCloudDeviceAdded(appliance, this);
                        });
                }

        }
    }

    /**
     * Posts the failure to the main thread, where the remote pairing step is marked failed.
     */
    private final void onProvisionInputError(Throwable th) {
        logDebugError("Failed to send ProvisionInput", th);
        handler.post(
            () -> {
                onRemotePairError(this, th);
            }
        );
    }

    /**
     * Scans the list until it finds the entry whose thing name matches. If none matches, it
     * reports NotFoundBT.
     */
    private final void onFusionDevicesFound(ArrayList devices, String thingName) {
        // Example: with appliances A (thing T1) and B (thing T2) and thingName T2, A and B are
        // logged and B is awaited. With thingName T3, both are logged and NotFoundBT follows.
        if (devices.isEmpty()) {
            logDebug("No fusion devices");
            reportPairError(PairError.NotFoundBT, "No fusion devices");
        } else if (!released) {
            Iterator iterator = devices.iterator();
            PdaAppliance appliance;
            do {
                if (!iterator.hasNext()) {
                    reportPairError(PairError.NotFoundBT, "No matching fusion device");
                    return;
                }

                appliance = (PdaAppliance)iterator.next();
                logDebug("Cloud Fusion Device, Name = " + appliance.getName() + ", Id = " + appliance.getId() + " , \nThingName = " + appliance.getDevice().getThingName_av5B74U() + ", Connected = " + appliance.isConnected());
            } while (!java.util.Objects.equals(thingName, appliance.getDevice().getThingName_av5B74U()));

            if (callback != null) {
                callback.updateSetupSteps(R.string.PhilipsPair_SetupProgressRemotePairing, R.integer.pair_step_status_success, R.string.PhilipsPair_SetupProgressWaitReady, R.integer.pair_step_status_running);
            }

            // Reset so the next ready event is accepted by onCloudFusionAdd. The 180 s fusion
            // check is armed next. The listener is attached before any disconnect, so
            // FusionDeviceListener sees that disconnect and reconnects.
            pairingStarted = false;
            handler.scheduleFusionCheck(appliance.getId());
            appliance.addListener(new FusionDeviceListener(this));
            if (!appliance.isReady()) {
                appliance.disconnect();
            }

            appliance.awaitDeviceOnline();
        }
    }

    private final void onFusionListError(Throwable th) {
        logDebugError("Failed to list fusion device", th);
        handler.post(
            () -> {
                onFusionError(this, th);
            }
        );
    }

    /**
     * Reports PairFail without updating the setup steps, unlike the other provisioning failures.
     */
    private final void onFusionError(Throwable th) {
        reportPairError(PairError.PairFail, ExceptionFormatter.format(th));
    }

    /**
     * Builds wifiList from the phone's scan results. It drops the two literal setup SSIDs (quoted
     * and unquoted), networks outside Utils.isInWifiRange, and repeated SSIDs. With no scan
     * results, the callback still gets an empty list rather than null.
     */
    public final void handleWifiScanResult2(Context context) {
        Logger2.logDebug(logTag, "WIFI-LIST ---  handleWifiScanResult()");
        wifiList = new ArrayList();
        List scanResults = wifiHelper.getScanResults(context);
        if (scanResults != null) {
            Iterator iterator = scanResults.iterator();

            while(iterator.hasNext()) {
                ScanResult result = (ScanResult)iterator.next();
                if (!Intrinsics.areEqual("\"PHILIPS Setup\"", result.SSID) && !Intrinsics.areEqual("PHILIPS Setup", result.SSID) && Utils.INSTANCE.isInWifiRange(result.frequency)) {
                    if (!containsSsidInList(wifiList, result.SSID)) {
                        wifiList.add(new WifiNetworkItem(result));
                    }
                }
            }

            ListSorter.sort(wifiList);
        }

        // callback is null-checked here, as on the other paths.
        if (callback != null) {
            callback.onWifiListUpdated(wifiList);
        }
    }

    /**
     * Marks the Prepare step as failed and reports PairFail; it is reached on the main thread
     * through onProvisionBuildError.
     */
    public static void handlePairFailure(WifiPairingController setup, Throwable th) {
        if (setup.callback != null) {
            setup.callback.updateSetupSteps(R.string.PhilipsPair_SetupProgressPrepare, R.integer.pair_step_status_failed);
        }

        setup.reportPairError(PairError.PairFail, ExceptionFormatter.format(th));
    }

    /**
     * Transfers the claim's ProvisioningInput to the device. Status strings are logged, errors go
     * to onProvisionInputError, and the bound callback carries the input's thing name on to
     * fetchFusionDevices.
     */
    public static void provisionDevice(WifiPairingController setup, PDAProvisioning provisioning, OnboardingDevice onboardingDevice, PDAProvisioning.ProvisioningInput provisioningInput) {
        setup.logDebug("Provisioning Input, ThingName = " + provisioningInput.getInput().getThingName_av5B74U());
        Consumer<Object> onProvisionInput = result -> logProvisionStatus(setup, (String) result);
        Consumer<Throwable> onProvisionInputError = error -> onProvisionInputError(setup, error);
        Consumer<Object> onProvisionBound = result -> onProvisionBound(setup, provisioningInput, (Boolean) result);
        provisioning.transferProvisionInput(onboardingDevice, provisioningInput, onProvisionInput, onProvisionBound, onProvisionInputError);
    }

    /**
     * Static forwarders used as RxJava lambda targets above; each calls one instance method.
     */
    public static void onWifiListObtained(WifiPairingController controller, List list) {
        controller.onWifiListObtained(list);
    }

    public static void onWifiListError(WifiPairingController controller, Throwable th) {
        controller.onWifiListError(th);
    }

    public static void logProvisionStatus(WifiPairingController setup, String status) {
        setup.logProvisionStatus(status);
    }

    public static void onProvisionBuildError(WifiPairingController setup, Throwable th) {
        setup.onProvisionBuildError(th);
    }

    public static void onRemotePairError(WifiPairingController controller, Throwable th) {
        controller.onRemotePairError(th);
    }

    public static void onProvisionedDevice(WifiPairingController controller, DeviceProvisioningStatus deviceProvisioningStatus, OnboardingDevice onboardingDevice, Action action, ProvisionedOnboardingDevice provisionedDevice) throws Throwable {
        controller.onProvisionedDevice(deviceProvisioningStatus, onboardingDevice, action, provisionedDevice);
    }

    public static void onFusionListError(WifiPairingController setup, Throwable th) {
        setup.onFusionListError(th);
    }

    public static void logProvisionInput(WifiPairingController controller, String message) {
        controller.logDebug(message);
    }

    public static void onProvisionInputError(WifiPairingController controller, Throwable th) {
        controller.onProvisionInputError(th);
    }

    /**
     * The Boolean is not inspected: any bound callback moves on to the appliance search.
     */
    public static void onProvisionBound(WifiPairingController controller, PDAProvisioning.ProvisioningInput provisioningInput, Boolean isProvisioningBound) {
        controller.fetchFusionDevices(provisioningInput.getInput().getThingName_av5B74U());
    }

    public static void onFusionDevicesFound(WifiPairingController controller, String thingName, ArrayList list) {
        controller.onFusionDevicesFound(list, thingName);
    }

    public static void onFusionError(WifiPairingController setup, Throwable th) {
        setup.onFusionError(th);
    }

    /**
     * Runs on the thread started by startMxchipWifiPush and does nothing if softApManager is null.
     * Otherwise it builds the link parameters, and SoftApBindListener gets the results, keeping
     * ssid and password for its retry.
     */
    public static void startSoftApConfig(WifiPairingController controller, String ssid, String password, String modelId) {
        if (controller.softApManager != null) {
            SoftAP_NetWorkConfigManager manager = controller.softApManager;
            SoftApLinkParamBean softAPLinkParamBean = controller.buildSoftApLinkParam(ssid, password, modelId);
            manager.startSoftAp(
                    controller.context,
                    softAPLinkParamBean,
                    new SoftApBindListener(controller, ssid, password));
        }
    }

    /**
     * Final step of the cloud path, run on the main thread. It registers the appliance and clears
     * its listeners so FusionDeviceListener stops firing. It then cancels the fusion check, marks
     * the wait step done, broadcasts the id while a context remains, and reports success.
     */
    public static void onCloudDeviceAdded(PdaAppliance device, WifiPairingController controller) {
        DeviceRegistry registry = DeviceRegistry.Companion.getInstance();
        registry.getAuthProvider().addAppliance(device);
        device.clearListeners();
        controller.handler.cancelFusionCheck();
        if (controller.callback != null) {
            controller.callback.updateSetupSteps(R.string.PhilipsPair_SetupProgressWaitReady, R.integer.pair_step_status_success);
        }

        Intent intent = new Intent("com.philips.ph.homecare.ESP_ADDED");
        intent.putExtra("device_id", device.getId());
        Context context = controller.context;
        if (context != null) {
            context.sendBroadcast(intent);
        }
        if (controller.callback != null) {
            controller.callback.onPairSuccess(device);
        }

    }

    /**
     * Used by the delayed retries, so each poll re-enters retryBleCheck with its attempt number.
     */
    public static final void retryBind(WifiPairingController setup, String deviceId, int attempt) {
        setup.retryBleCheck(deviceId, attempt);
    }

    /**
     * Runs on the thread started by loadWifiList; the answer string goes to parseSoftApWifiList.
     */
    public static void requestWifiList(WifiPairingController controller) {
        SoftAP_NetWorkConfigManager manager = controller.softApManager;
        manager.sendGetWifiListOrder(controller.context, (result) -> {
            parseSoftApWifiList(controller, result);
        });
    }

    /**
     * Expects JSON shaped like {"data":{"ssid":{"Home":[1,-40]}}}. Each key becomes an item with
     * the array's element at index 1, here -40, or 0 when optInt finds none. Results are posted to
     * the main thread. Null, empty or unparseable text reaches the callback as a null list.
     * wifiList is replaced before parsing, so a parse error leaves in it the entries added so far.
     */
    public static void parseSoftApWifiList(WifiPairingController controller, String result) {
        Logger2.logDebug(controller.logTag, "WIFI-LIST --- listSoftAPWifi()");
        if (result != null && result.length() != 0) {
            try {
                controller.wifiList = new ArrayList();
                JSONObject ssidObject = new JSONObject(result).getJSONObject("data").getJSONObject("ssid");
                Iterator<String> keys = ssidObject.keys();

                while(keys.hasNext()) {
                    String ssid = keys.next();
                    JSONArray values = ssidObject.getJSONArray(ssid);
                    controller.wifiList.add(new WifiNetworkItem(Objects.requireNonNull(ssid), values.optInt(1)));
                }
                ListSorter.sort(controller.wifiList);
                controller.handler.post(
                        () -> {
                            notifyWifiListChanged(controller);
                        });
            } catch (JSONException e) {
                e.printStackTrace();
                controller.handler.post(
                        () -> {
                            notifyWifiListEmpty(controller);
                        });
            }

        } else {
            controller.handler.post(
                () -> {
                    notifyWifiListNull2(controller);
                });
        }

    }

    public static void notifyWifiListChanged(WifiPairingController controller) {
        if (controller.callback != null) {
            controller.callback.onWifiListUpdated(controller.wifiList);
        }

    }

    /**
     * Both failure forms send null rather than an empty list, so the callback must accept null.
     */
    public static void notifyWifiListEmpty(WifiPairingController controller) {
        if (controller.callback != null) {
            controller.callback.onWifiListUpdated(null);
        }

    }

    public static void notifyWifiListNull2(WifiPairingController controller) {
        if (controller.callback != null) {
            controller.callback.onWifiListUpdated(null);
        }

    }

    /**
     * Polls the cloud device list until deviceId appears, then reports success. Each miss or error
     * below attempt 5 schedules the next poll 5000 ms later. Starting from 0, that gives at most
     * six polls, and the sixth failure reports ConnectBTFailed. Nothing happens when cloudManager
     * is null.
     */
    public final void retryBleCheck(String deviceId, int attempt) {
        MxchipCloudClient cloudClient = this.cloudManager;
        if (cloudClient != null) {
            cloudClient.listDevices(new BindCallback() {
                @Override
                public void onError(ApiError error) {
                    Logger2.logWarning(logTag, "DEBUG---Philips - Pair - MXCHIP Check BLE Pair failed. message = " + error);
                    if (attempt < 5) {
                        handler.postDelayed(() -> retryBind(WifiPairingController.this, deviceId, attempt + 1), 5000L);
                        return;
                    }
                    reportPairError(PairError.ConnectBTFailed, "Check BLE Pair failed. message = " + error);
                }

                public void onDevicesReceived(ArrayList list) {
                    for (DeviceContext deviceContext : (ArrayList<DeviceContext>) list) {
                        // Matches on deviceId with a null-safe comparison, and the first match
                        // wins.
                        if (Intrinsics.areEqual(deviceId, deviceContext.deviceId)) {
                            dispatchMxchipPairSuccess(WifiPairingController.this, deviceContext);
                            return;
                        }
                    }
                    Logger2.logWarning(logTag, "DEBUG---Philips - Pair - MXCHIP Check BLE Pairing, no device found in the list");
                    if (attempt < 5) {
                        handler.postDelayed(() -> retryBind(WifiPairingController.this, deviceId, attempt + 1), 5000L);
                        return;
                    }
                    reportPairError(PairError.ConnectBTFailed, "No device found in the list");
                }

                @Override
                public void onSuccess(Object result) {
                    onDevicesReceived((ArrayList) result);
                }
            });
        }
    }

    /**
     * Starts a fresh soft-AP session. It resets the retry budget, releases any previous manager
     * and its timers, and takes a new instance. It arms the 30 s check timeout before the version
     * check, whose answer goes to SoftApCheckListener.
     */
    public final void startSoftApCheck() {
        retryCount = 0;
        if (softApManager != null) {
            releaseSoftApManager();
        }
        softApManager = SoftAP_NetWorkConfigManager.getInstance(context);
        handler.scheduleSoftApCheck();
        softApManager.startCheckSoftApVersion(context, new SoftApCheckListener());
    }

    public final void startWifiConnect() {
        if (callback != null) {
            callback.updateSetupSteps(R.string.PhilipsPair_SetupProgressConnectHomeWiFi, R.integer.pair_step_status_success, R.string.PhilipsPair_SetupProgressDiscover, R.integer.pair_step_status_running);
        }

        // Opens the first of three 30 s discovery windows, numbered 1; handleMessage advances the
        // number and gives up after window 3.
        handler.scheduleMurataDiscovery(1);
        if (murataController != null) {
            murataController.startDiscovery();
        }

    }

    /**
     * Ends the session. The receiver is unregistered before context is nulled, because
     * unregisterWifiReceiver needs context. Afterwards, callback-driven work goes quiet, but
     * methods that use context or cloudManager without a check would throw.
     */
    @Override
    public void release() {
        released = true;
        unregisterWifiReceiver();
        releaseSoftApManager();
        handler.cancelMurataDiscovery();
        handler.cancelFusionCheck();
        if (murataController != null) {
            murataController.stopDiscovery();
            murataController.destroy();
        }
        cloudManager = null;
        mxchipManager = null;
        callback = null;
        context = null;
    }

    public final void startMxchipDiscovery() {
        Logger2.logDebug(logTag, "DEBUG---Philips - Pair - MXCHIP - start discovery maxchip device");
        if (callback != null) {
            callback.updateSetupSteps(R.string.PhilipsPair_SetupProgressConnectHomeWiFi, R.integer.pair_step_status_success, R.string.PhilipsPair_SetupProgressDiscover, R.integer.pair_step_status_running);
        }
        // Armed before the null check, so even with no manager the 60 s timeout still settles the
        // outcome.
        handler.scheduleDiscoveryTimeout();
        if (softApManager == null) {
            return;
        }
        softApManager.discoveryDevice(new IDiscoveryDeviceListener() {
            @Override
            public void onDiscoveryDeviceFail() {
                Logger2.logDebug(logTag, "DEBUG---Philips - Pair - MXCHIP - onDiscoveryDeviceFail()");
                stopSoftApAndTimers(WifiPairingController.this);
                notifyPairFailure(WifiPairingController.this, PairError.SoftAPDiscoveryFail, null);
            }

            @Override
            public void onDiscoveryDeviceSuccess(SoftApConfigNetBean bean) {
                Logger2.logDebug(logTag, String.format("DEBUG---Philips - Pair - MXCHIP - onDiscoveryDeviceSuccess(%s, %s)", Arrays.copyOf(new Object[]{bean.getDevice_id(), bean.getOption()}, 2)));
                if (callback != null) {
                    callback.onDeviceDiscovered();
                }
                // Releasing the manager also cancels the discovery timeout, so that timeout cannot
                // fire once binding has started.
                stopSoftApAndTimers(WifiPairingController.this);
                handleSoftApDiscovered(WifiPairingController.this, bean);
            }
        });
    }

    /**
     * The device name is "Heater" when StringUtils2.matches(modelId, "HE55", false) holds,
     * otherwise "My Device". With push platform "android-fcm-v1" the registration id is sent
     * empty. Any other platform sends type "android" and the JPush registration id. App
     * credentials come from cloudManager, which must be set.
     */
    public final SoftApLinkParamBean buildSoftApLinkParam(String ssid, String password, String modelId) {
        App app = App.Companion.getInstance();
        SoftApLinkParamBean bean = new SoftApLinkParamBean();
        bean.setSsid(ssid);
        bean.setPassword(password);
        bean.setDeviceName(modelId != null && StringUtils2.matches(modelId, "HE55", false) ? "Heater" : "My Device");
        if (Intrinsics.areEqual("android-fcm-v1", app.getPushPlatform())) {
            bean.setPush_type("android-fcm-v1");
            bean.setRegistration_id("");
        } else {
            bean.setPush_type("android");
            bean.setRegistration_id(JPushInterface.getRegistrationID(context));
        }
        bean.setUser_id(cloudManager.getClientId());
        bean.setSecret(cloudManager.getAppSecret());
        bean.setApp_id(cloudManager.getAppId());
        return bean;
    }

    public final ArrayList getCachedWifiList() {
        return wifiList;
    }

    public final WifiHelper getWifiHelper() {
        return wifiHelper;
    }

    /**
     * Marks discovery and remote pairing done. It stores and broadcasts the device only if it is
     * not yet added, and reports success either way. context is used without a null check here.
     */
    public final void handleDicommPairSuccess(Device2 device) {
        AnalyticsTracker.instance.logPairingTestSuccess();
        Logger2.logDebug(logTag, String.format("DEBUG---Philips - Pair - Murata - Handle Pair Success. %s, %s, %s", Arrays.copyOf(new Object[]{device.getMacAddress(), device.getModelId(), device.getNetworkNode()}, 3)));
        if (callback != null) {
            int discoverStep = R.string.PhilipsPair_SetupProgressDiscover;
            int successStatus = R.integer.pair_step_status_success;
            callback.updateSetupSteps(discoverStep, successStatus, R.string.PhilipsPair_SetupProgressRemotePairing, successStatus);
        }
        if (!device.added) {
            DeviceManager.getInstance().addDevice(device);
            Intent intent = new Intent("com.philips.ph.homecare.DICOMM_ADDED");
            intent.putExtra("device_id", device.getId());
            context.sendBroadcast(intent);
        }
        if (callback != null) {
            callback.onPairSuccess(device);
        }
    }

    public final void handleMxchipPairSuccess(DeviceContext deviceContext) {
        AnalyticsTracker.instance.logPairingTestSuccess();
        Logger2.logDebug(logTag, String.format("DEBUG---Philips - Pair - Mxchip - Handle Pair Success.\n%s", Arrays.copyOf(new Object[]{deviceContext.toString()}, 1)));
        if (callback != null) {
            int discoverStep = R.string.PhilipsPair_SetupProgressDiscover;
            int successStatus = R.integer.pair_step_status_success;
            callback.updateSetupSteps(discoverStep, successStatus, R.string.PhilipsPair_SetupProgressRemotePairing, successStatus);
        }
        // With no mxchipManager the device can't be kept: that is reported as a pairing failure.
        if (mxchipManager != null) {
            // Only an appliance not yet added is saved and announced by broadcast; success is
            // reported in both cases.
            BaseAirPurifierModel appliance = (BaseAirPurifierModel) mxchipManager.getOrCreateAppliance(deviceContext);
            if (!appliance.isAdded()) {
                mxchipManager.saveAppliance(deviceContext);
                Intent intent = new Intent("com.philips.ph.homecare.MXCHIP_ADDED");
                intent.putExtra("device_id", deviceContext.deviceId);
                context.sendBroadcast(intent);
            }
            if (callback != null) {
                callback.onPairSuccess(appliance);
            }
        } else {
            reportPairError(PairError.PairFail, null);
        }
    }

    /**
     * Binds a discovered soft-AP device to the cloud account with its id, token, numeric option
     * and push data. Success goes to handleMxchipPairSuccess. A bind timeout armed on error is
     * cancelled by SoftApBindListener.onSoftApBindByDevice, otherwise it reports PairFail after 60
     * s.
     */
    public final void bindSoftApDevice(SoftApConfigNetBean bean) {
        App app = App.Companion.getInstance();
        if (callback != null) {
            callback.updateSetupSteps(R.string.PhilipsPair_SetupProgressDiscover, R.integer.pair_step_status_success, R.string.PhilipsPair_SetupProgressRemotePairing, R.integer.pair_step_status_running);
        }
        // The option is parsed once and reused by the error branch below.
        int option = Utils.INSTANCE.parseIntOrZero(bean.getOption());
        cloudManager.bindDevice(bean.getDevice_id(), bean.getDeviceToken(), option, app.getPushPlatform(), app.getPushRegistrationId(), new BindCallback() {
            @Override
            public void onError(ApiError error) {
                Logger2.logDebug(logTag, String.format("DEBUG---Philips - Pair - MXCHIP - Bind failed(%s, %s)", Arrays.copyOf(new Object[]{bean.getDevice_id(), bean.getOption()}, 2)));
                // Options 0..6 fail at once; any other option waits for the bind timeout.
                if (option >= 0 && option < 7) {
                    reportPairError(PairError.PairFail, null);
                    return;
                }
                handler.scheduleBindTimeout();
            }

            public void onBound(DeviceContext deviceContext) {
                dispatchMxchipPairSuccess(WifiPairingController.this, deviceContext);
            }

            @Override
            public void onSuccess(Object result) {
                onBound((DeviceContext) result);
            }
        });
    }

    /**
     * Registers only once; repeat calls are ignored while the receiver exists. Connectivity
     * changes and scan results both go to WifiStateReceiver.
     */
    public final void registerWifiReceiver() {
        if (this.wifiReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.net.wifi.SCAN_RESULTS");
            this.wifiReceiver = new WifiStateReceiver();
            context.registerReceiver(this.wifiReceiver, filter);
        }
    }

    /**
     * Parses the same JSON as parseSoftApWifiList, but synchronously and without notifying anyone.
     * It returns the sorted list, or null for null input or bad JSON, and also replaces wifiList
     * as it parses.
     */
    public final ArrayList parseWifiList(String result) {
        if (result == null) {
            return null;
        }
        try {
            wifiList = new ArrayList();
            JSONObject ssidObject = new JSONObject(result).getJSONObject("data").getJSONObject("ssid");
            Iterator<String> keys = ssidObject.keys();
            while (keys.hasNext()) {
                String ssid = keys.next();
                JSONArray values = ssidObject.getJSONArray(ssid);
                wifiList.add(new WifiNetworkItem(Objects.requireNonNull(ssid), values.optInt(1)));
            }
            ListSorter.sort(wifiList);
            return wifiList;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void setWifiList(ArrayList list) {
        wifiList = list;
    }

    /**
     * Sends Wi-Fi credentials over BLE. The device's scan record is required, and without it
     * NotFoundBT is reported. The option value and bind token are read from its bytes. The payload
     * is a WifiInfoBean of type "config", serialised by Gson and written with the bind token. On
     * success, retryBind polls the cloud for the returned device id.
     */
    public final void pairBleDevice(String password, String ssid, String modelId, DiscoveredBluetoothDevice device) {
        no.nordicsemi.android.support.v18.scanner.ScanResult scanResult;
        ScanRecord scanRecord;
        if (device != null && (scanResult = device.getScanResult()) != null) {
            scanRecord = scanResult.getScanRecord();
        } else {
            scanRecord = null;
        }
        if (scanRecord == null) {
            reportPairError(PairError.NotFoundBT, "Scan Record is null");
            return;
        }

        String pushPlatform = App.Companion.getInstance().getPushPlatform();
        // pushType starts as "android-fcm-v1" and becomes "android", with a JPush id, for any
        // other platform, matching buildSoftApLinkParam.
        String pushType = "android-fcm-v1";
        String registrationId;
        if (Intrinsics.areEqual("android-fcm-v1", pushPlatform)) {
            registrationId = "";
        } else {
            registrationId = JPushInterface.getRegistrationID(context);
            pushType = "android";
        }

        String deviceName = modelId != null && StringUtils2.matches(modelId, "HE55", false) ? "Heater" : "My Device";
        // The timestamp is in seconds, not milliseconds: 12345678 ms becomes "12345".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        String appId = cloudManager.getAppId();
        String clientId = cloudManager.getClientId();
        String appSecret = cloudManager.getAppSecret();
        int optionResult = BleInfoUtils.getOptionResult(scanRecord.getBytes());
        WifiInfoData data = new WifiInfoData(ssid, password, deviceName, timestamp, registrationId, pushType, appId, clientId, appSecret, optionResult);
        WifiInfoBean bean = new WifiInfoBean("config", data);
        PhilipsBleManager manager = PhilipsBleManager.INSTANCE;
        String json = (new Gson()).toJson(bean);
        String bindToken = BleInfoUtils.getBindToken(scanRecord.getBytes());
        manager.writeJson(context, json, bindToken, new SendWifiCallback() {
            @Override
            public void onSuccess(PairStateBean result) {
                Logger2.logDebug(logTag, "DEBUG---Philips - Pair - MXCHIP BLE send Wifi success. code = " + result.getMeta().getCode() + ", " + result.getMeta().getMessage());
                retryBind(WifiPairingController.this, result.getData().getDevice_id(), 0);
            }

            @Override
            public void onFail(Code code) {
                Logger2.logDebug(logTag, "DEBUG---Philips - Pair - MXCHIP BLE send Wifi failed. code = " + code);
                AnalyticsTracker tracker = AnalyticsTracker.instance;
                tracker.logPairingTestWifiError();
                // Code 2005 is reported as IncorrectPassword and counted as a wrong password. Any
                // other code, or null, becomes ConnectBTFailed with the code in the message.
                if (code != null && code.getCode() == 2005) {
                    PairingCallback pairingCallback = callback;
                    if (pairingCallback != null) {
                        pairingCallback.onPairError(PairError.IncorrectPassword, null);
                    }

                    tracker.logPairingWrongWifiPassword();
                } else {
                    reportPairError(PairError.ConnectBTFailed, "Failed to send Wi-Fi data., " + code);
                }
            }
        });
    }

    /**
     * Same lazy setup as initPairing, but starts pairing with the given credentials instead of
     * calling init().
     */
    public final void startSoftApPair(String ssid, String password) {
        if (murataController == null) {
            murataController = new MurataPairManager();
        }

        if (pairingListener == null) {
            pairingListener = new PairingListener();
        }

        murataController.setListener(pairingListener);
        murataController.startPairing(ssid, password);
    }

    public final void startMxchipWifiPush(String ssid, String password, String modelId) {
        Logger2.logDebug(logTag, String.format("DEBUG---Philips - Pair - MXCHIP - Push Wi-Fi [%s] info to mxchip device. connected wifi = %s", Arrays.copyOf(new Object[]{ssid, wifiHelper.getConnectionInfo()}, 2)));
        // Arms the 30 s soft-AP timeout before pushing on a new thread; SoftApBindListener cancels
        // it when the push finishes successfully.
        handler.scheduleSoftApTimeout();
        new Thread(() -> startSoftApConfig(this, ssid, password, modelId)).start();
    }

    /**
     * Receives every pairing event. updateSetupSteps takes a string resource for a step and an
     * integer resource for its status, either for one step or for two at once.
     */
    public interface PairingCallback {
        void onNetworkChanged(NetworkInfo networkInfo, WifiInfo wifiInfo);

        void onPairSuccess(Appliance appliance);

        void onWifiListUpdated(ArrayList list);

        void onPairError(PairError pairError, String extraMessage);

        boolean isDiscovering();

        void onDeviceDiscovered();

        void onNetworkMismatch();

        void onWifiDisconnected();

        void updateSetupSteps(int step, int status);

        void updateSetupSteps(int firstMessageRes, int firstStatus, int secondMessageRes, int secondStatus);

        void onModelIdentified(String modelId);

        void onPairCompleted();

        void onSoftApDisconnected();
    }

    /**
     * Runs on the main looper, so every timeout, posted error and delayed retry runs on the main
     * thread. Each timer has its own what code, and cancelling removes all pending messages of
     * that code.
     */
    public final class TimeoutHandler extends Handler {
        public final int msgSoftApCheck = 2;
        public final int msgSoftApTimeout = 3;
        public final int msgDiscoveryTimeout = 4;
        public final int msgMurataDiscovery = 5;
        public final int msgFusionCheck = 6;
        public final int msgBindTimeout = 11;

        public TimeoutHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * Unlike the discovery schedulers, this one and the soft-AP, bind and fusion schedulers do
         * not check for a pending message, so two calls queue two messages.
         */
        public final void scheduleSoftApCheck() {
            sendEmptyMessageDelayed(msgSoftApCheck, softApTimeoutMs);
        }

        public final void cancelMurataDiscovery() {
            WifiPairingController.TimeoutHandler.this.removeMessages(msgMurataDiscovery);
        }

        public final void scheduleMurataDiscovery(int arg) {
            // Skips scheduling while one is pending, so a repeat call neither stacks nor restarts
            // the window. The attempt number travels in arg1.
            if (!hasMessages(msgMurataDiscovery)) {
                sendMessageDelayed(WifiPairingController.TimeoutHandler.this.obtainMessage(msgMurataDiscovery, arg, -1), softApTimeoutMs);
            }
        }

        public final void cancelFusionCheck() {
            WifiPairingController.TimeoutHandler.this.removeMessages(msgFusionCheck);
        }

        public final void scheduleFusionCheck(String applianceId) {
            // 180 s, three discovery timeouts. The appliance id travels in obj for the lookup in
            // handleMessage.
            sendMessageDelayed(WifiPairingController.TimeoutHandler.this.obtainMessage(msgFusionCheck, applianceId), discoveryTimeoutMs * 3L);
        }

        public final void scheduleBindTimeout() {
            sendEmptyMessageDelayed(msgBindTimeout, discoveryTimeoutMs);
        }

        public final void cancelBindTimeout() {
            if (hasMessages(msgBindTimeout)) {
                removeMessages(msgBindTimeout);
            }

        }

        public final void cancelSoftApCheck() {
            WifiPairingController.TimeoutHandler.this.removeMessages(msgSoftApCheck);
        }

        public final void scheduleSoftApTimeout() {
            sendEmptyMessageDelayed(msgSoftApTimeout, softApTimeoutMs);
        }

        public final void cancelSoftApTimeout() {
            WifiPairingController.TimeoutHandler.this.removeMessages(msgSoftApTimeout);
        }

        public final void scheduleDiscoveryTimeout() {
            if (!hasMessages(msgDiscoveryTimeout)) {
                sendEmptyMessageDelayed(msgDiscoveryTimeout, discoveryTimeoutMs);
            }
        }

        public final void cancelDiscoveryTimeout() {
            WifiPairingController.TimeoutHandler.this.removeMessages(msgDiscoveryTimeout);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Check timeout. With Wi-Fi connected, the manager is destroyed and the device is
            // treated as no longer in soft-AP mode. Without Wi-Fi, the callback hears
            // onWifiDisconnected.
            if (what == msgSoftApCheck) {
                Logger2.logDebug(logTag, "DEBUG---Philips - Pair - MXCHIP - Check softap timeout");
                if (getWifiHelper().isWifiConnected()) {
                    if (softApManager != null) {
                        softApManager.onDestory();
                    }

                    if (callback != null) {
                        callback.onSoftApDisconnected();
                    }
                } else if (callback != null) {
                    callback.onWifiDisconnected();
                }
            } else if (what == msgSoftApTimeout) {
                Logger2.logDebug(logTag, "DEBUG---Philips - Pair - MXCHIP - SoftAP timeout");
                if (softApManager != null) {
                    softApManager.onDestory();
                }

                reportPairError(PairError.SoftAPTimeout, null);
            } else if (what == msgDiscoveryTimeout) {
                Logger2.logDebug(logTag, "DEBUG---Philips - Pair - MXCHIP - Discovery timeout");
                // When the callback is not discovering, the timeout is shown as a network
                // mismatch. Otherwise, or with no callback, the manager is destroyed and
                // NotFoundBT is reported, which is dropped when callback is null.
                if (callback != null && !callback.isDiscovering()) {
                    if (callback != null) {
                        callback.onNetworkMismatch();
                    }
                } else {
                    if (softApManager != null) {
                        softApManager.onDestory();
                    }

                    reportPairError(PairError.NotFoundBT, null);
                }

                // Counted as device-not-detected in either branch.
                AnalyticsTracker.instance.logDeviceNotDetected();
            } else if (what == msgMurataDiscovery) {
                Logger2.logDebug(logTag, "DEBUG---Philips - Pair - Murata - Discovery timeout");
                if (murataController != null) {
                    murataController.stopDiscovery();
                }

                int attempt = msg.arg1;
                // Example: startWifiConnect schedules attempt 1. The timeouts at 30 s and 60 s
                // schedule attempts 2 and 3 and restart discovery. The timeout at 90 s carries
                // attempt 3 and ends the search.
                if (attempt > 2) {
                    if (callback != null && !callback.isDiscovering()) {
                        if (callback != null) {
                            callback.onNetworkMismatch();
                        }
                    } else {
                        reportPairError(PairError.MurataDiscoveryTimeout, null);
                    }

                    AnalyticsTracker.instance.logDeviceNotDetected();
                } else {
                    // hasMessages is false here because this message is already off the queue, so
                    // the reschedule goes through.
                    WifiPairingController.this.handler.scheduleMurataDiscovery(attempt + 1);
                    if (murataController != null) {
                        murataController.startDiscovery();
                    }
                }
            } else if (what == msgBindTimeout) {
                Logger2.logDebug(logTag, "DEBUG---Philips - Pair - bind timeout");
                reportPairError(PairError.PairFail, null);
            } else if (what == msgFusionCheck) {
                // This check never fails the attempt. A found appliance is treated as added
                // through onCloudFusionAdd, whose pairingStarted flag ignores it if the listener
                // already did so. An appliance that is not found produces no report.
                String applianceId = msg.obj.toString();
                DeviceRegistry registry = DeviceRegistry.Companion.getInstance();
                PdaAppliance appliance = registry.getAuthProvider().findAppliance(applianceId);
                if (appliance != null) {
                    WifiPairingController.this.onCloudFusionAdd(appliance);
                }
            }

        }
    }

    public final class PairingListener implements MurataPairManager.MurataPairListener {
        @Override
        public void onError(PairError pairError) {
            // While Wi-Fi is down, an error is shown as a disconnection instead; both cases count
            // as a Wi-Fi test error in analytics.
            if (getWifiHelper().isWifiConnected()) {
                reportPairError(pairError, null);
            } else {
                if (callback != null) {
                    callback.onWifiDisconnected();
                }
            }

            AnalyticsTracker.instance.logPairingTestWifiError();
        }

        @Override
        public void onPairTimeout() {
            // A pairing timeout is passed on as completion, not as an error.
            if (callback != null) {
                callback.onPairCompleted();
            }

        }

        @Override
        public void onPairSuccess(Device2 device) {
            if (callback != null) {
                callback.onDeviceDiscovered();
            }

            // Stops the discovery timer and discovery before reporting, so the retry loop cannot
            // report a timeout after success.
            cancelMurataTimers();
            WifiPairingController.dispatchDicommPairSuccess(WifiPairingController.this, device);
        }

        @Override
        public void onWifiListReceived(List nodes) {
            Logger2.logDebug(logTag, "WIFI-LIST ---  MyEwsListener - onWifiList()");
            if (callback != null) {
                // Null nodes fall back to the phone scan. Otherwise the list is rebuilt with the
                // first entry for each SSID, sorted and passed on. With no callback, nothing
                // happens at all.
                if (nodes == null) {
                    WifiPairingController.notifyWifiListNull(WifiPairingController.this);
                } else {
                    WifiPairingController.assignWifiList(WifiPairingController.this, new ArrayList());
                    for (WiFiNode node : (List<WiFiNode>) nodes) {
                        if (!containsSsid(WifiPairingController.this, wifiList, node.SSID)) {
                            wifiList.add(new WifiNetworkItem(node.SSID, node.rssi));
                        }
                    }

                    ListSorter.sort(wifiList);
                    if (callback != null) {
                        callback.onWifiListUpdated(wifiList);
                    }
                }
            }

        }
    }

    /**
     * Handles the answer to startSoftApCheck, and each outcome cancels the check timeout. A
     * soft-AP device passes its model id to the callback. A negative answer stops the check and
     * reports onSoftApDisconnected. A failure does the same while Wi-Fi is connected, otherwise it
     * reports onWifiDisconnected.
     */
    public final class SoftApCheckListener implements ICheckSoftApCallback {
        @Override
        public void isNewSoftAp(boolean isSoftAp, SoftApLinkDeviceBean deviceInfo) {
            Logger2.logDebug(logTag, String.format("DEBUG---Philips - Pair - MXCHIP - Check SoftAP - result = %s, deviceInfo = %s", Arrays.copyOf(new Object[]{Boolean.valueOf(isSoftAp), deviceInfo}, 2)));
            handler.cancelSoftApCheck();
            if (isSoftAp) {
                if (callback != null) {
                    callback.onModelIdentified(deviceInfo.getModelid());
                }
            } else {
                if (softApManager != null) {
                    softApManager.stopCheckSoftAP();
                }

                if (callback != null) {
                    callback.onSoftApDisconnected();
                }
            }

        }

        @Override
        public void onCheckSoftApFail(Exception error) {
            boolean setupConnected = getWifiHelper().isWifiConnected();
            Logger2.logError(logTag, "DEBUG---Philips - Pair - MXCHIP - Check SoftAP Fail, PHILIPS Setup Connected = " + setupConnected, error);
            if (softApManager != null) {
                softApManager.stopCheckSoftAP();
            }

            handler.cancelSoftApCheck();
            if (setupConnected) {
                if (callback != null) {
                    callback.onSoftApDisconnected();
                }
            } else if (callback != null) {
                callback.onWifiDisconnected();
            }

        }
    }

    /**
     * Connectivity changes are forwarded only when both the broadcast's networkInfo extra and the
     * current connection info are present. Scan results are consumed only while wifiScanning is
     * set, and the flag is cleared before building so a later broadcast does not rebuild again.
     */
    public final class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intrinsics.areEqual(action, "android.net.conn.CONNECTIVITY_CHANGE")) {
                NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra("networkInfo");
                if (networkInfo != null) {
                    WifiInfo wifiInfo = WifiPairingController.this.getWifiHelper().getConnectionInfo();
                    if (wifiInfo != null) {
                        logDebugMessage(WifiPairingController.this, "onNetworkConnectivityAction - Action = " + action + ", Connected Wi-Fi = " + wifiInfo + " \nNetworkInfo = " + networkInfo);
                        if (callback != null) {
                            callback.onNetworkChanged(networkInfo, wifiInfo);
                        }
                    }
                }
            } else if (Intrinsics.areEqual(action, "android.net.wifi.SCAN_RESULTS")) {
                Logger2.logDebug(logTag, "SCAN_RESULTS_AVAILABLE_ACTION, wifiScanning = " + isWifiScanning(WifiPairingController.this));
                if (isWifiScanning(WifiPairingController.this)) {
                    setWifiScanning(WifiPairingController.this, false);
                    dispatchWifiScanResult(WifiPairingController.this, context);
                }
            }

        }
    }

    /**
     * True exactly when the phone's Wi-Fi is enabled; no other condition is checked.
     */
    public final boolean canFallbackToWifi() {
        return wifiHelper.isWifiEnabled();
    }
}
