/*
 * Carries the values for a component-details query: a service tag, an interactive-check flag, a
 * maximum count, and the returned count and ComponentInfo array. One no-argument native method
 * does the work and returns an int status, and the private callback only prints a message.
 */
package com.philips.icpinterface;

import com.philips.icpinterface.data.ComponentInfo;

/**
 * The Class Get Component Details.
 * 
 *        Defines the Get Component Details related Request and Response
 *        parameters and its related interfaces.
 */
public class ComponentDetails extends c_2 {

	private String serviceTag;
	private boolean interactiveCheck;

	private int maxNumberOfComponents;
	private  int numberOfComponentsReturned;
	private  ComponentInfo[] componentInfo;

	/**
	 * Callback function.This function is called by C++ sync wrapper.
	 * 
	 * @param clientHandle
	 *            the client handle
	 * @param operationStatus
	 *            the operation status
	 */
	private void callbackFunction(int clientHandle, int operationStatus) {
		System.out.println("ComponentDetails Callback Handler is NULL");
	}

	/**
	 * This function is used to get the component details from device through
	 * ICP.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeGetComponentDetails();

}
