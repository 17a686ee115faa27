/*
 * Holds a service-portal query: a requested maximum and a start index go in, and the received
 * start index, the returned and available counts and a ServicePortalLocal array come back. Each
 * portal carries a service tag, a trust flag, a URL list and ServiceParameters name/value pairs.
 * Both of those types are non-static inner classes, so each instance needs an enclosing
 * ServicePortal. One no-argument native call runs the query and returns an int status, and the
 * callback only prints a message.
 */
package com.philips.icpinterface;

/**
 * The Class Service Portal.
 * 
 * Defines the Service Portal Request and Response parameters and its
 * related interfaces.
 * 
 */

public class ServicePortal extends c_2 {

    /**
     * The Constant MAX_NUMBER_OF_SERVICE_PARAMS.
     */
    public static final int MAX_NUMBER_OF_SERVICE_PARAMS = 20;

    /**
     * The Constant MAX_NUMBER_OF_SERVICE_PORTALS.
     */
    public static final int MAX_NUMBER_OF_SERVICE_PORTALS = 1000;

    private static final int MAX_NUMBER_OF_SERVICE_URL = 4;

    private int maxNumberOfPortalsRequested;

    private int fromIndexReceived;

    private int fromIndexRequested;

    private int noOfPortalsReturned;

    private int noOfPortalsAvailable;

    /**
     * The Service Portal List.
     */
    private ServicePortalLocal[] servicePortalList;

    /**
     * The Service Parameters.
     */
    public class ServiceParameters {

        /**
         * The Parameter Name.
         */
        String name;

        String value;
    }

    /**
     * The Service Portal.
     */
    public class ServicePortalLocal {

        String serviceTag;

        boolean isTrusted;

        String[] urlList;

        int numberOfServiceParams;

        ServiceParameters[] serviceParams;
    }

    /**
     * This function is used to get the service portals through ICP.
     *
     * @return the return value of the operation.
     */
    private native int nativeGetServicePortals();

    private void callbackFunction(int clientHandle, int operationStatus) {
        System.out.println("ServicePortal Callback Handler is NULL");

    }
}
