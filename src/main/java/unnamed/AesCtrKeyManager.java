/*
 * Manages keys for AES in counter mode: it parses serialized keys, checks their version, key size
 * and IV size, generates new random keys from a key format, and turns a parsed key into a cipher
 * primitive. The factory passed to the superclass builds an AesCtrCipher from the raw key bytes
 * and the IV size in the key's params. The format factory returned by keyFactory creates keys with
 * random bytes of the requested size, stamped with this manager's version. Key checks and format
 * checks both end in validateParams, so the IV rule lives in one place.
 */
package unnamed;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageLite;

import java.security.GeneralSecurityException;

public class AesCtrKeyManager extends KeyTypeManager {
    public AesCtrKeyManager() {
        super(AesCtrKey.class, new KeyFactory(CipherPrimitive.class) {
            @Override
            public Object create(final MessageLite obj) {
                return this.createPrimitive((AesCtrKey) obj);
            }
            public CipherPrimitive createPrimitive(final AesCtrKey key) {
                return new AesCtrCipher(key.getKeyValue().C(), key.getParams().getIvSize());
            }
        });
    }
    /**
     * Accepts IV sizes from 12 to 16 inclusive. For example, 12 and 16 return at once, while 11 or
     * 17 fall through to CryptoErrors.fail, which throws a GeneralSecurityException without a
     * throws clause.
     */
    public final void validateParams(final AesCtrParams params) {
        if (params.getIvSize() >= 12 && params.getIvSize() <= 16) {
            return;
        }
        CryptoErrors.fail("invalid IV size");
    }
    @Override
    public KeyTypeManager.KeyFormatFactory keyFactory() {
        return new KeyTypeManager.KeyFormatFactory(AesCtrKeyFormat.class) {
            @Override
            public MessageLite newKey(final MessageLite format) {
                return this.createKey((AesCtrKeyFormat) format);
            }

            @Override
            public void checkKeyFormat(final MessageLite format) {
                this.validateKeyFormat((AesCtrKeyFormat) format);
            }

            public AesCtrKey createKey(final AesCtrKeyFormat format) {
                // The number of key bytes drawn from RandomUtil is the format's key size. The
                // params are copied from the format unchanged, and the version is read from the
                // enclosing manager, which returns 0.
                return (AesCtrKey) AesCtrKey.newBuilder().setParams(format.getParams()).setKeyValue(ByteString.j(RandomUtil.randomBytes(format.getKeySize()))).setVersion(AesCtrKeyManager.this.getVersion()).e();
            }

            @Override
            public AesCtrKeyFormat parseKeyFormat(final ByteString obj) throws InvalidProtocolBufferException {
                return AesCtrKeyFormat.parseFrom(obj, ExtensionRegistryLite.b());
            }

            // Runs the same size and IV checks that validateKey applies to a stored key, but
            // without the version check.
            public void validateKeyFormat(final AesCtrKeyFormat format) {
                Validators.validateKeySize(format.getKeySize());
                applyParams(AesCtrKeyManager.this, format.getParams());
            }
        };
    }
    @Override
    public KeyData.KeyMaterialType keyMaterialType() {
        return KeyData.KeyMaterialType.SYMMETRIC;
    }
    @Override
    public AesCtrKey parseKey(final ByteString data) throws InvalidProtocolBufferException {
        return AesCtrKey.parseFrom(data, ExtensionRegistryLite.b());
    }

    public int getVersion() {
        return 0;
    }

    /**
     * Rejects a stored key whose version fails the check against this manager's version 0, whose
     * byte length fails the key size check, or whose IV size is outside 12 to 16.
     */
    public void validateKey(final AesCtrKey key) throws GeneralSecurityException {
        Validators.validateVersion(key.getVersion(), this.getVersion());
        Validators.validateKeySize(key.getKeyValue().size());
        this.validateParams(key.getParams());
    }
    @Override
    public String getTypeUrl() {
        return "type.googleapis.com/google.crypto.tink.AesCtrKey";
    }

    public static void applyParams(final AesCtrKeyManager aesCtrKeyManager, final AesCtrParams params) {
        aesCtrKeyManager.validateParams(params);
    }

    @Override
    public void checkKey(final MessageLite key) throws GeneralSecurityException {
        this.validateKey((AesCtrKey) key);
    }
}
