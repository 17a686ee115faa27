package com.philips.cl.daconnect.device;

/**
 * Read-only view shared by AWSCredentialsCommand and its Builder, so callers can read the four
 * string fields from either. No field has presence tracking here: an unset field reads as an empty
 * string, not null, and cannot be told apart from one set to "".
 */
public interface AWSCredentialsCommandOrBuilder extends
    // @@protoc_insertion_point(interface_extends:AWSCredentialsCommand)
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string cert = 1;</code>
   * @return The cert.
   */
  String getCert();
  /**
   * <code>string cert = 1;</code>
   * @return The bytes for cert.
   */
  com.google.protobuf.ByteString
      getCertBytes();

  /**
   * <code>string privKey = 2;</code>
   * @return The privKey.
   */
  String getPrivKey();
  /**
   * <code>string privKey = 2;</code>
   * @return The bytes for privKey.
   */
  com.google.protobuf.ByteString
      getPrivKeyBytes();

  /**
   * <code>string thingName = 3;</code>
   * @return The thingName.
   */
  String getThingName();
  /**
   * <code>string thingName = 3;</code>
   * @return The bytes for thingName.
   */
  com.google.protobuf.ByteString
      getThingNameBytes();

  /**
   * <code>string templateName = 4;</code>
   * @return The templateName.
   */
  String getTemplateName();
  /**
   * <code>string templateName = 4;</code>
   * @return The bytes for templateName.
   */
  com.google.protobuf.ByteString
      getTemplateNameBytes();
}
