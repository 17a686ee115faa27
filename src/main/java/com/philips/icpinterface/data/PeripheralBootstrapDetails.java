/*
 * Public strings for a bootstrap: its id and type plus language and country codes.
 */
package com.philips.icpinterface.data;

public class PeripheralBootstrapDetails 
{
    public String bootstrapId;
    public String bootstrapType;
    public String LanguageCode;
    public String countryCode;
}
