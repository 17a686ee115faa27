/*
 * Protobuf-lite message holding a version (field 1) and a KeyParams (field 2), made through its
 * Builder or read with parseFrom. The Builder writes its working message through the static
 * bridges setVersion and applyParams. dynamicMethod answers the GeneratedMessageLite runtime for
 * new instances, builders, schema info, the default instance and a lazily built shared parser.
 */
package unnamed;

import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

public final class VersionedParamsMessage extends GeneratedMessageLite implements ProtoMessageOrBuilder {
    public static final int PARAMS_FIELD_NUMBER = 2;
    private static volatile ParserType PARSER;
    public static final int VERSION_FIELD_NUMBER = 1;
    private static final VersionedParamsMessage DEFAULT_INSTANCE = new VersionedParamsMessage();
    /**
     * Null until set; getParams then returns KeyParams' default instance, so callers never receive
     * null.
     */
    private KeyParams params_;
    private int version_;

    static {
        GeneratedMessageLite.registerDefaultInstance(VersionedParamsMessage.class, DEFAULT_INSTANCE);
    }

    public static VersionedParamsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Bridge to the private setValue, which stores version_, so the Builder can set it.
     */
    public static void setVersion(VersionedParamsMessage message, int version) {
        message.setValue(version);
    }

    public static void applyParams(VersionedParamsMessage message, KeyParams keyParams) {
        message.setParams(keyParams);
    }

    public static VersionedParamsMessage.Builder newBuilder() {
        return (VersionedParamsMessage.Builder) DEFAULT_INSTANCE.i();
    }

    public static VersionedParamsMessage parseFrom(com.google.crypto.tink.shaded.protobuf.f data,
            com.google.crypto.tink.shaded.protobuf.l registry) throws InvalidProtocolBufferException {
        // A parse error surfaces as InvalidProtocolBufferException; the result is cast to this
        // type.
        return (VersionedParamsMessage) GeneratedMessageLite.w(DEFAULT_INSTANCE, data, registry);
    }

    private void setValue(int i) {
        this.version_ = i;
    }

    public KeyParams getParams() {
        KeyParams keyParams = this.params_;
        return keyParams == null ? KeyParams.getDefaultInstance() : keyParams;
    }

    public int getVersion() {
        return this.version_;
    }

    public final void setParams(KeyParams keyParams) {
        // getClass throws NullPointerException for null, so this method never stores a null.
        keyParams.getClass();
        this.params_ = keyParams;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new VersionedParamsMessage();
            case NEW_BUILDER:
                return new VersionedParamsMessage.Builder();
            case BUILD_MESSAGE_INFO:
                {
                    // The names must match the declared fields, listed in field-number order,
                    // because the runtime finds the fields by name.
                    Object[] objects = {"version_", "params_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objects);
                }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                {
                    // The volatile field is read once and rechecked under the class lock, so
                    // concurrent first calls create and publish one parser.
                    ParserType parser = PARSER;
                    if (parser == null) {
                        synchronized (VersionedParamsMessage.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
            case GET_MEMOIZED_IS_INITIALIZED:
                // Always reports initialized because no field is required, so the SET case has
                // nothing to store.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                break;
            default:
                // Any other value calls Unreachable.fail and then returns null.
                Unreachable.fail();
                break;
        }
        return null;
    }

    public static final class Builder extends GeneratedMessageLite.Builder implements ProtoMessageOrBuilder {
        public Builder() {
            super(VersionedParamsMessage.getDefaultInstance());
        }

        /**
         * Sets params (field 2) on the working message; a null argument throws
         * NullPointerException inside setParams.
         */
        public VersionedParamsMessage.Builder setKey(KeyParams keyParams) {
            h();
            VersionedParamsMessage.applyParams((VersionedParamsMessage) this.b, keyParams);
            return this;
        }

        /**
         * Sets version (field 1) through the static bridge and returns the builder for chaining.
         */
        public VersionedParamsMessage.Builder setValue(int i) {
            h();
            VersionedParamsMessage.setVersion((VersionedParamsMessage) this.b, i);
            return this;
        }
    }
}
