/*
 * Per-device flag and timestamp store kept in a private SharedPreferences file named after the
 * device. Most values are longs under fixed keys, and a stored value above zero counts as "set".
 * Two keys are built at runtime: one per action number and one per model/firmware hash. A separate
 * group tracks OTA state: a status flag, a "model,target" version pair and a failure counter that
 * decides whether the OTA popup may show. Every write is committed synchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class DevicePreferences {
    public SharedPreferences prefs;
    public String deviceName;

    public DevicePreferences(Context context, String deviceName) {
        this.deviceName = deviceName;
        // Each device name gets its own preferences file, so two instances with the same name
        // share all keys.
        this.prefs = context.getSharedPreferences(deviceName, Context.MODE_PRIVATE);
    }

    /**
     * The isX readers treat any value above zero as set, so passing zero or a negative value here
     * reads back as unset.
     */
    public void setCsn(long duration) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("CSN", duration);
        editor.commit();
    }

    public void setCapt(long duration) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("CAPT", duration);
        editor.commit();
    }

    public void setFct(long duration) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("FCT", duration);
        editor.commit();
    }

    public void setCft(long duration) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("CFT", duration);
        editor.commit();
    }

    public void setCss(long duration) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("CSS", duration);
        editor.commit();
    }

    public boolean isCsn() {
        return prefs.getLong("CSN", 0) > 0;
    }

    public boolean isCapt() {
        return prefs.getLong("CAPT", 0) > 0;
    }

    public boolean isCft() {
        return prefs.getLong("CFT", 0) > 0;
    }

    public boolean isCss() {
        return prefs.getLong("CSS", 0) > 0;
    }

    /**
     * The key embeds the action number, for example action 5 gives "CSSL_5", so each action has
     * its own timestamp.
     */
    public void setCsslTime(int action, long duration) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(String.format("CSSL_%s", action), duration);
        editor.commit();
    }

    /**
     * The stored value is treated as epoch milliseconds and stays valid for 8 * 60 * 60 * 1000 =
     * 28,800,000 ms. For example, stored at t it is true until t + 28,799,999. A missing or
     * non-positive value is always false.
     */
    public boolean isCsslValid(int action) {
        long duration = prefs.getLong(String.format("CSSL_%s", action), 0);
        if (duration > 0) {
            return System.currentTimeMillis() - duration < 8 * 60 * 60 * 1000;
        } else {
            return false;
        }
    }

    public void setCsf(long duration) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("CSF", duration);
        editor.commit();
    }

    public boolean isCsf() {
        return prefs.getLong("CSF", 0) > 0;
    }

    /**
     * Returns a boxed 0 when the key was never written.
     */
    public Long getFactoryCheckTime() {
        return prefs.getLong("FCT", 0);
    }

    /**
     * The key is the model alone when firmware is empty, otherwise "model,firmware", hashed with
     * md5Hex. isOtcTimeSet must build the key the same way to find the entry.
     */
    public void setOtcTime(String model, String firmware, long duration) {
        String key = TextUtils.isEmpty(firmware) ? model : String.format("%s,%s", model, firmware);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("OTC_" + Utils.INSTANCE.md5Hex(key), duration);
        editor.commit();
    }

    public boolean isOtcTimeSet(String model, String firmware) {
        String key = TextUtils.isEmpty(firmware) ? model : String.format("%s,%s", model, firmware);
        return prefs.getLong("OTC_" + Utils.INSTANCE.md5Hex(key), 0) > 0;
    }

    /**
     * Status 3 adds one to the failure count, and 2 or 4 reset it to 0. Any other status leaves
     * the count alone. The logged count is read before commit, so it shows the value before this
     * update.
     */
    public void updateOtaStatus(int status) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ota_flag", status);
        if (status == 3) {
            editor.putInt("ota_failed_count", getOtaFailedCount() + 1);
        } else if (status == 2 ||
                status == 4) {
            editor.putInt("ota_failed_count", 0);
        }
        Logger2.logInfo("DevicePrefer", String.format("DEBUG---Nordvale - MXCHIP-OTA- %s, updateOtaStatus = %s- OtaFailedCount = %s", deviceName, status, getOtaFailedCount()));
        editor.commit();
    }

    /**
     * Same counter rules as updateOtaStatus. It also records "model,target" so getOtaDeviceVersion
     * can split it back into parts.
     */
    public void setOtaStatus(int status, String model, String target) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ota_flag", status);
        editor.putString("ota_device_version", String.format("%s,%s", model, target));
        if (status == 3) {
            editor.putInt("ota_failed_count", getOtaFailedCount() + 1);
        } else if (status == 2 ||
                status == 4) {
            editor.putInt("ota_failed_count", 0);
        }
        Logger2.logInfo("DevicePrefer", String.format("DEBUG---Nordvale - MXCHIP-OTA- %s, setOtaStatus = %s- OtaFailedCount = %s", deviceName, status, getOtaFailedCount()));
        editor.commit();
    }

    /**
     * Returns -1 when no OTA status was ever stored or it was cleared.
     */
    public int getOtaFlag() {
        return prefs.getInt("ota_flag", -1);
    }

    /**
     * Removes the flag and version pair but keeps ota_failed_count, so shouldShowOtaPopup is
     * unaffected.
     */
    public void clearOtaInfo() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("ota_flag");
        editor.remove("ota_device_version");
        editor.commit();
    }

    /**
     * Returns null when the value is missing, empty or has no comma. Otherwise it splits on every
     * comma, so a model or target that contains a comma yields more than two parts.
     */
    public String[] getOtaDeviceVersion() {
        String version = prefs.getString("ota_device_version", null);
        return TextUtils.isEmpty(version) || !version.contains(",") ? null : version.split(",");
    }

    public int getOtaFailedCount() {
        int count = prefs.getInt("ota_failed_count", 0);
        Logger2.logInfo("DevicePrefer", String.format("DEBUG---Nordvale - MXCHIP-OTA- %s - OtaFailedCount = %s", deviceName, count));
        return count;
    }

    /**
     * True while the failure count is below 3. After three status-3 updates it stays false until a
     * status 2 or 4 resets the count.
     */
    public boolean shouldShowOtaPopup() {
        int count = prefs.getInt("ota_failed_count", 0);
        Logger2.logInfo("DevicePrefer", String.format("DEBUG---Nordvale - MXCHIP-OTA- %s ShowOTAPopup - OtaFailedCount = %s", deviceName, count));
        return count < 3;
    }

    public void setRtdt(long duration) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("RTDT", duration);
        editor.commit();
    }

    public Long getRtdt() {
        return prefs.getLong("RTDT", 0);
    }

    public void setRtct(long duration) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("RTCT", duration);
        editor.commit();
    }

    public Long getRtct() {
        return prefs.getLong("RTCT", 0);
    }

    /**
     * Wipes every key in this device's file except RTCT and RTDT, which are written back only when
     * positive. Editor.clear() is applied before the puts on commit, so the restored values
     * survive.
     */
    public void clearTimestamps() {
        long rtct = prefs.getLong("RTCT", 0);
        long rtdt = prefs.getLong("RTDT", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        if (rtct > 0) {
            editor.putLong("RTCT", rtct);
        }
        if (rtdt > 0) {
            editor.putLong("RTDT", rtdt);
        }
        editor.commit();
    }
}
