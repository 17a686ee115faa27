/*
 * Starts and stops an event subscription through two no-argument native calls that return an int
 * status. Its fields hold the filter, the service tag, an instance state and an EventLocal batch.
 * The static instance slot starts as null and the static stateOfDCS starts at
 * SUBSCRIBE_EVENTS_STOPPED (5). That initializer may name a constant declared after it because a
 * static final int with a constant value is inlined at compile time.
 */
package com.philips.icpinterface;

import com.philips.icpinterface.data.EventLocal;

/**
 * The Class EventSubscription.
 * 
 *        Defines the Event Subscription Request and Response parameters and its
 *        related interfaces.
 */
public class EventSubscription extends c_2 {
	/** The instance. */
	private static EventSubscription eventSubscription = null;

	/** The state of dcs. */
	private static int stateOfDCS = EventSubscription.SUBSCRIBE_EVENTS_STOPPED;

	/** The Constant SUBSCRIBE_EVENTS_STARTED. */
	public static final int SUBSCRIBE_EVENTS_STARTED = 1;

	/** The Constant SUBSCRIBE_EVENTS_CONNECTED. */
	public static final int SUBSCRIBE_EVENTS_CONNECTED = 2;

	/** The Constant SUBSCRIBE_EVENTS_DISCONNECTED. */
	public static final int SUBSCRIBE_EVENTS_DISCONNECTED = 3;

	/** The Constant SUBSCRIBE_EVENTS_RECEIVED. */
	public static final int SUBSCRIBE_EVENTS_RECEIVED = 4;

	/** The Constant SUBSCRIBE_EVENTS_STOPPED. */
	public static final int SUBSCRIBE_EVENTS_STOPPED = 5;

	private String filter;
	private String serviceTag;

	/**
	 * Per instance, unlike the static stateOfDCS, which is shared across all instances.
	 */
	private int state;

	private int noOfEventsAvailable;
	private int maxNumberOfEventsRequested;
	private int noOfEventsReturned;
	private EventLocal[] eventLocal;

	/**
	 * Callback function.This function is called by C++ sync wrapper.
	 * 
	 * @param clientHandle
	 *            the client handle
	 * @param operationStatus
	 *            the operation status
	 */
	private void callbackFunction(int clientHandle, int operationStatus) {
		System.out.println("EventSubscription Callback Handler is NULL");
	}

	/**
	 * This function is used to start the event subscription.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeStartSubscription();

	/**
	 * This function is used to stop the event subscription.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeStopSubscription();

}
