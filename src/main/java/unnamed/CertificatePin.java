/*
 * Holds a pin of exactly 32 bytes, either hashed with SHA-256 from a certificate's encoded public
 * key or decoded from a Base64 string. Equality and hashing compare only the bytes. toString turns
 * them back into Base64, so a pin built from a string prints the same text.
 */
package unnamed;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.Arrays;

public class CertificatePin {
    public final byte[] pinBytes;

    public CertificatePin(Certificate certificate) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            IllegalStates.fail("No provider has an implementation for the requested digest algorithm.");
            throw null;
        }
        messageDigest.reset();
        // Only the public key is hashed, so two certificates carrying the same key produce equal
        // pins.
        this.pinBytes = messageDigest.digest(certificate.getPublicKey().getEncoded());
    }

    public CertificatePin(String pin) {
        // Flag 0 is Base64.DEFAULT.
        byte[] decode = Base64.decode(pin, 0);
        this.pinBytes = decode;
        // A SHA-256 digest is 32 bytes, so only strings that decode to exactly that length are
        // accepted.
        if (decode.length == 32) {
            return;
        }
        ErrorLogger.fail("Invalid pin: length is not 32 bytes");
        throw null;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Requires the exact same class, so an instance of a subclass never equals a plain
        // CertificatePin.
        if (other != null && getClass() == other.getClass()) {
            return Arrays.equals(this.pinBytes, ((CertificatePin) other).pinBytes);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.pinBytes);
    }

    @Override
    public String toString() {
        // DEFAULT encoding ends with a newline; for 32 bytes the text is 44 characters plus that
        // newline, which trim removes.
        return Base64.encodeToString(this.pinBytes, 0).trim();
    }
}
