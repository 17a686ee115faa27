/*
 * The contract the upgrade flow calls to identify the appliance and to record its OTA status and
 * upgrading flag.
 */
package unnamed;

/**
 * An appliance whose firmware can be upgraded over the air: the app marks the upgrade state
 * (OTA status 1 = upgrade started) and the upgrading flag while it runs.
 */
public interface UpgradeableAppliance {
    String getDeviceId();

    void setOtaStatus(int status);

    void setUpgrading(boolean upgrading);
}
