/*
 * encrypt and decrypt go through getCipher, which builds one shared GcmCipher on first use from
 * the key loadKey returns, so every value in a run uses the same key. GcmCipher draws a fresh IV
 * for each encryption and writes it in front of the cipher text. decrypt reads the IV back from
 * those first 12 bytes. Crypto failures, and malformed Base64 on decrypt, are logged and turned
 * into null instead of being thrown.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.philips.ph.homecare.App;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the app keeps in its preferences and database with AES-GCM under a key
 * generated on this device and kept in the app's own preferences. A stored value is Base64 of
 * the 12-byte IV followed by the cipher text, so it never holds ":". A null value stays null, and
 * a value that does not decrypt reads as null.
 */
public final class LegacyCipher {
    private static final String PREFS = "homecare_cipher";
    private static final String KEY_NAME = "value_key";
    private static SymmetricCipher cipher;

    private LegacyCipher() {
    }

    public static String encrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Example: the 3 UTF-8 bytes of abc become 12 IV bytes, 3 cipher bytes and a 16-byte
            // tag. That makes 31 bytes, which Base64 writes as 44 characters.
            return Base64.encodeToString(getCipher().encrypt(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            Logger.error("LegacyCipher", "encrypt failed", e);
            return null;
        }
    }

    public static String decrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Malformed Base64 raises IllegalArgumentException, and a wrong key or altered text
            // fails the GCM tag check; both end in null here.
            return new String(getCipher().decrypt(Base64.decode(value, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger.error("LegacyCipher", "decrypt failed", e);
            return null;
        }
    }

    // Values of older databases were written in the same format.
    public static String decryptLegacy(String value) {
        return decrypt(value);
    }

    /**
     * Synchronized so that two threads on first use cannot both find no stored key and generate
     * two different ones.
     */
    private static synchronized SymmetricCipher getCipher() throws GeneralSecurityException {
        if (cipher == null) {
            cipher = new GcmCipher(loadKey(App.Companion.getInstance()));
        }
        return cipher;
    }

    // The key is made once on first use and kept for every later start.
    private static byte[] loadKey(Context context) throws GeneralSecurityException {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_NAME, null);
        if (stored != null) {
            return Base64.decode(stored, Base64.NO_WRAP);
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        // A 256-bit key, stored as its 32 bytes in Base64.
        generator.init(256);
        byte[] key = generator.generateKey().getEncoded();
        // apply writes the preference in the background. The key is returned and cached at once,
        // so this run does not wait for the write.
        prefs.edit().putString(KEY_NAME, Base64.encodeToString(key, Base64.NO_WRAP)).apply();
        return key;
    }

    static final class GcmCipher implements SymmetricCipher {
        private static final int IV_LENGTH = 12;
        private final SecretKeySpec key;
        private final SecureRandom random = new SecureRandom();

        GcmCipher(byte[] key) {
            this.key = new SecretKeySpec(key, "AES");
        }

        @Override
        public byte[] encrypt(byte[] data) throws GeneralSecurityException {
            byte[] iv = new byte[IV_LENGTH];
            // With a new IV on every call, the same text encrypts to a different value each time.
            // Stored values cannot be compared to find equal plain texts.
            random.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            // doFinal appends the 128-bit tag to the cipher text, so the body is 16 bytes longer
            // than the input.
            c.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] body = c.doFinal(data);
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return out;
        }

        @Override
        public byte[] decrypt(byte[] data) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException, javax.crypto.ShortBufferException {
            try {
                Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
                c.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
                return c.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            } catch (java.security.NoSuchAlgorithmException | javax.crypto.NoSuchPaddingException e) {
                // A missing algorithm or padding is reported as InvalidKeyException, a
                // GeneralSecurityException, so it reaches decrypt's null path.
                throw new java.security.InvalidKeyException(e);
            }
        }
    }
}
