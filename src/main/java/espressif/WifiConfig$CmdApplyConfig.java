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

import unnamed.BuilderMarker;
import unnamed.ProtoErrors;

public  final class WifiConfig$CmdApplyConfig extends
        GeneratedMessageLite<WifiConfig$CmdApplyConfig,
                WifiConfig$CmdApplyConfig.CmdApplyConfigBuilder> implements MessageLiteOrBuilder {
    private static final WifiConfig$CmdApplyConfig DEFAULT_INSTANCE = new WifiConfig$CmdApplyConfig();
    private static volatile Parser<WifiConfig$CmdApplyConfig> PARSER;
    private WifiConfig$CmdApplyConfig() {
    }

    public static WifiConfig$CmdApplyConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CmdApplyConfigBuilder newBuilder() {
        return (CmdApplyConfigBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static CmdApplyConfigBuilder newBuilder(WifiConfig$CmdApplyConfig prototype) {
        return (CmdApplyConfigBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static WifiConfig$CmdApplyConfig parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WifiConfig$CmdApplyConfig parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WifiConfig$CmdApplyConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WifiConfig$CmdApplyConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WifiConfig$CmdApplyConfig parseFrom(InputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiConfig$CmdApplyConfig parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WifiConfig$CmdApplyConfig parseFrom(CodedInputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiConfig$CmdApplyConfig parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WifiConfig$CmdApplyConfig parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiConfig$CmdApplyConfig parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static WifiConfig$CmdApplyConfig parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static WifiConfig$CmdApplyConfig parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Parser<WifiConfig$CmdApplyConfig> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch(method) {
            case NEW_MUTABLE_INSTANCE:
                return new WifiConfig$CmdApplyConfig();
            case NEW_BUILDER:
                return new CmdApplyConfigBuilder(null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<WifiConfig$CmdApplyConfig> parser = PARSER;
                if (parser == null) {
                    synchronized(WifiConfig$CmdApplyConfig.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }

                return parser;
            case BUILD_MESSAGE_INFO:
                Object[] objects = null;
                String info = "\u0000\u0000";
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
        GeneratedMessageLite.registerDefaultInstance(WifiConfig$CmdApplyConfig.class, DEFAULT_INSTANCE);
    }

    public static final class CmdApplyConfigBuilder extends Builder<WifiConfig$CmdApplyConfig,
            CmdApplyConfigBuilder> implements MessageLiteOrBuilder {
        public CmdApplyConfigBuilder(BuilderMarker marker) {
            this();
        }

        public CmdApplyConfigBuilder() {
            super(WifiConfig$CmdApplyConfig.DEFAULT_INSTANCE);
        }
    }
}
