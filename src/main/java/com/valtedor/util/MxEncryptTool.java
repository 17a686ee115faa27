/*
 * Hashes text or bytes with MD5 or SHA-256 and hex-encodes the digest. digest and hex are
 * package-private, so the HMAC and key-agreement helpers reuse them.
 */
package com.valtedor.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Digests as upper-case hex text. */
public class MxEncryptTool {

    public static String encryptMD5ToString(String data) {
        // Null text is hashed as empty input, so null and "" give the same digest.
        return encryptMD5ToString(data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8));
    }

    public static String encryptMD5ToString(byte[] data) {
        return hex(digest("MD5", data));
    }

    public static String encryptSHA256ToString(String data) {
        return hex(digest("SHA-256", data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8)));
    }

    static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and SHA-256, so this unchecked rethrow keeps
            // callers free of checked exceptions.
            throw new IllegalStateException(algorithm, e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
