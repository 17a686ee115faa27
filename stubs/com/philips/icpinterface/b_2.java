package com.philips.icpinterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ICP client SDK's trust-certificate store (not served): SignOn loads DER
 * certificates into it, SSLConnectivity reads them back by index and unloads them.
 */
public class b_2 {

    private static final b_2 INSTANCE = new b_2();

    private final List<byte[]> certificates = new ArrayList<>();

    /** The shared store. */
    public static b_2 getInstance() {
        return INSTANCE;
    }

    /** Number of certificates loaded. */
    public synchronized int getCertificateCount() {
        return certificates.size();
    }

    /** The certificate at the given index. */
    public synchronized byte[] getCertificate(int index) {
        return certificates.get(index);
    }

    /** Loads one certificate. */
    public synchronized void loadCertificate(byte[] certificate) {
        certificates.add(certificate.clone());
    }

    /** Unloads every certificate; true when some were loaded. */
    public synchronized boolean unloadCertificates() {
        boolean had = !certificates.isEmpty();
        certificates.clear();
        return had;
    }
}
