/*
 * Holds a Payload as a platform response, with equality, hashing and text form all based only on
 * that payload.
 */
package com.philips.cl.daconnect;

import com.philips.cl.daconnect.device.Payload;

import unnamed.StringUtils2;

public final class PayloadResponse extends PlatformBase {
    public final Payload payload;

    public PayloadResponse(Payload payload) {
        super();
        this.payload = payload;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PayloadResponse)) {
            return false;
        }
        PayloadResponse other = (PayloadResponse) o;
        // Two responses are equal exactly when their payloads compare equal; any state inherited
        // from PlatformBase is not compared.
        if (!StringUtils2.areEqual(payload, other.payload)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash calls payload.hashCode() directly, so hashing needs a non-null payload, while
        // equals is handed to StringUtils2 instead.
        return payload.hashCode();
    }

    @Override
    public final String toString() {
        return "PayloadResponse(payload=" + payload + ")";
    }
}
