/*
 * Single callback whose read method receives a string named ip.
 */
package com.valtedor.sdk.config_network.interfaces;

public interface WriteCallback {
    void read(String ip);
}
