/*
 * Decrypts colon-separated Base64 text with AES-GCM, using a key built once in the constructor.
 * The key text is a string resource whose characters are shifted by an offset. That offset is a
 * manifest metadata integer named from the package name and a digest of the given token. The
 * package name's hash replaces it when no signature is found, and it is -1 when lookup fails.
 * decrypt splits its input into IV and ciphertext and returns the UTF-8 plaintext, or null for
 * empty or malformed input.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class TextDecryptor {
    public Context context;
    public final String transformation;
    public SecretKeySpec key;
    public final int tagLength;

    public TextDecryptor(Context context, int key, String token) {
        this.transformation = "AES/GCM/NoPadding";
        this.tagLength = 128;
        this.context = context.getApplicationContext();
        // 拿 token 签名认证, 生成 key
        String tokenDigest = this.digestToken(token);
        int k = this.lookupKeyOffset(tokenDigest, -1);
        // 本地配置 key
        String keyValue = context.getString(key);
        // With k = -1, each char code drops by one, so 'b' becomes 'a'. Char arithmetic wraps
        // modulo 65536.
        keyValue = this.shiftChars(keyValue, k);
        byte[] decodedKey = Base64.decode(keyValue, 2);
        this.key = new SecretKeySpec(decodedKey, "AES");
    }

    public final String shiftChars(String input, int k) {
        char[] parts = input.toCharArray();
        int index = 0;

        for (int length = parts.length; index < length; ++index) {
            parts[index] += k;
        }

        return new String(parts);
    }

    public final String digestToken(String token) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            // Masking with 255 turns each signed hash byte into a value from 0 to 255. A null
            // package name uses 238 instead.
            int mask = this.context.getPackageName() == null ? 238 : 255;
            byte[] tokenBytes = token.getBytes(StandardCharsets.UTF_8);
            byte[] hash = digest.digest(tokenBytes);
            StringBuilder shuffled = new StringBuilder();
            int index = 0;

            for (int length = hash.length; index < length; ++index) {
                byte it = hash[index];
                String formatted = String.format("", Arrays.copyOf(new Object[]{it & mask}, 1));
                shuffled.append(formatted);
            }

            String hex = shuffled.toString();
            // Head takes characters 3 to 6, middle takes the four that end five before the end,
            // and tail takes the last three. For a 64-character string these are 3–6, 55–58 and
            // 61–63.
            String head = hex.substring(3, 7);
            String middle = hex.substring(hex.length() - 9, hex.length() - 5);
            String tail = hex.substring(hex.length() - 3, hex.length());
            return String.format("", Arrays.copyOf(new Object[]{head, middle, tail}, 3));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // When the digest algorithm is unavailable, the raw token stands in for the digest.
            return token;
        }
    }

    /**
     * Flag 64 is GET_SIGNATURES and 128 is GET_META_DATA. With a token, the offset is the metadata
     * integer under a key formatted from package name and token; Bundle.getInt gives 0 when that
     * key is absent. The offset becomes packageName.hashCode() when no signature exists. Without a
     * token, a fallback other than -1 is read as a string resource and parsed. Any exception
     * returns whatever fallback holds at that point.
     */
    public final int lookupKeyOffset(String token, int fallback) {
        try {
            String packageName = this.context.getPackageName();
            PackageManager pm = this.context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 64);
            Signature firstSignature = null;
            Signature[] signatures = info.signatures;
            int index = 0;

            for (int length = signatures.length; index < length; ++index) {
                Signature element = signatures[index];
                if (element != null) {
                    firstSignature = element;
                    break;
                }
            }

            String signatureChars = null;
            if (firstSignature != null) {
                signatureChars = firstSignature.toCharsString();
            }

            if (token != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 128);
                Object[] formatArgs = new Object[]{packageName, token};
                String metaKey = String.format("", Arrays.copyOf(formatArgs, 2));
                fallback = appInfo.metaData.getInt(metaKey);
                if (signatureChars == null) {
                    fallback = packageName.hashCode();
                }
            } else if (fallback != -1) {
                String configured = this.context.getString(fallback);
                fallback = Integer.parseInt(configured);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fallback;
    }

    public final String decrypt(String encryptedText) {
        try {
            if (encryptedText != null && encryptedText.length() != 0) {
                List ivAndText;
                byte[] iv;
                byte[] encryptedData;
                GCMParameterSpec spec;
                Cipher cipher;
                // Splitting with limit 0 keeps every piece, so only text with exactly one colon
                // proceeds. Anything else is logged and yields null.
                ivAndText = kotlin.text.StringsKt.split(encryptedText, new String[]{":"}, false, 0);
                if (ivAndText.size() == 2) {
                    iv = Base64.decode((String) ivAndText.get(0), 2);
                    encryptedData = Base64.decode((String) ivAndText.get(1), 2);
                    spec = new GCMParameterSpec(this.tagLength, iv);
                    cipher = Cipher.getInstance(this.transformation);
                    // Mode 2 is Cipher.DECRYPT_MODE. doFinal also verifies the 128-bit tag and
                    // throws when the data or key do not match.
                    cipher.init(2, this.key, spec);
                    byte[] decrypted = cipher.doFinal(encryptedData);

                    Charset charset = StandardCharsets.UTF_8;
                    String value = new String(decrypted, charset);
                    return value;
                }
                ErrorLogger.log("Invalid encrypted text format");
            }
            return null;
        } catch (Throwable thrown) {
            // Such failures reach the caller as thrown, not as a null result.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
