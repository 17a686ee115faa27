/*
 * Builds, once at class load, an int array indexed by NcpStatusCode ordinal, giving case numbers 1
 * to 3 for three constants.
 */
package com.philips.cl.daconnect;

import com.philips.cl.daconnect.device_control.model.internal.NcpStatusCode;

// Ordinal lookup table for switches over NcpStatusCode
public final class NcpStatusCodeMappings {
    public static final int[] caseByOrdinal;

    static {
        // The array covers every constant, and any constant not assigned below keeps case 0.
        int[] mapping = new int[NcpStatusCode.values().length];
        // Each assignment catches NoSuchFieldError, so the table still builds when a listed
        // constant is absent from the enum at runtime; that entry stays 0.
        try {
            mapping[NcpStatusCode.CLIENT_API_BUSY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[NcpStatusCode.CLIENT_API_OK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[NcpStatusCode.CLIENT_API_UNDEFINED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        caseByOrdinal = mapping;
    }
}
