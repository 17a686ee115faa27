/*
 * Single-method callback that hands back one String result.
 */
package com.valtedor.sdk.coap.interfaces;

public interface StringCallback {
    void callback(String result);
}
