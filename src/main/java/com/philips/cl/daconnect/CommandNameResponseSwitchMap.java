/*
 * Maps CommandNameResponse constants to fixed case numbers by ordinal, from 1 for GET_ALL_PORTS to
 * 4 for UPDATE_PORT; any other constant reads 0.
 */
package com.philips.cl.daconnect;

import com.philips.cl.daconnect.device_control.model.internal.CommandNameResponse;

public final class CommandNameResponseSwitchMap {
    public static final int[] caseByOrdinal;

    static {
        int[] mapping = new int[CommandNameResponse.values().length];
        // Each entry has its own try, so a constant absent at run time leaves only its slot at 0.
        try {
            mapping[CommandNameResponse.GET_ALL_PORTS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[CommandNameResponse.GET_PORT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[CommandNameResponse.SET_PORT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[CommandNameResponse.UPDATE_PORT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        caseByOrdinal = mapping;
    }
}
