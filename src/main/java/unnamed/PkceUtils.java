/*
 * generateCodeVerifier makes the secret kept for the token request, and generateCodeChallenge
 * derives the value sent with the authorization request; both use unpadded URL-safe Base64 without
 * line breaks.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * PKCE (RFC 7636) for the OneID sign-in: a random code verifier and its S256 challenge.
 */
public final class PkceUtils {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private PkceUtils() {
    }

    public static String generateCodeVerifier() {
        // 32 random bytes are 256 bits, which Base64 writes as 43 characters, the shortest
        // verifier length PKCE allows.
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, FLAGS);
    }

    public static String generateCodeChallenge(String codeVerifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(codeVerifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.encodeToString(digest, FLAGS);
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    public static String getCodeChallengeMethod() {
        return "S256";
    }
}
