/*
 * Describes a device found over BLE for onboarding, keeping the Android BluetoothDevice, its MAC
 * address and an optional service UUID.
 */
package com.philips.cl.daconnect.device_management.model

import android.bluetooth.BluetoothDevice
import android.os.ParcelUuid

data class BleOnboardingDevice(
    val macAddress: String,
    val bluetoothDevice: BluetoothDevice,
    val parcelUuid: ParcelUuid?,
    override val name: String,
    override val id: String,
    override val rssi: Int,
) : OnboardingDevice(id, name), Discoverable
