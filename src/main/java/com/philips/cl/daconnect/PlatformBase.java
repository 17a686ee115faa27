/*
 * Sealed base that only ByteResponse and PayloadResponse may extend; it declares no members.
 */
package com.philips.cl.daconnect;

public abstract sealed class PlatformBase permits ByteResponse, PayloadResponse {
}
