/*
 * Keeps the values of a chunked data download: a ByteBuffer, the total response size, an offset, a
 * chunk size, the current chunk length, a query string, a completion flag and a downloaded size.
 * One no-argument native call performs the download step and returns an int status, and the
 * callback only prints a message.
 */
package com.philips.icpinterface;

import java.nio.ByteBuffer;

/**
 * The Class rDCP download data.
 * 
 * 
 *        Defines the download data related Request parameters and its related
 *        interfaces.
 */
public class DownloadData extends c_2 {

	private ByteBuffer buffer;

	private int responseTotalSize;

	private int offset;

	private int chunkSize;

	private String query;

	private int uiCurrentChunkLength;

	private boolean bIsDownloadComplete;

	private int downloadDataSize;

	/**
	 * Callback function.This function is called by C++ sync wrapper.
	 * 
	 * @param clientHandle
	 *            the client handle
	 * @param operationStatus
	 *            the operation status
	 */
	private void callbackFunction(int clientHandle, int operationStatus) {
		System.out.println("rDCP Callback Handler is NULL");
	}

	/**
	 * This function is used to download the data.
	 *
	 * @return the return value of the operation.
	 */

	private native int nativeClientDownloadData();

}
