package standin.softap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the home's Wi-Fi access points that a device being paired joins once the app has
 * given it a network name and password: the stand-in devices (SoftAP, BLE) check what they were
 * given against these, as a real access point would accept or refuse them.
 */
public final class HomeWifi {
    /** Network name to password, as the home's access points are set up. */
    public static final Map<String, String> NETWORKS;

    static {
        Map<String, String> networks = new LinkedHashMap<>();
        networks.put("Home AP", "sunflower 42");
        networks.put("Upstairs", "blue door 7");
        NETWORKS = Collections.unmodifiableMap(networks);
    }

    private HomeWifi() {
    }

    /** Whether a device given these can join: TRUE, FALSE for a wrong password, null for no such network. */
    public static Boolean joins(String ssid, String password) {
        String expected = NETWORKS.get(ssid);
        return expected == null ? null : expected.equals(password);
    }
}
