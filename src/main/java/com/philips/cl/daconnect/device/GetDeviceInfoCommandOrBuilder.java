/*
 * Shared read-only view implemented by both GetDeviceInfoCommand and its Builder; it declares
 * nothing, because that message has no fields.
 */
package com.philips.cl.daconnect.device;

import com.google.protobuf.MessageLiteOrBuilder;

public interface GetDeviceInfoCommandOrBuilder extends MessageLiteOrBuilder {
}
