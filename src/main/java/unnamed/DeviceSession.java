/*
 * Each method forwards to one DevicePreferences call under a name the presenters use, so the
 * stored keys and their rules live in DevicePreferences. Several names share one value:
 * setLastReadTime and setLastAccess both write through setCsf, and getLastAccess and
 * isScheduleViewed read it back.
 */
package unnamed;

import android.content.Context;

/**
 * The per-device record App hands out (one preferences file per device id), under the names the
 * presenters use. The values are kept by DevicePreferences: each "shown" card flag is set by its
 * time, and reads as set once that time is above zero.
 */
public class DeviceSession extends DevicePreferences {

    public DeviceSession(Context context, String deviceId) {
        super(context, deviceId);
    }

    public void setLastUpdateTime(long time) {
        setCsn(time);
    }

    public boolean isActive() {
        return isCsn();
    }

    public void setLastConnectTime(long time) {
        setCapt(time);
    }

    public boolean isFirmwareUpdateShown() {
        return isCapt();
    }

    public void setLastOnlineTime(long time) {
        setCss(time);
    }

    public boolean isWarningShown() {
        return isCss();
    }

    public void setLastFilterChangeTime(long time) {
        setCft(time);
    }

    public boolean isLowFilterShown() {
        return isCft();
    }

    public void setLastReadingTime(long time) {
        setFct(time);
    }

    public Long getFirstConnectionTime() {
        return getFactoryCheckTime();
    }

    public void setLastReadTime(long time) {
        setCsf(time);
    }

    public void setLastAccess(long time) {
        setCsf(time);
    }

    public long getLastAccess() {
        // Reads the "CSF" preference directly with a default of 0, so a device never accessed
        // gives 0.
        return prefs.getLong("CSF", 0);
    }

    public boolean isScheduleViewed() {
        return isCsf();
    }

    public Long getFilterResetTime() {
        return getRtdt();
    }

    public Long getFilterInstallTime() {
        return getRtct();
    }

    /**
     * Reads the same stored value as getFilterInstallTime.
     */
    public long getCardClickedTime() {
        return getRtct();
    }

    /**
     * Reads the same stored value as getFilterResetTime.
     */
    public long getCardDismissedTime() {
        return getRtdt();
    }

    /** A value counts as seen for 8 hours after it was put. */
    public boolean hasValue(int value) {
        return isCsslValid(value);
    }

    public void putValue(int value, long time) {
        setCsslTime(value, time);
    }

    /**
     * Uses the same per-code timestamps as hasValue and putValue, so a code set through either
     * pair reads as set through the other.
     */
    public boolean hasSeenNotice(int code) {
        return isCsslValid(code);
    }

    public void markNoticeSeen(int code, long time) {
        setCsslTime(code, time);
    }

    public void recordFirmwareCheck(String latest, String current, long time) {
        setOtcTime(latest, current, time);
    }

    public boolean isSameFirmware(String latest, String current) {
        return isOtcTimeSet(latest, current);
    }

    public boolean isCheckEnabled() {
        return shouldShowOtaPopup();
    }

    public void updateInfo(int code, String model, String firmwareVersion) {
        setOtaStatus(code, model, firmwareVersion);
    }

    public int getStatusCode() {
        return getOtaFlag();
    }

    public String[] getValues() {
        return getOtaDeviceVersion();
    }

    public void setMode(int mode) {
        updateOtaStatus(mode);
    }

    public void disconnect() {
        clearOtaInfo();
    }

    public void release() {
        clearTimestamps();
    }
}
