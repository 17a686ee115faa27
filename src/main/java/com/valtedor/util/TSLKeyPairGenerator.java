/*
 * Holds one RSA key pair per instance for a single key exchange. generateKeyPair must run first;
 * getPublicKey then gives the key to send, and decryptDataInternal reads the reply. Calling
 * generateKeyPair again replaces the pair, so a reply made with the earlier public key no longer
 * decrypts.
 */
package com.valtedor.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

/**
 * The app's half of a device's key agreement ("config_encrypt"): an RSA key pair whose public key
 * (X.509, Base64) goes to the device as "pk"; the device answers with its "prekey" encrypted with
 * it (PKCS#1), and the session key is the SHA-256 of the agreed number.
 */
public class TSLKeyPairGenerator {
    private KeyPair keyPair;

    public void generateKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("RSA", e);
        }
    }

    public String getPublicKey() {
        // Throws NullPointerException if no pair has been generated yet.
        return Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** The bytes decrypted with the private key; null when they can't be. */
    public byte[] decryptDataInternal(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            // With no pair yet, or with data not encrypted for this key, the failure is caught and
            // null is returned.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    /** SHA-256 of the number's decimal text, as upper-case hex. */
    public String getSHA256(int key) {
        // The number is hashed as its decimal text: 42 hashes the two characters "42", not its
        // four int bytes.
        return MxEncryptTool.hex(MxEncryptTool.digest("SHA-256", String.valueOf(key).getBytes(StandardCharsets.UTF_8)));
    }
}
