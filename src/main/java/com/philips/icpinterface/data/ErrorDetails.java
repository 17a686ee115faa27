/*
 * Public fields for one error: client and server codes, command and message ids, text, timestamp.
 */
package com.philips.icpinterface.data;

public class ErrorDetails 
{
    public int clientError;
    public int commandId;
    public String errorDescription;
    public long serverErrorCode;
    public String timeStamp;
    public int messageId;
}
