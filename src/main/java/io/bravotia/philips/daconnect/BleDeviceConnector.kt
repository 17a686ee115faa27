/*
 * Acts as the subscriber for the BLE device search started in PDAProvisioning, receiving each
 * reported device and deciding whether to connect to it. When a device matches, it asks the device
 * client to connect, retries up to three times, and hands the connected device or the final error
 * to the consumers given at construction. Each matching emission starts its own connection
 * attempt.
 */
package io.bravotia.philips.daconnect

import android.bluetooth.BluetoothDevice

import com.philips.cl.daconnect.device_management.model.BleOnboardingDevice
import com.philips.cl.daconnect.device_management.model.OnboardingDevice

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

import unnamed.Logger

/**
 * Subscribe of searchOnboardingDevices.subscribe
 */
internal class BleDeviceConnector(
    private val targetDevice: BluetoothDevice?,
    private val provisioning: PDAProvisioning,
    private val successConsumer: Consumer<OnboardingDevice>,
    private val errorConsumer: Consumer<Throwable>,
) : Consumer<BleOnboardingDevice> {
    @Throws(Exception::class)
    private fun onDeviceFound(bleDevice: BleOnboardingDevice) {
        Logger.d(
            "PDAProvisioning",
            "DEBUG---Acme - Pair - searchOnboardingDevices.subscribe - bleDevice-1 = $bleDevice, targetBLEName = ${targetDevice?.name}, targetBLEMac = ${targetDevice?.address}"
        )
        // A null target accepts every device the search reports; otherwise only a device whose MAC
        // equals the target's address is connected.
        if (targetDevice == null || bleDevice.macAddress == targetDevice.address) {
            Logger.d(
                "PDAProvisioning",
                "DEBUG---Acme - Pair - searchOnboardingDevices.subscribe - bleDevice-2 = $bleDevice, targetBLEName = ${targetDevice?.name}, targetBLEMac = ${targetDevice?.address}"
            )
            // The with block brings PDAProvisioning's member extension retrySingleWithPolicy into
            // scope.
            with(provisioning) {
                provisioning.deviceClient.connectToDevice(bleDevice)
                    .retrySingleWithPolicy(repeat = 3)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(successConsumer, errorConsumer)
            }
        }
    }

    @Throws(Exception::class)
    override fun accept(t: BleOnboardingDevice) {
        onDeviceFound(t)
    }
}
