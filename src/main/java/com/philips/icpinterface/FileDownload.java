/*
 * Holds the values of a file download: a URL, a security key, a ByteBuffer target, a method code,
 * a size, an offset, a chunk size, a chunk offset, a completion flag and a CRC. Three no-argument
 * native calls start the download, abort it and report the bytes downloaded so far, and each
 * returns an int. The callback only prints a message.
 */
package com.philips.icpinterface;

import java.nio.ByteBuffer;

/**
 * The Class FileDownload.
 * 
 *        Defines the File Download Request and Response parameters and its
 *        related interfaces.
 * 
 */
public class FileDownload extends c_2 {

	private String url;

	private byte[] securityKey;

	private ByteBuffer startAddress;

	private int downloadMethod;

	private int size;

	private int offset;

	private boolean isDownloadComplete;

	private int chunkSize;

	private int downloadedChunkOffset;

	private long crc;

	/**
	 * Callback function.This function is called by C++ sync wrapper.
	 *
	 * @param clientHandle
	 *            the client handle
	 * @param operationStatus
	 *            the operation status
	 */
	private void callbackFunction(int clientHandle, int operationStatus) {
		System.out.println("FileDownload Callback Handler is NULL");
	}

	/**
	 * This function starts the file download through the native layer.
	 * 
	 * @return the return value of the operation.
	 */
	private native int nativeDownloadFile();

	private native int nativeAbortDownload();

	private native int nativeGetNrOfBytesDownloaded();
}
