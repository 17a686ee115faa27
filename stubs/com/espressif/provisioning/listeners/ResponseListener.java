/*
 * Stand-in for the Espressif provisioning library's ResponseListener, which no Maven registry
 * serves. Only the members this project implements are here.
 */
package com.espressif.provisioning.listeners;

public interface ResponseListener {
    void onSuccess(byte[] returnData);

    void onFailure(Exception e);
}
