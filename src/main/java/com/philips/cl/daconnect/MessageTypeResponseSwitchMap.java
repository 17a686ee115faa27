/*
 * Maps MessageTypeResponse constants to fixed case numbers by ordinal, from 1 for COMMAND to 4 for
 * EVENT; any other constant reads 0.
 */
package com.philips.cl.daconnect;

import com.philips.cl.daconnect.device_control.model.internal.MessageTypeResponse;

public final class MessageTypeResponseSwitchMap {
    public static final int[] caseByOrdinal;

    static {
        int[] mapping = new int[MessageTypeResponse.values().length];
        // Each entry has its own try, so a constant absent at run time leaves only its slot at 0.
        try {
            mapping[MessageTypeResponse.COMMAND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[MessageTypeResponse.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[MessageTypeResponse.RESPONSE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[MessageTypeResponse.EVENT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        caseByOrdinal = mapping;
    }
}
