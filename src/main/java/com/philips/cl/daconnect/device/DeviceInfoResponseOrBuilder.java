package com.philips.cl.daconnect.device;

/**
 * Read-only view shared by DeviceInfoResponse and its Builder. Only thingName is optional:
 * hasThingName tells an unset field from one set to "", while the other strings read as "" when
 * unset. revision is a uint32 held in a Java int, so values above 2147483647 read back as negative
 * and need Integer.toUnsignedLong for display or comparison.
 */
public interface DeviceInfoResponseOrBuilder extends
    // @@protoc_insertion_point(interface_extends:DeviceInfoResponse)
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>optional string thingName = 1;</code>
   * @return Whether the thingName field is set.
   */
  boolean hasThingName();
  /**
   * <code>optional string thingName = 1;</code>
   * @return The thingName.
   */
  String getThingName();
  /**
   * <code>optional string thingName = 1;</code>
   * @return The bytes for thingName.
   */
  com.google.protobuf.ByteString
      getThingNameBytes();

  /**
   * <code>string macAddress = 2;</code>
   * @return The macAddress.
   */
  String getMacAddress();
  /**
   * <code>string macAddress = 2;</code>
   * @return The bytes for macAddress.
   */
  com.google.protobuf.ByteString
      getMacAddressBytes();

  /**
   * <code>string hostFirmwareVersion = 3;</code>
   * @return The hostFirmwareVersion.
   */
  String getHostFirmwareVersion();
  /**
   * <code>string hostFirmwareVersion = 3;</code>
   * @return The bytes for hostFirmwareVersion.
   */
  com.google.protobuf.ByteString
      getHostFirmwareVersionBytes();

  /**
   * <code>string ncpFirmwareVersion = 4;</code>
   * @return The ncpFirmwareVersion.
   */
  String getNcpFirmwareVersion();
  /**
   * <code>string ncpFirmwareVersion = 4;</code>
   * @return The bytes for ncpFirmwareVersion.
   */
  com.google.protobuf.ByteString
      getNcpFirmwareVersionBytes();

  /**
   * <code>string ctn = 5;</code>
   * @return The ctn.
   */
  String getCtn();
  /**
   * <code>string ctn = 5;</code>
   * @return The bytes for ctn.
   */
  com.google.protobuf.ByteString
      getCtnBytes();

  /**
   * <code>string brand = 6;</code>
   * @return The brand.
   */
  String getBrand();
  /**
   * <code>string brand = 6;</code>
   * @return The bytes for brand.
   */
  com.google.protobuf.ByteString
      getBrandBytes();

  /**
   * <code>uint32 revision = 7;</code>
   * @return The revision.
   */
  int getRevision();
}
