/*
 * Each instance draws its own random 16-byte AES key and IV once and keeps them, so every log must
 * carry its own exported header to be read.
 */
package io.bravotia.logcat;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts log lines with AES/CBC under a key and IV made for this log; exportKeyAndIv gives them
 * (Base64, "key:iv") for the log's header so the reader of the file can decrypt it.
 * With noWrap each encrypted line stays on one line.
 */
public class LogCipher {
    private final byte[] key = new byte[16];
    private final byte[] iv = new byte[16];
    private final int flags;

    public LogCipher(Context context, boolean noWrap) {
        SecureRandom random = new SecureRandom();
        random.nextBytes(key);
        random.nextBytes(iv);
        // Base64.DEFAULT breaks its output into lines of 76 characters, which would split one
        // encrypted entry across several lines. NO_WRAP keeps each entry whole.
        flags = noWrap ? Base64.NO_WRAP : Base64.DEFAULT;
    }

    public String exportKeyAndIv() {
        return Base64.encodeToString(key, flags) + ":" + Base64.encodeToString(iv, flags);
    }

    public String encrypt(String text) {
        try {
            // A fresh Cipher per call starts every line from the same IV, so each line is a
            // separate message that decrypts on its own with the exported key and IV.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), flags);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
