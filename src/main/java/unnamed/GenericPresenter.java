/*
 * Wraps one appliance, looked up by its cppId in the DeviceManager singleton, as a controller that
 * reports name, model, connection state and a diagnostics text to a StateCallback. Queries such as
 * isConnected and canSwitchMode, and setName, attach the shared PortEventListener to any port
 * whose data has not arrived yet. The listener detaches itself once that port delivers, then calls
 * onDone, onRefresh or onPowerChanged. release removes the listener from the primary, device and
 * secondary ports and drops the device. Every method except getSubtitle dereferences device, so
 * release has to come last.
 */
package unnamed;

import android.text.TextUtils;

import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.port.DICommPortListener;
import com.philips.cdp.dicommclient.port.common.DevicePort;
import com.philips.cdp.dicommclient.port.common.DevicePortProperties;
import com.philips.ph.homecare.App;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.AccountBean;

import io.bravotia.philips.murata.port.AirPort;
import io.bravotia.philips.murata.port.SensorPort;

import java.util.TimeZone;

public final class GenericPresenter extends DeviceControllerBase {

    public DeviceControllerBase.StateCallback callback;
    public PortEventListener portListener;
    public DeviceManager homeCareManager;
    public BaseAppliance device;

    public GenericPresenter(String cppId, DeviceControllerBase.StateCallback callback) {
        this.callback = callback;
        portListener = new PortEventListener();
        homeCareManager = DeviceManager.getInstance();
        // setDevice hands this same appliance to the base class before updateMode runs.
        device = (BaseAppliance) homeCareManager.getDevice(cppId);
        setDevice(device);
        updateMode();
    }

    /**
     * Left empty: this controller refreshes only through port updates delivered to portListener.
     */
    @Override
    public void refreshIfReady() {
        // No-op.
    }

    @Override
    public void setName(String name) {
        DevicePort port = this.device.getDevicePort();
        // Listening first means a DevicePort update carrying properties reaches handleProperties,
        // which saves the name and calls onPowerChanged(true); a device port error instead calls
        // onPowerChanged(false).
        port.addPortListener(portListener);
        port.setDeviceName(name);
    }

    @Override
    public void setPower(boolean isOn) {
        // No-op
    }

    @Override
    public void release() {
        // The base class releases first; the listener is then removed from each port it may have
        // been added to, and from the secondary port only if one exists.
        super.release();
        device.getPrimaryPort().removePortListener(portListener);
        device.getDevicePort().removePortListener(portListener);
        DICommPort secondaryPort = device.getSecondaryPort();
        if (secondaryPort != null) {
            secondaryPort.removePortListener(portListener);
        }
        // With device null, a later getSubtitle call leaves out the appliance section.
        device = null;
        homeCareManager = null;
    }

    @Override
    public String getTitle() {
        return device.getMacAddress();
    }

    @Override
    public boolean isPowerOn() {
        // Always false here, matching setPower, which does nothing.
        return false;
    }

    @Override
    public String getSubtitle() {
        App app = App.Companion.getInstance();
        AccountBean user = app.getUserInfo();
        String backend = app.getBackendName();
        String region = app.getRegionCode();

        // Region code UK is shown as ROW; every other code is printed unchanged.
        if (StringUtils2.areEqual("UK", region)) region = "ROW";

        StringBuilder sb = new StringBuilder("App: \n");
        sb.append("Name: ")
                .append(app.getString(R.string.app_name)).append(" ").append("\n");
        sb.append("App Version: 3.21.0 \n");
        sb.append("Mobile Platform: ").append(Utils.INSTANCE.deviceInfo()).append(" \n");

        sb.append("Time Zone: ").append(TimeZone.getDefault().getID()).append(" \n");
        sb.append("Locale: ").append(app.getMLocale()).append(" \n");
        sb.append("Backend: ").append(backend).append("-").append(region).append(" \n");
        sb.append("D = ").append(app.getIdfv()).append(" \n");

        // Without a signed-in user the line shows placeholder dashes; otherwise it shows the user
        // id and its expiry flag.
        if (user == null) {
            sb.append("U: -- . \n\n");
        } else {
            sb.append("U: ").append(user.userId).append(", (").append(user.isExpired()).append("). \n\n");
        }

        sb.append("App EUI64: ").append(DeviceManager.getInstance().getAppEui64()).append(" \n\n");

        if (device != null) {
            sb.append("Appliance: \n");

            sb.append("Appliance Name: ").append(device.getName()).append(" \n");
            sb.append("EUI64: ").append(device.getCppId()).append(" \n");
            sb.append("Paired: ").append(device.getPortInfo().getPairedState()).append(" \n");
            sb.append("Firmware Version: ").append(device.getPortFirmwareVersion()).append(" \n");
            sb.append("Device Version: ").append(device.getDeviceVersion()).append(" \n");
            sb.append("Model: ").append(device.getPortInfo().getModelId())
                    .append(" - ")
                    .append(device.getDeviceType())
                    .append(" - ").append(device.getModelId())
                    .append(" \n");
        }

        return sb.toString();
    }

    @Override
    public String getModel() {
        String deviceType = device.getDeviceType();
        // With no device type yet, a fixed label is returned. Otherwise the model id is preferred
        // and the type is the fallback, e.g. an empty model id with type X gives "X diagnostics".
        if (TextUtils.isEmpty(deviceType)) return "AC4373/75 diagnostics";

        String identifier = device.getModelId();
        if (TextUtils.isEmpty(identifier)) {
            identifier = deviceType;
        }

        return String.format("%s diagnostics", identifier);
    }

    @Override
    public boolean isConnected() {
        DICommPort port = device.getPrimaryPort();
        // No properties means the primary port has not delivered yet: the listener is attached so
        // its later update reaches onPortUpdate, and false is returned for now.
        if (port.getPortProperties() == null) {
            port.addPortListener(portListener);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isActive() {
        String deviceType = device.getDeviceType();
        // Inactive when the type is empty, or when DeviceModels marks it unsupported or legacy;
        // the empty check runs first.
        return !(TextUtils.isEmpty(deviceType) || DeviceModels.isUnsupportedModel(deviceType) || DeviceModels.isLegacyModel(deviceType));
    }

    @Override
    public boolean canSwitchMode() {
        DICommPort secondaryPort = device.getSecondaryPort();
        // With no secondary port, switching is never possible. A secondary port without properties
        // gets the listener and reports false until it delivers.
        if (secondaryPort == null) return false;
        if (secondaryPort.getPortProperties() == null) {
            secondaryPort.addPortListener(portListener);
            return false;
        }
        return true;
    }

    public final class PortEventListener implements DICommPortListener {

        @Override
        public void onPortError(DICommPort dicommPort, com.philips.cdp.dicommclient.request.Error error, String s) {
            // Only device port errors are handled: the listener detaches and power is reported
            // off. Errors from other ports are ignored.
            if (dicommPort instanceof DevicePort) {
                dicommPort.removePortListener(this);
                callback.onPowerChanged(false);
            }
        }

        @Override
        public void onPortUpdate(DICommPort dicommPort) {
            // Branches are tried in order, so a port matching an earlier type never reaches a
            // later branch. Each branch detaches the listener only once its data has arrived, so
            // incomplete updates leave it attached.
            if (dicommPort instanceof AirPort) {
                AirPort airPort = (AirPort) dicommPort;
                if (airPort.getPortProperties() != null) {
                    airPort.removePortListener(this);
                    callback.onDone();
                }

            } else if (dicommPort instanceof SensorPort) {
                // Sensor updates count only once the appliance reports at least one sensor.
                if (device.getSensorCount() > 0) {
                    ((SensorPort) dicommPort).removePortListener(this);
                    callback.onRefresh();
                }

            } else if (dicommPort instanceof DevicePort) {
                DevicePort devicePort = (DevicePort) dicommPort;
                DevicePortProperties props = devicePort.getPortProperties();
                if (props != null) {
                    devicePort.removePortListener(this);
                    handleProperties(props);
                }
            }
        }

        /**
         * Saves the reported name to the database under the cppId, mirrors it in the port info and
         * the manager, then reports power on.
         */
        public final void handleProperties(DevicePortProperties props) {
            App app = App.Companion.getInstance();
            String deviceName = props.getName();
            HomeCareDatabase.getInstance(app).updateDeviceName(deviceName, device.getCppId());
            device.getPortInfo().setName(deviceName);
            homeCareManager.updateDevice(device);

            callback.onPowerChanged(true);
        }
    }
}
