/*
 * Registers and unregisters a protocol address for third-party notifications through two
 * no-argument native calls that return an int status. The shared fields hold a command code, a
 * service tag, an identity, an application ID, a language and a GCMAProtocolDetails object, plus
 * one flag for each operation's result. The callback only prints a message.
 */
package com.philips.icpinterface;

import com.philips.icpinterface.data.GCMAProtocolDetails;

/**
 * The Class Third Party Notification.
 * 
 *        Defines the Third Party Notification Request and Response parameters
 *        and its related interfaces.
 * 
 */
public class ThirdPartyNotification extends c_2 {

	private int tpnsCommand;
	private String serviceTag;
	private String identity;
	private String applicationId;
	private String language;
	private GCMAProtocolDetails protocolDetils;
	private boolean registrationStatus;
	private boolean unregistrationStatus;

	/**
	 * Callback function.This function is called by C++ sync wrapper.
	 * 
	 * @param clientHandle
	 *            the client handle
	 * @param operationStatus
	 *            the operation status
	 */
	private void callbackFunction(int clientHandle, int operationStatus) {
		// Ignores both arguments.
		System.out.println("TPNS Callback Handler is NULL");
	}

	/**
	 * This function is used to register the gcm protocol address details.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeRegisterProtocolAddress();

	/**
	 * This function is used to unregister the gcm protocol address details.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeUnRegisterProtocolAddress();
}
