/*
 * Answers questions about the phone's Wi-Fi through WifiManager and ConnectivityManager, both
 * looked up from the application context. Each query tolerates a missing manager by answering
 * false or null. ssid joins the connection info with the connectivity check. isConnectedTo
 * compares against that result, so it is false whenever no Wi-Fi network is connected.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's Wi-Fi state for pairing: on or off, connected or not, the current network's SSID
 * (without the quotes Android adds) and the last scan results.
 */
public class WifiHelper {
    private final Context context;
    private final WifiManager wifiManager;

    public WifiHelper(Context context) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    public WifiInfo connectionInfo() {
        return getConnectionInfo();
    }

    /** The SSID of the connected network without quotes, or null when not connected. */
    public String ssid() {
        WifiInfo info = getConnectionInfo();
        // Both conditions must hold: a WifiInfo alone is not taken as proof of a connection.
        if (info == null || !isWifiConnected()) {
            return null;
        }
        String ssid = info.getSSID();
        // Only a value wrapped in a pair of quotes is trimmed, so a quoted Home becomes Home. An
        // unquoted value, or a lone quote character that fails the length test, comes back
        // unchanged.
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public boolean isConnectedTo(String ssid) {
        // A null argument is never a match, even when ssid() is also null.
        return ssid != null && ssid.equals(ssid());
    }

    public List<ScanResult> getScanResults(Context context) {
        return wifiManager == null ? null : wifiManager.getScanResults();
    }
}
