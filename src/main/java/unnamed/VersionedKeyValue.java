/*
 * Protobuf-lite message with an int version (field 1) and a ByteString key value (field 2), which
 * default to 0 and empty. The field setters are private, so builders change a private copy through
 * copyOnWrite and the static Internal helpers. Parsing goes through GeneratedMessageLite with the
 * default instance as prototype. dynamicMethod answers the runtime's requests for new instances,
 * builders, field info, the default instance and the parser, and the static block registers the
 * default instance when the class loads.
 */
package unnamed;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

import java.util.Objects;

public final class VersionedKeyValue extends GeneratedMessageLite<VersionedKeyValue, VersionedKeyValue.Builder> implements
        MessageOrBuilder {
    private static final VersionedKeyValue DEFAULT_INSTANCE;
    public static final int KEY_VALUE_FIELD_NUMBER = 2;
    /**
     * Created lazily in GET_PARSER; it is volatile so that a parser published under the lock is
     * seen fully by threads that read it without locking.
     */
    private static volatile MessageParser PARSER = null;
    public static final int VERSION_FIELD_NUMBER = 1;
    private ByteString keyValue_ = ByteString.EMPTY;
    private int version_;

    public static final class Builder extends GeneratedMessageLite.Builder<VersionedKeyValue, VersionedKeyValue.Builder> implements
            MessageOrBuilder {

        public Builder() {
            // Starts from the shared default instance; copyOnWrite before each setter keeps that
            // instance unchanged.
            super(VersionedKeyValue.getDefaultInstance());
        }

        public Builder setKeyValue(ByteString byteString) {
            this.copyOnWrite();
            VersionedKeyValue.setKeyValueInternal((VersionedKeyValue) this.instance, byteString);
            return this;
        }

        public Builder setVersion(int i) {
            this.copyOnWrite();
            VersionedKeyValue.setVersionInternal((VersionedKeyValue) this.instance, i);
            return this;
        }
    }

    public static Builder newBuilder() {
        // createBuilder reaches dynamicMethod with NEW_BUILDER, which yields a fresh Builder.
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static VersionedKeyValue getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static VersionedKeyValue parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (VersionedKeyValue) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    private void setKeyValue(ByteString value) {
        // A null value throws NullPointerException; an empty key is ByteString.EMPTY.
        Objects.requireNonNull(value);
        this.keyValue_ = value;
    }

    public static void setKeyValueInternal(VersionedKeyValue versionedKeyValue, ByteString value) {
        versionedKeyValue.setKeyValue(value);
    }

    private void setVersion(int i) {
        this.version_ = i;
    }

    public static void setVersionInternal(VersionedKeyValue versionedKeyValue, int i) {
        versionedKeyValue.setVersion(i);
    }

    public ByteString getKeyValue() {
        return this.keyValue_;
    }

    public int getVersion() {
        return this.version_;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object firstArg, Object secondArg) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new VersionedKeyValue();
            }
            case NEW_BUILDER: {
                return new VersionedKeyValue.Builder();
            }
            case BUILD_MESSAGE_INFO: {
                // The field names are listed in field-number order and must match the declared
                // fields, since the runtime locates them by name.
                Object[] arrayOfObject = {"version_", "keyValue_"};
                return GeneratedMessageLite.newMessageInfo(VersionedKeyValue.DEFAULT_INSTANCE, "", arrayOfObject);
            }
            case GET_DEFAULT_INSTANCE: {
                return VersionedKeyValue.DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking: the lock is taken only while no parser exists, and the
                // field is read again inside it so that just one parser is created.
                MessageParser parser = VersionedKeyValue.PARSER;
                if(parser == null) {
                    synchronized(VersionedKeyValue.class) {
                        parser = VersionedKeyValue.PARSER;
                        if(parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(VersionedKeyValue.DEFAULT_INSTANCE);
                            VersionedKeyValue.PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                // Always reports 1, meaning initialized, so no required-field check runs; the
                // matching set request returns null and stores nothing.
                return Byte.valueOf(((byte)1));
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            default: {
                ProtoErrors.unsupported();
                return null;
            }
        }
    }

    static {
        DEFAULT_INSTANCE = new VersionedKeyValue();
        // Registration lets GeneratedMessageLite find this class's default instance.
        GeneratedMessageLite.registerDefaultInstance(VersionedKeyValue.class, VersionedKeyValue.DEFAULT_INSTANCE);
    }
}
