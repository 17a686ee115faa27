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

public  final class WifiConfig$CmdGetStatus extends
        GeneratedMessageLite<WifiConfig$CmdGetStatus, WifiConfig$CmdGetStatus.CmdGetStatusBuilder>
        implements MessageLiteOrBuilder {
    private static final WifiConfig$CmdGetStatus DEFAULT_INSTANCE = new WifiConfig$CmdGetStatus();
    private static volatile Parser<WifiConfig$CmdGetStatus> PARSER;
    private WifiConfig$CmdGetStatus() {
    }

    public static WifiConfig$CmdGetStatus getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CmdGetStatusBuilder newBuilder() {
        return (CmdGetStatusBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static CmdGetStatusBuilder newBuilder(WifiConfig$CmdGetStatus prototype) {
        return (CmdGetStatusBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static WifiConfig$CmdGetStatus parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WifiConfig$CmdGetStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WifiConfig$CmdGetStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WifiConfig$CmdGetStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WifiConfig$CmdGetStatus parseFrom(InputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiConfig$CmdGetStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WifiConfig$CmdGetStatus parseFrom(CodedInputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiConfig$CmdGetStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WifiConfig$CmdGetStatus parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiConfig$CmdGetStatus parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static WifiConfig$CmdGetStatus parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static WifiConfig$CmdGetStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Parser<WifiConfig$CmdGetStatus> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch(method) {
            case NEW_MUTABLE_INSTANCE:
                return new WifiConfig$CmdGetStatus();
            case NEW_BUILDER:
                return new CmdGetStatusBuilder(null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<WifiConfig$CmdGetStatus> parser = PARSER;
                if (parser == null) {
                    synchronized(WifiConfig$CmdGetStatus.class) {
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
        GeneratedMessageLite.registerDefaultInstance(WifiConfig$CmdGetStatus.class, DEFAULT_INSTANCE);
    }

    public static final class CmdGetStatusBuilder extends Builder<
            WifiConfig$CmdGetStatus, CmdGetStatusBuilder> implements MessageLiteOrBuilder {
        public CmdGetStatusBuilder(BuilderMarker marker) {
            this();
        }

        public CmdGetStatusBuilder() {
            super(WifiConfig$CmdGetStatus.DEFAULT_INSTANCE);
        }
    }
}
