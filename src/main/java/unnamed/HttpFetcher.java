/*
 * Network helper component. It reports whether an active, connected network exists and can read a
 * connection's whole response body into a byte array. It always answers false to allowsRetry.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class HttpFetcher extends WorkerComponent {
    public HttpFetcher(ComponentHost host) {
        super(host);
    }
    public final boolean isNetworkAvailable() {
        checkInitialized();
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService("connectivity");
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            try {
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (SecurityException unused) {
                return false;
            }
        }
        // A missing connectivity service and a missing active network both leave activeNetworkInfo
        // null, so both give false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private static byte[] readFully(HttpURLConnection connection) throws IOException {
        InputStream ins = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ins = connection.getInputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Copies the stream in 1024-byte chunks until read returns 0 or less. The finally
            // block closes the stream even if reading throws.
            while ((len = ins.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            if (ins != null) {
                ins.close();
            }
        }
    }

    @Override
    public final boolean allowsRetry() {
        return false;
    }
}
