package espressif;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

import unnamed.BuilderMarker;
import unnamed.ProtoErrors;
import unnamed.ScanStatusCode;

public  final class WifiConfig$RespApplyConfig extends
        GeneratedMessageLite<WifiConfig$RespApplyConfig, WifiConfig$RespApplyConfig.RespApplyConfigBuilder>
        implements MessageLiteOrBuilder {
    public static final int STATUS_FIELD_NUMBER = 1;
    private static final WifiConfig$RespApplyConfig DEFAULT_INSTANCE = new WifiConfig$RespApplyConfig();
    private static volatile Parser<WifiConfig$RespApplyConfig> PARSER;
    private int status_;

    private WifiConfig$RespApplyConfig() {
    }

    public int getStatusValue() {
        return this.status_;
    }

    public ScanStatusCode getStatus() {
        ScanStatusCode result = ScanStatusCode.forNumber(this.status_);
        return result == null ? ScanStatusCode.UNRECOGNIZED : result;
    }

    private void setStatusValue(int value) {
        this.status_ = value;
    }

    private void setStatus(ScanStatusCode value) {
        Objects.requireNonNull(value);
        this.status_ = value.getNumber();
    }

    private void clearStatus() {
        this.status_ = 0;
    }

    public static WifiConfig$RespApplyConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RespApplyConfigBuilder newBuilder() {
        return (RespApplyConfigBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RespApplyConfigBuilder newBuilder(WifiConfig$RespApplyConfig prototype) {
        return (RespApplyConfigBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static WifiConfig$RespApplyConfig parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WifiConfig$RespApplyConfig parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WifiConfig$RespApplyConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WifiConfig$RespApplyConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WifiConfig$RespApplyConfig parseFrom(InputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiConfig$RespApplyConfig parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WifiConfig$RespApplyConfig parseFrom(CodedInputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiConfig$RespApplyConfig parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WifiConfig$RespApplyConfig parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiConfig$RespApplyConfig parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static WifiConfig$RespApplyConfig parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static WifiConfig$RespApplyConfig parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Parser<WifiConfig$RespApplyConfig> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch(method) {
            case NEW_MUTABLE_INSTANCE:
                return new WifiConfig$RespApplyConfig();
            case NEW_BUILDER:
                return new RespApplyConfigBuilder(null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<WifiConfig$RespApplyConfig> parser = PARSER;
                if (parser == null) {
                    synchronized(WifiConfig$RespApplyConfig.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }

                return parser;
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[]{"status_"};
                String info = "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\f";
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
        GeneratedMessageLite.registerDefaultInstance(WifiConfig$RespApplyConfig.class, DEFAULT_INSTANCE);
    }

    public static final class RespApplyConfigBuilder extends Builder<
            WifiConfig$RespApplyConfig, RespApplyConfigBuilder>
            implements MessageLiteOrBuilder {
        public RespApplyConfigBuilder(BuilderMarker marker) {
            this();
        }

        public RespApplyConfigBuilder() {
            super(WifiConfig$RespApplyConfig.DEFAULT_INSTANCE);
        }
    }
}
