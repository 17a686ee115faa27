/*
 * Supports de-provisioning through one no-argument native call that returns an int status, plus a
 * private helper that removes an app-private file through the stored Android context.
 */
package com.philips.icpinterface;

import android.content.Context;

/**
 * The Class DeProvision.
 * Maps with the ICP DeProvision 
 * 
 */
public class DeProvision extends c_2 {

	/** The android context. */
	Context androidContext;

	/**
	 * Callback function.This function is called by C++ sync wrapper.
	 * 
	 * @param clientHandle
	 *            the client handle
	 * @param operationStatus
	 *            the operation status
	 */
	private void callbackFunction(int clientHandle, int operationStatus) {
		System.out.println("DeProvision Callback Handler is NULL");
	}

	/**
	 * Delete file.
	 * 
	 * @param fileName
	 *            the file name
	 * @return true, if successful
	 */
	private boolean deleteFile(String fileName) {
		boolean deleteFileStatus = false;
		// With no context nothing is attempted and false is returned.
		if (androidContext != null) {
			try {
				androidContext.deleteFile(fileName);
				// True only means Context.deleteFile returned without throwing. Its own boolean
				// result is not consulted, so a file that did not exist also gives true.
				deleteFileStatus = true;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deleteFileStatus;
	}

	/**
	 * De Provision.
	 * 
	 * @return return 'error code' if error during execution, otherwise zero
	 */
	private native int nativeDeProvision();

}
