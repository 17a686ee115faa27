package unnamed;

import kotlin.jvm.internal.Intrinsics;

import com.philips.cl.daconnect.IoTConnect;
import com.philips.cl.daconnect.device_control.model.DeviceState;
import com.philips.cl.daconnect.device_control.model.Reported;
import com.philips.cl.daconnect.device_control.model.remote.port.Port;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.model.DeviceInfo;
import io.bravotia.philips.model.PHFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for purifier models on the PDA cloud. A model class supplies its modes, options, filters and
 * layouts; this class reads the reported state and the ports, and sends through the Control port.
 * The defaults below describe a model with no extra options, filters or stored value.
 */
public abstract class BasePurifierAppliance extends PdaAppliance {

    public BasePurifierAppliance(DeviceHolder deviceHolder, IoTConnect ioTConnect, DeviceInfo3 repository) {
        super(deviceHolder, ioTConnect, repository);
    }

    /**
     * The meta is read on each request through getDeviceInfo, so there is nothing to rebuild here.
     */
    @Override
    public void onMetaLoaded() {
    }

    /**
     * Every applied port, whatever its name, is handed to the model.
     */
    @Override
    public void onPortApplied(Port port) {
        onPortUpdated(port);
    }

    public void onPortUpdated(Port port) {
    }

    /**
     * Strings and drawables come from the appliance repository.
     */
    public final DeviceInfo3 getStrings() {
        return getApplianceRepository();
    }

    public final DeviceInfo getDeviceInfo() {
        return getDeviceMeta();
    }

    public final Port getConfigPort() {
        return configPort;
    }

    /**
     * The device's ctn; null until the device reports one.
     */
    public String getApplianceType() {
        return getModelType();
    }

    /**
     * The reported power state; no device state counts as off.
     */
    public boolean isPoweredOn() {
        DeviceState state = getDeviceState();
        if (state != null) {
            Reported reported = state.getReported();
            if (reported != null) {
                return reported.getPowerOn();
            }
        }
        return false;
    }

    /**
     * The mode whose value equals status property D0310C, or null when the port, the property or a
     * matching mode is missing.
     */
    public PurifierWorkMode getCurrentMode() {
        Port port = getStatusPort();
        if (port != null) {
            Map properties = port.getProperties();
            if (properties != null) {
                Object value = properties.get("D0310C");
                if (value instanceof Number) {
                    Integer modeValue = ((Number) value).intValue();
                    for (PurifierWorkMode mode : getModes()) {
                        if (Intrinsics.areEqual(mode.value, modeValue)) {
                            return mode;
                        }
                    }
                }
            }
        }
        return null;
    }

    public void sendProperties(HashMap values) {
        sendPortValues(values);
    }

    /**
     * Remaining hours from filter read property D0520D; a reported lifetime D05207 of 1 or more
     * replaces the filter's own. Without the filter read port the filter is left as it is.
     */
    public void updatePrimaryFilter(PHFilter filter, String modelId) {
        updateFilter(filter, "D0520D", "D05207");
    }

    /**
     * Same as updatePrimaryFilter with properties D0540E (remaining) and D05408 (lifetime).
     */
    public void updateSecondaryFilter(PHFilter filter, String modelId) {
        updateFilter(filter, "D0540E", "D05408");
    }

    private void updateFilter(PHFilter filter, String remainingKey, String lifetimeKey) {
        Port port = getFilterReadPort();
        if (port == null || port.getProperties() == null) {
            return;
        }
        Object remaining = port.getProperties().get(remainingKey);
        Object lifetime = port.getProperties().get(lifetimeKey);
        int totalLife = filter.lifetime;
        if (lifetime instanceof Number && ((Number) lifetime).intValue() >= 1) {
            totalLife = ((Number) lifetime).intValue();
        }
        if (remaining instanceof Number) {
            filter.updateLifetimeAndRemaining(totalLife, ((Number) remaining).intValue());
        }
    }

    /**
     * The icon named by the device info for this mode, or the generic auto icon.
     */
    public int getModeIcon(PurifierWorkMode mode) {
        DeviceInfo info = getDeviceInfo();
        if (info != null) {
            int iconRes = getStrings().getDrawableResId(info.getSensorValue(mode.modeId));
            if (iconRes != 0) {
                return iconRes;
            }
        }
        return R.drawable.philipsauto;
    }

    /**
     * Off when powered off, otherwise no heading.
     */
    public int getHeadingResId() {
        return isPoweredOn() ? R.string.not_applicable : R.string.Philips_DeviceView_Heading_Off;
    }

    public String getDisplayName() {
        return getName();
    }

    public int getDashboardLayoutId() {
        return R.layout.dashboard_purifier_control;
    }

    public int getCompactLayoutId() {
        return R.layout.dashboard_purifier_control_compact;
    }

    /**
     * 0: the model has no detail layout of its own.
     */
    public int getDetailLayoutId() {
        return 0;
    }

    public boolean hasPowerToggle() {
        return true;
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean supportsDeviceControl() {
        return false;
    }

    public ArrayList getExtraSensors() {
        return null;
    }

    public ArrayList getExtraOptions() {
        return null;
    }

    public ArrayList getExtraSettings() {
        return null;
    }

    public ArrayList getFilters() {
        return new ArrayList();
    }

    public TimerOption[] getBrightnessOptions() {
        return new TimerOption[0];
    }

    public TimerOption[] getTimerOptions() {
        return new TimerOption[0];
    }

    public TimerOption[] getLightModes() {
        return new TimerOption[0];
    }

    public PurifierWorkMode[] getModes() {
        return new PurifierWorkMode[0];
    }

    public int getStoredValue() {
        return 0;
    }

    public void setStoredValue(int value) {
    }
}
