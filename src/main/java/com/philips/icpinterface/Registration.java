/*
 * Groups five native operations that share one set of fields: registering and unregistering the
 * product, querying registration status, accepting terms and conditions, and querying their
 * status. Each is a no-argument call that returns an int status. The fields carry a command code,
 * an e-mail ID, a service tag and a query status. The @SuppressWarnings("all") annotations only
 * silence compiler warnings and do not change behaviour.
 */
package com.philips.icpinterface;

/**
 * The Class Registration.
 * 
 *        Defines the Registration Request and Response parameters and its
 *        related interfaces.
 */
public class Registration extends c_2 {

    private int cmdRegistration;
    private String registerEmailID;
    private String serviceTag;

    private int queryStatus;

    /**
     * Callback function.This function is called by C++ sync wrapper.
     * 
     * @param clientHandle
     *            the client handle
     * @param operationStatus
     *            the operation status
     */
    private void callbackFunction(int clientHandle, int operationStatus) {
        // Ignores both arguments and only prints, so no operation's outcome is recorded here.
        System.out.println("Registration Callback Handler is NULL");
    }

    /**
     * This function is used to register the product through ICP.
     *
     * @return the return value of the operation.
     */
    @SuppressWarnings("all")
    private native int nativeRegisterProduct();

    /**
     * This function is used to unregister the product through ICP.
     *
     * @return the return value of the operation.
     */
    @SuppressWarnings("all")
    private native int nativeUnRegisterProduct();

    /**
     * This function is used to query the devices for its registration status
     * through ICP.
     *
     * @return the return value of the operation.
     */
    @SuppressWarnings("all")
    private native int nativeQueryRegistrationStatus();

    /**
     * This function is used to request for accepting terms and conditions of the
     * devices through ICP.
     *
     * @return the return value of the operation.
     */
    @SuppressWarnings("all")
    private native int nativeAcceptTermsAndConditions();

    /**
     * This function is used to query the terms and conditions status of the
     * devices through ICP.
     *
     * @return the return value of the operation.
     */
    @SuppressWarnings("all")
    private native int nativeQueryTCStatus();

}
