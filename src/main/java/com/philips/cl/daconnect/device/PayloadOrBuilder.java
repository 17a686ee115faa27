package com.philips.cl.daconnect.device;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read access shared by Payload and its builder: type, status and protocol version, plus one
 * command or response sub-message. The *Value getters give the raw wire number, so a number the
 * enum does not list is still kept.
 */
public interface PayloadOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * @return The enum numeric value on the wire for type.
     */
    int getTypeValue();
    /**
     * @return The type.
     */
    Payload.PayloadType getType();

    /**
     * @return The enum numeric value on the wire for status.
     */
    int getStatusValue();
    /**
     * @return The status.
     */
    Payload.PayloadStatus getStatus();

    /**
     * @return The enum numeric value on the wire for protoVer.
     */
    int getProtoVerValue();
    /**
     * @return The protoVer.
     */
    ProtoVersion getProtoVer();

    /**
     * @return Whether the statusCheckCommand field is set.
     */
    boolean hasStatusCheckCommand();
    /**
     * @return The statusCheckCommand.
     */
    StatusCheckCommand getStatusCheckCommand();

    /**
     * @return Whether the statusResponse field is set.
     */
    boolean hasStatusResponse();
    /**
     * @return The statusResponse.
     */
    StatusResponse getStatusResponse();

    /**
     * @return Whether the deviceInfoResponse field is set.
     */
    boolean hasDeviceInfoResponse();
    /**
     * @return The deviceInfoResponse.
     */
    DeviceInfoResponse getDeviceInfoResponse();

    /**
     * @return Whether the getDeviceInfoCommand field is set.
     */
    boolean hasGetDeviceInfoCommand();
    /**
     * @return The getDeviceInfoCommand.
     */
    GetDeviceInfoCommand getGetDeviceInfoCommand();

    /**
     * @return Whether the credentialsCommand field is set.
     */
    boolean hasCredentialsCommand();
    /**
     * @return The credentialsCommand.
     */
    AWSCredentialsCommand getCredentialsCommand();

    /**
     * @return Whether the onboardingConfigCommand field is set.
     */
    boolean hasOnboardingConfigCommand();
    /**
     * @return The onboardingConfigCommand.
     */
    OnboardingConfigCommand getOnboardingConfigCommand();

    /**
     * Tells which sub-message the payload carries. Check this before calling a command or response
     * getter, rather than testing each has* method in turn.
     */
    public Payload.PayloadCase getPayloadCase();
}
