/*
 * Sends blocking HTTP requests through one OkHttpClient per instance and reports each result to an
 * ApiResponse listener. The constructor sets the timeouts, redirect and retry options, then lets
 * the subclass's configure change the builder before it is built. Every get and post variant goes
 * through execute2, which adds fixed and caller headers, runs the call and passes the Response to
 * handleResponse. handleResponse records the status code and then delivers either the body bytes,
 * gunzipped by readBody when needed, with the charset from charsetOf, or an error message or a
 * failure.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseHttpClient2 {
    public final String logTag = "HttpClient";
    public OkHttpClient client;
    public Context context;
    public String userAgent;
    /**
     * Connect, read and write each get their own 15000 ms limit.
     */
    public final int timeoutMillis = 15000;

    public final String contentEncoding = "gzip";

    /**
     * Runs inside the base constructor after the defaults are set, so builder changes made here
     * win. It also runs before the subclass's own field initializers.
     */
    public abstract void configure(OkHttpClient.Builder builder);

    /**
     * When this returns false, execute2 sends nothing and reports code 1001 plus onFailure.
     */
    public boolean isIdentityVerified() {
        return true;
    }

    public BaseHttpClient2(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout((long) this.timeoutMillis, TimeUnit.MILLISECONDS);
        builder.readTimeout((long) this.timeoutMillis, TimeUnit.MILLISECONDS);
        builder.writeTimeout((long) this.timeoutMillis, TimeUnit.MILLISECONDS);
        builder.followRedirects(true);
        builder.followSslRedirects(true);
        builder.retryOnConnectionFailure(true);
        this.configure(builder);
        this.client = builder.build();
    }

    /**
     * Uses StandardCharsets.UTF_8 when the response has no Content-Type or the type names no charset.
     */
    public final Charset charsetOf(ResponseBody bb) {
        MediaType contentType = bb.contentType();
        Charset requiredCharset;
        if (null == contentType) {
            requiredCharset = StandardCharsets.UTF_8;
        } else {
            requiredCharset = contentType.charset(StandardCharsets.UTF_8);
        }

        return requiredCharset;
    }

    /**
     * A true forceDecompress gunzips a successful body even when the response has no gzip
     * Content-Encoding.
     */
    public void get(String url, ApiResponse apiResponse, boolean forceDecompress) {
        this.execute2(url, null, null, apiResponse, forceDecompress);
    }

    public void getWithHeaders(String url, HashMap headers, ApiResponse apiResponse, boolean forceDecompress) {
        this.execute2(url, null, headers, apiResponse, forceDecompress);
    }

    /**
     * Posts never force decompression, so a body is gunzipped only when Content-Encoding is gzip.
     */
    public void post(String url, RequestBody rb, ApiResponse apiResponse) {
        this.execute2(url, rb, null, apiResponse, false);
    }

    public void postWithHeaders(String url, RequestBody requestBody, HashMap headers, ApiResponse responseBase) {
        this.execute2(url, requestBody, headers, responseBase, false);
    }

    /**
     * call.execute blocks the calling thread, so this must not run on the Android main thread. Any
     * exception on the way, including one thrown by a listener callback, becomes code 1001 plus
     * onFailure. The response is closed in finally, so handleResponse must read the body before it
     * returns.
     */
    public final void execute2(String url, RequestBody body, HashMap headers, ApiResponse apiResponse, boolean forceDecompress) {
        Response response = null;

        try {
            if (!this.isIdentityVerified()) {
                throw new IllegalAccessException("Unable to verify identity");
            }

            Request.Builder b = new Request.Builder();
            b.addHeader("Connection", "close");
            b.addHeader("User-Agent", this.userAgent);
            // Setting Accept-Encoding by hand turns off OkHttp's transparent gunzip, so gzip
            // bodies arrive compressed and readBody inflates them.
            b.addHeader("Accept-Encoding", "gzip;q=0.7,compress;q=0,*;q=0.7");
            if (headers != null) {
                Iterator iterator = headers.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry headerEntry = (Map.Entry) iterator.next();
                    // Headers are added, not replaced, so a key that matches a default sends two
                    // values. Keys and values must be Strings, or the cast fails and the call
                    // reports 1001. A header without a value (a signature whose key was rejected)
                    // is left out.
                    if (headerEntry.getValue() != null) {
                        b.addHeader((String) headerEntry.getKey(), (String) headerEntry.getValue());
                    }
                }
            }

            if (null != body) {
                // With no body, the builder keeps its default GET method.
                b.post(body);
            }

            b.url(url);
            Request request = b.build();
            Call call = this.client.newCall(request);
            response = call.execute();
            this.handleResponse(url, response, apiResponse, forceDecompress);
        } catch (Exception exception) {
            apiResponse.setResponseCode(1001);
            apiResponse.onFailure();
            Logger2.logError(this.logTag, String.format("%s request exception", url), exception);
        } finally {
            if (null != response) {
                response.close();
            }
        }

    }

    /**
     * A null response leaves the code at 0 and takes the failure path. Success needs a 2xx status
     * and a body.
     */
    public void handleResponse(String requestUrl, Response response, ApiResponse apiResponse, boolean forceDecompress) throws IOException {
        boolean isSuccessful = false;
        int responseCode = 0;
        String contentEncoding = null;
        ResponseBody responseBody = null;

        if (null != response) {
            isSuccessful = response.isSuccessful();
            responseCode = response.code();
            responseBody = response.body();
            contentEncoding = response.header("Content-Encoding");
        }

        apiResponse.setResponseCode(responseCode);
        if (isSuccessful && null != responseBody) {
            Logger2.logDebug(this.logTag, String.format("Process Response, URL = %s, Code = %s", requestUrl, responseCode));
            // Example: forceDecompress false with a gzip Content-Encoding gives false, so the body
            // is gunzipped. Forcing decompression on a body that is not gzip makes readBody fail,
            // and onResponse then receives null.
            boolean doNotDecompress = !forceDecompress && !"gzip".equals(contentEncoding);
            byte[] decompressedBytes = doNotDecompress ? responseBody.bytes() : this.readBody(responseBody.byteStream());
            // contentType comes from the response headers, so it can still be read after the body
            // stream is consumed.
            apiResponse.onResponse(decompressedBytes, this.charsetOf(responseBody));
        } else {
            try {
                String errorMessage = null;
                if (null != responseBody) {
                    // For error bodies only the Content-Encoding header decides; forceDecompress
                    // plays no part here.
                    errorMessage = "gzip".equals(contentEncoding) ? new String(this.readBody(responseBody.byteStream()), this.charsetOf(responseBody)) : responseBody.string();
                }

                // Example: a 404 with the plain body not found goes to onErrorMessage if the
                // listener accepts messages, and otherwise to onFailure, as does an error with no
                // body.
                if (apiResponse.acceptsErrorMessage() && errorMessage != null) {
                    apiResponse.onErrorMessage(errorMessage);
                } else {
                    apiResponse.onFailure();
                }

                Logger2.logError(this.logTag, String.format("Process Response, URL = %s, Code = %s,ErrorMessage = %s", requestUrl, responseCode, errorMessage), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the whole stream in 64 KiB chunks. It returns null for a null stream or on any read
     * error, such as data without a gzip header. A non-null stream is always closed.
     */
    public final byte[] readBody(InputStream inputStream) {
        if (null == inputStream) {
            return null;
        }
        GZIPInputStream gzipIs = null;
        ByteArrayOutputStream outputStream = null;
        try {
            gzipIs = new GZIPInputStream(inputStream);
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[65536];

            int readBytesCount;
            while ((readBytesCount = gzipIs.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readBytesCount);
            }

            outputStream.flush();
            return outputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != outputStream) {
                    outputStream.close();
                }

                if (null != gzipIs) {
                    gzipIs.close();
                }

                inputStream.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }

        }

        return null;
    }
}
