/*
 * Implements BLE onboarding of devices through the ESP provisioning library. Connecting first
 * makes sure the device is bonded, then starts a BLE connection. The result is decided by the
 * first value that arrives on a shared connection-event subject, not by the connect call itself.
 * After connecting, the device-info, status, configuration and provisioning requests are all
 * passed to one TransportLayerImpl created by the constructor, and scanning is handed to the BLE
 * scanner.
 */
package com.philips.cl.daconnect;

import android.bluetooth.BluetoothDevice;

import com.espressif.provisioning.ESPConstants;
import com.espressif.provisioning.ESPDevice;
import com.espressif.provisioning.ESPProvisionManager;
import com.philips.cl.daconnect.device_management.ble.DeviceBleClient;
import com.philips.cl.daconnect.device_management.model.BleOnboardingDevice;
import com.philips.cl.daconnect.device_management.model.DeviceOnboardingConfiguration;
import com.philips.cl.daconnect.device_management.model.DeviceProvisioningInput;
import com.philips.cl.daconnect.device_management.model.DeviceStatus;
import com.philips.cl.daconnect.device_management.model.LocalDeviceInfo;
import com.philips.cl.daconnect.device_management.model.OnboardingDevice;
import com.philips.cl.daconnect.device_management.transport.TransportLayerImpl;
import com.philips.cl.daconnect.iot.model.BLE;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

import timber.log.Timber;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class DeviceBleClientImpl implements DeviceBleClient {
    public final BleDeviceScanner bleScanner;
    public final ESPProvisionManager provisionManager;
    /**
     * Shared stream of connection event codes; as a PublishSubject it delivers only events pushed
     * after a subscriber attaches, and connectToDevice reads just the first one per attempt.
     */
    public final PublishSubject<Short> connectionEvents;
    public final TransportLayerImpl transportLayer;
    public final DeviceBondManager bondManager;

    public DeviceBleClientImpl(BleDeviceScanner bleScanner, ESPProvisionManager provisionManager,
            PublishSubject connectionEvents, DeviceBondManager bondManager) {
        // The transport layer is built with fixed arguments, 256 and a five-second duration, so
        // every BLE client uses the same settings.
        TransportLayerImpl impl = TransportLayerImpl.create(256, DurationKt.toDuration(5, DurationUnit.SECONDS));
        this.bleScanner = bleScanner;
        this.provisionManager = provisionManager;
        this.connectionEvents = connectionEvents;
        transportLayer = impl;
        this.bondManager = bondManager;
    }

    /**
     * Asks the provision manager for a fresh BLE ESP device with SECURITY_1 and reads it back
     * through getEspDevice, which makes the two calls depend on the manager's shared state. It
     * then starts the connection and completes at once, without waiting for the link to come up.
     */
    public static final void connectDevice(DeviceBleClientImpl client, BluetoothDevice bluetoothDevice,
            BleOnboardingDevice device, CompletableEmitter emitter) {
        client.provisionManager.createESPDevice(ESPConstants.TransportType.TRANSPORT_BLE,
                ESPConstants.SecurityType.SECURITY_1);
        ESPDevice espDevice = client.provisionManager.getEspDevice();
        // With no ESP device nothing is connected, yet the emitter still completes, so the outcome
        // then rests only on the connection event.
        if (espDevice != null) {
            espDevice.setBluetoothDevice(bluetoothDevice);
            Timber.Forest.d("Connecting to device " + bluetoothDevice.getAddress());
            espDevice.connectBLEDevice(bluetoothDevice, String.valueOf(device.getParcelUuid()));
        }
        emitter.onComplete();
    }

    @Override
    public final Single<OnboardingDevice> connectToDevice(BleOnboardingDevice device) {
        BluetoothDevice bluetoothDevice = device.getBluetoothDevice();
        // The chain runs ensureBond, then the connect step on the IO scheduler. This is merged
        // with the first connection event mapped by ConnectionEventMapper, so it completes only
        // when both parts complete. retry(4) resubscribes the whole chain after each error,
        // bonding included, giving at most five attempts. For example, event 0 four times and then
        // 1 succeeds on the fifth attempt. Success emits the same device on the main thread.
        Single single = bondManager.ensureBond(bluetoothDevice)
                .andThen(Completable.create(emitter -> connectDevice(this, bluetoothDevice, device, emitter)))
                .subscribeOn(Schedulers.io())
                .mergeWith(this.connectionEvents.take(1L).switchMapCompletable(new ConnectionEventMapper<>(device)))
                .retry(4L).observeOn(AndroidSchedulers.mainThread()).andThen(Single.just(device));
        return single;
    }

    @Override
    public final Single<LocalDeviceInfo> deviceInfo(ESPDevice device) {
        return transportLayer.deviceInfo(device);
    }

    @Override
    public final Single<DeviceStatus> deviceStatus(ESPDevice device) {
        return transportLayer.deviceStatus(device);
    }

    @Override
    public final Observable<BleOnboardingDevice> searchDevices_HG0u8IE(BLE.SearchConfig config, long timeoutMs) {
        // Of the search config, only the name prefixes are used to filter the scan; timeoutMs is
        // passed on unchanged.
        return bleScanner.scanDevices_HG0u8IE(config.getNamePrefixes(), timeoutMs);
    }

    @Override
    public final Completable sendOnboardingConfiguration(ESPDevice device, DeviceOnboardingConfiguration configuration) {
        return transportLayer.sendOnboardingConfiguration(device, configuration);
    }

    @Override
    public final Completable sendProvisionInput(ESPDevice device, DeviceProvisioningInput input) {
        return transportLayer.sendProvisionInput(device, input);
    }
}
