/*
 * Serves three native operations on one set of fields: reading the distribution list, publishing
 * an event and cancelling one. Each is a no-argument call that returns an int status. The shared
 * fields hold a command code; the event's type, action, ids, data, reply address, TTL and
 * priority; a target list with a start index and counts; and a cancel result flag. Because all
 * three calls share these fields, values left by one call stay in place for the next.
 */
package com.philips.icpinterface;

/**
 * The Class Event Publisher.
 * 
 *        Defines the Event Publisher Request and Response parameters and its
 *        related interfaces.
 * 
 */
public class EventPublisher extends c_2 {

	private int eventPublisherCmd;
	private String eventType;
	private String eventActionName;
	private String eventId;
	private String eventConverstaionId;
	private String eventData;
	private String eventReplyTo;
	private int eventTtl;
	private int eventPriority;
	private int iNumberOfTargets;
	private String[] targetList;
	private int iFromTargetIndex;
	private int iNumberOfTargetsReturned;
	private boolean bIsEventCancelSuccess;

	/**
	 * Callback function.This function is called by C++ sync wrapper.
	 * 
	 * @param clientHandle
	 *            the client handle
	 * @param operationStatus
	 *            the operation status
	 */
	private void callbackFunction(int clientHandle, int operationStatus) {
		System.out.println("EventPublisher Callback Handler is NULL");
	}

	/**
	 * This function is used to get the pubished events related details from device through
	 * ICP.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeGetEventDistributionList();

	/**
	 * This function is used to publish the events to device through
	 * ICP.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativePublishEvent();

	/**
	 * This function is used to cancel the events from device through
	 * ICP.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeCancelEvent();
}
