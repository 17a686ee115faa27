/*
 * Turns a device shadow document into the domain DeviceState by reading the reported block field
 * by field, with a default for anything missing, and the desired block for the requested power
 * state. Each reported field is fetched afresh from document.getState(), so a null reported block
 * yields defaults rather than an error, while a null state itself throws. Enum fields are matched
 * against their constants, version strings are parsed into Version objects, and the results are
 * packed into Reported, Desired and DeviceState along with the document's local time.
 */
package com.philips.cl.daconnect.device_control.mappers;

import com.philips.cl.daconnect.device_control.model.Desired;
import com.philips.cl.daconnect.device_control.model.DeviceState;
import com.philips.cl.daconnect.device_control.model.OsState;
import com.philips.cl.daconnect.device_control.model.ProductState;
import com.philips.cl.daconnect.device_control.model.Reported;
import com.philips.cl.daconnect.device_control.model.internal.DeviceShadowDocument;
import com.philips.cl.daconnect.device_management.model.Version;

import java.time.LocalDateTime;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.StringUtils2;

public final class DeviceShadowMapper implements Mappers.DeviceStateMapper {

    @Override
    public final DeviceState toDomainModel(DeviceShadowDocument document) {
        DeviceShadowDocument.State.Reported reportedDocument = document.getState().getReported();
        // Power and connection flags fall back to false when nothing was reported, unlike the
        // nullable factory-reset, subscription and desired power values.
        boolean powerOn = reportedDocument != null ? reportedDocument.getPowerOn() : false;

        reportedDocument = document.getState().getReported();
        String productError = reportedDocument != null ? reportedDocument.getProductError() : null;

        reportedDocument = document.getState().getReported();
        String productStateValue = reportedDocument != null ? reportedDocument.getProductState() : null;
        // Case-insensitive lookup of the reported product state, UNDEFINED when nothing matches
        ProductState productState = null;
        for (ProductState candidate : ProductState.values()) {
            if (StringUtils2.equals(candidate.getValue(), productStateValue, true)) {
                productState = candidate;
                break;
            }
        }
        // Reached when no constant matched, which includes an absent reported block; otherwise the
        // first matching constant in declaration order wins.
        if (productState == null) {
            productState = ProductState.UNDEFINED;
        }

        reportedDocument = document.getState().getReported();
        boolean connected = reportedDocument != null ? reportedDocument.getConnected() : false;

        reportedDocument = document.getState().getReported();
        // A missing locale becomes the string "null" through String.valueOf before the tag is
        // parsed, so the resulting Locale is never null.
        Locale locale = Locale.forLanguageTag(String.valueOf(reportedDocument != null ? reportedDocument.getLocale() : null));

        reportedDocument = document.getState().getReported();
        String ncpFirmwareVersion = reportedDocument != null ? reportedDocument.getNcpFirmwareVersion() : null;
        // A missing firmware version is replaced with "0.0.0" so the parser always gets a string;
        // the host version below uses the same default.
        if (ncpFirmwareVersion == null) {
            ncpFirmwareVersion = "0.0.0";
        }
        Version ncpVersion = Version.Companion.parse(ncpFirmwareVersion);

        reportedDocument = document.getState().getReported();
        String hostFirmwareVersion = reportedDocument != null ? reportedDocument.getHostFirmwareVersion() : null;
        if (hostFirmwareVersion == null) {
            hostFirmwareVersion = "0.0.0";
        }
        Version hostVersion = Version.Companion.parse(hostFirmwareVersion);

        reportedDocument = document.getState().getReported();
        DeviceShadowDocument.State.Reported.Timezones timezones = reportedDocument != null ? reportedDocument.getTimezones() : null;
        String iana = timezones != null ? timezones.getIana() : null;
        // A missing IANA id becomes the string "null", which TimeZone does not recognise, so
        // getTimeZone falls back to GMT, as it does for any unknown id.
        TimeZone timeZone = TimeZone.getTimeZone(String.valueOf(iana));

        reportedDocument = document.getState().getReported();
        Boolean shouldFactoryReset = reportedDocument != null ? reportedDocument.getShouldFactoryReset() : null;

        reportedDocument = document.getState().getReported();
        Integer subscriptionLevel = reportedDocument != null ? reportedDocument.getSubscriptionLevel() : null;

        reportedDocument = document.getState().getReported();
        Integer ota = reportedDocument != null ? reportedDocument.getOta() : null;
        OsState osState = null;
        // osState stays null when no OTA value was reported or when the number matches no OsState
        // value.
        if (ota != null) {
            for (OsState candidate : OsState.values()) {
                if (candidate.getValue() == ota.intValue()) {
                    osState = candidate;
                    break;
                }
            }
        }

        Reported reported = new Reported(powerOn, productError, productState, connected, ncpVersion, hostVersion, locale, timeZone, shouldFactoryReset, subscriptionLevel, osState);
        // Desired power comes from its own block and stays null when that block is absent, so "not
        // requested" stays distinct from "off".
        DeviceShadowDocument.State.Desired desiredDocument = document.getState().getDesired();
        Boolean desiredPowerOn = desiredDocument != null ? desiredDocument.getPowerOn() : null;
        Desired desired = new Desired(desiredPowerOn);
        LocalDateTime localDateTime = document.getLocalDateTime();
        return new DeviceState(reported, desired, localDateTime);
    }
}
