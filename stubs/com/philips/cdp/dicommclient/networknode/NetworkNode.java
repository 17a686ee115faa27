/*
 * Holds what is known of one appliance and fires a property change, named after the field, from
 * every setter. updateWithValuesFrom goes through those same setters, so a merge fires the same
 * events. A merge never clears a value and never sets pairing back to NOT_PAIRED.
 */
package com.philips.cdp.dicommclient.networknode;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Stand-in for the maker's DiComm client SDK (not served): what the app knows of one appliance on
 * the network (its id, name, model, addresses and pairing state). Each change is told to the
 * property-change listeners, under the name of the field that changed.
 */
public class NetworkNode {

    public enum PairingState {
        NOT_PAIRED, PAIRING, PAIRED
    }

    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private String cppId;
    private String name;
    private String modelId;
    private String deviceType;
    private String macAddress;
    private String ipAddress;
    private String networkSsid;
    private PairingState pairedState = PairingState.NOT_PAIRED;
    private boolean legacyHttp;

    public String getCppId() {
        return cppId;
    }

    public void setCppId(String cppId) {
        set("cppId", this.cppId, this.cppId = cppId);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        set("name", this.name, this.name = name);
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        set("modelId", this.modelId, this.modelId = modelId);
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        set("deviceType", this.deviceType, this.deviceType = deviceType);
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        set("macAddress", this.macAddress, this.macAddress = macAddress);
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        set("ipAddress", this.ipAddress, this.ipAddress = ipAddress);
    }

    public String getNetworkSsid() {
        return networkSsid;
    }

    public void setNetworkSsid(String networkSsid) {
        set("networkSsid", this.networkSsid, this.networkSsid = networkSsid);
    }

    public PairingState getPairedState() {
        return pairedState;
    }

    public void setPairedState(PairingState pairedState) {
        set("pairedState", this.pairedState, this.pairedState = pairedState);
    }

    /** The device's link talks plain HTTP to this node instead of HTTPS. */
    public void useLegacyHttp() {
        legacyHttp = true;
    }

    public boolean isLegacyHttp() {
        return legacyHttp;
    }

    /**
     * Takes every value the other node knows for the same appliance: non-null values, and a
     * pairing state other than NOT_PAIRED.
     */
    public void updateWithValuesFrom(NetworkNode other) {
        if (other == null || other == this) {
            return;
        }
        if (other.cppId != null) setCppId(other.cppId);
        if (other.name != null) setName(other.name);
        if (other.modelId != null) setModelId(other.modelId);
        if (other.deviceType != null) setDeviceType(other.deviceType);
        if (other.macAddress != null) setMacAddress(other.macAddress);
        if (other.ipAddress != null) setIpAddress(other.ipAddress);
        if (other.networkSsid != null) setNetworkSsid(other.networkSsid);
        if (other.pairedState != PairingState.NOT_PAIRED) setPairedState(other.pairedState);
        if (other.legacyHttp) legacyHttp = true;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }

    private void set(String property, Object oldValue, Object newValue) {
        changes.firePropertyChange(property, oldValue, newValue);
    }

    @Override
    public String toString() {
        return "NetworkNode{cppId=" + cppId + ", name=" + name + ", modelId=" + modelId + ", ip=" + ipAddress
                + ", ssid=" + networkSsid + ", paired=" + pairedState + "}";
    }
}
