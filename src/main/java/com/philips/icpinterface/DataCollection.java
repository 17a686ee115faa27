/*
 * Bundles what a data upload needs plus one reply value: identifiers, a CRC, a MIME type, locale
 * codes, device details, the data bytes, a chunk buffer size and name/value Metadata pairs. Two
 * no-argument native calls upload the data and fetch the uploaded size, and each returns an int
 * status. Metadata is a non-static inner class, so each entry needs an enclosing DataCollection.
 * The static index counter is one value shared by every instance.
 */
package com.philips.icpinterface;

/**
 * The Class DataCollection.
 * 
 *        Defines the Remote Data Collection related Request parameters and its
 *        related interfaces.
 * 
 */
public class DataCollection extends c_2 {

	/** The metadata. */
	private Metadata metadata[];

	/** The guid. */
	private String guid;

	/** The dcp guid. */
	private String dcpGuid;

	/** The crc. */
	private long crc;

	/** The mime type. */
	private String mimeType;

	/** The country code. */
	private String countryCode;

	/** The language code. */
	private String languageCode;

	/** The contract u id. */
	private String contractUID;

	/** The device id. */
	private String deviceId;

	/** The device type. */
	private String deviceType;

	/** The data uploaded size. */
	private int dataUploadedSize;

	/** The data. */
	private byte[] data;

	/** The chunk buffer size. */
	private int chunkBufferSize;

	/** The index. */
	private static int index = 0;

	/** The dcp command. */
	int dcpCommand;

	
	/**
	 * The Class Metadata.
	 */
	public class Metadata {

		/** The name. */
		String name;

		/** The value. */
		String value;
	}

	/**
	 * Callback function.This function is called by C++ sync wrapper.
	 *
	 * @param clientHandle the client handle
	 * @param operationStatus the operation status
	 */
	private void callbackFunction(int clientHandle, int operationStatus) {
		// Both arguments are ignored, so the only result a caller gets is the int from the native
		// call.
		System.out.println("DCP Callback Handler is NULL");

	}

	/**
	 * This function is used to upload the Data to DCP module.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeUploadData();
	
	/**
	 * This function is used to get the uploaded data size from DCP module.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeGetUploadedSize();

}
