/*
 * Signs text with HMAC-SHA256, taking both message and key as UTF-8 bytes, and hex-encodes the tag
 * through MxEncryptTool.
 */
package com.valtedor.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACSHA256Utils {

    /**
     * HMAC-SHA256 of the message with the secret, as lower-case hex text. A key that is rejected
     * (the empty key among them) signs nothing: the result is the empty text.
     */
    public static String sha256_HMAC(String message, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // MxEncryptTool gives upper-case hex, so it is lowered here. A null message or secret
            // throws NullPointerException, which is not among the caught exceptions.
            return MxEncryptTool.hex(mac.doFinal(message.getBytes(StandardCharsets.UTF_8))).toLowerCase();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }
}
