/*
 * Implements SoftAP (Wi-Fi access point) onboarding through the ESP provisioning library.
 * Connecting builds an access point description from the device's SSID and starts a Wi-Fi
 * connection. Success is then decided by the first value on a shared connection-event subject.
 * After connecting, device info, status, configuration and provisioning all go through one
 * TransportLayerImpl made in the constructor, and scanning is handed to the SoftAP scanner.
 */
package com.philips.cl.daconnect;

import com.espressif.provisioning.ESPConstants;
import com.espressif.provisioning.ESPDevice;
import com.espressif.provisioning.ESPProvisionManager;
import com.espressif.provisioning.WiFiAccessPoint;
import com.philips.cl.daconnect.device_management.model.DeviceOnboardingConfiguration;
import com.philips.cl.daconnect.device_management.model.DeviceProvisioningInput;
import com.philips.cl.daconnect.device_management.model.DeviceStatus;
import com.philips.cl.daconnect.device_management.model.LocalDeviceInfo;
import com.philips.cl.daconnect.device_management.model.OnboardingDevice;
import com.philips.cl.daconnect.device_management.model.SSID;
import com.philips.cl.daconnect.device_management.model.SoftApOnboardingDevice;
import com.philips.cl.daconnect.device_management.softap.DeviceSoftApClient;
import com.philips.cl.daconnect.device_management.softap.SoftApDeviceScanner;
import com.philips.cl.daconnect.device_management.transport.TransportLayerImpl;
import com.philips.cl.daconnect.iot.model.SoftAP;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

import timber.log.Timber;

import kotlin.collections.CollectionsKt;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class SoftApOnboardingClient implements DeviceSoftApClient {
    public final SoftApDeviceScanner softApScanner;
    public final ESPProvisionManager provisionManager;
    /**
     * Event codes pushed here are seen only by subscribers already attached, because it is a
     * PublishSubject.
     */
    public final PublishSubject<Short> connectionEvents;
    public final TransportLayerImpl transportLayer;

    public SoftApOnboardingClient(SoftApDeviceScanner softApScanner, ESPProvisionManager provisionManager,
            PublishSubject connectionEvents) {
        // This transport uses fixed arguments of 1024 and a ten-second duration, unlike the BLE
        // client's own settings.
        TransportLayerImpl impl = TransportLayerImpl.create(1024, DurationKt.toDuration(10, DurationUnit.SECONDS));
        this.softApScanner = softApScanner;
        this.provisionManager = provisionManager;
        this.connectionEvents = connectionEvents;
        transportLayer = impl;
    }

    /**
     * Creates a SoftAP ESP device with SECURITY_1 on the shared provision manager and reads it
     * back. It then connects to the device's SSID and completes right away, without waiting for
     * the link.
     */
    public static final void connectDevice(SoftApOnboardingClient client, SoftApOnboardingDevice device,
            CompletableEmitter emitter) {
        client.provisionManager.createESPDevice(ESPConstants.TransportType.TRANSPORT_SOFTAP,
                ESPConstants.SecurityType.SECURITY_1);
        ESPDevice espDevice = client.provisionManager.getEspDevice();
        // When no ESP device is available nothing connects, but the emitter still completes,
        // leaving the outcome to the connection event.
        if (espDevice != null) {
            Timber.Forest.d("Connecting to device " + device.getSsid_Yiys3jM());
            // The access point is filled with the SSID, security 0 and RSSI 0 and set on the
            // device before connectWiFiDevice, which receives the same SSID.
            WiFiAccessPoint accessPoint = new WiFiAccessPoint();
            accessPoint.setPassword("");
            accessPoint.setWifiName(device.getSsid_Yiys3jM());
            accessPoint.setSecurity(0);
            accessPoint.setRssi(0);
            espDevice.setWifiDevice(accessPoint);
            espDevice.connectWiFiDevice(device.getSsid_Yiys3jM(), "");
        }
        emitter.onComplete();
    }

    @Override
    public final Single<OnboardingDevice> connectToDevice(SoftApOnboardingDevice device) {
        // The connect step runs on the IO scheduler, merged with the first connection event mapped
        // by SoftApConnectionEventMapper. There is no bonding step and no retry, so one event
        // other than 1 fails the Single at once. Event 1 emits the device on the main thread.
        Single single = Completable.create(emitter -> connectDevice(this, device, emitter))
                .subscribeOn(Schedulers.io())
                .mergeWith(this.connectionEvents.take(1L).switchMapCompletable(new SoftApConnectionEventMapper<>(device)))
                .observeOn(AndroidSchedulers.mainThread()).andThen(Single.just(device));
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
    public final Observable<SoftApOnboardingDevice> searchDevices_HG0u8IE(SoftAP.SearchConfig config, long timeoutMs) {
        // The config's single SSID prefix is wrapped in a one-element list, because the scanner
        // takes a list of prefixes.
        return softApScanner.scanDevices_HG0u8IE(CollectionsKt.listOf(config.getSsidPrefix()), timeoutMs);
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
