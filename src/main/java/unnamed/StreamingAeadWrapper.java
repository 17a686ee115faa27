/*
 * Streaming cipher over a bundle of primitives: encryption always uses the primary primitive,
 * while decryption hands the whole bundle to a DecryptingStream. A bundle without a primary is
 * rejected at construction.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

public final class StreamingAeadWrapper implements StreamingCipher {
    public PrimitiveBundle primitives;

    public StreamingAeadWrapper(PrimitiveBundle primitives) {
        if (primitives.getPrimary() == null) {
            CryptoErrors.fail("Missing primary primitive.");
            // throw null makes this branch end in an exception even if fail returns normally.
            throw null;
        }

        this.primitives = primitives;
    }

    @Override
    public OutputStream newEncryptingStream(OutputStream ciphertextDestination, byte[] aad) throws IOException, GeneralSecurityException {
        // The cast throws ClassCastException if the primary primitive is not a StreamingCipher.
        return ((StreamingCipher) this.primitives.getPrimary().getPrimitive()).newEncryptingStream(ciphertextDestination, aad);
    }

    @Override
    public InputStream newDecryptingStream(InputStream ciphertextSource, byte[] aad) {
        return new DecryptingStream(this.primitives, ciphertextSource, aad);
    }
}
