/*
 * Air purifier control that reports two readings, an active one and the air reading. The active
 * reading switches between the alternate and default readings depending on an intensity property.
 * Each update also rebuilds the purifier and humidity advice.
 */
package unnamed;

import java.util.ArrayList;

public class ModeSelectionModel extends AirPurifierControl3 {
    public ModeSelectionModel(DeviceContext deviceContext, DeviceInfo3 deviceStatus) {
        super(deviceContext, deviceStatus);
    }

    @Override
    public ArrayList getReadings() {
        // Reuses the shared list and clears it first, so the result always holds exactly these two
        // entries.
        readings.clear();
        readings.add(activeReading);
        readings.add(airReading);
        return readings;
    }

    @Override
    public void updateReadings() {
        updateState();
        // The control prefix is read once and used for both the humidity reading and the humidity
        // advice.
        int controlPrefix = getControlPrefix();
        AirApplianceUtils.applyHumidityReading(airReading, controlPrefix);
        String intensity = properties.getString("");
        // Intensity "3" or "1" selects the alternate reading; any other value, including null,
        // selects the default.
        if ("3".equals(intensity) || "1".equals(intensity)) {
            activeReading = alternateReading;
        } else {
            activeReading = defaultReading;
        }
        AirApplianceUtils.buildPurifierAdvice(getPurifierLevel(), purifierAdvice, adviceSource.getAdviceConfig());
        AirApplianceUtils.buildHumidityAdviceSimple(controlPrefix, humidityControl, adviceSource.getAdviceConfig());
    }

    @Override
    public Accessory getSelectedAccessory() {
        String intensityName = properties.getString("");
        // Returns the first accessory whose value equals the intensity string, or null when none
        // match or the property is absent.
        for (Accessory intensity : getAccessories()) {
            if (intensity.value .equals (intensityName))
                return intensity;
        }
        return null;
    }

    @Override
    public String getProductName() {
        // Version 2 reads key "" and other versions read "range"; when the value is missing,
        // "MicroMario" is used.
        String productCode = properties.getString((2 == version) ? "" : "range");
        return productCode == null ? "MicroMario" : productCode;
    }

    @Override
    public String getModelId() {
        return "";
    }

    @Override
    public boolean supportsModeSelection() {
        return true;
    }
}
