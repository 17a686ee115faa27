/*
 * Pairs a device id with a PHFilter and an enabled flag that starts true and can be toggled.
 */
package unnamed;

import android.text.TextUtils;

import io.bravotia.philips.model.PHFilter;

public final class PhFilterHolder {
    public String deviceId;
    public PHFilter filter;
    public boolean enabled;

    public PhFilterHolder(String deviceId, PHFilter filter) {
        this.deviceId = deviceId;
        this.filter = filter;
        this.enabled = true;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final PHFilter getFilter() {
        return this.filter;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * True only when both the id and the filter's displayName match. TextUtils.equals treats two
     * nulls as equal, so (null, null) matches a holder whose id and displayName are both null.
     */
    public final boolean matches(String deviceId, String displayName) {
        if (!TextUtils.equals(deviceId, this.deviceId) || !TextUtils.equals(displayName, this.filter.displayName)) {
            return false;
        }
        return true;
    }
}
