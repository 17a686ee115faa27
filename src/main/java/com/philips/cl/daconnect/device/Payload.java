package com.philips.cl.daconnect.device;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;

import unnamed.ErrorLogger;

public final class Payload extends
        GeneratedMessageLite<
                Payload, Payload.PayloadBuilder> implements
        PayloadOrBuilder {
    private static volatile Parser<Payload> PARSER;
    private static final Payload DEFAULT_INSTANCE = new Payload();

    static {
        GeneratedMessageLite.registerDefaultInstance(Payload.class, DEFAULT_INSTANCE);
    }

    private Payload() {
    }

    /**
     * An enum to indicate which payload type is set
     */
    public enum PayloadCase {
        CREDENTIALSCOMMAND(10),
        STATUSCHECKCOMMAND(11),
        ONBOARDINGCONFIGCOMMAND(12),
        GETDEVICEINFOCOMMAND(13),
        STATUSRESPONSE(61),
        DEVICEINFORESPONSE(62),
        PAYLOAD_NOT_SET(0);
        private final int value;

        private PayloadCase(int value) {
            this.value = value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static PayloadCase valueOf(int value) {
            return forNumber(value);
        }

        public static PayloadCase forNumber(int value) {
            switch (value) {
                case 10:
                    return CREDENTIALSCOMMAND;
                case 11:
                    return STATUSCHECKCOMMAND;
                case 12:
                    return ONBOARDINGCONFIGCOMMAND;
                case 13:
                    return GETDEVICEINFOCOMMAND;
                case 61:
                    return STATUSRESPONSE;
                case 62:
                    return DEVICEINFORESPONSE;
                case 0:
                    return PAYLOAD_NOT_SET;
                default:
                    return null;
            }
        }

        public int getNumber() {
            return this.value;
        }
    }

    public static final int CREDENTIALSCOMMAND_FIELD_NUMBER = 10;
    public static final int STATUSCHECKCOMMAND_FIELD_NUMBER = 11;
    public static final int STATUSRESPONSE_FIELD_NUMBER = 61;
    public static final int ONBOARDINGCONFIGCOMMAND_FIELD_NUMBER = 12;
    public static final int GETDEVICEINFOCOMMAND_FIELD_NUMBER = 13;
    public static final int DEVICEINFORESPONSE_FIELD_NUMBER = 62;
    public static final int TYPE_FIELD_NUMBER = 1;
    public static final int PROTO_VER_FIELD_NUMBER = 2;
    public static final int STATUS_FIELD_NUMBER = 3;

    private Object payload_;
    private int protoVer_;
    private int status_;
    private int type_;
    private int payloadCase_ = 0;

    public static PayloadBuilder newBuilder() {
        return (PayloadBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static PayloadBuilder newBuilder(Payload payload) {
        return (PayloadBuilder) DEFAULT_INSTANCE.createBuilder(payload);
    }

    public static Payload getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Default instance handed to new builders.
     */
    public static Payload defaultInstanceForBuilder() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Payload> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static void applyCredentialsCommand(Payload payload, AWSCredentialsCommand command) {
        payload.setCredentialsCommand(command);
    }

    public static void applyGetDeviceInfoCommand(Payload payload, GetDeviceInfoCommand command) {
        payload.setGetDeviceInfoCommand(command);
    }

    public static void applyOnboardingConfigCommand(Payload payload, OnboardingConfigCommand command) {
        payload.setOnboardingConfigCommand(command);
    }

    public static void applyProtoVer(Payload payload, ProtoVersion version) {
        payload.setProtoVer(version);
    }

    public static void applyStatusCheckCommand(Payload payload, StatusCheckCommand command) {
        payload.setStatusCheckCommand(command);
    }

    public static void applyType(Payload payload, PayloadType type) {
        payload.setType(type);
    }

    @Override
    public PayloadCase
    getPayloadCase() {
        return PayloadCase.forNumber(
                payloadCase_);
    }

    /**
     * A clear method to unset the payload
     */
    private void clearPayload() {
        payloadCase_ = 0;
        payload_ = null;
    }

    @Override
    public boolean hasCredentialsCommand() {
        return payloadCase_ == 10;
    }
    @Override
    public AWSCredentialsCommand getCredentialsCommand() {
        if (payloadCase_ == 10) {
            return (AWSCredentialsCommand) payload_;
        }
        return AWSCredentialsCommand.getDefaultInstance();
    }
    private void setCredentialsCommand(AWSCredentialsCommand value) {
        value.getClass();
        payload_ = value;
        payloadCase_ = 10;
    }
    private void mergeCredentialsCommand(AWSCredentialsCommand value) {
        value.getClass();
        if (payloadCase_ == 10
                && payload_ != AWSCredentialsCommand.getDefaultInstance()) {
            payload_ = AWSCredentialsCommand.newBuilder((AWSCredentialsCommand) payload_)
                    .mergeFrom(value).buildPartial();
        } else {
            payload_ = value;
        }
        payloadCase_ = 10;
    }
    private void clearCredentialsCommand() {
        if (payloadCase_ == 10) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    @Override
    public boolean hasStatusResponse() {
        return payloadCase_ == 61;
    }
    @Override
    public StatusResponse getStatusResponse() {
        if (payloadCase_ == 61) {
            return (StatusResponse) payload_;
        }
        return StatusResponse.getDefaultInstance();
    }
    private void setStatusResponse(StatusResponse value) {
        value.getClass();
        payload_ = value;
        payloadCase_ = 61;
    }
    private void mergeStatusResponse(StatusResponse value) {
        value.getClass();
        if (payloadCase_ == 61
                && payload_ != StatusResponse.getDefaultInstance()) {
            payload_ = StatusResponse.newBuilder((StatusResponse) payload_)
                    .mergeFrom(value).buildPartial();
        } else {
            payload_ = value;
        }
        payloadCase_ = 61;
    }
    private void clearStatusResponse() {
        if (payloadCase_ == 61) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    @Override
    public boolean hasOnboardingConfigCommand() {
        return payloadCase_ == 12;
    }
    @Override
    public OnboardingConfigCommand getOnboardingConfigCommand() {
        if (payloadCase_ == 12) {
            return (OnboardingConfigCommand) payload_;
        }
        return OnboardingConfigCommand.getDefaultInstance();
    }
    private void setOnboardingConfigCommand(OnboardingConfigCommand value) {
        value.getClass();
        payload_ = value;
        payloadCase_ = 12;
    }
    private void mergeOnboardingConfigCommand(OnboardingConfigCommand value) {
        value.getClass();
        if (payloadCase_ == 12
                && payload_ != OnboardingConfigCommand.getDefaultInstance()) {
            payload_ = OnboardingConfigCommand.newBuilder((OnboardingConfigCommand) payload_)
                    .mergeFrom(value).buildPartial();
        } else {
            payload_ = value;
        }
        payloadCase_ = 12;
    }
    private void clearOnboardingConfigCommand() {
        if (payloadCase_ == 12) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    @Override
    public boolean hasGetDeviceInfoCommand() {
        return payloadCase_ == 13;
    }
    @Override
    public GetDeviceInfoCommand getGetDeviceInfoCommand() {
        if (payloadCase_ == 13) {
            return (GetDeviceInfoCommand) payload_;
        }
        return GetDeviceInfoCommand.getDefaultInstance();
    }
    private void setGetDeviceInfoCommand(GetDeviceInfoCommand value) {
        value.getClass();
        payload_ = value;
        payloadCase_ = 13;
    }
    private void mergeGetDeviceInfoCommand(GetDeviceInfoCommand value) {
        value.getClass();
        if (payloadCase_ == 13
                && payload_ != GetDeviceInfoCommand.getDefaultInstance()) {
            payload_ = GetDeviceInfoCommand.newBuilder((GetDeviceInfoCommand) payload_)
                    .mergeFrom(value).buildPartial();
        } else {
            payload_ = value;
        }
        payloadCase_ = 13;
    }
    private void clearGetDeviceInfoCommand() {
        if (payloadCase_ == 13) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    @Override
    public boolean hasStatusCheckCommand() {
        return payloadCase_ == 11;
    }
    @Override
    public StatusCheckCommand getStatusCheckCommand() {
        if (payloadCase_ == 11) {
            return (StatusCheckCommand) payload_;
        }
        return StatusCheckCommand.getDefaultInstance();
    }
    private void setStatusCheckCommand(StatusCheckCommand value) {
        value.getClass();
        payload_ = value;
        payloadCase_ = 11;
    }
    private void mergeStatusCheckCommand(StatusCheckCommand value) {
        value.getClass();
        if (payloadCase_ == 11
                && payload_ != StatusCheckCommand.getDefaultInstance()) {
            payload_ = StatusCheckCommand.newBuilder((StatusCheckCommand) payload_)
                    .mergeFrom(value).buildPartial();
        } else {
            payload_ = value;
        }
        payloadCase_ = 11;
    }
    private void clearStatusCheckCommand() {
        if (payloadCase_ == 11) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    @Override
    public boolean hasDeviceInfoResponse() {
        return payloadCase_ == 62;
    }
    @Override
    public DeviceInfoResponse getDeviceInfoResponse() {
        if (payloadCase_ == 62) {
            return (DeviceInfoResponse) payload_;
        }
        return DeviceInfoResponse.getDefaultInstance();
    }
    private void setDeviceInfoResponse(DeviceInfoResponse value) {
        value.getClass();
        payload_ = value;
        payloadCase_ = 62;
    }
    private void mergeDeviceInfoResponse(DeviceInfoResponse value) {
        value.getClass();
        if (payloadCase_ == 62
                && payload_ != DeviceInfoResponse.getDefaultInstance()) {
            payload_ = DeviceInfoResponse.newBuilder((DeviceInfoResponse) payload_)
                    .mergeFrom(value).buildPartial();
        } else {
            payload_ = value;
        }
        payloadCase_ = 62;
    }
    private void clearDeviceInfoResponse() {
        if (payloadCase_ == 62) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    /**
     * REQUEST / RESPONSE
     */
    @Override
    public int getTypeValue() {
        return type_;
    }
    /**
     * for internal usage only, set the type with an integer
     */
    private void setTypeValue(int value) {
        type_ = value;
    }
    /**
     * REQUEST / RESPONSE
     */
    @Override
    public PayloadType getType() {
        PayloadType result = PayloadType.forNumber(type_);
        return result == null ? PayloadType.UNRECOGNIZED : result;
    }
    /**
     * REQUEST / RESPONSE
     */
    private void setType(PayloadType value) {
        type_ = value.getNumber();
    }
    private void clearType() {
        type_ = 0;
    }

    @Override
    public int getProtoVerValue() {
        return protoVer_;
    }
    /**
     * for internal usage only, set the protover with an integer
     */
    private void setProtoVerValue(int value) {
        protoVer_ = value;
    }
    @Override
    public ProtoVersion getProtoVer() {
        ProtoVersion result = ProtoVersion.forNumber(protoVer_);
        return result == null ? ProtoVersion.UNRECOGNIZED : result;
    }
    private void setProtoVer(ProtoVersion value) {
        protoVer_ = value.getNumber();
    }
    private void clearProtoVer() {
        protoVer_ = 0;
    }

    @Override
    public int getStatusValue() {
        return status_;
    }
    /**
     * for internal usage only, set the status with an integer
     */
    private void setStatusValue(int value) {
        status_ = value;
    }
    @Override
    public PayloadStatus getStatus() {
        PayloadStatus result = PayloadStatus.forNumber(status_);
        return result == null ? PayloadStatus.UNRECOGNIZED : result;
    }
    private void setStatus(PayloadStatus value) {
        status_ = value.getNumber();
    }
    private void clearStatus() {
        status_ = 0;
    }

    public static Payload parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Payload parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Payload parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Payload parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Payload parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Payload parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Payload parseFrom(java.io.InputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Payload parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Payload parseDelimitedFrom(java.io.InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Payload parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Payload parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Payload parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Payload();
            }
            case NEW_BUILDER: {
                return new PayloadBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "payload_",
                        "payloadCase_",
                        "type_",
                        "protoVer_",
                        "status_",
                        AWSCredentialsCommand.class,
                        StatusCheckCommand.class,
                        OnboardingConfigCommand.class,
                        GetDeviceInfoCommand.class,
                        StatusResponse.class,
                        DeviceInfoResponse.class
                };
                String info =
                        "\0\t\u0001\0\u0001>\t\0\0\0\u0001\f\u0002\f\u0003\f\n<\0\u000b<\0\f<\0\r<\0=<\0><\0";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<Payload> parser = PARSER;
                if (parser == null) {
                    synchronized (Payload.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<Payload>(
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
                throw new NullPointerException();
        }
    }

    /**
     * <pre>
     * REQUEST = 0, RESPONSE = 1
     * </pre>
     * <p/>
     * Protobuf enum {@code PayloadType}
     */
    public enum PayloadType
            implements com.google.protobuf.Internal.EnumLite {
        REQUEST(0),
        RESPONSE(1),
        UNRECOGNIZED(-1),
        ;

        /**
         * Provides a mapping from int value to the enum.
         */
        private static final com.google.protobuf.Internal.EnumLiteMap<PayloadType> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<PayloadType>() {
                    @Override
                    public PayloadType findValueByNumber(int number) {
                        return PayloadType.forNumber(number);
                    }
                };
        public static final int REQUEST_VALUE = 0;
        public static final int RESPONSE_VALUE = 1;
        private final int value;

        private PayloadType(int value) {
            this.value = value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static PayloadType valueOf(int value) {
            return forNumber(value);
        }

        public static PayloadType forNumber(int value) {
            switch (value) {
                case 0:
                    return REQUEST;
                case 1:
                    return RESPONSE;
                default:
                    return null;
            }
        }

        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                ErrorLogger.log("Can't get the number of an unknown enum value.");

                return 0;
            }
            return value;
        }

        public static com.google.protobuf.Internal.EnumLiteMap<PayloadType>
        internalGetValueMap() {
            return internalValueMap;
        }

        public static com.google.protobuf.Internal.EnumVerifier internalGetVerifier() {
            return TypeVerifier.INSTANCE;
        }

        public static final class TypeVerifier implements com.google.protobuf.Internal.EnumVerifier {
            public static final TypeVerifier INSTANCE =
                    new TypeVerifier();

            @Override
            public final boolean isInRange(int number) {
                return PayloadType.forNumber(number) != null;
            }
        }
    }

    /**
     * Protobuf enum {@code PayloadStatus}
     */
    public enum PayloadStatus
            implements com.google.protobuf.Internal.EnumLite {
        STATUS_OK(0),
        ERR_UNKNOWN(1),
        ERR_INVALID_CHUNK_FORMATTING(2),
        ERR_SEQUENCE_MISSING(3),
        ERR_MEMORY_FAIL(4),
        ERR_UNAUTHORIZED(5),
        ERR_WIFI_API_FAIL(6),
        ERR_AWS_PROVISIONING(7),
        UNRECOGNIZED(-1),
        ;

        /**
         * Provides a mapping from int value to the enum.
         */
        private static final com.google.protobuf.Internal.EnumLiteMap<PayloadStatus> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<PayloadStatus>() {
                    @Override
                    public PayloadStatus findValueByNumber(int number) {
                        return PayloadStatus.forNumber(number);
                    }
                };
        public static final int STATUS_OK_VALUE = 0;
        public static final int ERR_UNKNOWN_VALUE = 1;
        public static final int ERR_INVALID_CHUNK_FORMATTING_VALUE = 2;
        public static final int ERR_SEQUENCE_MISSING_VALUE = 3;
        public static final int ERR_MEMORY_FAIL_VALUE = 4;
        public static final int ERR_UNAUTHORIZED_VALUE = 5;
        public static final int ERR_WIFI_API_FAIL_VALUE = 6;
        public static final int ERR_AWS_PROVISIONING_VALUE = 7;
        private final int value;

        private PayloadStatus(int value) {
            this.value = value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static PayloadStatus valueOf(int value) {
            return forNumber(value);
        }

        public static PayloadStatus forNumber(int value) {
            switch (value) {
                case 0:
                    return STATUS_OK;
                case 1:
                    return ERR_UNKNOWN;
                case 2:
                    return ERR_INVALID_CHUNK_FORMATTING;
                case 3:
                    return ERR_SEQUENCE_MISSING;
                case 4:
                    return ERR_MEMORY_FAIL;
                case 5:
                    return ERR_UNAUTHORIZED;
                case 6:
                    return ERR_WIFI_API_FAIL;
                case 7:
                    return ERR_AWS_PROVISIONING;
                default:
                    return null;
            }
        }

        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                ErrorLogger.log("Can't get the number of an unknown enum value.");

                return 0;
            }
            return value;
        }

        public static com.google.protobuf.Internal.EnumLiteMap<PayloadStatus>
        internalGetValueMap() {
            return internalValueMap;
        }

        public static com.google.protobuf.Internal.EnumVerifier internalGetVerifier() {
            return StatusVerifier.INSTANCE;
        }

        public static final class StatusVerifier implements com.google.protobuf.Internal.EnumVerifier {
            public static final StatusVerifier INSTANCE =
                    new StatusVerifier();

            @Override
            public final boolean isInRange(int number) {
                return PayloadStatus.forNumber(number) != null;
            }
        }
    }

    /**
     * Builder for {@code Payload}.
     * <p>
     * Use {@code Payload.newBuilder()} to construct.
     */
    public static final class PayloadBuilder extends
            GeneratedMessageLite.Builder<
                    Payload, PayloadBuilder>
            implements
            PayloadOrBuilder {
        public PayloadBuilder() {
            super(Payload.defaultInstanceForBuilder());
        }

        @Override
        public final PayloadCase
        getPayloadCase() {
            return instance.getPayloadCase();
        }

        @Override
        public final boolean hasCredentialsCommand() {
            return instance.hasCredentialsCommand();
        }

        @Override
        public final AWSCredentialsCommand getCredentialsCommand() {
            return instance.getCredentialsCommand();
        }

        public final PayloadBuilder setCredentialsCommand(AWSCredentialsCommand value) {
            copyOnWrite();
            Payload.applyCredentialsCommand(instance, value);
            return this;
        }

        @Override
        public final boolean hasStatusCheckCommand() {
            return instance.hasStatusCheckCommand();
        }

        @Override
        public final StatusCheckCommand getStatusCheckCommand() {
            return instance.getStatusCheckCommand();
        }

        public final PayloadBuilder setStatusCheckCommand(StatusCheckCommand value) {
            copyOnWrite();
            Payload.applyStatusCheckCommand(instance, value);
            return this;
        }

        @Override
        public final boolean hasOnboardingConfigCommand() {
            return instance.hasOnboardingConfigCommand();
        }

        @Override
        public final OnboardingConfigCommand getOnboardingConfigCommand() {
            return instance.getOnboardingConfigCommand();
        }

        public final PayloadBuilder setOnboardingConfigCommand(OnboardingConfigCommand value) {
            copyOnWrite();
            Payload.applyOnboardingConfigCommand(instance, value);
            return this;
        }

        @Override
        public final boolean hasGetDeviceInfoCommand() {
            return instance.hasGetDeviceInfoCommand();
        }

        @Override
        public final GetDeviceInfoCommand getGetDeviceInfoCommand() {
            return instance.getGetDeviceInfoCommand();
        }

        public final PayloadBuilder setGetDeviceInfoCommand(GetDeviceInfoCommand value) {
            copyOnWrite();
            Payload.applyGetDeviceInfoCommand(instance, value);
            return this;
        }

        @Override
        public final boolean hasStatusResponse() {
            return instance.hasStatusResponse();
        }

        @Override
        public final StatusResponse getStatusResponse() {
            return instance.getStatusResponse();
        }

        @Override
        public final boolean hasDeviceInfoResponse() {
            return instance.hasDeviceInfoResponse();
        }

        @Override
        public final DeviceInfoResponse getDeviceInfoResponse() {
            return instance.getDeviceInfoResponse();
        }

        /**
         * REQUEST / RESPONSE
         */
        @Override
        public final int getTypeValue() {
            return instance.getTypeValue();
        }

        /**
         * REQUEST / RESPONSE
         */
        @Override
        public final PayloadType getType() {
            return instance.getType();
        }

        /**
         * REQUEST / RESPONSE
         */
        public final PayloadBuilder setType(PayloadType value) {
            copyOnWrite();
            Payload.applyType(instance, value);
            return this;
        }

        @Override
        public final int getProtoVerValue() {
            return instance.getProtoVerValue();
        }

        @Override
        public final ProtoVersion getProtoVer() {
            return instance.getProtoVer();
        }

        public final PayloadBuilder setProtoVer(ProtoVersion value) {
            copyOnWrite();
            Payload.applyProtoVer(instance, value);
            return this;
        }

        @Override
        public final int getStatusValue() {
            return instance.getStatusValue();
        }

        @Override
        public final PayloadStatus getStatus() {
            return instance.getStatus();
        }
    }
}
