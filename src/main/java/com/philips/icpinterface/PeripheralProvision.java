/*
 * Carries the values for provisioning peripheral devices: login and provider strings, device and
 * app identity, a PeripheralBootstrapDetails object, peripheralEui64 and a product type, and a
 * PeripheralDevice array with a maximum count. One no-argument native call performs the request
 * and returns an int status.
 */
package com.philips.icpinterface;

import com.philips.icpinterface.data.PeripheralBootstrapDetails;
import com.philips.icpinterface.data.PeripheralDevice;

/**
 * The Class Peripheral Provision.
 * 
 * Maps with the ICP Peripheral Provision related request and response criteria.
 * 
 */
public class PeripheralProvision extends c_2 {

	private int maxNoOfPeripheralDevices;
	private String username;
	private String password;
	private String provider;
	private String deviceID;
	private String deviceVersion;
	private String deviceType;
	private String appID;
	private String appType;
	private String appVersion;
	private PeripheralBootstrapDetails peripheralBootstrapDetails;
	private String peripheralEui64;
	private String peripheralProductType;

	/**
	 * The Array of Peripheral Devices 
	 */
	private PeripheralDevice peripheralDevices[];

	/**
	 * Callback function.This function is called by C++ sync wrapper.
	 * 
	 * @param clientHandle
	 *            the client handle
	 * @param operationStatus
	 *            the operation status
	 */
	private void callbackFunction(int clientHandle, int operationStatus) {

		// Ignores both arguments and only prints the message.
		System.out.println("Peripheral Provision Callback Handler is NULL");

	}

	/**
	 * This function is used to get the bootstrap details of the peripheral devices
	 * through ICP.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativePeripheralProvision();

}
