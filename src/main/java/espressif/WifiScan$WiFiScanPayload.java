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

import unnamed.BuilderAccessor;
import unnamed.MessageType2;
import unnamed.ProtoErrors;
import unnamed.ScanStatusCode;

public final class WifiScan$WiFiScanPayload extends GeneratedMessageLite<WifiScan$WiFiScanPayload, WifiScan$WiFiScanPayload.Builder> implements MessageLiteOrBuilder {
    public static final int CMD_SCAN_RESULT_FIELD_NUMBER = 14;
    public static final int CMD_SCAN_START_FIELD_NUMBER = 10;
    public static final int CMD_SCAN_STATUS_FIELD_NUMBER = 12;
    private static final WifiScan$WiFiScanPayload DEFAULT_INSTANCE = new WifiScan$WiFiScanPayload();
    public static final int MSG_FIELD_NUMBER = 1;
    private static volatile Parser<WifiScan$WiFiScanPayload> PARSER = null;
    public static final int RESP_SCAN_RESULT_FIELD_NUMBER = 15;
    public static final int RESP_SCAN_START_FIELD_NUMBER = 11;
    public static final int RESP_SCAN_STATUS_FIELD_NUMBER = 13;
    public static final int STATUS_FIELD_NUMBER = 2;
    private int msg_;
    private Object payload_;
    private int payloadCase_ = 0;
    private int status_;

    public enum PayloadCase implements Internal.EnumLite {
        CMD_SCAN_START(10), RESP_SCAN_START(11), CMD_SCAN_STATUS(12), RESP_SCAN_STATUS(13), CMD_SCAN_RESULT(14), RESP_SCAN_RESULT(15), PAYLOAD_NOT_SET(0);
        
        private final int value;

        @Deprecated
        public static PayloadCase valueOf(int i) {
            return forNumber(i);
        }

        private PayloadCase(int i) {
            this.value = i;
        }

        @Override
        public int getNumber() {
            return this.value;
        }

        public static PayloadCase forNumber(int i) {
            switch (i) {
                case 0:
                    return PAYLOAD_NOT_SET;
                case 10:
                    return CMD_SCAN_START;
                case 11:
                    return RESP_SCAN_START;
                case 12:
                    return CMD_SCAN_STATUS;
                case 13:
                    return RESP_SCAN_STATUS;
                case 14:
                    return CMD_SCAN_RESULT;
                case 15:
                    return RESP_SCAN_RESULT;
                default:
                    return null;
            }
        }
    }

    private WifiScan$WiFiScanPayload() {
    }

    public PayloadCase getPayloadCase() {
        return PayloadCase.forNumber(this.payloadCase_);
    }

    private void clearPayload() {
        this.payloadCase_ = 0;
        this.payload_ = null;
    }

    public int getMsgValue() {
        return this.msg_;
    }

    public MessageType2 getMsg() {
        MessageType2 forNumber = MessageType2.forNumber(this.msg_);
        return forNumber == null ? MessageType2.UNRECOGNIZED : forNumber;
    }

    private void setMsgValue(int value) {
        this.msg_ = value;
    }

    private void setMsg(MessageType2 value) {
        value.getClass();
        this.msg_ = value.getNumber();
    }

    private void clearMsg() {
        this.msg_ = 0;
    }

    public int getStatusValue() {
        return this.status_;
    }

    public ScanStatusCode getStatus() {
        ScanStatusCode forNumber = ScanStatusCode.forNumber(this.status_);
        return forNumber == null ? ScanStatusCode.UNRECOGNIZED : forNumber;
    }

    private void setStatusValue(int value) {
        this.status_ = value;
    }

    private void setStatus(ScanStatusCode value) {
        value.getClass();
        this.status_ = value.getNumber();
    }

    private void clearStatus() {
        this.status_ = 0;
    }

    public boolean hasCmdScanStart() {
        return this.payloadCase_ == 10;
    }

    public WifiScan$CmdScanStart getCmdScanStart() {
        if (this.payloadCase_ == 10) {
            return (WifiScan$CmdScanStart) this.payload_;
        }
        return WifiScan$CmdScanStart.getDefaultInstance();
    }

    private void setCmdScanStart(WifiScan$CmdScanStart value) {
        value.getClass();
        this.payload_ = value;
        this.payloadCase_ = 10;
    }

    private void setCmdScanStart(WifiScan$CmdScanStart.CmdScanStartBuilder builderForValue) {
        this.payload_ = builderForValue.build();
        this.payloadCase_ = 10;
    }

    private void mergeCmdScanStart(WifiScan$CmdScanStart value) {
        value.getClass();
        if (this.payloadCase_ != 10 || this.payload_ == WifiScan$CmdScanStart.getDefaultInstance()) {
            this.payload_ = value;
        } else {
            this.payload_ = WifiScan$CmdScanStart.newBuilder((WifiScan$CmdScanStart) this.payload_).mergeFrom(value).buildPartial();
        }
        this.payloadCase_ = 10;
    }

    private void clearCmdScanStart() {
        if (this.payloadCase_ == 10) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    public boolean hasRespScanStart() {
        return this.payloadCase_ == 11;
    }

    public WifiScan$RespScanStart getRespScanStart() {
        if (this.payloadCase_ == 11) {
            return (WifiScan$RespScanStart) this.payload_;
        }
        return WifiScan$RespScanStart.getDefaultInstance();
    }

    private void setRespScanStart(WifiScan$RespScanStart value) {
        value.getClass();
        this.payload_ = value;
        this.payloadCase_ = 11;
    }

    private void setRespScanStart(WifiScan$RespScanStart.RespScanStartBuilder builderForValue) {
        this.payload_ = builderForValue.build();
        this.payloadCase_ = 11;
    }

    private void mergeRespScanStart(WifiScan$RespScanStart value) {
        value.getClass();
        if (this.payloadCase_ != 11 || this.payload_ == WifiScan$RespScanStart.getDefaultInstance()) {
            this.payload_ = value;
        } else {
            this.payload_ = WifiScan$RespScanStart.newBuilder((WifiScan$RespScanStart) this.payload_).mergeFrom(value).buildPartial();
        }
        this.payloadCase_ = 11;
    }

    private void clearRespScanStart() {
        if (this.payloadCase_ == 11) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    public boolean hasCmdScanStatus() {
        return this.payloadCase_ == 12;
    }

    public WifiScan$CmdScanStatus getCmdScanStatus() {
        if (this.payloadCase_ == 12) {
            return (WifiScan$CmdScanStatus) this.payload_;
        }
        return WifiScan$CmdScanStatus.getDefaultInstance();
    }

    private void setCmdScanStatus(WifiScan$CmdScanStatus value) {
        value.getClass();
        this.payload_ = value;
        this.payloadCase_ = 12;
    }

    private void setCmdScanStatus(WifiScan$CmdScanStatus.CmdScanStatusBuilder builderForValue) {
        this.payload_ = builderForValue.build();
        this.payloadCase_ = 12;
    }

    private void mergeCmdScanStatus(WifiScan$CmdScanStatus value) {
        value.getClass();
        if (this.payloadCase_ != 12 || this.payload_ == WifiScan$CmdScanStatus.getDefaultInstance()) {
            this.payload_ = value;
        } else {
            this.payload_ = WifiScan$CmdScanStatus.newBuilder((WifiScan$CmdScanStatus) this.payload_).mergeFrom(value).buildPartial();
        }
        this.payloadCase_ = 12;
    }

    private void clearCmdScanStatus() {
        if (this.payloadCase_ == 12) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    public boolean hasRespScanStatus() {
        return this.payloadCase_ == 13;
    }

    public WifiScan$RespScanStatus getRespScanStatus() {
        if (this.payloadCase_ == 13) {
            return (WifiScan$RespScanStatus) this.payload_;
        }
        return WifiScan$RespScanStatus.getDefaultInstance();
    }

    private void setRespScanStatus(WifiScan$RespScanStatus value) {
        value.getClass();
        this.payload_ = value;
        this.payloadCase_ = 13;
    }

    private void setRespScanStatus(WifiScan$RespScanStatus.RespScanStatusBuilder builderForValue) {
        this.payload_ = builderForValue.build();
        this.payloadCase_ = 13;
    }

    private void mergeRespScanStatus(WifiScan$RespScanStatus value) {
        value.getClass();
        if (this.payloadCase_ != 13 || this.payload_ == WifiScan$RespScanStatus.getDefaultInstance()) {
            this.payload_ = value;
        } else {
            this.payload_ = WifiScan$RespScanStatus.newBuilder((WifiScan$RespScanStatus) this.payload_).mergeFrom(value).buildPartial();
        }
        this.payloadCase_ = 13;
    }

    private void clearRespScanStatus() {
        if (this.payloadCase_ == 13) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    public boolean hasCmdScanResult() {
        return this.payloadCase_ == 14;
    }

    public WifiScan$CmdScanResult getCmdScanResult() {
        if (this.payloadCase_ == 14) {
            return (WifiScan$CmdScanResult) this.payload_;
        }
        return WifiScan$CmdScanResult.getDefaultInstance();
    }

    private void setCmdScanResult(WifiScan$CmdScanResult value) {
        value.getClass();
        this.payload_ = value;
        this.payloadCase_ = 14;
    }

    private void setCmdScanResult(WifiScan$CmdScanResult.CmdScanResultBuilder builderForValue) {
        this.payload_ = builderForValue.build();
        this.payloadCase_ = 14;
    }

    private void mergeCmdScanResult(WifiScan$CmdScanResult value) {
        value.getClass();
        if (this.payloadCase_ != 14 || this.payload_ == WifiScan$CmdScanResult.getDefaultInstance()) {
            this.payload_ = value;
        } else {
            this.payload_ = WifiScan$CmdScanResult.newBuilder((WifiScan$CmdScanResult) this.payload_).mergeFrom(value).buildPartial();
        }
        this.payloadCase_ = 14;
    }

    private void clearCmdScanResult() {
        if (this.payloadCase_ == 14) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    public boolean hasRespScanResult() {
        return this.payloadCase_ == 15;
    }

    public WifiScan$RespScanResult getRespScanResult() {
        if (this.payloadCase_ == 15) {
            return (WifiScan$RespScanResult) this.payload_;
        }
        return WifiScan$RespScanResult.getDefaultInstance();
    }

    private void setRespScanResult(WifiScan$RespScanResult value) {
        value.getClass();
        this.payload_ = value;
        this.payloadCase_ = 15;
    }

    private void setRespScanResult(WifiScan$RespScanResult.RespScanResultBuilder builderForValue) {
        this.payload_ = builderForValue.build();
        this.payloadCase_ = 15;
    }

    private void mergeRespScanResult(WifiScan$RespScanResult value) {
        value.getClass();
        if (this.payloadCase_ != 15 || this.payload_ == WifiScan$RespScanResult.getDefaultInstance()) {
            this.payload_ = value;
        } else {
            this.payload_ = WifiScan$RespScanResult.newBuilder((WifiScan$RespScanResult) this.payload_).mergeFrom(value).buildPartial();
        }
        this.payloadCase_ = 15;
    }

    private void clearRespScanResult() {
        if (this.payloadCase_ == 15) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    public static WifiScan$WiFiScanPayload parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WifiScan$WiFiScanPayload parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WifiScan$WiFiScanPayload parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WifiScan$WiFiScanPayload parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WifiScan$WiFiScanPayload parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WifiScan$WiFiScanPayload parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WifiScan$WiFiScanPayload parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiScan$WiFiScanPayload parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WifiScan$WiFiScanPayload parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiScan$WiFiScanPayload parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WifiScan$WiFiScanPayload parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiScan$WiFiScanPayload parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(WifiScan$WiFiScanPayload prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<WifiScan$WiFiScanPayload, Builder> implements MessageLiteOrBuilder {
        public Builder(BuilderAccessor accessor) {
            this();
        }

        public Builder() {
            super(WifiScan$WiFiScanPayload.DEFAULT_INSTANCE);
        }

        public Builder setCmdScanStart(WifiScan$CmdScanStart value) {
            copyOnWrite();
            this.instance.setCmdScanStart(value);
            return this;
        }

        public Builder setCmdScanStatus(WifiScan$CmdScanStatus value) {
            copyOnWrite();
            this.instance.setCmdScanStatus(value);
            return this;
        }

        public Builder setCmdScanResult(WifiScan$CmdScanResult value) {
            copyOnWrite();
            this.instance.setCmdScanResult(value);
            return this;
        }

        public Builder setMsg(MessageType2 value) {
            copyOnWrite();
            this.instance.setMsg(value);
            return this;
        }
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WifiScan$WiFiScanPayload();
            case NEW_BUILDER:
                return new Builder(null);
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\b\u0001\u0000\u0001\u000f\b\u0000\u0000\u0000\u0001\f\u0002\f\n<\u0000\u000b<\u0000\f<\u0000\r<\u0000\u000e<\u0000\u000f<\u0000", new Object[]{"payload_", "payloadCase_", "msg_", "status_", WifiScan$CmdScanStart.class, WifiScan$RespScanStart.class, WifiScan$CmdScanStatus.class, WifiScan$RespScanStatus.class, WifiScan$CmdScanResult.class, WifiScan$RespScanResult.class});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<WifiScan$WiFiScanPayload> parser = PARSER;
                if (parser == null) {
                    synchronized (WifiScan$WiFiScanPayload.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                ProtoErrors.unsupported();
                return null;
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(WifiScan$WiFiScanPayload.class, DEFAULT_INSTANCE);
    }

    public static WifiScan$WiFiScanPayload getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<WifiScan$WiFiScanPayload> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
