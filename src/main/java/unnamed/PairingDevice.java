/*
 * Holds one device during pairing. Its identity (name, model, type, cover, support flag, BLE
 * device, appliance) is fixed at construction. The state that changes during onboarding (pending
 * flag, discovered device, onboarding device, Wi-Fi data, provisioning status) is set later
 * through setters. Equality uses name, type and model, and also the BLE address and appliance id
 * when both sides have them. The type constants 2 to 5 are exposed as static fields, static
 * methods and Companion getters. A second constructor fills in defaults chosen by a bitmask.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.bluetooth.BluetoothDevice;

import com.valtedor.locklib.entity.DiscoveredBluetoothDevice;
import com.philips.cl.daconnect.device_management.model.DeviceProvisioningStatus;
import com.philips.cl.daconnect.device_management.model.OnboardingDevice;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PairingDevice {

    /**
     * Kotlin-style companion instance, so the type constants can also be reached through
     * PairingDevice.Companion.
     */
    public static final Companion Companion = new Companion(null);

    public final static int TYPE_TWO = 2;

    public final static int TYPE_THREE = 3;

    public final static int TYPE_FOUR = 4;

    public final static int TYPE_FIVE = 5;

    public final boolean support;

    public final String model;

    public final String name;

    public final Appliance appliance;

    public DiscoveredBluetoothDevice discoveredDevice;

    /**
     * Starts true for every new instance and changes only through setPending.
     */
    public boolean pending;

    public final BluetoothDevice bleDevice;

    public OnboardingDevice onboardingDevice;

    public final int type;

    public final String cover;

    public String wifiJson;

    /**
     * Raw list with no element type enforced, set together with wifiJson through separate setters.
     */
    public ArrayList wifiList;

    public DeviceProvisioningStatus provisioningStatus;

    public PairingDevice(String name, String model, int type, String cover, boolean support, BluetoothDevice bleDevice, Appliance appliance) {
        this.name = name;
        this.model = model;
        this.type = type;
        this.cover = cover;
        this.support = support;
        this.bleDevice = bleDevice;
        this.appliance = appliance;
        this.pending = true;
    }

    public static final int typeTwo() {
        return TYPE_TWO;
    }

    public static final int typeFive() {
        return TYPE_FIVE;
    }

    public static final int typeThree() {
        return TYPE_THREE;
    }

    public static final int typeFour() {
        return TYPE_FOUR;
    }

    @Override
    public boolean equals(Object otherOne) {
        if (this == otherOne) return true;
        // Returns false for null or for any object whose class is not exactly PairingDevice.
        if (!Intrinsics.areEqual(PairingDevice.class, otherOne != null ? otherOne.getClass() : null)) return false;

        PairingDevice pairingDevice = (PairingDevice) otherOne;
        if (!Intrinsics.areEqual(this.name, pairingDevice.name)) return false;
        if (this.type != pairingDevice.type) return false;
        if (!Intrinsics.areEqual(this.model, pairingDevice.model)) return false;
        // Addresses are compared only when both sides have a BLE device; if either is null this
        // check passes.
        if (this.bleDevice != null && pairingDevice.bleDevice != null && !Intrinsics.areEqual(this.bleDevice.getAddress(), pairingDevice.bleDevice.getAddress()))
            return false;
        // Appliance ids are likewise compared only when both appliances are present, so a device
        // with no appliance matches on the other fields alone.
        return this.appliance == null || pairingDevice.appliance == null || Intrinsics.areEqual(this.appliance.getId(), pairingDevice.appliance.getId());
    }

    @Override
    public int hashCode() {
        // The BLE address and the appliance id are left out of the hash, because equals compares
        // them only when both sides have them; keep the hash and equals in step when editing either.
        // name is dereferenced without a null check, so hashCode throws if name is null.
        int hash = this.name.hashCode();
        hash = hash * 31 + (this.model != null ? this.model.hashCode() : 0);
        // Standard 31 multiplier; e.g. name hash 5, null model and type 2 give (5*31+0)*31+2 = 4807.
        hash = hash * 31 + this.type;
        return hash;
    }

    @Override
    public String toString() {
        // discoveredDevice, onboardingDevice and provisioningStatus are left out of this text.
        return "PairingDevice(name='" + this.name + "', model=" + this.model + ", type=" + this.type + ", cover=" + this.cover + ", support=" + this.support + ", pending=" + this.pending + ", bleDevice=" + this.bleDevice + ", appliance=" + this.appliance + ", wifiJson=" + this.wifiJson + ", wifiList=" + this.wifiList + ')';
    }

    public final int getType() {
        return this.type;
    }

    public final BluetoothDevice getBleDevice() {
        return this.bleDevice;
    }

    public final Appliance getAppliance() {
        return this.appliance;
    }

    public final OnboardingDevice getOnboardingDevice() {
        return this.onboardingDevice;
    }

    public final void setOnboardingDevice(OnboardingDevice onboardingDevice) {
        this.onboardingDevice = onboardingDevice;
    }

    public final DiscoveredBluetoothDevice getDiscoveredDevice() {
        return this.discoveredDevice;
    }

    public final void setDiscoveredDevice(DiscoveredBluetoothDevice discoveredDevice) {
        this.discoveredDevice = discoveredDevice;
    }

    public final String getCover() {
        return this.cover;
    }

    public final String getName() {
        return this.name;
    }

    public final String getModel() {
        return this.model;
    }

    public final void setPending(boolean pending) {
        this.pending = pending;
    }

    public final boolean isPending() {
        return this.pending;
    }

    public final boolean isSupport() {
        return this.support;
    }

    public final String getWifiJson() {
        return this.wifiJson;
    }

    public final void setWifiJson(String wifiJson) {
        this.wifiJson = wifiJson;
    }

    public final ArrayList getWifiList() {
        return this.wifiList;
    }

    public final void setWifiList(ArrayList wifiList) {
        this.wifiList = wifiList;
    }

    public final void setProvisioningStatus(DeviceProvisioningStatus provisioningStatus) {
        this.provisioningStatus = provisioningStatus;
    }

    public final DeviceProvisioningStatus getProvisioningStatus() {
        return this.provisioningStatus;
    }

    public PairingDevice(String name, String model, int type, String cover, boolean support, BluetoothDevice bleDevice, Appliance appliance, int mask, DefaultConstructorMarker marker) {
        // Mask bit 16 forces support to true, bit 32 makes bleDevice null and bit 64 makes
        // appliance null; mask 96, for example, clears both the BLE device and the appliance and
        // keeps the given support flag.
        this(name, model, type, cover, (mask & 16) != 0 ? true : support, (mask & 32) != 0 ? null : bleDevice, (mask & 64) != 0 ? null : appliance);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker is only a signature tag and is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final int getTypeTwo() {
            return PairingDevice.TYPE_TWO;
        }

        public final int getTypeThree() {
            return PairingDevice.TYPE_THREE;
        }

        public final int getTypeFour() {
            return PairingDevice.TYPE_FOUR;
        }

        public final int getTypeFive() {
            return PairingDevice.TYPE_FIVE;
        }
    }
}
