/*
 * Plain holder of three public strings: type, id and version information.
 */
package com.philips.icpinterface.data;

public class IdentityInformation 
{
    public String typeInfo;
    public String idInfo; 
    public String versionInfo;
}
