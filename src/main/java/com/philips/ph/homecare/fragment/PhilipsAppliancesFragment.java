/*
 * Lists appliances from two discovery sources in one RecyclerView and adds the one the user picks.
 * A picked Device2 is saved locally and announced by broadcast, while a BaseAppliance3 is bound
 * through the cloud client, after a login if needed. onAttach builds the managers and the shared
 * list, onResume rebuilds the list from both managers and starts both discoveries, onPause stops
 * them, and onDetach releases the views and nulls most fields. Discovery callbacks append to the
 * shared list and post msgRefresh to UiHandler, which redraws the list and the footer count. The
 * connect button and the QR menu item start pairing activities whose results return through
 * onActivityResult.
 */
package com.philips.ph.homecare.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.ph.homecare.App;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.activity.PhilipsPairingActivity;
import com.philips.ph.homecare.activity.QRCodeScanActivity;
import com.philips.ph.homecare.adapter.BaseRecyclerAdapter;
import com.philips.ph.homecare.adapter.PhilipsApplianceAdapter;
import com.philips.ph.homecare.bean.BrandBean;
import com.philips.ph.homecare.bean.DeviceBean;

import unnamed.ApiError;
import unnamed.Appliance;

import unnamed.ApplianceManager;

import unnamed.Device2;

import io.bravotia.widget.recycler.SpaceItemDecoration;

import unnamed.BaseAppliance3;
import unnamed.DeviceContext;
import unnamed.MxchipCloudClient;

import unnamed.DiscoveryCallback;
import unnamed.UnsupportedAppliance;

import unnamed.Utils;
import unnamed.Logger;

import unnamed.AppPreferences;
import unnamed.HomeCareDatabase;

import unnamed.DeviceManager;
import unnamed.DeviceRegistry;

import unnamed.QrScanner;

import unnamed.ToastUtil;

import unnamed.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists appliances found by two discovery sources, Device2 and
 * MxchipAppliance, in one list, and starts pairing by list tap, the connect button or a scanned QR
 * code. Fields are set up in onAttach and onCreateView and nulled again in onDetach.
 */
public class PhilipsAppliancesFragment extends BasicFragment implements BaseRecyclerAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Used both as the log tag and as the screen name returned by getScreenName.
     */
    private static final String TAG = "PhilipsAppliances";
    /**
     * Template for the QR help page; onOptionsItemSelected fills its %s with the app's language
     * code.
     */
    public final String helpUrl = "https://help.example/app/brand/where_is_qrcode/index.html?lang=%s";

    /**
     * Request codes must stay distinct, because onActivityResult and onRequestPermissionsResult
     * branch on them.
     */
    public final int pairRequestCode = 50;
    public final int qrScanRequestCode = 51;

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public PhilipsApplianceAdapter adapter;
    public SpaceItemDecoration itemDecoration;

    public BluetoothStateReceiver bluetoothReceiver;

    public TextView footer;
    public UiHandler uiHandler;
    /**
     * Local device store: onItemClick checks it to skip devices already saved, and addDicommDevice
     * writes to it.
     */
    public HomeCareDatabase applianceStore;
    /**
     * Mixes Device2 and BaseAppliance3 entries, and the adapter is given this same instance, so
     * adding here and then notifying the adapter updates the screen. Null after onDetach.
     */
    public ArrayList<Appliance> appliances;
    /**
     * One listener object is registered with both managers, so both kinds of discovery feed the
     * same list.
     */
    public ApplianceDiscoveryListener discoveryListener;
    public AppCompatActivity hostActivity;
    /**
     * Source of Device2 entries and the manager a picked Device2 is added to.
     */
    public DeviceManager applianceManager;
    /**
     * Source of BaseAppliance3 entries; it also saves an appliance once binding succeeds.
     */
    public ApplianceManager mxchipManager;
    /**
     * Handles login and device binding; every pairing path checks isLoggedIn on it first.
     */
    public MxchipCloudClient philipsManager;
    /**
     * Created lazily by pairFromQrCode and released and cleared once a result arrives or the
     * fragment detaches.
     */
    public QrScanner pairingTask;

    /**
     * Created on first use and shared by the login, binding and QR flows, so each flow must
     * dismiss it on both success and error.
     */
    public ProgressDialogHelper loadingDialog;

    public AppCompatButton connectButton;
    /**
     * Applied to every Device2 bean saved by addDicommDevice; it survives recreation under the
     * "object" key.
     */
    public BrandBean brandBean;

    /**
     * Cached so repeated onCreateView calls return the same view without setting up the list
     * again.
     */
    public View view;
    /**
     * Country code for which the connect button turns Bluetooth on before pairing.
     */
    public static final String CHINA = "CN";
    public final int permissionRequestCode = 52;

    /**
     * Message codes handled by UiHandler; onDetach removes pending pair messages so they cannot
     * finish an activity that is gone.
     */
    public final int msgPairFailed = 2;
    public final int msgPairDone = 3;
    public final int msgRefresh = 4;

    public PhilipsAppliancesFragment() {
    }


    public static PhilipsAppliancesFragment newInstance() {
        return new PhilipsAppliancesFragment();
    }


    /**
     * Builds everything later callbacks rely on before onCreateView and onResume run. The handler
     * is created here, on the main thread, so its messages are handled there.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        hostActivity = (AppCompatActivity) getActivity();
        applianceStore = HomeCareDatabase.getInstance(context);
        appliances = new ArrayList<>();
        if (uiHandler == null) uiHandler = new UiHandler();
        initApplianceManager();
        initPhilipsManagers();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Without this flag onCreateOptionsMenu is not called and the QR scan item never appears.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        // Restores the brand only on recreation; on a fresh start it comes from setBrandBean.
        if (savedInstanceState != null) {
            brandBean = savedInstanceState.getParcelable("object");
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Decoration and layout manager are attached only when inflating, so they are added once
        // per view; onDetach nulls the view so the next attach starts fresh.
        if (view == null) {
            view = inflater.inflate(R.layout.philips_appliances_layout, container, false);
            connectButton = view.findViewById(R.id.start_flow_connect_btn);
            footer = view.findViewById(R.id.start_flow_footer);
            recyclerView = view.findViewById(R.id.philips_choose_list_id);

            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            itemDecoration = new SpaceItemDecoration(getContext());
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(layoutManager);
        }
        return view;
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_qrcode_scan, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (R.id.menu_qrcode_scan_id == item.getItemId()) {
            // The scan result comes back in onActivityResult under qrScanRequestCode.
            QRCodeScanActivity.start(this, qrScanRequestCode, String.format(helpUrl, App.Companion.getInstance().getLanguageCode()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Undoes onAttach and onCreateView: pending pair messages are dropped, the list is detached
     * from its adapter and layout manager, the QR task is released and the fields are nulled.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (uiHandler != null) {
            uiHandler.removeMessages(msgPairFailed);
            uiHandler.removeMessages(msgPairDone);
        }
        connectButton.setOnClickListener(null);
        appliances.clear();
        // Pairs with the addItemDecoration in onCreateView, so a later view does not collect extra
        // spacing.
        recyclerView.removeItemDecoration(itemDecoration);
        layoutManager.removeAllViews();
        recyclerView.setAdapter(null);
        recyclerView.setLayoutManager(null);
        if (adapter != null) {
            adapter.clearReferences();
        }
        if (pairingTask != null) {
            pairingTask.release();
        }

        pairingTask = null;
        applianceManager = null;
        discoveryListener = null;
        itemDecoration = null;
        view = null;
        hostActivity = null;
        brandBean = null;
        adapter = null;
        connectButton = null;
        recyclerView = null;
        layoutManager = null;
        appliances = null;
        uiHandler = null;
        unregisterBluetoothReceiver();
        applianceStore = null;
        philipsManager = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        connectButton.setOnClickListener(this);
        // Created once and kept across view recreation; it must exist before onResume registers it
        // with both managers.
        if (discoveryListener == null) discoveryListener = new ApplianceDiscoveryListener();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("object", brandBean);
    }

    /**
     * Rebuilds the list before the adapter is created or notified, so the first draw already shows
     * known devices. Discovery starts last, so its callbacks append to the rebuilt list rather
     * than being wiped by it.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshAppliances();
        if (adapter == null) {
            adapter = new PhilipsApplianceAdapter(appliances, getContext());
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        updateEmptyView();

        startApplianceDiscovery();
        startMxchipDiscovery();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Continues only for this fragment's request and when Utils.isAllZero accepts the results
        // (PERMISSION_GRANTED is 0); otherwise nothing happens.
        if (permissionRequestCode == requestCode && Utils.isAllZero(grantResults)) enableBluetoothAndPair();
    }

    /**
     * Both discoveries are stopped with the same listener they were started with, so no list
     * updates arrive while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopApplianceDiscovery();
        stopMxchipDiscovery();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.start_flow_connect_btn) {
            onConnectClicked();
        }
    }

    /**
     * Any country code other than "CN" goes straight to pairing. For "CN" on API levels above R
     * (31 and up), BLUETOOTH_SCAN and BLUETOOTH_CONNECT must be granted before Bluetooth is
     * switched on; older levels switch it on directly. Example: "CN" on API 33 without those
     * permissions leads to requestBluetoothPermissions.
     */
    public final void onConnectClicked() {
        if (!CHINA.equals(App.Companion.getInstance().getCountryCode())) {
            pairPhilipsDevice();
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                if (hasBluetoothPermissions()) {
                    enableBluetoothAndPair();
                } else {
                    requestBluetoothPermissions();
                }
            } else {
                enableBluetoothAndPair();
            }
        }
    }

    /**
     * Returns true on API R and below, where these runtime permissions do not exist; above that,
     * both must be granted.
     */
    public final boolean hasBluetoothPermissions() {
        boolean hasBleScanPermission = true;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            boolean isBleScanAllowed = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
            boolean isBleConnectAllowed = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
            hasBleScanPermission = isBleScanAllowed && isBleConnectAllowed;
        }
        return hasBleScanPermission;
    }

    /**
     * The receiver is registered before enable() so the STATE_ON broadcast cannot be missed;
     * pairing then resumes in BluetoothStateReceiver rather than here.
     */
    public final void enableBluetoothAndPair() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter.isEnabled()) {
            pairPhilipsDevice();
        } else {
            registerBluetoothReceiver();
            bluetoothAdapter.enable();
        }
    }

    public final void registerBluetoothReceiver() {
        // Guard keeps repeated taps while Bluetooth is turning on from registering a second
        // receiver.
        if (bluetoothReceiver == null) {
            bluetoothReceiver = new BluetoothStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            getContext().registerReceiver(bluetoothReceiver, filter);
        }
    }

    public final void unregisterBluetoothReceiver() {
        // With nothing registered this does nothing; clearing the field lets
        // registerBluetoothReceiver register again later.
        if (bluetoothReceiver != null) {
            getContext().unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
    }

    /**
     * Example: on the first tap the preference flag is false, so the dialog is requested and the
     * flag is set. If the user later denies with "don't ask again", the rationale is false and the
     * flag is true, so the settings screen opens instead.
     */
    public final void requestBluetoothPermissions() {
        boolean shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN)
                || shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT);
        // Once asked before without a rationale, the system dialog no longer shows; open the app settings instead.
        boolean shouldRequestPermission = shouldShowRequestPermissionRationale || !AppPreferences.getInstance().isRequestedNearbyPermission();

        if (shouldRequestPermission) {
            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}, permissionRequestCode);
            AppPreferences.getInstance().setRequestedNearbyPermission(true);
        } else {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Settings are opened for the app's own package name.
            Uri uri = Uri.fromParts("package", "com.philips.ph.homecare", null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result is ignored for both requests. A finished pairing activity closes the
        // host, and a QR scan passes its "text" extra on to pairing.
        if (resultCode == Activity.RESULT_CANCELED) return;
        if (requestCode == pairRequestCode) {
            hostActivity.finish();
        }
        if (requestCode == qrScanRequestCode) {
            pairFromQrCode(data.getStringExtra("text"));
        }
    }

    /**
     * Registered only while waiting for Bluetooth to turn on. It unregisters itself before
     * pairing, so a later state change cannot start pairing again. A missing state extra defaults
     * to STATE_OFF and is ignored.
     */
    public class BluetoothStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (BluetoothAdapter.STATE_ON == state) {
                    unregisterBluetoothReceiver();
                    pairPhilipsDevice();
                }
            }
        }

    }

    /**
     * When logged in, the pairing activity starts at once; otherwise the loading dialog covers the
     * login, and the activity starts only after login succeeds. A login error only shows a toast.
     */
    public final void pairPhilipsDevice() {
        if (philipsManager.isLoggedIn()) {
            startActivityForResult(new Intent(getContext(), PhilipsPairingActivity.class), pairRequestCode);
        } else {
            showLoadingDialog();
            philipsManager.login(new MxchipCloudClient.ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    dismissLoadingDialog();
                    startActivityForResult(new Intent(getContext(), PhilipsPairingActivity.class), pairRequestCode);
                }

                @Override
                public void onError(ApiError error) {
                    dismissLoadingDialog();
                    ToastUtil.INSTANCE.showText(error.toString());
                }
            });
        }
    }

    /**
     * Must be called before a Device2 is picked, because addDicommDevice applies this brand to the
     * saved bean.
     */
    public void setBrandBean(BrandBean brandBean) {
        this.brandBean = brandBean;
    }

    /**
     * Unsupported entries and device ids already in the store are ignored. A Device2 is saved
     * synchronously, so the host closes right away; any other entry is bound asynchronously and
     * closes the host only on success.
     */
    @Override
    public void onItemClick(View view, int position) {
        Appliance appliance = (Appliance) adapter.getItem(position);
        if (!appliance.isSupported()) {
            return;
        }
        if (applianceStore.hasDevice(appliance.getDeviceId())) {
            return;
        }

        if (appliance instanceof Device2) {
            addDicommDevice((Device2) appliance);
            hostActivity.finish();
        } else {
            connectAppliance((BaseAppliance3) appliance);
        }
    }

    /**
     * The dialog is shown before login so that it covers both login and binding; after a
     * successful login it stays up until binding ends.
     */
    public final void connectAppliance(BaseAppliance3 appliance) {
        showLoadingDialog();
        if (philipsManager.isLoggedIn()) {
            pairMxchipAppliance(appliance);
        } else {
            philipsManager.login(new MxchipCloudClient.ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    pairMxchipAppliance(appliance);
                }

                @Override
                public void onError(ApiError error) {
                    dismissLoadingDialog();
                    ToastUtil.INSTANCE.showText(error.toString());
                }
            });
        }
    }

    /**
     * Binding sends the device id, the token from deviceInfo, the port and the app's push platform
     * and registration id. A success whose device id differs from this appliance's id is ignored.
     * Otherwise the appliance is saved, announced by broadcast with its id, and the host closes.
     */
    public final void pairMxchipAppliance(BaseAppliance3 appliance) {
        App app = App.Companion.getInstance();
        philipsManager.bindDevice(appliance.getDeviceId(), appliance.deviceInfo.deviceToken, appliance.getPort(), app.getPushPlatform(), app.getPushRegistrationId(), new MxchipCloudClient.ResultCallback<DeviceContext>() {
            @Override
            public void onError(ApiError error) {
                dismissLoadingDialog();
                ToastUtil.INSTANCE.showText(error.toString());
            }

            @Override
            public void onSuccess(DeviceContext data) {
                if (!TextUtils.equals(data.deviceId, appliance.getDeviceId())) {
                    return;
                }
                mxchipManager.saveAppliance(data);
                Intent intent = new Intent("com.philips.ph.homecare.MXCHIP_ADDED");
                intent.putExtra("device_id", data.deviceId);
                getContext().sendBroadcast(intent);
                dismissLoadingDialog();
                hostActivity.finish();
            }
        });
    }

    /**
     * Adds the device to the manager and saves a bean filled from the network node: the CPP id
     * becomes deviceId and the network SSID becomes homeSsid, together with the name and model. A
     * broadcast then carries the appliance's device id.
     */
    public final void addDicommDevice(Device2 appliance) {
        applianceManager.addDevice(appliance);
        NetworkNode networkNode = appliance.getNetworkNode();
        DeviceBean deviceBean = new DeviceBean();
        deviceBean.applyBrand(brandBean);
        deviceBean.setPlatform("PDI", appliance.getProduct());
        deviceBean.deviceId = networkNode.getCppId();
        deviceBean.homeSsid = networkNode.getNetworkSsid();
        deviceBean.displayName = appliance.getName();
        deviceBean.modelId = appliance.getModelId();
        deviceBean.modelType = appliance.getModelType();
        // Copies the brand name that applyBrand just set, so it must run after applyBrand.
        deviceBean.displayBrandModel = deviceBean.brandName;
        applianceStore.saveDevice(deviceBean);
        Intent intent = new Intent("com.philips.ph.homecare.DICOMM_ADDED");
        intent.putExtra("device_id", appliance.getDeviceId());
        getContext().sendBroadcast(intent);
    }

    public final void startMxchipDiscovery() {
        // The listener is added before discovery starts, so results found right away still reach
        // it.
        mxchipManager.addDiscoveryListener2(discoveryListener);
        mxchipManager.startDiscovery2();
    }

    public final void stopMxchipDiscovery() {
        mxchipManager.removeDiscoveryListener(discoveryListener);
        mxchipManager.stopDiscovery2();
    }


    /**
     * Both clients come from the registry for the app. A login without a callback is started here,
     * so a later isLoggedIn check may already be true by the time the user taps.
     */
    public final void initPhilipsManagers() {
        App app = App.Companion.getInstance();
        DeviceRegistry deviceManager = DeviceRegistry.getInstance();
        mxchipManager = deviceManager.getRecordStore(app);
        philipsManager = deviceManager.getSyncClient(app);
        if (!philipsManager.isLoggedIn()) {
            philipsManager.login(null);
        }
    }

    public final void initApplianceManager() {
        // An existing current manager is reused; only when there is none is one taken from the
        // registry.
        applianceManager = DeviceManager.current();
        if (applianceManager != null) return;

        App app = App.Companion.getInstance();
        DeviceRegistry deviceManager = DeviceRegistry.getInstance();
        applianceManager = deviceManager.getMainService(app);
    }

    public final void startApplianceDiscovery() {
        // Uses the same listener object as the other manager, so Device2 results land in the same
        // list.
        applianceManager.addDiscoveryListener(discoveryListener);
        applianceManager.startDiscovery();
    }

    public final void stopApplianceDiscovery() {
        applianceManager.removeDiscoveryListener(discoveryListener);
        applianceManager.stopDiscovery();
    }

    /**
     * Device2 events arrive through onDeviceFound and onDeviceUpdated, BaseAppliance3 events
     * through onApplianceFound and onApplianceStatusChanged. The update callbacks reuse the found
     * path, whose contains check (relying on the entries' equals) keeps duplicates out. A lost
     * device is only logged and stays in the list.
     */
    public class ApplianceDiscoveryListener implements DiscoveryCallback, ApplianceManager.ApplianceDiscoveryListener {
        @Override
        public void onDeviceFound(UnsupportedAppliance discoveredDevice) {
            Logger.debug(TAG, String.format("DEBUG---Brand - Discovery Found listener - %s", discoveredDevice));
            // Discovery results that are not Device2 are dropped.
            if (!(discoveredDevice instanceof Device2)) return;
            Device2 appliance = (Device2) discoveredDevice;
            if (!isExcluded(appliance) && !appliances.contains(discoveredDevice)) {
                appliances.add(appliance);
            }
            // A refresh is posted even when nothing was added.
            uiHandler.sendEmptyMessage(msgRefresh);
        }

        @Override
        public void onApplianceFound(BaseAppliance3 appliance) {
            Logger.debug(TAG, String.format("DEBUG---Brand - MXCHIP- onApplianceFound - %s", appliance.toString()));
            // Unsupported or already added appliances never enter the list here.
            if (!appliance.isSupported() || appliance.isAdded()) {
                return;
            }

            if (!appliances.contains(appliance)) {
                appliances.add(appliance);
                uiHandler.sendEmptyMessage(msgRefresh);
            }
        }

        @Override
        public void onApplianceStatusChanged(BaseAppliance3 appliance) {
            Logger.debug(TAG, String.format("DEBUG---Brand - MXCHIP- onApplianceUpdated(id = %s)", appliance.getDeviceId()));
            onApplianceFound(appliance);
        }

        @Override
        public void onDeviceUpdated(UnsupportedAppliance discoveredDevice) {
            Logger.debug(TAG, String.format("DEBUG---Brand - Discovery Update listener - %s", discoveredDevice));
            onDeviceFound(discoveredDevice);
        }

        @Override
        public void onDeviceLost(UnsupportedAppliance discoveredDevice) {
            Logger.debug(TAG, String.format("DEBUG---Brand - Discovery Lost listener - %s", discoveredDevice));
        }
    }

    /**
     * Discovery callbacks post msgRefresh here instead of touching the adapter themselves, so
     * redraws run on the looper this handler was built on in onAttach.
     */
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgPairDone:
                    dismissLoadingDialog();
                    hostActivity.finish();
                    break;
                case msgPairFailed:
                    dismissLoadingDialog();
                    ToastUtil.INSTANCE.show(getString(R.string.pairing_failed), Toast.LENGTH_LONG);
                    break;
                case msgRefresh:
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Every outcome dismisses the dialog, then releases and clears the task so the next scan
     * builds a new one. Success closes the host; onError is handled as a failed result.
     */
    public class AddDeviceCallback implements QrScanner.Callback {
        @Override
        public void onResult(boolean result) {
            dismissLoadingDialog();
            if (pairingTask != null) {
                pairingTask.release();
            }
            pairingTask = null;
            if (result) {
                hostActivity.finish();
            } else {
                ToastUtil.INSTANCE.show(R.string.add_device_fail);
            }
        }

        @Override
        public void onError() {
            onResult(false);
        }
    }

    /**
     * The dialog is shown before scanning starts; an existing task is reused, and the result
     * arrives in AddDeviceCallback.
     */
    public final void pairFromQrCode(String qrCode) {
        showLoadingDialog();
        if (pairingTask == null) {
            pairingTask = new QrScanner(hostActivity.getApplicationContext(), new AddDeviceCallback());
        }
        pairingTask.handle(qrCode);
    }

    /**
     * With an empty list the footer shows the not-found text; otherwise the count is formatted in,
     * so three entries give the found text with 3.
     */
    public final void updateEmptyView() {
        if (appliances.isEmpty()) {
            footer.setText(R.string.PhilipsPair_DiscoverNotFound);
        } else {
            footer.setText(getString(R.string.EWS_DiscoveredFound, appliances.size()));
        }
    }

    /**
     * A Device2 is kept out of the list when it is already added or is not supported.
     */
    public final boolean isExcluded(Device2 appliance) {
        if (appliance.added) {
            return true;
        }
        if (!appliance.isSupported()) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the list in place (the adapter holds this instance): Device2 entries first,
     * filtered by isExcluded, then BaseAppliance3 entries filtered only by isAdded. Unsupported
     * BaseAppliance3 entries therefore still show, but onItemClick ignores taps on them.
     */
    public final void refreshAppliances() {
        List<Device2> aliasedAppliances = applianceManager.getDevices();
        ArrayList<BaseAppliance3> mxchipAppliances = mxchipManager.getAppliances();
        if (!appliances.isEmpty()) {
            appliances.clear();
        }
        for (Device2 appliance : aliasedAppliances) {
            if (!isExcluded(appliance)) {
                appliances.add(appliance);
            }
        }
        for (BaseAppliance3 appliance : mxchipAppliances) {
            if (!appliance.isAdded()) {
                appliances.add(appliance);
            }
        }
    }

    /**
     * Does nothing when no dialog was ever created.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

    /**
     * Created on first use and shown over the current activity; each call reuses the same helper.
     */
    public final void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialogHelper();
        }
        loadingDialog.showDialog(getActivity());
    }
}
