/*
 * Reads a configuration from an AtomicReference and turns an absent value into a
 * DaNoConfigurationException.
 */
package com.philips.cl.daconnect;

import com.philips.cl.daconnect.core.error.DaNoConfigurationException;
import com.philips.cl.daconnect.extensions.AtomicReferenceKt;

import java.util.concurrent.atomic.AtomicReference;

public final class ConfigurationHolder {

    /**
     * Gets Configuration or throws
     *
     * {@link com.philips.cl.daconnect.core.error.DaNoConfigurationException} in case it's null
     */
    public static <T> T getConfigurationOrThrow(AtomicReference<T> reference) {
        // The exception object is built on each call, before the reference is read, whether or not
        // it ends up being thrown.
        return AtomicReferenceKt.getOrThrow(reference, new DaNoConfigurationException());
    }
}
