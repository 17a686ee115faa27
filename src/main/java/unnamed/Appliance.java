/*
 * Common view of an appliance for screens and lists, whatever connects it. Only identity, model,
 * name, MAC address, image, feature lookup and connection state are abstract. Every other member
 * has a default that answers null, false, 0 or nothing at all, so each kind overrides just what it
 * supports. The metadata helpers at the end read through getDeviceMeta and getModel, so they work
 * for any kind whose metadata is a DeviceMetaBase.
 */
package unnamed;

import io.bravotia.philips.model.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One appliance of the user's list, whatever its connection (cloud, LAN, PDA). Members that only
 * some kinds of appliance have answer with an empty value unless the kind overrides them.
 */
public interface Appliance {
    String getDeviceId();

    String getModelId();

    String getName();

    void setName(String name);

    /**
     * The product and firmware strings below default to null, so callers must handle null for
     * kinds that do not override them.
     */
    default String getProductCode() {
        return null;
    }

    default String getCleanInstructionUrl() {
        return null;
    }

    String getMacAddress();

    default String getSwVersion() {
        return null;
    }

    default String getWifiVersion() {
        return null;
    }

    default String getRawWifiVersion() {
        return null;
    }

    /**
     * Typed as Object, so the caller casts the result; the interface fixes no type for any
     * feature.
     */
    Object getFeature(String feature);

    boolean isConnected();

    default String getModelType() {
        return null;
    }

    /**
     * Capability flags default to false, so a kind without overrides counts as unpaired,
     * uncontrollable and unsupported.
     */
    default boolean isPaired() {
        return false;
    }

    default boolean isControllable() {
        return false;
    }

    default boolean isSupported() {
        return false;
    }

    default boolean isLanOnly() {
        return false;
    }

    default DeviceInfo getModel() {
        return null;
    }

    default FirmwareInfo getFirmwareInfo() {
        return null;
    }

    default FirmwareInfo getNewerFirmware() {
        return null;
    }

    default JSONObject getProperties() {
        return null;
    }

    /**
     * The command methods below do nothing by default, so a command sent to a kind without an
     * override is dropped without error.
     */
    default void onOnlineChanged(boolean offline) {
    }

    default void sendFeatureCommand(String key, Object value) {
    }

    default void setFeatureBool(String key, boolean value) {
    }

    /**
     * The default false means a kind that does not override it always counts as online.
     */
    default boolean isOffline() {
        return false;
    }

    default int getColor() {
        return 0;
    }

    default int getCountry() {
        return 0;
    }

    default int getWifiStatus() {
        return 0;
    }

    default boolean isWifiEnabled() {
        return false;
    }

    default boolean isWifiWithCloud() {
        return false;
    }

    default boolean isLocked() {
        return false;
    }

    default boolean isChildLockOn() {
        return false;
    }

    default boolean isFeatureOn(String key) {
        return false;
    }

    default boolean hasFeature(String key) {
        return false;
    }

    default int getStatusCode() {
        return 0;
    }

    String getImageUrl();

    default int getProductType() {
        return 0;
    }

    default int getVersionCode() {
        return 0;
    }

    /**
     * List defaults are null, not empty, so callers must check for null before iterating.
     */
    default ArrayList getActionList() {
        return null;
    }

    default boolean isOtaSupported() {
        return false;
    }

    default boolean isVirtual() {
        return false;
    }

    default String describe() {
        return null;
    }

    default int getDefaultState() {
        return 0;
    }

    default JSONObject getPropertiesJson() {
        return null;
    }

    default boolean hasStatusKey(String key) {
        return false;
    }

    default boolean isDemoDevice() {
        return false;
    }

    default boolean isBluetoothDevice() {
        return false;
    }

    default boolean isLegacyDevice() {
        return false;
    }

    default boolean isSubDevice() {
        return false;
    }

    default boolean isGroupDevice() {
        return false;
    }

    default void setForcedConnected(boolean connected) {
    }

    default DeviceInfo getDeviceMeta() {
        return null;
    }

    default boolean isReady() {
        return false;
    }

    default void sendProperty(String key, Object value) {
    }

    default void sendSwitch(String key, boolean value) {
    }

    default int getErrorCode() {
        return 0;
    }

    default ArrayList getMetaItems() {
        return null;
    }

    default FirmwareInfo getWifiFirmwareUpdate() {
        return null;
    }

    default FirmwareInfo getHostFirmwareUpdate() {
        return null;
    }

    default int getWarningCode() {
        return 0;
    }

    default String getId() {
        return null;
    }

    default String getDebugInfo() {
        return null;
    }

    default String getFirmwareVersion() {
        return null;
    }

    default String getNcpFirmwareVersion() {
        return null;
    }

    default boolean hasStatusFlag() {
        return false;
    }

    default boolean isStatusOn(String key) {
        return false;
    }

    default boolean isRenamable() {
        return false;
    }

    default boolean isLocalDevice() {
        return false;
    }

    default boolean isCloudDevice() {
        return false;
    }

    default boolean isMqttDevice() {
        return false;
    }

    default int getFilterState() {
        return 0;
    }

    default int getProtocolVersion() {
        return 0;
    }

    default String getModelName() {
        return null;
    }

    default int getProductId() {
        return 0;
    }

    default boolean isUpdating() {
        return false;
    }

    default String getProductName() {
        return null;
    }

    default int getSubType() {
        // The only default of -1 rather than 0, which keeps "no sub-type" apart from a sub-type of
        // 0.
        return -1;
    }

    /** The model family the backend's device metadata names. */
    default String getModelFamily() {
        // Reads only getDeviceMeta, with no fallback to getModel as getThirdPartyServices has;
        // with both defaults null this gives null.
        DeviceInfo meta = getDeviceMeta();
        return meta instanceof DeviceMetaBase ? ((DeviceMetaBase) meta).modelFamily : null;
    }

    /** The third-party services (e.g. Alexa) the backend's device metadata lists; null without any. */
    default ArrayList<DeviceInfo.SupportInfo> getThirdPartyServices() {
        // Prefers getDeviceMeta and falls back to getModel; metadata of any class other than
        // DeviceMetaBase, or none at all, gives null. getDeviceMeta is called twice, so it must
        // return the same object on both calls.
        DeviceInfo meta = getDeviceMeta() != null ? getDeviceMeta() : getModel();
        return meta instanceof DeviceMetaBase ? ((DeviceMetaBase) meta).thirdPartyServices : null;
    }

    /** The product category ("AirPurifier", "Heater", "Fan", ...). */
    default String getDeviceType() {
        // Null by default; only kinds that override it report a category.
        return null;
    }
}
