/*
 * Base for a heater-type purifier control. The constructor sets the model name to "Heater" and the
 * product type to 3. It then replaces the inherited reading list with a single ambient-temperature
 * reading, built from the device info's resources and unit setting. That reading is stored both as
 * the inherited primary reading and in its own field, which getPrimaryReading returns; temperature
 * support is reported as true, and sensor types and filters come back as null.
 */
package unnamed;

import io.bravotia.philips.model.PHAirReading;
import io.bravotia.philips.mxchip.R;

import java.util.ArrayList;

public abstract class BaseControl extends PurifierControlBase {
    public final String name;
    public BaseControl(final DeviceContext deviceContext, final DeviceInfo3 deviceInfo3) {
        super(deviceContext, deviceInfo3);
        this.name = "Heater";
        this.productType = 3;
        PHAirReading reading = PHAirReading.createAroundDeviceTemperature(deviceInfo3.getResources2(), deviceInfo3
                .isMetricUnits());
        reading.enabled = false;
        primaryReading = reading;
        // Clearing the list before adding leaves the temperature reading as its only entry,
        // whatever the superclass put there.
        readings.clear();
        this.readings.add(primaryReading);
        this.reading = reading;
    }

    @Override
    public Accessory[] getSensorTypes() {
        return null;
    }

    public final PHAirReading reading;
    @Override
    public PHAirReading getPrimaryReading() {
        return this.reading;
    }
    @Override
    public boolean supportsTemperature() {
        return true;
    }

    @Override
    public ArrayList getFilters() {
        return null;
    }

    @Override
    public String getModelName() {
        return this.name;
    }

    @Override
    public int getHumidityLayout() {
        return R.layout.dashboard_purifier_control_heater_compact;
    }
}
