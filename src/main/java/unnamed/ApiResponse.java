/*
 * Base for one request's result: the HTTP client reports through onResponse, onFailure or
 * onErrorMessage, and callers then read isSuccess and getMessage. Subclasses override
 * parseResponse to keep the fields they read from the body.
 */
package unnamed;

import java.nio.charset.Charset;

import org.json.JSONException;

/**
 * The result of one backend request, filled by the HTTP client. errorCode 0 is success; the server's
 * code, 1000 for a body that does not parse, 1001 for a request that could not be made.
 */
public abstract class ApiResponse {
    public int responseCode;
    /**
     * Stays -1 until one of the callbacks runs, so a response that was never delivered does not
     * count as success.
     */
    public int errorCode = -1;
    public String message;

    /** Parses a successful response body; subclasses keep what they read. */
    public void parseResponse(String responseText) throws JSONException {
    }

    /** Reads the last cached response; false when there is none. */
    public boolean load() {
        return false;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public String getMessage() {
        return message;
    }

    /**
     * errorCode is set to 0 before parsing, so a subclass parser can still overwrite it; any
     * exception thrown while parsing, a JSONException included, turns it into 1000.
     */
    public void onResponse(byte[] body, Charset charset) {
        try {
            errorCode = 0;
            parseResponse(new String(body, charset));
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 1000;
        }
    }

    /**
     * Reuses the HTTP status as the error code, so setResponseCode must have run first; for
     * example, a 404 reply leaves errorCode at 404.
     */
    public void onFailure() {
        errorCode = responseCode;
    }

    public boolean acceptsErrorMessage() {
        return false;
    }

    /**
     * Keeps the server's text for getMessage, then records the failure exactly as onFailure does.
     */
    public void onErrorMessage(String errorMessage) {
        message = errorMessage;
        onFailure();
    }
}
