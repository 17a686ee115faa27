/*
 * Protobuf-lite message on Tink's shaded runtime with two int fields, version and key size.
 * Instances come from the nested Builder or from parseFrom. The Builder copies before writing and
 * sets the key size through the static applyKeySize helper. dynamicMethod answers the runtime's
 * reflective requests for new instances, builders, message info, the default instance and a lazily
 * created shared parser.
 */
package unnamed;

import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

public final class KeySizeParams extends GeneratedMessageLite implements MessageOrBuilder {
    public static final int VERSION_FIELD_NUMBER = 1;
    public static final int KEY_SIZE_FIELD_NUMBER = 2;
    private static final KeySizeParams DEFAULT_INSTANCE = new KeySizeParams();
    /**
     * Volatile so that the double-checked creation in dynamicMethod publishes a fully built parser
     * to other threads.
     */
    private static volatile MessageParser PARSER;
    private int version_ = 0;
    private int keySize_ = 0;

    public static KeySizeParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void applyKeySize(KeySizeParams params, int keySize) {
        params.setKeySize(keySize);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    /**
     * Parses against DEFAULT_INSTANCE and throws InvalidProtocolBufferException on malformed
     * input.
     */
    public static KeySizeParams parseFrom(com.google.crypto.tink.shaded.protobuf.f input,
                                         ExtensionRegistryLite extensions) throws InvalidProtocolBufferException {
        return (KeySizeParams) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensions);
    }

    private void setKeySize(int value) {
        keySize_ = value;
    }

    public int getKeySize() {
        return keySize_;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new KeySizeParams();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // Field names are listed in field-number order so the runtime can bind them to the
                // message's fields.
                Object[] objects = new Object[]{"version_", "keySize_"};
                String info = "";
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Reads the volatile field once and takes the class lock only while it is null;
                // the second check inside the lock ensures only one parser is stored.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (KeySizeParams.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Returning 1 reports the message as always initialized, so building and parsing
                // never fail on that check.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
        }
        // Any method kind not handled above ends up here.
        ProtoErrors.unsupported();
        return null;
    }

    static {
        // Registers the default instance so the runtime can look it up by class before any
        // instance has been built.
        GeneratedMessageLite.registerDefaultInstance(KeySizeParams.class,
                DEFAULT_INSTANCE);
    }

    public static final class Builder extends GeneratedMessageLite.Builder implements MessageOrBuilder {
        public Builder() {
            super(KeySizeParams.getDefaultInstance());
        }

        public Builder setKeySize(int keySize) {
            // Makes the builder's instance a private copy before the change, so messages already
            // built from this builder keep their key size.
            copyOnWrite();
            KeySizeParams.applyKeySize((KeySizeParams) instance,
                    keySize);
            return this;
        }
    }
}
