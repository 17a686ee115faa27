package unnamed;

import com.valtedor.util.HMACSHA256Utils;

import okhttp3.Headers;

/**
 * Signs a module-cloud request: the "Signature" header is the HMAC-SHA256 of the request's
 * signing text with the caller's secret, as the other signed calls of HttpRequestManager send it.
 */
public class RequestSigner {

    public static Headers.Builder signedHeaders(String signingText, String secret) {
        Headers.Builder builder = new Headers.Builder();
        builder.add("Signature", HMACSHA256Utils.sha256_HMAC(signingText, secret));
        return builder;
    }
}
