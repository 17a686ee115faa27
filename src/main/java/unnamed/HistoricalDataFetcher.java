/*
 * Fetches historical sensor data for one device over HTTP with a bearer token and returns the
 * response body as a UTF-8 string. Each call builds a new OkHttp client with 15-second timeouts.
 * The URL and body are logged. Null is returned when the request throws or answers with a
 * non-success status.
 */
package unnamed;

import android.content.Context;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

public final class HistoricalDataFetcher {
    
    public final String baseUrl;
    
    public HistoricalDataFetcher(String baseUrl) {
        super();
        this.baseUrl = baseUrl;
    }
    
    /**
     * Null arguments throw NullPointerException from the checks below, before the try block, so
     * they reach the caller instead of yielding null.
     */
    public final String fetchHistoricalData(Context context, String accessToken, String clientKey, String endDateTime, String startDateTime, String binValue, String sensor) {
        context.getClass();
        accessToken.getClass();
        clientKey.getClass();
        endDateTime.getClass();
        startDateTime.getClass();
        binValue.getClass();
        sensor.getClass();
        try {
            String url = baseUrl + "/device/" + clientKey + "/historical-data?from=" + URLEncoder.encode(endDateTime) + "&to=" + URLEncoder.encode(startDateTime) + "&sensor=" + sensor + "&bin=" + binValue;
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.MILLISECONDS;
            builder.connectTimeout(15000, unit);
            builder.readTimeout(15000, unit);
            builder.writeTimeout(15000, unit);
            builder.followRedirects(true);
            builder.followSslRedirects(true);
            builder.retryOnConnectionFailure(true);
            okhttp3.OkHttpClient client = builder.build();
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            requestBuilder.addHeader("Connection", "close");
            requestBuilder.addHeader("Authorization", "Bearer " + accessToken);
            requestBuilder.url(url);
            okhttp3.Request request = requestBuilder.build();
            okhttp3.Response response = client.newCall(request).execute();
            ResponseBody responseBody = response.body();
            // A missing body throws here and is caught below, so the method returns null.
            responseBody.getClass();
            ResponseBody body = responseBody;
            // The whole body is read even for an error status, so it can be logged before the
            // status is checked.
            String rawData = new String(body.bytes(), java.nio.charset.StandardCharsets.UTF_8);
            Logger.debug("ESP-Historical", "URL = " + url + "\n" + rawData);
            if (response.isSuccessful()) {
                return rawData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
