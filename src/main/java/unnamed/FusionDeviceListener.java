/*
 * Relays events from a PdaAppliance being onboarded to its WifiPairingController. When a state or
 * port change arrives and the appliance is ready, onCloudFusionAdd is called, and its
 * pairingStarted flag absorbs repeat calls.
 */
package unnamed;

import com.philips.cl.daconnect.device_control.model.DeviceState;
import com.philips.cl.daconnect.device_control.model.remote.port.Port;

public final class FusionDeviceListener implements PdaAppliance.StateListener {
    public final WifiPairingController controller;

    public FusionDeviceListener(WifiPairingController controller) {
        this.controller = controller;
    }

    @Override
    public void onStateChanged(PdaAppliance appliance, DeviceState state) {
        if (appliance.isReady()) {
            WifiPairingController.dispatchCloudFusionSuccess(controller, appliance);
        }

    }

    @Override
    public void onPortChanged(PdaAppliance appliance, Port port) {
        if (appliance.isReady()) {
            WifiPairingController.dispatchCloudFusionSuccess(controller, appliance);
        }

    }

    @Override
    public void onNameChanged(PdaAppliance appliance, String name) {
    }

    @Override
    public void onDisconnected(PdaAppliance appliance) {
        // Reconnects at once, so the disconnect that onFusionDevicesFound issues for a not-ready
        // appliance turns into a fresh connection.
        appliance.connect();
    }
}
