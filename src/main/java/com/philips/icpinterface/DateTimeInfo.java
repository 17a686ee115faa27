/*
 * Holds the reply of a date-time query: the current DateTime, a time zone name and offset, a DST
 * flag, and an optional changeover offset and DateTime. One no-argument native call performs the
 * query and returns an int status.
 */
package com.philips.icpinterface;

import com.philips.icpinterface.data.DateTime;

/**
 * The Class Get DateTime.
 * 
 *        Defines the Get DateTime  Request parameters and its
 *        related interfaces.
 * 
 */
public class DateTimeInfo extends c_2 {

	private DateTime currentDateTime;
	private String timeZoneOffset;
	private boolean applyDST;
	private boolean isDSTChangeOverPresent;
	private String changeOverOffset;
	private DateTime changeOverDateTime;
	private String timeZone;

	/**
	 * Callback function.This function is called by C++ sync wrapper.
	 * 
	 * @param clientHandle
	 *            the client handle
	 * @param operationStatus
	 *            the operation status
	 */
	private void callbackFunction(int clientHandle, int operationStatus) {
		// Ignores both arguments and only prints.
		System.out.println("DateTime Callback Handler is NULL");
	}

	/**
	 * This function is used to get the DateTime from device through
	 * ICP.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeGetDateTime();

}
