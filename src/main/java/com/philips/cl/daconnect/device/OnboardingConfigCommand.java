package com.philips.cl.daconnect.device;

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

public final class OnboardingConfigCommand extends GeneratedMessageLite<OnboardingConfigCommand, OnboardingConfigCommand.Builder> implements OnboardingConfigCommandOrBuilder {
    private static final OnboardingConfigCommand DEFAULT_INSTANCE;
    public static final int IOT_BASE_URL_FIELD_NUMBER = 3;
    public static final int LOCALE_FIELD_NUMBER = 1;
    private static volatile Parser<OnboardingConfigCommand> PARSER = null;
    public static final int TIMEZONES_FIELD_NUMBER = 2;
    public static final int WIFI_COUNTRY_CODE_FIELD_NUMBER = 4;
    private int bitField0_;
    private String iotBaseUrl_ = "";
    private String locale_ = "";
    private Timezones timezones_;
    private String wifiCountryCode_ = "";

    public static final class Timezones extends GeneratedMessageLite<Timezones, Timezones.Builder> implements TimezonesOrBuilder {
        private static final Timezones DEFAULT_INSTANCE;
        public static final int IANA_FIELD_NUMBER = 2;
        private static volatile Parser<Timezones> PARSER = null;
        public static final int POSIX_FIELD_NUMBER = 1;
        private String iana_ = "";
        private String posix_ = "";

        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<Timezones, Builder> implements TimezonesOrBuilder {
            public Builder() {
                super(Timezones.defaultInstance());
            }

            @Override
            public final String getPosix() {
                return instance.getPosix();
            }

            @Override
            public final ByteString getPosixBytes() {
                return instance.getPosixBytes();
            }

            public final Builder setPosix(String value) {
                copyOnWrite();
                Timezones.applyPosix(instance, value);
                return this;
            }

            @Override
            public final String getIana() {
                return instance.getIana();
            }

            @Override
            public final ByteString getIanaBytes() {
                return instance.getIanaBytes();
            }

            public final Builder setIana(String value) {
                copyOnWrite();
                Timezones.applyIana(instance, value);
                return this;
            }
        }

        static {
            Timezones instance = new Timezones();
            DEFAULT_INSTANCE = instance;
            GeneratedMessageLite.registerDefaultInstance(Timezones.class, instance);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Timezones prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Timezones parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Timezones parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Timezones parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Timezones parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Timezones parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Timezones parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Timezones parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Timezones parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Timezones parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Timezones parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Timezones parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Timezones parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Timezones defaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Timezones getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Timezones> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private Timezones() {
        }

        @Override
        public String getPosix() {
            return this.posix_;
        }

        @Override
        public ByteString getPosixBytes() {
            return ByteString.copyFromUtf8(this.posix_);
        }

        private void setPosix(String value) {
            value.getClass();
            this.posix_ = value;
        }

        private void setPosixBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.posix_ = value.toStringUtf8();
        }

        private void clearPosix() {
            this.posix_ = getDefaultInstance().getPosix();
        }

        public static void applyPosix(Timezones message, String value) {
            message.setPosix(value);
        }

        @Override
        public String getIana() {
            return this.iana_;
        }

        @Override
        public ByteString getIanaBytes() {
            return ByteString.copyFromUtf8(this.iana_);
        }

        private void setIana(String value) {
            value.getClass();
            this.iana_ = value;
        }

        private void setIanaBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.iana_ = value.toStringUtf8();
        }

        private void clearIana() {
            this.iana_ = getDefaultInstance().getIana();
        }

        public static void applyIana(Timezones message, String value) {
            message.setIana(value);
        }

        @Override
        public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            Parser<Timezones> parser;
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new Timezones();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001Ȉ\u0002Ȉ", new Object[]{"posix_", "iana_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<Timezones> parser2 = PARSER;
                    if (parser2 == null) {
                        synchronized (Timezones.class) {
                            parser = PARSER;
                            if (parser == null) {
                                DefaultInstanceBasedParser defaultInstanceBasedParser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                parser = defaultInstanceBasedParser;
                                PARSER = defaultInstanceBasedParser;
                            }
                        }
                        return parser;
                    }
                    return parser2;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                default:
                    throw null;
            }
        }
    }

    public interface TimezonesOrBuilder extends MessageLiteOrBuilder {
        String getIana();

        ByteString getIanaBytes();

        String getPosix();

        ByteString getPosixBytes();
    }

    @Override
    public String getWifiCountryCode() {
        return this.wifiCountryCode_;
    }

    @Override
    public ByteString getWifiCountryCodeBytes() {
        return ByteString.copyFromUtf8(this.wifiCountryCode_);
    }

    private void setWifiCountryCode(String value) {
        value.getClass();
        this.wifiCountryCode_ = value;
    }

    private void setWifiCountryCodeBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.wifiCountryCode_ = value.toStringUtf8();
    }

    private void clearWifiCountryCode() {
        this.wifiCountryCode_ = getDefaultInstance().getWifiCountryCode();
    }

    public static void applyWifiCountryCode(OnboardingConfigCommand message, String value) {
        message.setWifiCountryCode(value);
    }

    @Override
    public String getIotBaseUrl() {
        return this.iotBaseUrl_;
    }

    @Override
    public ByteString getIotBaseUrlBytes() {
        return ByteString.copyFromUtf8(this.iotBaseUrl_);
    }

    private void setIotBaseUrl(String value) {
        value.getClass();
        this.iotBaseUrl_ = value;
    }

    private void setIotBaseUrlBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.iotBaseUrl_ = value.toStringUtf8();
    }

    private void clearIotBaseUrl() {
        this.iotBaseUrl_ = getDefaultInstance().getIotBaseUrl();
    }

    public static void applyIotBaseUrl(OnboardingConfigCommand message, String value) {
        message.setIotBaseUrl(value);
    }

    @Override
    public String getLocale() {
        return this.locale_;
    }

    @Override
    public ByteString getLocaleBytes() {
        return ByteString.copyFromUtf8(this.locale_);
    }

    private void setLocale(String value) {
        value.getClass();
        this.locale_ = value;
    }

    private void setLocaleBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.locale_ = value.toStringUtf8();
    }

    private void clearLocale() {
        this.locale_ = getDefaultInstance().getLocale();
    }

    public static void applyLocale(OnboardingConfigCommand message, String value) {
        message.setLocale(value);
    }

    @Override
    public boolean hasTimezones() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override
    public Timezones getTimezones() {
        Timezones timezones = this.timezones_;
        return timezones == null ? Timezones.getDefaultInstance() : timezones;
    }

    private void setTimezones(Timezones value) {
        value.getClass();
        this.timezones_ = value;
        this.bitField0_ |= 1;
    }

    private void mergeTimezones(Timezones value) {
        value.getClass();
        Timezones timezones = this.timezones_;
        if (timezones == null || timezones == Timezones.getDefaultInstance()) {
            this.timezones_ = value;
        } else {
            this.timezones_ = Timezones.newBuilder(this.timezones_).mergeFrom(value).buildPartial();
        }
        this.bitField0_ |= 1;
    }

    private void clearTimezones() {
        this.timezones_ = null;
        this.bitField0_ &= -2;
    }

    public static void applyTimezones(OnboardingConfigCommand i, Timezones s) {
        i.setTimezones(s);
    }

    public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<OnboardingConfigCommand, Builder> implements OnboardingConfigCommandOrBuilder {
        public Builder() {
            super(OnboardingConfigCommand.defaultInstance());
        }

        @Override
        public final String getLocale() {
            return instance.getLocale();
        }

        @Override
        public final ByteString getLocaleBytes() {
            return instance.getLocaleBytes();
        }

        public final Builder setLocale(String value) {
            copyOnWrite();
            OnboardingConfigCommand.applyLocale(instance, value);
            return this;
        }

        @Override
        public final boolean hasTimezones() {
            return instance.hasTimezones();
        }

        @Override
        public final Timezones getTimezones() {
            return instance.getTimezones();
        }

        public final Builder setTimezones(Timezones value) {
            copyOnWrite();
            OnboardingConfigCommand.applyTimezones(instance, value);
            return this;
        }

        @Override
        public final String getIotBaseUrl() {
            return instance.getIotBaseUrl();
        }

        @Override
        public final ByteString getIotBaseUrlBytes() {
            return instance.getIotBaseUrlBytes();
        }

        public final Builder setIotBaseUrl(String value) {
            copyOnWrite();
            OnboardingConfigCommand.applyIotBaseUrl(instance, value);
            return this;
        }

        @Override
        public final String getWifiCountryCode() {
            return instance.getWifiCountryCode();
        }

        @Override
        public final ByteString getWifiCountryCodeBytes() {
            return instance.getWifiCountryCodeBytes();
        }

        public final Builder setWifiCountryCode(String value) {
            copyOnWrite();
            OnboardingConfigCommand.applyWifiCountryCode(instance, value);
            return this;
        }
    }

    static {
        OnboardingConfigCommand onboardingConfigCommand = new OnboardingConfigCommand();
        DEFAULT_INSTANCE = onboardingConfigCommand;
        GeneratedMessageLite.registerDefaultInstance(OnboardingConfigCommand.class, onboardingConfigCommand);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(OnboardingConfigCommand prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static OnboardingConfigCommand parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static OnboardingConfigCommand parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static OnboardingConfigCommand parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static OnboardingConfigCommand parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static OnboardingConfigCommand parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static OnboardingConfigCommand parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static OnboardingConfigCommand parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static OnboardingConfigCommand parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static OnboardingConfigCommand parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static OnboardingConfigCommand parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static OnboardingConfigCommand parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static OnboardingConfigCommand parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static OnboardingConfigCommand defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static OnboardingConfigCommand getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<OnboardingConfigCommand> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private OnboardingConfigCommand() {
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        Parser<OnboardingConfigCommand> parser;
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new OnboardingConfigCommand();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0000\u0001Ȉ\u0002ဉ\u0000\u0003Ȉ\u0004Ȉ", new Object[]{"bitField0_", "locale_", "timezones_", "iotBaseUrl_", "wifiCountryCode_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<OnboardingConfigCommand> parser2 = PARSER;
                if (parser2 == null) {
                    synchronized (OnboardingConfigCommand.class) {
                        parser = PARSER;
                        if (parser == null) {
                            DefaultInstanceBasedParser defaultInstanceBasedParser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            parser = defaultInstanceBasedParser;
                            PARSER = defaultInstanceBasedParser;
                        }
                    }
                    return parser;
                }
                return parser2;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            default:
                throw null;
        }
    }
}
