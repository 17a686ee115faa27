package com.philips.cl.daconnect.device;

/**
 * Protobuf type {@code DeviceInfoResponse}
 */
public final class DeviceInfoResponse extends
    com.google.protobuf.GeneratedMessageLite<
        DeviceInfoResponse, DeviceInfoResponse.Builder> implements
    // @@protoc_insertion_point(message_implements:DeviceInfoResponse)
    DeviceInfoResponseOrBuilder {
  private DeviceInfoResponse() {
    thingName_ = "";
    macAddress_ = "";
    hostFirmwareVersion_ = "";
    ncpFirmwareVersion_ = "";
    ctn_ = "";
    brand_ = "";
  }
  private int bitField0_;
  public static final int THINGNAME_FIELD_NUMBER = 1;
  private java.lang.String thingName_;
  /**
   * <code>optional string thingName = 1;</code>
   * @return Whether the thingName field is set.
   */
  @Override
  public boolean hasThingName() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>optional string thingName = 1;</code>
   * @return The thingName.
   */
  @Override
  public java.lang.String getThingName() {
    return thingName_;
  }
  /**
   * <code>optional string thingName = 1;</code>
   * @return The bytes for thingName.
   */
  @Override
  public com.google.protobuf.ByteString
      getThingNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(thingName_);
  }
  /**
   * <code>optional string thingName = 1;</code>
   * @param value The thingName to set.
   */
  private void setThingName(String value) { value.getClass();bitField0_ |= 0x00000001;thingName_ = value;}
  /**
   * <code>optional string thingName = 1;</code>
   */
  private void clearThingName() { bitField0_ = (bitField0_ & ~0x00000001); thingName_ = getDefaultInstance().getThingName(); }
  /**
   * <code>optional string thingName = 1;</code>
   * @param value The bytes for thingName to set.
   */
  private void setThingNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    thingName_ = value.toStringUtf8();
    bitField0_ |= 0x00000001;
  }

  public static final int MACADDRESS_FIELD_NUMBER = 2;
  private java.lang.String macAddress_;
  /**
   * <code>string macAddress = 2;</code>
   * @return The macAddress.
   */
  @Override
  public java.lang.String getMacAddress() {
    return macAddress_;
  }
  /**
   * <code>string macAddress = 2;</code>
   * @return The bytes for macAddress.
   */
  @Override
  public com.google.protobuf.ByteString
      getMacAddressBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(macAddress_);
  }
  /**
   * <code>string macAddress = 2;</code>
   * @param value The macAddress to set.
   */
  private void setMacAddress(String value) { value.getClass();macAddress_ = value;}
  /**
   * <code>string macAddress = 2;</code>
   */
  private void clearMacAddress() { macAddress_ = getDefaultInstance().getMacAddress(); }
  /**
   * <code>string macAddress = 2;</code>
   * @param value The bytes for macAddress to set.
   */
  private void setMacAddressBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    macAddress_ = value.toStringUtf8();
    
  }

  public static final int HOSTFIRMWAREVERSION_FIELD_NUMBER = 3;
  private java.lang.String hostFirmwareVersion_;
  /**
   * <code>string hostFirmwareVersion = 3;</code>
   * @return The hostFirmwareVersion.
   */
  @Override
  public java.lang.String getHostFirmwareVersion() {
    return hostFirmwareVersion_;
  }
  /**
   * <code>string hostFirmwareVersion = 3;</code>
   * @return The bytes for hostFirmwareVersion.
   */
  @Override
  public com.google.protobuf.ByteString
      getHostFirmwareVersionBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(hostFirmwareVersion_);
  }
  /**
   * <code>string hostFirmwareVersion = 3;</code>
   * @param value The hostFirmwareVersion to set.
   */
  private void setHostFirmwareVersion(String value) { value.getClass();hostFirmwareVersion_ = value;}
  /**
   * <code>string hostFirmwareVersion = 3;</code>
   */
  private void clearHostFirmwareVersion() { hostFirmwareVersion_ = getDefaultInstance().getHostFirmwareVersion(); }
  /**
   * <code>string hostFirmwareVersion = 3;</code>
   * @param value The bytes for hostFirmwareVersion to set.
   */
  private void setHostFirmwareVersionBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    hostFirmwareVersion_ = value.toStringUtf8();
    
  }

  public static final int NCPFIRMWAREVERSION_FIELD_NUMBER = 4;
  private java.lang.String ncpFirmwareVersion_;
  /**
   * <code>string ncpFirmwareVersion = 4;</code>
   * @return The ncpFirmwareVersion.
   */
  @Override
  public java.lang.String getNcpFirmwareVersion() {
    return ncpFirmwareVersion_;
  }
  /**
   * <code>string ncpFirmwareVersion = 4;</code>
   * @return The bytes for ncpFirmwareVersion.
   */
  @Override
  public com.google.protobuf.ByteString
      getNcpFirmwareVersionBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(ncpFirmwareVersion_);
  }
  /**
   * <code>string ncpFirmwareVersion = 4;</code>
   * @param value The ncpFirmwareVersion to set.
   */
  private void setNcpFirmwareVersion(String value) { value.getClass();ncpFirmwareVersion_ = value;}
  /**
   * <code>string ncpFirmwareVersion = 4;</code>
   */
  private void clearNcpFirmwareVersion() { ncpFirmwareVersion_ = getDefaultInstance().getNcpFirmwareVersion(); }
  /**
   * <code>string ncpFirmwareVersion = 4;</code>
   * @param value The bytes for ncpFirmwareVersion to set.
   */
  private void setNcpFirmwareVersionBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    ncpFirmwareVersion_ = value.toStringUtf8();
    
  }

  public static final int CTN_FIELD_NUMBER = 5;
  private java.lang.String ctn_;
  /**
   * <code>string ctn = 5;</code>
   * @return The ctn.
   */
  @Override
  public java.lang.String getCtn() {
    return ctn_;
  }
  /**
   * <code>string ctn = 5;</code>
   * @return The bytes for ctn.
   */
  @Override
  public com.google.protobuf.ByteString
      getCtnBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(ctn_);
  }
  /**
   * <code>string ctn = 5;</code>
   * @param value The ctn to set.
   */
  private void setCtn(String value) { value.getClass();ctn_ = value;}
  /**
   * <code>string ctn = 5;</code>
   */
  private void clearCtn() { ctn_ = getDefaultInstance().getCtn(); }
  /**
   * <code>string ctn = 5;</code>
   * @param value The bytes for ctn to set.
   */
  private void setCtnBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    ctn_ = value.toStringUtf8();
    
  }

  public static final int BRAND_FIELD_NUMBER = 6;
  private java.lang.String brand_;
  /**
   * <code>string brand = 6;</code>
   * @return The brand.
   */
  @Override
  public java.lang.String getBrand() {
    return brand_;
  }
  /**
   * <code>string brand = 6;</code>
   * @return The bytes for brand.
   */
  @Override
  public com.google.protobuf.ByteString
      getBrandBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(brand_);
  }
  /**
   * <code>string brand = 6;</code>
   * @param value The brand to set.
   */
  private void setBrand(String value) { value.getClass();brand_ = value;}
  /**
   * <code>string brand = 6;</code>
   */
  private void clearBrand() { brand_ = getDefaultInstance().getBrand(); }
  /**
   * <code>string brand = 6;</code>
   * @param value The bytes for brand to set.
   */
  private void setBrandBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    brand_ = value.toStringUtf8();
    
  }

  public static final int REVISION_FIELD_NUMBER = 7;
  private int revision_;
  /**
   * <code>uint32 revision = 7;</code>
   * @return The revision.
   */
  @Override
  public int getRevision() {
    return revision_;
  }
  /**
   * <code>uint32 revision = 7;</code>
   * @param value The revision to set.
   */
  private void setRevision(int value) {
    
    revision_ = value;
  }

  
  private void clearRevision() {
    
    revision_ = 0;
  }

  public static DeviceInfoResponse parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static DeviceInfoResponse parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static DeviceInfoResponse parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static DeviceInfoResponse parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static DeviceInfoResponse parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static DeviceInfoResponse parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static DeviceInfoResponse parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static DeviceInfoResponse parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static DeviceInfoResponse parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static DeviceInfoResponse parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static DeviceInfoResponse parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static DeviceInfoResponse parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(DeviceInfoResponse prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code DeviceInfoResponse}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        DeviceInfoResponse, Builder> implements
      // @@protoc_insertion_point(builder_implements:DeviceInfoResponse)
      DeviceInfoResponseOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>optional string thingName = 1;</code>
     * @return Whether the thingName field is set.
     */
    @Override
    public boolean hasThingName() {
      return instance.hasThingName();
    }
    /**
     * <code>optional string thingName = 1;</code>
     * @return The thingName.
     */
    @Override
    public java.lang.String getThingName() {
      return instance.getThingName();
    }
    /**
     * <code>optional string thingName = 1;</code>
     * @return The bytes for thingName.
     */
    @Override
    public com.google.protobuf.ByteString
        getThingNameBytes() {
      return instance.getThingNameBytes();
    }

    
    /**
     * <code>string macAddress = 2;</code>
     * @return The macAddress.
     */
    @Override
    public java.lang.String getMacAddress() {
      return instance.getMacAddress();
    }
    /**
     * <code>string macAddress = 2;</code>
     * @return The bytes for macAddress.
     */
    @Override
    public com.google.protobuf.ByteString
        getMacAddressBytes() {
      return instance.getMacAddressBytes();
    }

    
    /**
     * <code>string hostFirmwareVersion = 3;</code>
     * @return The hostFirmwareVersion.
     */
    @Override
    public java.lang.String getHostFirmwareVersion() {
      return instance.getHostFirmwareVersion();
    }
    /**
     * <code>string hostFirmwareVersion = 3;</code>
     * @return The bytes for hostFirmwareVersion.
     */
    @Override
    public com.google.protobuf.ByteString
        getHostFirmwareVersionBytes() {
      return instance.getHostFirmwareVersionBytes();
    }

    
    /**
     * <code>string ncpFirmwareVersion = 4;</code>
     * @return The ncpFirmwareVersion.
     */
    @Override
    public java.lang.String getNcpFirmwareVersion() {
      return instance.getNcpFirmwareVersion();
    }
    /**
     * <code>string ncpFirmwareVersion = 4;</code>
     * @return The bytes for ncpFirmwareVersion.
     */
    @Override
    public com.google.protobuf.ByteString
        getNcpFirmwareVersionBytes() {
      return instance.getNcpFirmwareVersionBytes();
    }

    
    /**
     * <code>string ctn = 5;</code>
     * @return The ctn.
     */
    @Override
    public java.lang.String getCtn() {
      return instance.getCtn();
    }
    /**
     * <code>string ctn = 5;</code>
     * @return The bytes for ctn.
     */
    @Override
    public com.google.protobuf.ByteString
        getCtnBytes() {
      return instance.getCtnBytes();
    }

    
    /**
     * <code>string brand = 6;</code>
     * @return The brand.
     */
    @Override
    public java.lang.String getBrand() {
      return instance.getBrand();
    }
    /**
     * <code>string brand = 6;</code>
     * @return The bytes for brand.
     */
    @Override
    public com.google.protobuf.ByteString
        getBrandBytes() {
      return instance.getBrandBytes();
    }

    
    /**
     * <code>uint32 revision = 7;</code>
     * @return The revision.
     */
    @Override
    public int getRevision() {
      return instance.getRevision();
    }

    // @@protoc_insertion_point(builder_scope:DeviceInfoResponse)
  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new DeviceInfoResponse();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "thingName_",
            "macAddress_",
            "hostFirmwareVersion_",
            "ncpFirmwareVersion_",
            "ctn_",
            "brand_",
            "revision_",
          };
          String info =
              "\u0000\u0007\u0000\u0001\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u1208\u0000\u0002" +
              "\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u000b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<DeviceInfoResponse> parser = PARSER;
        if (parser == null) {
          synchronized (DeviceInfoResponse.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<DeviceInfoResponse>(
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


  // @@protoc_insertion_point(class_scope:DeviceInfoResponse)
  private static final DeviceInfoResponse DEFAULT_INSTANCE;
  static {
    DeviceInfoResponse defaultInstance = new DeviceInfoResponse();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      DeviceInfoResponse.class, defaultInstance);
  }

  public static DeviceInfoResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<DeviceInfoResponse> PARSER;

  public static com.google.protobuf.Parser<DeviceInfoResponse> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
