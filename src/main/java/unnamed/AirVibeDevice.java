/*
 * Models an air-quality sensor appliance that reports PM2.5, CO2, temperature and humidity through
 * one SensorPort. The constructor builds four PHAirReading objects and three Advice objects.
 * onPortDataUpdate then rewrites the readings' fields in place, and updateAdvices rewrites the
 * PM2.5 and CO2 advice in place. The primary sensor, "co2" or anything else for PM2.5, is stored
 * per cppId. selectPrimaryReading turns that choice into currentReading and the front entry of
 * activeReadings. The level setters map a 1-based level to a device value and push it through
 * properties.
 */
package unnamed;

import android.content.res.Resources;

import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPort;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.model.PHAirReading;
import io.bravotia.philips.model.PersonalizeBean;
import io.bravotia.philips.murata.port.SensorPort;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AirVibeDevice extends BaseAppliance {
    public final SensorPort sensorPort;
    public final PHAirReading pm25Reading;
    public final PHAirReading co2Reading;
    public final PHAirReading humidityReading;
    public final PHAirReading temperatureReading;
    /**
     * Device values for setPm25Level: level 1 to 4 sends 1, 4, 7 or 10 under "pm25lvl";
     * setCo2Level uses the next array, where level n sends n.
     */
    public final int[] pm25Levels = new int[]{1, 4, 7, 10};
    public final int[] co2Levels = new int[]{1, 2, 3, 4};
    /**
     * Holds the pm25, co2 and humidity Advice objects in that order; updateAdvices returns this
     * same list.
     */
    public final ArrayList advices;
    public Advice pm25Advice;
    public Advice co2Advice;
    public Advice humidityAdvice;
    /**
     * Readings shown beside the primary one. It has three entries after construction, and
     * selectPrimaryReading swaps index 0 without changing the size.
     */
    public final ArrayList activeReadings = new ArrayList();
    /**
     * All four readings in pm25, co2, temperature, humidity order; getAllReadings and
     * getReadingsList both return this same list, so a caller's change affects both.
     */
    public final ArrayList allReadings = new ArrayList();
    public PHAirReading currentReading;
    public Accessory[] sensorTypes;
    /**
     * These strings equal the keys that updatePm25Advice and updateCo2Advice assign, one per band
     * from 0 to 3.
     */
    public final String pm25Level0Text = "PM25.0";
    public final String pm25Level1Text = "PM25.1";
    public final String pm25Level2Text = "PM25.2";
    public final String pm25Level3Text = "PM25.3";
    public final String co2Level0Text = "CO2.0";
    public final String co2Level1Text = "CO2.1";
    public final String co2Level2Text = "CO2.2";
    public final String co2Level3Text = "CO2.3";

    public AirVibeDevice(NetworkNode node, ConnectionContext connectionContext, DeviceInfo3 config) {
        super(node, connectionContext, config);
        this.advices = new ArrayList();
        this.modelId = node.getModelId();
        this.sensorPort = new SensorPort(connectionContext);
        this.addPort(this.sensorPort);
        // Passing null makes the update methods allocate the advice; value 0 places both in band
        // 0, keys "PM25.0" and "CO2.0".
        this.pm25Advice = this.updatePm25Advice(0, (Advice)null, config.getResources2());
        this.co2Advice = this.updateCo2Advice(0, (Advice)null, config.getResources2());
        this.humidityAdvice = AirApplianceUtils.buildHumidityAdvice(0.0F, (Advice)null, config.getResources2());
        // The list keeps references, so later in-place updates through updatePm25Advice and
        // updateCo2Advice show up here without re-adding.
        this.advices.add(this.pm25Advice);
        this.advices.add(this.co2Advice);
        this.advices.add(this.humidityAdvice);
        this.pm25Reading = PHAirReading.createPm25(config.getResources2());
        this.co2Reading = PHAirReading.createCo2(config.getResources2());
        this.humidityReading = PHAirReading.createHumidity(config.getResources2());
        this.temperatureReading = PHAirReading.createTemperature(config.getResources2(), config.isMetricUnits());
        // Temperature and humidity start disabled; humidity also gets a percent unit text and the
        // same rank constant as the lowest advice band's color.
        this.temperatureReading.enabled = false;
        this.co2Reading.sensorName = "AirVibe_co2";
        this.pm25Reading.sensorName = "AirVibe_pm25";
        this.humidityReading.sensorName = "AirVibe_humidity";
        this.humidityReading.textResId = R.string.unit_percent_text;
        this.humidityReading.rank = -14198098;
        this.humidityReading.enabled = false;
        this.temperatureReading.sensorName = "AirVibe_temperature";
        // Initial order is pm25, temperature, humidity. selectPrimaryReading below removes index
        // 0, so it must run after this list is filled, or remove(0) throws.
        this.activeReadings.add(this.pm25Reading);
        this.activeReadings.add(this.temperatureReading);
        this.activeReadings.add(this.humidityReading);
        this.allReadings.add(this.pm25Reading);
        this.allReadings.add(this.co2Reading);
        this.allReadings.add(this.temperatureReading);
        this.allReadings.add(this.humidityReading);
        // Saved sensor type for this node's cppId; any value but "co2", including null, makes
        // PM2.5 primary.
        String type = config.getSetting(node.getCppId());
        this.selectPrimaryReading(type);
    }

    @Override
    public Accessory[] getSensorTypes() {
        // Built on first call and then cached; getCurrentSensorType relies on pm25 at index 0 and
        // co2 at index 1.
        if(this.sensorTypes == null) {
            this.sensorTypes = new Accessory[2];
            this.sensorTypes[0] = new Accessory("pm25", R.string.pm25);
            this.sensorTypes[1] = new Accessory("co2", R.string.co2_text);
        }

        return this.sensorTypes;
    }

    @Override
    public void setCo2Level(int level) {
        HashMap<String, Object> updates = new HashMap<>();
        // Level is 1-based: level 1 sends co2Levels[0]. Level 0 or anything above 4 throws
        // ArrayIndexOutOfBoundsException before any property is written.
        updates.put("co2lvl", this.co2Levels[level - 1]);
        this.properties.putProperties(updates);
    }

    @Override
    public SensorPort getSensorPort() {
        return this.sensorPort;
    }

    @Override
    public int getTemperature() {
        return this.sensorPort.getTemperature();
    }

    @Override
    public int getPm25() {
        return this.sensorPort.getPM25();
    }

    @Override
    public int getMinFanSpeed() {
        return 0;
    }

    @Override
    public void applyPersonalization(PersonalizeBean bean) {
    }

    @Override
    public void setSensorType(Accessory type) {
        // The id is saved under the cppId before the readings are rearranged, so
        // getCurrentSensorType reflects the choice at once.
        String id = type.value.toString();
        this.repository.saveStringPref(this.getCppId(), id);
        this.selectPrimaryReading(id);
    }

    @Override
    public String getProductName() {
        return "AirVibe";
    }

    @Override
    public String getModelNumber() {
        return "AS3501";
    }

    @Override
    public String getFamilyName() {
        return "AirVibe";
    }

    @Override
    public Accessory getSensorType() {
        return this.getCurrentSensorType();
    }

    @Override
    public Accessory getCurrentSensorType() {
        String type = this.repository.getSetting(this.getCppId());
        Accessory[] types = this.getSensorTypes();
        return "co2".equals(type)?types[1]:types[0];
    }

    @Override
    public boolean isUilEnabled() {
        // Only the exact string "1" counts as enabled; a missing or other value reads as false.
        return "1".equals(this.properties.getStringProperty("uil"));
    }

    @Override
    public void setUilEnabled(boolean enabled) {
        this.properties.putProperties("uil", enabled?"1":"0");
    }

    @Override
    public int getPowerLevelCount() {
        return 0;
    }

    @Override
    public void onDeviceReady() {
    }

    @Override
    public void onPortDataUpdate(DICommPort port) {
        Logger.d("AirVibe", "onPortDataUpdate");
        // Updates from any other port are ignored.
        if(port == this.sensorPort) {
            Logger.d("AirVibe", "onSensorPortDataUpdate");
            int pm25 = this.sensorPort.getPM25();
            int co2 = this.sensorPort.getCO2();
            // Raw temperature is in tenths: 235 becomes 23.5, and the scale below is 23.5 / 50 =
            // 0.47.
            float rTemperature = this.sensorPort.getRawTemperature() / 10.0F;
            int humidity = this.sensorPort.getHumidity();
            // Scales map onto 0..1 against fixed maxima of 500 for PM2.5 and 5000 for CO2. PM2.5
            // of 125 gives 0.25 and CO2 of 1000 gives 0.2; values above the maximum give scales
            // over 1.
            this.pm25Reading.scale = (float)pm25 / 500.0F;
            this.pm25Reading.rawValue = pm25;
            this.pm25Reading.subtitle = String.valueOf(pm25);
            this.pm25Reading.rank = AirApplianceUtils.getIndexColor(pm25);
            this.pm25Reading.textResId = this.getPm25LevelText(pm25);
            this.co2Reading.scale = (float)co2 / 5000.0F;
            this.co2Reading.rawValue = co2;
            this.co2Reading.subtitle = String.valueOf(co2);
            this.co2Reading.rank = AirApplianceUtils.getCo2Color(co2);
            this.co2Reading.textResId = this.getCo2LevelText((float)co2);
            this.temperatureReading.rawValue = this.sensorPort.getTemperature();
            this.temperatureReading.scale = rTemperature / 50.0F;
            this.temperatureReading.rank = AirApplianceUtils.getTemperatureColor(rTemperature);
            // In metric mode the subtitle is the port's integer temperature; otherwise
            // rTemperature goes through celsiusToFahrenheit and is rounded to a whole number.
            this.temperatureReading.subtitle = String.valueOf(AppPreferences.getInstance().isMetricUnits()?this.sensorPort.getTemperature():Math.round(AirApplianceUtils.celsiusToFahrenheit(rTemperature)));
            // Humidity gets only scale, raw value and subtitle; this method does not touch its
            // rank or text.
            this.humidityReading.scale = (float)humidity / 100.0F;
            this.humidityReading.rawValue = humidity;
            this.humidityReading.subtitle = String.valueOf(humidity);
        }

    }

    @Override
    public ArrayList updateAdvices() {
        // The current advice is passed back in, so the existing PM2.5 and CO2 objects are
        // rewritten and the advices list sees the change.
        this.pm25Advice = this.updatePm25Advice(this.sensorPort.getPM25(), this.pm25Advice, this.repository.getResources2());
        this.co2Advice = this.updateCo2Advice(this.sensorPort.getCO2(), this.co2Advice, this.repository.getResources2());
        this.humidityAdvice = AirApplianceUtils.buildHumidityAdvice(this.sensorPort.getHumidity(), this.humidityAdvice, this.repository.getResources2());
        return this.advices;
    }

    @Override
    public ArrayList getActiveReadings() {
        return this.activeReadings;
    }

    @Override
    public int getHumidity() {
        return this.sensorPort.getHumidity();
    }

    /**
     * Puts a PM2.5 value into four bands with inclusive upper bounds 12, 35 and 55, and sets key,
     * color and title. A null advice is first allocated with icon, category and a generic title,
     * which the band title always replaces. Example: 40 fails the first two tests and gets key
     * "PM25.2".
     */
    public final Advice updatePm25Advice(int value, Advice advice, Resources res) {
        if(advice == null) {
            advice = new Advice();
            advice.icon = R.drawable.hint_pm25;
            advice.category = "airvibe";
            advice.title = res.getString(R.string.pm25);
        }

        if(value <= 12) {
            advice.key = "PM25.0";
            advice.color = -14198098;
            advice.title = res.getString(R.string.Philips_AirVibeAdvice_Title_PM25_0);
        } else if(value <= 35) {
            advice.key = "PM25.1";
            advice.color = -11053653;
            advice.title = res.getString(R.string.Philips_AirVibeAdvice_Title_PM25_1);
        } else if(value <= 55) {
            advice.key = "PM25.2";
            advice.color = -8434796;
            advice.title = res.getString(R.string.Philips_AirVibeAdvice_Title_PM25_2);
        } else {
            advice.key = "PM25.3";
            advice.color = -4575690;
            advice.title = res.getString(R.string.Philips_AirVibeAdvice_Title_PM25_3);
        }

        return advice;
    }

    /**
     * Same boundaries as updatePm25Advice, written as strict bounds 13, 36 and 56, so for integers
     * both agree: 35 gives the fair text and key "PM25.1".
     */
    public final int getPm25LevelText(int value) {
        int result;
        if(value < 13) {
            result = R.string.philips_air_good;
        } else if(value < 36) {
            result = R.string.philips_air_fair;
        } else if(value < 56) {
            result = R.string.jaguar_indoor_air_unhealthy;
        } else {
            result = R.string.jaguar_indoor_air_very_unhealthy;
        }

        return result;
    }

    /**
     * Same scheme as updatePm25Advice for CO2, with inclusive upper bounds 800, 1200 and 1400;
     * 1300 passes the 1400 test and gets key "CO2.2".
     */
    public final Advice updateCo2Advice(int value, Advice advice, Resources res) {
        if(advice == null) {
            advice = new Advice();
            advice.icon = R.drawable.hint_co2;
            advice.category = "airvibe";
            advice.title = res.getString(R.string.co2_text);
        }

        if(value <= 800) {
            advice.key = "CO2.0";
            advice.color = -14198098;
            advice.title = res.getString(R.string.Philips_AirVibeAdvice_Title_CO2_0);
        } else if(value <= 1200) {
            advice.key = "CO2.1";
            advice.color = -11053653;
            advice.title = res.getString(R.string.Philips_AirVibeAdvice_Title_CO2_1);
        } else if(value <= 1400) {
            advice.key = "CO2.2";
            advice.color = -8434796;
            advice.title = res.getString(R.string.Philips_AirVibeAdvice_Title_CO2_2);
        } else {
            advice.key = "CO2.3";
            advice.color = -4575690;
            advice.title = res.getString(R.string.Philips_AirVibeAdvice_Title_CO2_3);
        }

        return advice;
    }

    /**
     * The strict float bounds 801, 1201 and 1401 match updateCo2Advice for the integer values
     * onPortDataUpdate passes; 1300 gives the Fair text.
     */
    public final int getCo2LevelText(float value) {
        int result;
        if(value < 801.0F) {
            result = R.string.AirVibe_Level_CO2_Excellent;
        } else if(value < 1201.0F) {
            result = R.string.AirVibe_Level_CO2_Good;
        } else if(value < 1401.0F) {
            result = R.string.AirVibe_Level_CO2_Fair;
        } else {
            result = R.string.AirVibe_Level_CO2_Unhealthy;
        }

        return result;
    }

    /**
     * Precondition: activeReadings is not empty. The chosen sensor becomes currentReading, and the
     * other of pm25 and co2 replaces index 0 of activeReadings. "co2" puts pm25 at the front; any
     * other value puts co2 there.
     */
    public final void selectPrimaryReading(String sensorType) {
        this.activeReadings.remove(0);
        if("co2".equals(sensorType)) {
            this.currentReading = this.co2Reading;
            this.activeReadings.add(0, this.pm25Reading);
        } else {
            this.currentReading = this.pm25Reading;
            this.activeReadings.add(0, this.co2Reading);
        }

    }

    @Override
    public PHAirReading getTemperatureReading() {
        return this.temperatureReading;
    }

    @Override
    public PHAirReading getPrimaryReading() {
        return this.currentReading;
    }

    @Override
    public PHAirReading getHumidityReading() {
        return this.humidityReading;
    }

    @Override
    public PHAirReading getPm25Reading() {
        return this.pm25Reading;
    }

    @Override
    public void setPm25Level(int level) {
        HashMap<String, Object> updates = new HashMap<>();
        // Level is 1-based: level 2 sends 4; a level outside 1..4 throws before the property is
        // written.
        updates.put("pm25lvl", this.pm25Levels[level - 1]);
        this.properties.putProperties(updates);
    }

    @Override
    public int getMaxPowerLevel() {
        return 0;
    }

    @Override
    public PHAirReading getCo2Reading() {
        return this.co2Reading;
    }

    @Override
    public int getCo2() {
        return this.sensorPort.getCO2();
    }

    @Override
    public ArrayList getReadingsList() {
        return this.allReadings;
    }

    @Override
    public ArrayList getAllReadings() {
        return this.allReadings;
    }

    @Override
    public PurifierWorkMode[] getDeviceFeatures() {
        // Returns null rather than an empty array, so callers must check before iterating.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.philips_ap_detail_control_airvibe;
    }

    @Override
    public boolean isAutoModeSupported() {
        return false;
    }
}
