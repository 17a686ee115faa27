/*
 * Contract for a handler, identified by getKeyType, that builds a key object, a key format or a
 * KeyPrimitive from an f input, throwing GeneralSecurityException when it cannot.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface KeyHandler {

    Object parseKey(com.google.crypto.tink.shaded.protobuf.f data) throws GeneralSecurityException;

    com.google.crypto.tink.shaded.protobuf.z parseKeyFormat(com.google.crypto.tink.shaded.protobuf.f data)
            throws GeneralSecurityException;

    String getKeyType();

    KeyPrimitive createPrimitive(com.google.crypto.tink.shaded.protobuf.f data) throws GeneralSecurityException;
}
