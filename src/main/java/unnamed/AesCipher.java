/*
 * Encrypts text with a key that never leaves the Android key store. key() fetches the alias's key
 * or creates it on first use. encrypt stores the cipher's fresh IV in front of the cipher text,
 * and decrypt splits the two apart again. Instances with the same alias share one key.
 */
package unnamed;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES/GCM with a key kept in the Android key store under an alias. Encrypted text is
 * "Base64(iv):Base64(ciphertext)"; null passes through, and a failure gives null.
 */
public final class AesCipher {
    public static final Companion Companion = new Companion();
    public final String alias;

    public AesCipher(String alias) {
        this.alias = alias;
    }

    public final SecretKey key() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android key store needs load(null) before use; it takes no file or password.
        keyStore.load(null);
        if (keyStore.containsAlias(alias)) {
            return ((KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null)).getSecretKey();
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // The key is limited to GCM without padding, matching the cipher string used below.
        generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is given, so the key store picks a random one. It is read back with getIV and
            // stored with the result, since decryption needs it.
            cipher.init(Cipher.ENCRYPT_MODE, key());
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":" + Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Base64 never produces ':', so the split gives the IV and the cipher text. Text
            // without ':' fails at parts[1] and returns null.
            String[] parts = text.split(":");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // 128 is the GCM tag length in bits. A changed or truncated cipher text fails the tag
            // check and returns null.
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final class Companion {
        public final AesCipher create(String alias) {
            return new AesCipher(alias);
        }
    }
}
