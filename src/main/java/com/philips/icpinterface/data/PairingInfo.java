/*
 * Pairing settings: a request TTL, an IP-address match flag and a secret key.
 */
package com.philips.icpinterface.data;

public class PairingInfo 
{
    public int pairingInfoRequestTTL;
    public boolean pairingInfoIsMatchIPAddr;
    public String pairingInfoSecretKey;
}
