/*
 * Base for factories that turn a parsed key message into a primitive object. The class passed in
 * names the primitive type produced, as CipherPrimitive does in AesCtrKeyManager.
 */
package unnamed;

import com.google.crypto.tink.shaded.protobuf.MessageLite;

import java.security.GeneralSecurityException;

public abstract class KeyFactory {
    public final Class keyClass;
    public KeyFactory(final Class keyClass) {
        this.keyClass = keyClass;
    }
    public abstract Object create(final MessageLite key) throws GeneralSecurityException;
    public final Class getKeyClass() {
        return this.keyClass;
    }
}
