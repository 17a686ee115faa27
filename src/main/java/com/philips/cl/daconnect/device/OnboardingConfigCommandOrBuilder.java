/*
 * Read-only accessors for an onboarding configuration message: a timezones value, a base URL, a
 * locale and a Wi-Fi country code, with each string also readable as raw bytes.
 */
package com.philips.cl.daconnect.device;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface OnboardingConfigCommandOrBuilder extends
        MessageLiteOrBuilder {

    OnboardingConfigCommand.Timezones getTimezones();

    String getIotBaseUrl();

    ByteString
            getIotBaseUrlBytes();

    String getLocale();

    ByteString
            getLocaleBytes();

    String getWifiCountryCode();

    ByteString
            getWifiCountryCodeBytes();

    /**
     * Presence test for timezones, which none of the string fields above has.
     */
    boolean hasTimezones();
}
