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

public  final class WifiConfig$RespSetConfig extends
        GeneratedMessageLite<WifiConfig$RespSetConfig, WifiConfig$RespSetConfig.RespSetConfigBuilder>
        implements MessageLiteOrBuilder {
    public static final int STATUS_FIELD_NUMBER = 1;
    private static final WifiConfig$RespSetConfig DEFAULT_INSTANCE = new WifiConfig$RespSetConfig();
    private static volatile Parser<WifiConfig$RespSetConfig> PARSER;
    private int status_;

    private WifiConfig$RespSetConfig() {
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

    public static WifiConfig$RespSetConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RespSetConfigBuilder newBuilder() {
        return (RespSetConfigBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RespSetConfigBuilder newBuilder(WifiConfig$RespSetConfig prototype) {
        return (RespSetConfigBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static WifiConfig$RespSetConfig parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WifiConfig$RespSetConfig parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WifiConfig$RespSetConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WifiConfig$RespSetConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WifiConfig$RespSetConfig parseFrom(InputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiConfig$RespSetConfig parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WifiConfig$RespSetConfig parseFrom(CodedInputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiConfig$RespSetConfig parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WifiConfig$RespSetConfig parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiConfig$RespSetConfig parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static WifiConfig$RespSetConfig parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static WifiConfig$RespSetConfig parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Parser<WifiConfig$RespSetConfig> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch(method) {
            case NEW_MUTABLE_INSTANCE:
                return new WifiConfig$RespSetConfig();
            case NEW_BUILDER:
                return new RespSetConfigBuilder(null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<WifiConfig$RespSetConfig> parser = PARSER;
                if (parser == null) {
                    synchronized(WifiConfig$RespSetConfig.class) {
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
        GeneratedMessageLite.registerDefaultInstance(WifiConfig$RespSetConfig.class, DEFAULT_INSTANCE);
    }

    public static final class RespSetConfigBuilder extends Builder<
            WifiConfig$RespSetConfig, RespSetConfigBuilder> implements MessageLiteOrBuilder {
        public RespSetConfigBuilder(BuilderMarker marker) {
            this();
        }

        public RespSetConfigBuilder() {
            super(WifiConfig$RespSetConfig.DEFAULT_INSTANCE);
        }
    }
}
