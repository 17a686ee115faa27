/*
 * Requests a device reset through one no-argument native call that returns an int status. The
 * class has no fields, and the callback only prints a message.
 */
package com.philips.icpinterface;

/**
 * The Class Reset Device.
 * 
 *        Defines the Reset Device Request and Response parameters and its
 *        related interfaces.
 */
public class ResetDevice extends c_2 {

	/**
	 * Callback function.This function is called by C++ sync wrapper.
	 * 
	 * @param clientHandle
	 *            the client handle
	 * @param operationStatus
	 *            the operation status
	 */
	private void callbackFunction(int clientHandle, int operationStatus) {
		// Both arguments are ignored.
		System.out.println("Reset Callback Handler is NULL");
	}

	/**
	 * This function is used to request for the reseting the device through ICP.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeResetDevice();
}
