/*
 * Carries the values for provisioning this device through one no-argument native call that returns
 * an int status. These are an Android context, an emulator flag, an h7.a_2 configuration object,
 * login and provider strings, product and app identity, and a PeripheralDevice array with its
 * maximum count. The static EMULATOR string is one value shared by all instances.
 */
package com.philips.icpinterface;

import android.content.Context;

import com.philips.icpinterface.data.PeripheralDevice;

/**
 * The Class Provision.
 * 
 *        Provision Class mapped to sec Provisioning
 *        Initialises the datas required for sec Provisioning 
 *        using JNI layer.
 */
public class Provision extends c_2 {

	/** The android context. */
	private Context androidContext;

	/** The is emulator. */
	private boolean isEmulator;

	/** The configuration parameters. */
	private h7.a_2 configurationParameters;

	/** The max no of peripheral devices. */
	private int maxNoOfPeripheralDevices;

	/** The username. */
	private String username;

	/** The password. */
	private String password;

	/** The provider. */
	private String provider;

	/** The product registraion id. */
	private String productRegistraionId;

	/** The eui64. */
	private String Eui64;

	/** The product id. */
	private String productID;

	/** The app type. */
	private String appType;

	/** The app id. */
	private String appID;

	/** The app version. */
	private String appVersion;

	/** The peripheral devices. */
	private PeripheralDevice peripheralDevices[];

	/** The EMULATOR. */
	private static String EMULATOR = "generic";

	/**
	 * Callback function.This function is called by C++ sync wrapper.
	 * 
	 * @param clientHandle
	 *            the client handle
	 * @param operationStatus
	 *            the operation status
	 */
	private void callbackFunction(int clientHandle, int operationStatus) {

		// Ignores both arguments; the provisioning result reaches the caller only as the int from
		// nativeProvision.
		System.out.println("Provision Callback Handler is NULL");
	}

	/**
	 * This function is used to provision the devices through ICP.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeProvision();
}
