/*
 * Hooks that SSLConnectivity forwards to and SignOn implements: loading certificates and checking
 * the network.
 */
package com.philips.icpinterface;

public interface ICPClientToAppInterface {

    public boolean loadCertificates();

    public void checkNetworkState();

}
