package com.philips.cl.daconnect.device;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Status check request sent to the device; carries no fields.
 */
public final class StatusCheckCommand extends
        GeneratedMessageLite<
                StatusCheckCommand,
                StatusCheckCommand.StatusCheckCommandBuilder> implements
        StatusCheckCommandOrBuilder {
    private StatusCheckCommand() {}

    public static StatusCheckCommand parseFrom(
            ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static StatusCheckCommand parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data,
                extensionRegistry);
    }

    public static StatusCheckCommand parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static StatusCheckCommand parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data,
                extensionRegistry);
    }

    public static StatusCheckCommand parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static StatusCheckCommand parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input,
                extensionRegistry);
    }

    public static StatusCheckCommand parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,
                input);
    }

    public static StatusCheckCommand parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,
                input, extensionRegistry);
    }

    public static StatusCheckCommand parseFrom(
            CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static StatusCheckCommand parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input,
                extensionRegistry);
    }

    public static StatusCheckCommand parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static StatusCheckCommand parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data,
                extensionRegistry);
    }

    public static StatusCheckCommandBuilder newBuilder() {
        return (StatusCheckCommandBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static StatusCheckCommandBuilder newBuilder(StatusCheckCommand prototype) {
        return (StatusCheckCommandBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static StatusCheckCommand defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
        case NEW_MUTABLE_INSTANCE: {
            return new StatusCheckCommand();
        }
        case NEW_BUILDER: {
            return new StatusCheckCommandBuilder();
        }
        case BUILD_MESSAGE_INFO: {
            return
                    GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                            "\u0000\u0000", null);
        }
        case GET_DEFAULT_INSTANCE: {
            return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
            Parser<StatusCheckCommand> parser = PARSER;
            if (parser == null) {
                // Synchronize so that concurrent callers end up sharing one parser.
                synchronized (StatusCheckCommand.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser =
                                new GeneratedMessageLite.DefaultInstanceBasedParser<>(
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
            throw null;
        }
    }

    public static final class StatusCheckCommandBuilder extends
            GeneratedMessageLite.Builder<
                    StatusCheckCommand,
                    StatusCheckCommandBuilder> implements
            StatusCheckCommandOrBuilder {
        // Construct using StatusCheckCommand.newBuilder()
        public StatusCheckCommandBuilder() {
            super(StatusCheckCommand.defaultInstance());
        }
    }

    private static final StatusCheckCommand DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new StatusCheckCommand();
        GeneratedMessageLite.registerDefaultInstance(StatusCheckCommand.class,
                DEFAULT_INSTANCE);
    }

    public static StatusCheckCommand getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<StatusCheckCommand> PARSER;

    public static Parser<StatusCheckCommand> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
