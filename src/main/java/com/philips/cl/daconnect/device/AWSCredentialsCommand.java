package com.philips.cl.daconnect.device;

/**
 * Protobuf type {@code AWSCredentialsCommand}
 */
public final class AWSCredentialsCommand extends
    com.google.protobuf.GeneratedMessageLite<
        AWSCredentialsCommand, AWSCredentialsCommand.Builder> implements
    // @@protoc_insertion_point(message_implements:AWSCredentialsCommand)
    AWSCredentialsCommandOrBuilder {
  private AWSCredentialsCommand() {
    cert_ = "";
    privKey_ = "";
    thingName_ = "";
    templateName_ = "";
  }
  public static final int CERT_FIELD_NUMBER = 1;
  private java.lang.String cert_;
  /**
   * <code>string cert = 1;</code>
   * @return The cert.
   */
  public java.lang.String getCert() {
    return cert_;
  }
  /**
   * <code>string cert = 1;</code>
   * @return The bytes for cert.
   */
  public com.google.protobuf.ByteString
      getCertBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(cert_);
  }
  /**
   * <code>string cert = 1;</code>
   * @param value The cert to set.
   */
  private void setCert(String value) { value.getClass();cert_ = value;}
  /**
   * <code>string cert = 1;</code>
   */
  private void clearCert() { cert_ = getDefaultInstance().getCert(); }
  /**
   * <code>string cert = 1;</code>
   * @param value The bytes for cert to set.
   */
  private void setCertBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    cert_ = value.toStringUtf8();
    
  }

  public static final int PRIVKEY_FIELD_NUMBER = 2;
  private java.lang.String privKey_;
  /**
   * <code>string privKey = 2;</code>
   * @return The privKey.
   */
  public java.lang.String getPrivKey() {
    return privKey_;
  }
  /**
   * <code>string privKey = 2;</code>
   * @return The bytes for privKey.
   */
  public com.google.protobuf.ByteString
      getPrivKeyBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(privKey_);
  }
  /**
   * <code>string privKey = 2;</code>
   * @param value The privKey to set.
   */
  private void setPrivKey(String value) { value.getClass();privKey_ = value;}
  /**
   * <code>string privKey = 2;</code>
   */
  private void clearPrivKey() { privKey_ = getDefaultInstance().getPrivKey(); }
  /**
   * <code>string privKey = 2;</code>
   * @param value The bytes for privKey to set.
   */
  private void setPrivKeyBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    privKey_ = value.toStringUtf8();
    
  }

  public static final int THINGNAME_FIELD_NUMBER = 3;
  private java.lang.String thingName_;
  /**
   * <code>string thingName = 3;</code>
   * @return The thingName.
   */
  public java.lang.String getThingName() {
    return thingName_;
  }
  /**
   * <code>string thingName = 3;</code>
   * @return The bytes for thingName.
   */
  public com.google.protobuf.ByteString
      getThingNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(thingName_);
  }
  /**
   * <code>string thingName = 3;</code>
   * @param value The thingName to set.
   */
  private void setThingName(String value) { value.getClass();thingName_ = value;}
  /**
   * <code>string thingName = 3;</code>
   */
  private void clearThingName() { thingName_ = getDefaultInstance().getThingName(); }
  /**
   * <code>string thingName = 3;</code>
   * @param value The bytes for thingName to set.
   */
  private void setThingNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    thingName_ = value.toStringUtf8();
    
  }

  public static final int TEMPLATENAME_FIELD_NUMBER = 4;
  private java.lang.String templateName_;
  /**
   * <code>string templateName = 4;</code>
   * @return The templateName.
   */
  public java.lang.String getTemplateName() {
    return templateName_;
  }
  /**
   * <code>string templateName = 4;</code>
   * @return The bytes for templateName.
   */
  public com.google.protobuf.ByteString
      getTemplateNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(templateName_);
  }
  /**
   * <code>string templateName = 4;</code>
   * @param value The templateName to set.
   */
  private void setTemplateName(String value) { value.getClass();templateName_ = value;}
  /**
   * <code>string templateName = 4;</code>
   */
  private void clearTemplateName() { templateName_ = getDefaultInstance().getTemplateName(); }
  /**
   * <code>string templateName = 4;</code>
   * @param value The bytes for templateName to set.
   */
  private void setTemplateNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    templateName_ = value.toStringUtf8();
    
  }

  public static AWSCredentialsCommand parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AWSCredentialsCommand parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AWSCredentialsCommand parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AWSCredentialsCommand parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AWSCredentialsCommand parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AWSCredentialsCommand parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AWSCredentialsCommand parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static AWSCredentialsCommand parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static AWSCredentialsCommand parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static AWSCredentialsCommand parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static AWSCredentialsCommand parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static AWSCredentialsCommand parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(AWSCredentialsCommand prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code AWSCredentialsCommand}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        AWSCredentialsCommand, Builder> implements
      // @@protoc_insertion_point(builder_implements:AWSCredentialsCommand)
      AWSCredentialsCommandOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string cert = 1;</code>
     * @return The cert.
     */
    @Override
    public java.lang.String getCert() {
      return instance.getCert();
    }
    /**
     * <code>string cert = 1;</code>
     * @return The bytes for cert.
     */
    @Override
    public com.google.protobuf.ByteString
        getCertBytes() {
      return instance.getCertBytes();
    }
    /**
     * <code>string cert = 1;</code>
     * @param value The cert to set.
     * @return This builder for chaining.
     */
    public Builder setCert(
        String value) {
      copyOnWrite();
      instance.setCert(value);
      return this;
    }

    
    /**
     * <code>string privKey = 2;</code>
     * @return The privKey.
     */
    @Override
    public java.lang.String getPrivKey() {
      return instance.getPrivKey();
    }
    /**
     * <code>string privKey = 2;</code>
     * @return The bytes for privKey.
     */
    @Override
    public com.google.protobuf.ByteString
        getPrivKeyBytes() {
      return instance.getPrivKeyBytes();
    }
    /**
     * <code>string privKey = 2;</code>
     * @param value The privKey to set.
     * @return This builder for chaining.
     */
    public Builder setPrivKey(
        String value) {
      copyOnWrite();
      instance.setPrivKey(value);
      return this;
    }

    
    /**
     * <code>string thingName = 3;</code>
     * @return The thingName.
     */
    @Override
    public java.lang.String getThingName() {
      return instance.getThingName();
    }
    /**
     * <code>string thingName = 3;</code>
     * @return The bytes for thingName.
     */
    @Override
    public com.google.protobuf.ByteString
        getThingNameBytes() {
      return instance.getThingNameBytes();
    }
    /**
     * <code>string thingName = 3;</code>
     * @param value The thingName to set.
     * @return This builder for chaining.
     */
    public Builder setThingName(
        String value) {
      copyOnWrite();
      instance.setThingName(value);
      return this;
    }

    
    /**
     * <code>string templateName = 4;</code>
     * @return The templateName.
     */
    @Override
    public java.lang.String getTemplateName() {
      return instance.getTemplateName();
    }
    /**
     * <code>string templateName = 4;</code>
     * @return The bytes for templateName.
     */
    @Override
    public com.google.protobuf.ByteString
        getTemplateNameBytes() {
      return instance.getTemplateNameBytes();
    }
    /**
     * <code>string templateName = 4;</code>
     * @param value The templateName to set.
     * @return This builder for chaining.
     */
    public Builder setTemplateName(
        String value) {
      copyOnWrite();
      instance.setTemplateName(value);
      return this;
    }

    
    // @@protoc_insertion_point(builder_scope:AWSCredentialsCommand)
  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new AWSCredentialsCommand();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "cert_",
            "privKey_",
            "thingName_",
            "templateName_",
          };
          String info =
              "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
              "\u0003\u0208\u0004\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<AWSCredentialsCommand> parser = PARSER;
        if (parser == null) {
          synchronized (AWSCredentialsCommand.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<AWSCredentialsCommand>(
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


  // @@protoc_insertion_point(class_scope:AWSCredentialsCommand)
  private static final AWSCredentialsCommand DEFAULT_INSTANCE;
  static {
    AWSCredentialsCommand defaultInstance = new AWSCredentialsCommand();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      AWSCredentialsCommand.class, defaultInstance);
  }

  public static AWSCredentialsCommand getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<AWSCredentialsCommand> PARSER;

  public static com.google.protobuf.Parser<AWSCredentialsCommand> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
