/*
 * Builds the headers of a signed request: one Signature header holding the HMAC-SHA256 of the
 * given data under the secret. Callers add further headers to the returned builder.
 */
package unnamed;

import com.valtedor.util.HMACSHA256Utils;

import okhttp3.Headers;

/**
 * Signs a MXCHIP cloud request: the "Signature" header is the HMAC-SHA256 of the request's sorted
 * key=value string under the given secret, as the other signed calls of HttpRequestManager do.
 */
public final class RequestSigner {
    private RequestSigner() {
    }

    public static Headers.Builder signedHeaders(String data, String secret) {
        Headers.Builder builder = new Headers.Builder();
        builder.add("Signature", HMACSHA256Utils.sha256_HMAC(data, secret));
        return builder;
    }
}
