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

public  final class WifiConfig$CmdSetConfig extends
        GeneratedMessageLite<WifiConfig$CmdSetConfig, WifiConfig$CmdSetConfig.CmdSetConfigBuilder>
        implements MessageLiteOrBuilder {
    public static final int SSID_FIELD_NUMBER = 1;
    public static final int PASSPHRASE_FIELD_NUMBER = 2;
    public static final int BSSID_FIELD_NUMBER = 3;
    public static final int CHANNEL_FIELD_NUMBER = 4;
    private static final WifiConfig$CmdSetConfig DEFAULT_INSTANCE = new WifiConfig$CmdSetConfig();
    private static volatile Parser<WifiConfig$CmdSetConfig> PARSER;
    private ByteString ssid_;
    private ByteString passphrase_;
    private ByteString bssid_;
    private int channel_;

    private WifiConfig$CmdSetConfig() {
        this.ssid_ = ByteString.EMPTY;
        this.passphrase_ = ByteString.EMPTY;
        this.bssid_ = ByteString.EMPTY;
    }

    public ByteString getSsid() {
        return this.ssid_;
    }

    private void setSsid(ByteString value) {
        Objects.requireNonNull(value);
        this.ssid_ = value;
    }

    private void clearSsid() {
        this.ssid_ = getDefaultInstance().getSsid();
    }

    public ByteString getPassphrase() {
        return this.passphrase_;
    }

    private void setPassphrase(ByteString value) {
        Objects.requireNonNull(value);
        this.passphrase_ = value;
    }

    private void clearPassphrase() {
        this.passphrase_ = getDefaultInstance().getPassphrase();
    }

    public ByteString getBssid() {
        return this.bssid_;
    }

    private void setBssid(ByteString value) {
        Objects.requireNonNull(value);
        this.bssid_ = value;
    }

    private void clearBssid() {
        this.bssid_ = getDefaultInstance().getBssid();
    }

    public int getChannel() {
        return this.channel_;
    }

    private void setChannel(int value) {
        this.channel_ = value;
    }

    private void clearChannel() {
        this.channel_ = 0;
    }

    public static WifiConfig$CmdSetConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CmdSetConfigBuilder newBuilder() {
        return (CmdSetConfigBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static CmdSetConfigBuilder newBuilder(WifiConfig$CmdSetConfig prototype) {
        return (CmdSetConfigBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static WifiConfig$CmdSetConfig parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WifiConfig$CmdSetConfig parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WifiConfig$CmdSetConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WifiConfig$CmdSetConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WifiConfig$CmdSetConfig parseFrom(InputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiConfig$CmdSetConfig parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WifiConfig$CmdSetConfig parseFrom(CodedInputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiConfig$CmdSetConfig parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WifiConfig$CmdSetConfig parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WifiConfig$CmdSetConfig parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static WifiConfig$CmdSetConfig parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static WifiConfig$CmdSetConfig parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Parser<WifiConfig$CmdSetConfig> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch(method) {
            case NEW_MUTABLE_INSTANCE:
                return new WifiConfig$CmdSetConfig();
            case NEW_BUILDER:
                return new CmdSetConfigBuilder(null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<WifiConfig$CmdSetConfig> parser = PARSER;
                if (parser == null) {
                    synchronized(WifiConfig$CmdSetConfig.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }

                return parser;
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[]{"ssid_", "passphrase_", "bssid_", "channel_"};
                String info = "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\n\u0002\n\u0003\n\u0004\u0004";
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
        GeneratedMessageLite.registerDefaultInstance(WifiConfig$CmdSetConfig.class, DEFAULT_INSTANCE);
    }

    public static final class CmdSetConfigBuilder extends Builder<
            WifiConfig$CmdSetConfig, CmdSetConfigBuilder> implements MessageLiteOrBuilder {
        public CmdSetConfigBuilder(BuilderMarker marker) {
            this();
        }

        public CmdSetConfigBuilder() {
            super(WifiConfig$CmdSetConfig.DEFAULT_INSTANCE);
        }

        public CmdSetConfigBuilder setSsid(ByteString value) {
            this.copyOnWrite();
            this.instance.setSsid(value);
            return this;
        }

        public CmdSetConfigBuilder setPassphrase(ByteString value) {
            this.copyOnWrite();
            this.instance.setPassphrase(value);
            return this;
        }
    }
}
