/*
 * Concrete HTTP client for the backend that keeps every setting of BaseHttpClient2 as it is.
 */
package unnamed;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * The backend's HTTP client: BaseHttpClient2 with its default timeouts and redirects.
 */
public final class ApiHttpClient extends BaseHttpClient2 {
    public ApiHttpClient(Context context, String userAgent) {
        super(context, userAgent);
    }

    /**
     * Adds nothing to the OkHttp builder, so the client runs with the base class's settings alone.
     */
    @Override
    public void configure(OkHttpClient.Builder builder) {
    }
}
