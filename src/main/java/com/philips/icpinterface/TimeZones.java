/*
 * Holds paging counts and an array of time zone entries, and declares a native query that returns
 * an int status.
 */
package com.philips.icpinterface;

public class TimeZones extends c_2 {

	private int maxNumOfTimesZones;
	private int fromIndex;
	private int totalNumberOfTimesZones;
	private int numberOfTimeZonesReturned;
	
	private TimeZonesLocal[] timeZonesLocalList;
	
	/**
	 * One entry: an id, a display name and a daylight-saving flag.
	 */
	public class TimeZonesLocal{
		String timeZoneId;
		String displayName;
		boolean supportsDST;			
	}


	private native int nativeGetTimeZones();
	
	
	private void callbackFunction(int clientHandle,int operationStatus)
	{
		System.out.println("Timezone Callback Handler is NULL");
	}


	
}
