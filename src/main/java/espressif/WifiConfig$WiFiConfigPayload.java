package espressif;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

import unnamed.BuilderMarker;
import unnamed.DeviceMessageType;
import unnamed.ProtoErrors;

public  final class WifiConfig$WiFiConfigPayload extends
        GeneratedMessageLite<WifiConfig$WiFiConfigPayload,
                WifiConfig$WiFiConfigPayload.WiFiConfigPayloadBuilder>
        implements MessageLiteOrBuilder {
    public static final int MSG_FIELD_NUMBER = 1;
    public static final int CMD_GET_STATUS_FIELD_NUMBER = 10;
    public static final int RESP_GET_STATUS_FIELD_NUMBER = 11;
    public static final int CMD_SET_CONFIG_FIELD_NUMBER = 12;
    public static final int RESP_SET_CONFIG_FIELD_NUMBER = 13;
    public static final int CMD_APPLY_CONFIG_FIELD_NUMBER = 14;
    public static final int RESP_APPLY_CONFIG_FIELD_NUMBER = 15;
    private static final WifiConfig$WiFiConfigPayload DEFAULT_INSTANCE = new WifiConfig$WiFiConfigPayload();
    private static volatile Parser<WifiConfig$WiFiConfigPayload> PARSER;
    private int msg_;
    private int payloadCase_ = 0;
    private Object payload_;

    private WifiConfig$WiFiConfigPayload() {
    }

    public WifiConfig$WiFiConfigPayload.PayloadCase getPayloadCase() {
        return PayloadCase.forNumber(this.payloadCase_);
    }

    private void clearPayload() {
        this.payloadCase_ = 0;
        this.payload_ = null;
    }

    public int getMsgValue() {
        return this.msg_;
    }

    public DeviceMessageType getMsg() {
        DeviceMessageType result = DeviceMessageType.forNumber(this.msg_);
        return result == null ? DeviceMessageType.UNRECOGNIZED : result;
    }

    private void setMsgValue(int value) {
        this.msg_ = value;
    }

    private void setMsg(DeviceMessageType value) {
        Objects.requireNonNull(value);
        this.msg_ = value.getNumber();
    }

    private void clearMsg() {
        this.msg_ = 0;
    }

    public boolean hasCmdGetStatus() {
        return this.payloadCase_ == 10;
    }

    public WifiConfig$CmdGetStatus getCmdGetStatus() {
        return this.payloadCase_ == 10
                ? (WifiConfig$CmdGetStatus)this.payload_
                : WifiConfig$CmdGetStatus.getDefaultInstance();
    }

    private void setCmdGetStatus(WifiConfig$CmdGetStatus value) {
        Objects.requireNonNull(value);
        this.payload_ = value;
        this.payloadCase_ = 10;
    }

    private void setCmdGetStatus(
            WifiConfig$CmdGetStatus.CmdGetStatusBuilder builderForValue) {
        this.payload_ = builderForValue.build();
        this.payloadCase_ = 10;
    }

    private void mergeCmdGetStatus(WifiConfig$CmdGetStatus value) {
        Objects.requireNonNull(value);
        if (this.payloadCase_ == 10
                && this.payload_ != WifiConfig$CmdGetStatus.getDefaultInstance()) {
            this.payload_ = WifiConfig$CmdGetStatus.newBuilder(
                            (WifiConfig$CmdGetStatus)this.payload_)
                    .mergeFrom(value)
                    .buildPartial();
        } else {
            this.payload_ = value;
        }

        this.payloadCase_ = 10;
    }

    private void clearCmdGetStatus() {
        if (this.payloadCase_ == 10) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    public boolean hasRespGetStatus() {
        return this.payloadCase_ == 11;
    }

    public WifiConfig$RespGetStatus getRespGetStatus() {
        return this.payloadCase_ == 11
                ? (WifiConfig$RespGetStatus)this.payload_
                : WifiConfig$RespGetStatus.getDefaultInstance();
    }

    private void setRespGetStatus(WifiConfig$RespGetStatus value) {
        Objects.requireNonNull(value);
        this.payload_ = value;
        this.payloadCase_ = 11;
    }

    private void setRespGetStatus(
            WifiConfig$RespGetStatus.RespGetStatusBuilder builderForValue) {
        this.payload_ = builderForValue.build();
        this.payloadCase_ = 11;
    }

    private void mergeRespGetStatus(WifiConfig$RespGetStatus value) {
        Objects.requireNonNull(value);
        if (this.payloadCase_ == 11
                && this.payload_ != WifiConfig$RespGetStatus.getDefaultInstance()) {
            this.payload_ = WifiConfig$RespGetStatus.newBuilder(
                            (WifiConfig$RespGetStatus)this.payload_)
                    .mergeFrom(value)
                    .buildPartial();
        } else {
            this.payload_ = value;
        }

        this.payloadCase_ = 11;
    }

    private void clearRespGetStatus() {
        if (this.payloadCase_ == 11) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    public boolean hasCmdSetConfig() {
        return this.payloadCase_ == 12;
    }

    public WifiConfig$CmdSetConfig getCmdSetConfig() {
        return this.payloadCase_ == 12
                ? (WifiConfig$CmdSetConfig)this.payload_
                : WifiConfig$CmdSetConfig.getDefaultInstance();
    }

    private void setCmdSetConfig(WifiConfig$CmdSetConfig value) {
        Objects.requireNonNull(value);
        this.payload_ = value;
        this.payloadCase_ = 12;
    }

    private void setCmdSetConfig(
            WifiConfig$CmdSetConfig.CmdSetConfigBuilder builderForValue) {
        this.payload_ = builderForValue.build();
        this.payloadCase_ = 12;
    }

    private void mergeCmdSetConfig(WifiConfig$CmdSetConfig value) {
        Objects.requireNonNull(value);
        if (this.payloadCase_ == 12
                && this.payload_ != WifiConfig$CmdSetConfig.getDefaultInstance()) {
            this.payload_ = WifiConfig$CmdSetConfig.newBuilder(
                            (WifiConfig$CmdSetConfig)this.payload_)
                    .mergeFrom(value)
                    .buildPartial();
        } else {
            this.payload_ = value;
        }

        this.payloadCase_ = 12;
    }

    private void clearCmdSetConfig() {
        if (this.payloadCase_ == 12) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    public boolean hasRespSetConfig() {
        return this.payloadCase_ == 13;
    }

    public WifiConfig$RespSetConfig getRespSetConfig() {
        return this.payloadCase_ == 13
                ? (WifiConfig$RespSetConfig)this.payload_
                : WifiConfig$RespSetConfig.getDefaultInstance();
    }

    private void setRespSetConfig(WifiConfig$RespSetConfig value) {
        Objects.requireNonNull(value);
        this.payload_ = value;
        this.payloadCase_ = 13;
    }

    private void setRespSetConfig(
            WifiConfig$RespSetConfig.RespSetConfigBuilder builderForValue) {
        this.payload_ = builderForValue.build();
        this.payloadCase_ = 13;
    }

    private void mergeRespSetConfig(WifiConfig$RespSetConfig value) {
        Objects.requireNonNull(value);
        if (this.payloadCase_ == 13
                && this.payload_ != WifiConfig$RespSetConfig.getDefaultInstance()) {
            this.payload_ = WifiConfig$RespSetConfig.newBuilder(
                            (WifiConfig$RespSetConfig)this.payload_)
                    .mergeFrom(value)
                    .buildPartial();
        } else {
            this.payload_ = value;
        }

        this.payloadCase_ = 13;
    }

    private void clearRespSetConfig() {
        if (this.payloadCase_ == 13) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    public boolean hasCmdApplyConfig() {
        return this.payloadCase_ == 14;
    }

    public WifiConfig$CmdApplyConfig getCmdApplyConfig() {
        return this.payloadCase_ == 14
                ? (WifiConfig$CmdApplyConfig)this.payload_
                : WifiConfig$CmdApplyConfig.getDefaultInstance();
    }

    private void setCmdApplyConfig(WifiConfig$CmdApplyConfig value) {
        Objects.requireNonNull(value);
        this.payload_ = value;
        this.payloadCase_ = 14;
    }

    private void setCmdApplyConfig(
            WifiConfig$CmdApplyConfig.CmdApplyConfigBuilder builderForValue) {
        this.payload_ = builderForValue.build();
        this.payloadCase_ = 14;
    }

    private void mergeCmdApplyConfig(WifiConfig$CmdApplyConfig value) {
        Objects.requireNonNull(value);
        if (this.payloadCase_ == 14
                && this.payload_ != WifiConfig$CmdApplyConfig.getDefaultInstance()) {
            this.payload_ = WifiConfig$CmdApplyConfig.newBuilder(
                            (WifiConfig$CmdApplyConfig)this.payload_)
                    .mergeFrom(value)
                    .buildPartial();
        } else {
            this.payload_ = value;
        }

        this.payloadCase_ = 14;
    }

    private void clearCmdApplyConfig() {
        if (this.payloadCase_ == 14) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    public boolean hasRespApplyConfig() {
        return this.payloadCase_ == 15;
    }

    public WifiConfig$RespApplyConfig getRespApplyConfig() {
        return this.payloadCase_ == 15
                ? (WifiConfig$RespApplyConfig)this.payload_
                : WifiConfig$RespApplyConfig.getDefaultInstance();
    }

    private void setRespApplyConfig(WifiConfig$RespApplyConfig value) {
        Objects.requireNonNull(value);
        this.payload_ = value;
        this.payloadCase_ = 15;
    }

    private void setRespApplyConfig(
            WifiConfig$RespApplyConfig.RespApplyConfigBuilder builderForValue) {
        this.payload_ = builderForValue.build();
        this.payloadCase_ = 15;
    }

    private void mergeRespApplyConfig(WifiConfig$RespApplyConfig value) {
        Objects.requireNonNull(value);
        if (this.payloadCase_ == 15
                && this.payload_ != WifiConfig$RespApplyConfig.getDefaultInstance()) {
            this.payload_ = WifiConfig$RespApplyConfig.newBuilder(
                            (WifiConfig$RespApplyConfig)this.payload_)
                    .mergeFrom(value)
                    .buildPartial();
        } else {
            this.payload_ = value;
        }

        this.payloadCase_ = 15;
    }

    private void clearRespApplyConfig() {
        if (this.payloadCase_ == 15) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    public static WifiConfig$WiFiConfigPayload getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static WiFiConfigPayloadBuilder newBuilder() {
        return (WiFiConfigPayloadBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static WiFiConfigPayloadBuilder newBuilder(WifiConfig$WiFiConfigPayload prototype) {
        return (WiFiConfigPayloadBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static WifiConfig$WiFiConfigPayload parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WifiConfig$WiFiConfigPayload parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WifiConfig$WiFiConfigPayload parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WifiConfig$WiFiConfigPayload parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WifiConfig$WiFiConfigPayload parseFrom(InputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiConfig$WiFiConfigPayload parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WifiConfig$WiFiConfigPayload parseFrom(CodedInputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiConfig$WiFiConfigPayload parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WifiConfig$WiFiConfigPayload parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiConfig$WiFiConfigPayload parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static WifiConfig$WiFiConfigPayload parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static WifiConfig$WiFiConfigPayload parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Parser<WifiConfig$WiFiConfigPayload> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch(method) {
            case NEW_MUTABLE_INSTANCE:
                return new WifiConfig$WiFiConfigPayload();
            case NEW_BUILDER:
                return new WiFiConfigPayloadBuilder(null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<WifiConfig$WiFiConfigPayload> parser = PARSER;
                if (parser == null) {
                    synchronized(WifiConfig$WiFiConfigPayload.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }

                return parser;
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[]{
                        "payload_", "payloadCase_", "msg_", WifiConfig$CmdGetStatus.class, WifiConfig$RespGetStatus.class, WifiConfig$CmdSetConfig.class, WifiConfig$RespSetConfig.class, WifiConfig$CmdApplyConfig.class, WifiConfig$RespApplyConfig.class};
                String info = "\u0000\u0007\u0001\u0000\u0001\u000f\u0007\u0000\u0000\u0000\u0001\f\n<\u0000\u000b<\u0000\f<\u0000\r<\u0000\u000e<\u0000\u000f<\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte)1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                ProtoErrors.unsupported();
                return null;
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(WifiConfig$WiFiConfigPayload.class, DEFAULT_INSTANCE);
    }

    public static final class WiFiConfigPayloadBuilder extends Builder<
            WifiConfig$WiFiConfigPayload, WiFiConfigPayloadBuilder>
            implements MessageLiteOrBuilder {
        public WiFiConfigPayloadBuilder(BuilderMarker marker) {
            this();
        }

        public WiFiConfigPayloadBuilder() {
            super(WifiConfig$WiFiConfigPayload.DEFAULT_INSTANCE);
        }

        public WiFiConfigPayloadBuilder setMsg(DeviceMessageType value) {
            this.copyOnWrite();
            this.instance.setMsg(value);
            return this;
        }

        public WiFiConfigPayloadBuilder setCmdGetStatus(WifiConfig$CmdGetStatus value) {
            this.copyOnWrite();
            this.instance.setCmdGetStatus(value);
            return this;
        }

        public WiFiConfigPayloadBuilder setCmdSetConfig(WifiConfig$CmdSetConfig value) {
            this.copyOnWrite();
            this.instance.setCmdSetConfig(value);
            return this;
        }

        public WiFiConfigPayloadBuilder setCmdApplyConfig(WifiConfig$CmdApplyConfig value) {
            this.copyOnWrite();
            this.instance.setCmdApplyConfig(value);
            return this;
        }
    }

    public enum PayloadCase implements Internal.EnumLite {
        CMD_GET_STATUS(10),
        RESP_GET_STATUS(11),
        CMD_SET_CONFIG(12),
        RESP_SET_CONFIG(13),
        CMD_APPLY_CONFIG(14),
        RESP_APPLY_CONFIG(15),
        PAYLOAD_NOT_SET(0);

        private final int value;

        @Deprecated
        public static WifiConfig$WiFiConfigPayload.PayloadCase valueOf(int value) {
            return forNumber(value);
        }

        public static WifiConfig$WiFiConfigPayload.PayloadCase forNumber(int value) {
            switch(value) {
                case 0:
                    return PAYLOAD_NOT_SET;
                case 10:
                    return CMD_GET_STATUS;
                case 11:
                    return RESP_GET_STATUS;
                case 12:
                    return CMD_SET_CONFIG;
                case 13:
                    return RESP_SET_CONFIG;
                case 14:
                    return CMD_APPLY_CONFIG;
                case 15:
                    return RESP_APPLY_CONFIG;
                default:
                    return null;
            }
        }

        public int getNumber() {
            return this.value;
        }

        private PayloadCase(int value) {
            this.value = value;
        }
    }
}
