/*
 * Status contract exposing a numeric code, an active flag and protobuf-message details.
 */
package unnamed;

import com.google.protobuf.MessageLite;

public interface DeviceStatus2 {
    int getCode();

    boolean isActive();

    MessageLite getInfo();
}
