/*
 * Thin wrappers that turn text into hex cipher text and back, with AESUtil's padding mode chosen
 * by method name. Both directions catch every exception and report it as null, so callers must
 * check the result.
 */
package com.valtedor.util;

import com.valtedor.bluetooth.utils.AESUtil;
import com.valtedor.locklib.utils.ByteUtil;

import java.nio.charset.StandardCharsets;

/**
 * AES-CBC with a 16-character key and IV given as text, over hex-coded cipher text; the work is
 * AESUtil's. The plain variants zero-fill to whole blocks (devices without key agreement); the
 * "New" variants add PKCS#5 padding (devices with a agreed session key, see OptionUtil.isTls).
 * A failure gives null.
 */
public class AESCBCUtil {

    public static String encrypt(String content, String key, String iv) {
        return encrypt(content, key, iv, "NoPadding");
    }

    public static String decrypt(String hexData, String key, String iv) {
        return decrypt(hexData, key, iv, "NoPadding");
    }

    public static String encryptNew(String content, String key, String iv) {
        return encrypt(content, key, iv, "PKCS5Padding");
    }

    public static String decryptNew(String hexData, String key, String iv) {
        return decrypt(hexData, key, iv, "PKCS5Padding");
    }

    public static byte[] hexStr2Bytes(String hex) {
        return ByteUtil.hexStringToBytes(hex);
    }

    /**
     * The content is taken as UTF-8 bytes, and the cipher bytes come back through ByteUtil as hex
     * text. A null content or key throws inside the try, so the method returns null.
     */
    private static String encrypt(String content, String key, String iv, String padding) {
        try {
            return ByteUtil.bytesToHexString(AESUtil.INSTANCE.encrypt(content.getBytes(StandardCharsets.UTF_8),
                    key.getBytes(StandardCharsets.UTF_8), iv, padding));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike encrypt, this passes the hex input to AESUtil as text, so AESUtil does the hex
     * decoding and returns the plain text.
     */
    private static String decrypt(String hexData, String key, String iv, String padding) {
        try {
            return AESUtil.INSTANCE.decrypt(hexData, key.getBytes(StandardCharsets.UTF_8), iv, padding);
        } catch (Exception e) {
            return null;
        }
    }
}
