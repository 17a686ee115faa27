/*
 * Protobuf-lite message with two fields: an integer version as field 1 and a KeyParams message as
 * field 2. The generated-message runtime drives it through dynamicMethod, which creates instances
 * and builders, describes the fields by name for serialization, and supplies one shared parser.
 * Its Builder changes the message it holds through the static apply helpers.
 */
package unnamed;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

public final class VersionedParams extends GeneratedMessageLite implements MessageOrBuilder {
  private int version_;
  private KeyParams params_;
  public static final int VERSION_FIELD_NUMBER = 1;
  public static final int PARAMS_FIELD_NUMBER = 2;
  private static volatile Parser PARSER;
  private static final VersionedParams DEFAULT_INSTANCE;
  public static void applyVersion(final VersionedParams message, final int version) {
    message.setVersion(version);
  }
  public static void applyParams(final VersionedParams message, final KeyParams params) {
    message.setParams(params);
  }
  private void setVersion(final int version_) {
    this.version_ = version_;
  }
  public KeyParams getParams() {
    // An unset params field reads as the KeyParams default instance, so getParams never returns
    // null.
    return (this.params_ == null) ? KeyParams.getDefaultInstance() : this.params_;
  }
  public int getVersion() {
    return this.version_;
  }
  public final void setParams(final KeyParams params_) {
    // Calling getClass on the argument throws NullPointerException for null, so params cannot be
    // set to null.
    params_.getClass();
    this.params_ = params_;
  }
  @Override
  public final Object dynamicMethod(final GeneratedMessageLite.MethodToInvoke obj, final Object o, final Object o2) {
    switch (obj) {
      case NEW_MUTABLE_INSTANCE: {
        return new VersionedParams();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
        // The runtime pairs these names with the message's fields, so they must match the private
        // field names.
        final Object[] array = { "version_", "params_" };
        return newMessageInfo(VersionedParams.DEFAULT_INSTANCE, "", array);
      }
      case GET_DEFAULT_INSTANCE: {
        return VersionedParams.DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser parser;
        // Double-checked locking on the volatile field. The first read skips the lock once the
        // parser exists, and the second read inside the lock stops two threads from each creating
        // a parser.
        if ((parser = VersionedParams.PARSER) == null) {
          synchronized (VersionedParams.class) {
            if ((parser = VersionedParams.PARSER) == null) {
              parser = new GeneratedMessageLite.DefaultInstanceBasedParser(VersionedParams.DEFAULT_INSTANCE);
              VersionedParams.PARSER = parser;
            }
          }
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        // Reports the message as initialized on every call. The matching setter case below stores
        // nothing.
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      default:
        break;
    }
    // Any other method request falls through to ProtoErrors.unsupported.
    ProtoErrors.unsupported();
    return null;
  }
  public static VersionedParams getDefaultInstance() {
    return VersionedParams.DEFAULT_INSTANCE;
  }
  public static Builder newBuilder() {
    return (Builder)VersionedParams.DEFAULT_INSTANCE.i();
  }
  public static VersionedParams parseFrom(final ByteString data, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (VersionedParams)GeneratedMessageLite.parseFrom(VersionedParams.DEFAULT_INSTANCE, data, extensionRegistry);
  }
  static {
    // The default instance is registered with the runtime when the class loads, before any parse
    // or builder call uses it.
    DEFAULT_INSTANCE = new VersionedParams();
    GeneratedMessageLite.registerDefaultInstance(VersionedParams.class, VersionedParams.DEFAULT_INSTANCE);
  }
  public static final class Builder extends GeneratedMessageLite.Builder implements MessageOrBuilder
  {
    public Builder() {
      super(VersionedParams.getDefaultInstance());
    }

    public Builder setParams(final KeyParams params) {
      this.h();
      applyParams((VersionedParams)this.b, params);
      return this;
    }

    public Builder setVersion(final int version) {
      this.h();
      applyVersion((VersionedParams)this.b, version);
      return this;
    }
  }
}
