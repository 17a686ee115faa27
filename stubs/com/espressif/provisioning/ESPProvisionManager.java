/*
 * Stand-in for the Espressif provisioning library's ESPProvisionManager (com.espressif.provisioning),
 * which no Maven registry serves. Only the members this project calls are here. It holds the one
 * ESPDevice being onboarded, as the library does.
 */
package com.espressif.provisioning;

import android.content.Context;

public final class ESPProvisionManager {

    private static ESPProvisionManager instance;

    private final Context context;
    private ESPDevice espDevice;

    private ESPProvisionManager(Context context) {
        this.context = context;
    }

    public static synchronized ESPProvisionManager getInstance(Context context) {
        if (instance == null) {
            instance = new ESPProvisionManager(context);
        }
        return instance;
    }

    /** Creates the device to onboard; it replaces the one created before. */
    public ESPDevice createESPDevice(ESPConstants.TransportType transportType, ESPConstants.SecurityType securityType) {
        espDevice = new ESPDevice(context, transportType, securityType);
        return espDevice;
    }

    /** The device last created, or null before any. */
    public ESPDevice getEspDevice() {
        return espDevice;
    }
}
