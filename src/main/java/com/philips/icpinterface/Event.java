/*
 * Carries an event query: a filter and a service tag go in, and the available count, the requested
 * maximum, the returned count and an EventLocal array describe the reply. One no-argument native
 * call runs it and returns an int status, and the callback only prints a message.
 */
package com.philips.icpinterface;

import com.philips.icpinterface.data.EventLocal;

/**
 * The Class Get Event.
 * 
 *        Defines the Get Event related Request and Response parameters and its
 *        related interfaces.
 */
public class Event extends c_2 {

	private String filter;
	private String serviceTag;

	private int noOfEventsAvailable;
	private int maxNumberOfEventsRequested;
	private int noOfEventsReturned;
	private EventLocal[] eventLocal;

	/**
	 * Callback function.This function is called by C++ sync wrapper.
	 * 
	 * @param clientHandle
	 *            the client handle
	 * @param operationStatus
	 *            the operation status
	 */
	private void callbackFunction(int clientHandle, int operationStatus) {
		System.out.println("Events Callback Handler is NULL");
	}

	/**
	 * This function is used to get the events from device through
	 * ICP.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeGetEvents();

}
