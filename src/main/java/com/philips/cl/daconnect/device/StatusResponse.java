package com.philips.cl.daconnect.device;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * <pre>
 * Represents a provisioning status check response.
 * </pre>
 */
public final class StatusResponse extends
        GeneratedMessageLite<
                StatusResponse,
                StatusResponse.StatusResponseBuilder> implements
        StatusResponseOrBuilder {
    public static final int WIFIPROVISIONED_FIELD_NUMBER = 1;
    public static final int WIFICONNECTED_FIELD_NUMBER = 2;
    public static final int AWSPROVISIONED_FIELD_NUMBER = 3;
    public static final int AWSPROVISIONINGINPROGRESS_FIELD_NUMBER = 4;

    private StatusResponse() {}

    /**
     * <pre>
     * Is device provisioned to WiFi?
     * </pre>
     *
     * <code>bool wifiProvisioned = 1;</code>
     * @return The wifiProvisioned.
     */
    @Override
    public boolean getWifiProvisioned() {
        return wifiProvisioned_;
    }

    /**
     * <pre>
     * Is device provisioned to WiFi?
     * </pre>
     *
     * <code>bool wifiProvisioned = 1;</code>
     * @param value The wifiProvisioned to set.
     */
    private void setWifiProvisioned(boolean value) {

        wifiProvisioned_ = value;
    }

    /**
     * <pre>
     * Is device provisioned to WiFi?
     * </pre>
     *
     * <code>bool wifiProvisioned = 1;</code>
     */
    private void clearWifiProvisioned() {

        wifiProvisioned_ = false;
    }

    /**
     * <pre>
     * Does device have an active WiFi connection?
     * </pre>
     *
     * <code>bool wifiConnected = 2;</code>
     * @return The wifiConnected.
     */
    @Override
    public boolean getWifiConnected() {
        return wifiConnected_;
    }

    /**
     * <pre>
     * Does device have an active WiFi connection?
     * </pre>
     *
     * <code>bool wifiConnected = 2;</code>
     * @param value The wifiConnected to set.
     */
    private void setWifiConnected(boolean value) {

        wifiConnected_ = value;
    }

    /**
     * <pre>
     * Does device have an active WiFi connection?
     * </pre>
     *
     * <code>bool wifiConnected = 2;</code>
     */
    private void clearWifiConnected() {

        wifiConnected_ = false;
    }

    /**
     * <pre>
     * Is device provisioned to AWS IoT?
     * </pre>
     *
     * <code>bool awsProvisioned = 3;</code>
     * @return The awsProvisioned.
     */
    @Override
    public boolean getAwsProvisioned() {
        return awsProvisioned_;
    }

    /**
     * <pre>
     * Is device provisioned to AWS IoT?
     * </pre>
     *
     * <code>bool awsProvisioned = 3;</code>
     * @param value The awsProvisioned to set.
     */
    private void setAwsProvisioned(boolean value) {

        awsProvisioned_ = value;
    }

    /**
     * <pre>
     * Is device provisioned to AWS IoT?
     * </pre>
     *
     * <code>bool awsProvisioned = 3;</code>
     */
    private void clearAwsProvisioned() {

        awsProvisioned_ = false;
    }

    /**
     * <pre>
     * Does device report AWS IoT provisioning in progress?
     * </pre>
     *
     * <code>bool awsProvisioningInProgress = 4;</code>
     * @return The awsProvisioningInProgress.
     */
    @Override
    public boolean getAwsProvisioningInProgress() {
        return awsProvisioningInProgress_;
    }

    /**
     * <pre>
     * Does device report AWS IoT provisioning in progress?
     * </pre>
     *
     * <code>bool awsProvisioningInProgress = 4;</code>
     * @param value The awsProvisioningInProgress to set.
     */
    private void setAwsProvisioningInProgress(boolean value) {

        awsProvisioningInProgress_ = value;
    }

    /**
     * <pre>
     * Does device report AWS IoT provisioning in progress?
     * </pre>
     *
     * <code>bool awsProvisioningInProgress = 4;</code>
     */
    private void clearAwsProvisioningInProgress() {

        awsProvisioningInProgress_ = false;
    }

    public static StatusResponse parseFrom(
            ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static StatusResponse parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data,
                extensionRegistry);
    }

    public static StatusResponse parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static StatusResponse parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data,
                extensionRegistry);
    }

    public static StatusResponse parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static StatusResponse parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input,
                extensionRegistry);
    }

    public static StatusResponse parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,
                input);
    }

    public static StatusResponse parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,
                input, extensionRegistry);
    }

    public static StatusResponse parseFrom(
            CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static StatusResponse parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input,
                extensionRegistry);
    }

    public static StatusResponse parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static StatusResponse parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data,
                extensionRegistry);
    }

    public static StatusResponseBuilder newBuilder() {
        return (StatusResponseBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static StatusResponseBuilder newBuilder(StatusResponse prototype) {
        return (StatusResponseBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static StatusResponse defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
        case NEW_MUTABLE_INSTANCE: {
            return new StatusResponse();
        }
        case NEW_BUILDER: {
            return new StatusResponseBuilder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
                    "wifiProvisioned_",
                    "wifiConnected_",
                    "awsProvisioned_",
                    "awsProvisioningInProgress_",
            };
            String info =
                    "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000" +
                            "\u0000\u0001\u0007\u0002\u0007\u0003\u0007\u0004" +
                            "\u0007";
            return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info,
                    objects);
        }
        case GET_DEFAULT_INSTANCE: {
            return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
            Parser<StatusResponse> parser = PARSER;
            if (parser == null) {
                // Synchronize so that concurrent callers end up sharing one parser.
                synchronized (StatusResponse.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser =
                                new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                        DEFAULT_INSTANCE);
                        PARSER = parser;
                    }
                }
            }
            return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
            return (byte) 1;
        }
        default:
            throw null;
        }
    }

    /**
     * <pre>
     * Represents a provisioning status check response.
     * </pre>
     */
    public static final class StatusResponseBuilder extends
            GeneratedMessageLite.Builder<
                    StatusResponse,
                    StatusResponseBuilder> implements
            StatusResponseOrBuilder {
        // Construct using StatusResponse.newBuilder()
        public StatusResponseBuilder() {
            super(StatusResponse.defaultInstance());
        }

        /**
         * <pre>
         * Is device provisioned to WiFi?
         * </pre>
         *
         * <code>bool wifiProvisioned = 1;</code>
         * @return The wifiProvisioned.
         */
        @Override
        public final boolean getWifiProvisioned() {
            return instance.getWifiProvisioned();
        }

        /**
         * <pre>
         * Does device have an active WiFi connection?
         * </pre>
         *
         * <code>bool wifiConnected = 2;</code>
         * @return The wifiConnected.
         */
        @Override
        public final boolean getWifiConnected() {
            return instance.getWifiConnected();
        }

        /**
         * <pre>
         * Is device provisioned to AWS IoT?
         * </pre>
         *
         * <code>bool awsProvisioned = 3;</code>
         * @return The awsProvisioned.
         */
        @Override
        public final boolean getAwsProvisioned() {
            return instance.getAwsProvisioned();
        }

        /**
         * <pre>
         * Does device report AWS IoT provisioning in progress?
         * </pre>
         *
         * <code>bool awsProvisioningInProgress = 4;</code>
         * @return The awsProvisioningInProgress.
         */
        @Override
        public final boolean getAwsProvisioningInProgress() {
            return instance.getAwsProvisioningInProgress();
        }
    }

    /**
     * <pre>
     * Is device provisioned to WiFi?
     * </pre>
     *
     * <code>bool wifiProvisioned = 1;</code>
     */
    private boolean wifiProvisioned_;
    /**
     * <pre>
     * Does device have an active WiFi connection?
     * </pre>
     *
     * <code>bool wifiConnected = 2;</code>
     */
    private boolean wifiConnected_;
    /**
     * <pre>
     * Is device provisioned to AWS IoT?
     * </pre>
     *
     * <code>bool awsProvisioned = 3;</code>
     */
    private boolean awsProvisioned_;
    /**
     * <pre>
     * Does device report AWS IoT provisioning in progress?
     * </pre>
     *
     * <code>bool awsProvisioningInProgress = 4;</code>
     */
    private boolean awsProvisioningInProgress_;

    private static final StatusResponse DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new StatusResponse();
        GeneratedMessageLite.registerDefaultInstance(StatusResponse.class,
                DEFAULT_INSTANCE);
    }

    public static StatusResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<StatusResponse> PARSER;

    public static Parser<StatusResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
