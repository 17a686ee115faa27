/*
 * Read interface, with no fields, shared by the status check message and its builder.
 */
package com.philips.cl.daconnect.device;

import com.google.protobuf.MessageLiteOrBuilder;

public interface StatusCheckCommandOrBuilder extends
        MessageLiteOrBuilder {
}
