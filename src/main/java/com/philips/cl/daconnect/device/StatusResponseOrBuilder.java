package com.philips.cl.daconnect.device;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read access shared by StatusResponse and its builder. There are no has* methods, so an unset
 * flag reads as false, the same as an explicit false.
 */
public interface StatusResponseOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <pre>
     * Is device provisioned to WiFi?
     * </pre>
     *
     * <code>bool wifiProvisioned = 1;</code>
     * @return The wifiProvisioned.
     */
    boolean getWifiProvisioned();

    /**
     * <pre>
     * Does device have an active WiFi connection?
     * </pre>
     *
     * <code>bool wifiConnected = 2;</code>
     * @return The wifiConnected.
     */
    boolean getWifiConnected();

    /**
     * <pre>
     * Is device provisioned to AWS IoT?
     * </pre>
     *
     * <code>bool awsProvisioned = 3;</code>
     * @return The awsProvisioned.
     */
    boolean getAwsProvisioned();

    /**
     * <pre>
     * Does device report AWS IoT provisioning in progress?
     * </pre>
     *
     * <code>bool awsProvisioningInProgress = 4;</code>
     * @return The awsProvisioningInProgress.
     */
    boolean getAwsProvisioningInProgress();
}
