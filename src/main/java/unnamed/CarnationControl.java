/*
 * Adapts the shared purifier control to a humidifying purifier, reading device properties by
 * string keys and sending commands through sendIntCommand or sendStringCommand. The constructor
 * adds temperature and humidity readings beside the inherited primary and secondary ones.
 * onModelUpdated refreshes them after each property update and picks currentReading from D0312B.
 * The D0310A property splits behavior: value 4 makes the humidity reading always current and adds
 * humidity to the sensor types. Option lists and mode arrays are built on first request and then
 * reused, so later calls return the same arrays.
 */
package unnamed;

import io.bravotia.philips.model.PHAirReading;
import io.bravotia.philips.model.PHFilter;
import io.bravotia.philips.mxchip.R;

import java.util.ArrayList;

public class CarnationControl extends PurifierControlBase {
   /**
    * Created by initFilters on the first getFilters call, so it is null until then and
    * getWickFilter can return null before that call.
    */
   public PHFilter wickFilter;
   public PHFilter preFilter;
   public PHFilter hepaFilter;
   /**
    * Holds the pre, HEPA and wick filters in that order once initFilters has run.
    */
   public ArrayList filters;
   public PurifierWorkMode[] fanSpeeds;
   public PurifierWorkMode[] modes;
   public GearMode[] powerStates;
   public TimerOption[] humidityOptions;
   public TimerOption[] brightnessOptions;
   /**
    * Cached sensor choices: two entries while in standard mode, three including humidity
    * otherwise.
    */
   public Accessory[] compactAirOptions;
   public Accessory[] fullAirOptions;
   public final PHAirReading airReading;
   public final PHAirReading humidityReading;
   public final Advice humidityTarget;
   public final int wickLifeHours = 2400;
   public final String modelName2 = "Carnation";

   /**
    * Reorders readings into secondary, primary, humidity, temperature. The temperature reading
    * starts disabled, and the humidity advice joins readingHistory so that onModelUpdated can
    * refresh it.
    */
   public CarnationControl(DeviceContext context, DeviceInfo3 device) {
      super(context, device);
      this.productType = 3;
      this.airReading = PHAirReading.createTemperature(device.getResources2(), device.isMetricUnits());
      this.airReading.enabled = false;
      this.humidityReading = PHAirReading.createHumidity(device.getResources2());
      this.humidityTarget = AirApplianceUtils.buildHumidityAdvice(0.0F, null, device.getResources2());
      this.readings.clear();
      this.readings.add(this.secondaryReading);
      this.readings.add(this.primaryReading);
      this.readings.add(this.humidityReading);
      this.readings.add(this.airReading);
      this.readingHistory.add(this.humidityTarget);
   }

   /**
    * Grades humidity by its distance from the target in D03128, read through getRawSpeed, which is
    * the key setTimer writes. It also stores a status string in sortOrder for getStatusText. For
    * example, humidity 45 with target 60 is 15 apart, giving level 2 with the fair text; since 45
    * is below 60, the keep-running message is chosen.
    */
   private void updateHumidityReading(int humidity) {
      int target = this.getRawSpeed();
      int difference = humidity - target;
      difference = Math.abs(difference);
      // Scale is humidity as a fraction of 100, so 45 gives 0.45.
      this.humidityReading.scale = humidity / 100.0F;
      this.humidityReading.rawValue = humidity;
      this.humidityReading.subtitle = AirApplianceUtils.formatValueOrDash(humidity);
      // Bands are inclusive: a distance of exactly 10 still counts as good, 11 to 20 is fair, 21
      // to 30 is poor and anything above 30 is very poor.
      if (difference <= 10) {
         this.humidityReading.level = 1;
         this.humidityReading.textResId = R.string.philips_air_good;
         this.humidityReading.rank = -14198098;
      } else if (difference <= 20) {
         this.humidityReading.level = 2;
         this.humidityReading.textResId = R.string.philips_air_fair;
         this.humidityReading.rank = -11053653;
      } else if (difference <= 30) {
         this.humidityReading.level = 3;
         this.humidityReading.textResId = R.string.philips_air_poor;
         this.humidityReading.rank = -8434796;
      } else {
         this.humidityReading.level = 4;
         this.humidityReading.textResId = R.string.philips_air_very_poor;
         this.humidityReading.rank = -4575690;
      }

      // Order matters: being below target wins first, then a target of 70 (the top humidity
      // option) reports the maximum before the within-10 check. Humidity 75 with target 70
      // therefore shows max reached.
      if (humidity - target < 0) {
         this.humidityReading.sortOrder = R.string.Philips_HumidifyKeepRunning;
      } else if (target == 70) {
         this.humidityReading.sortOrder = R.string.Philips_HumidifyMaxReached;
      } else if (humidity - target <= 10) {
         this.humidityReading.sortOrder = R.string.Philips_HumidifyTargetReached;
      } else {
         this.humidityReading.sortOrder = R.string.Philips_HumidifySetHigherTarget;
      }
   }

   @Override
   public void applyChange(PurifierWorkMode mode) {
      // The mode's value must be an Integer; the cast throws on any other type.
      this.sendIntCommand("D0310C", (Integer) mode.value);
   }

   private void initFilters() {
      this.preFilter = new PHFilter(this.store.getString(R.string.pre_filter), 360, 1, "D0520D");
      this.wickFilter = new PHFilter(this.store.getString(R.string.Philips_WickFilter), 2400, 1, "D05213");
      this.hepaFilter = new PHFilter(this.store.getString(R.string.hepa_filter), 2, "D0540E");
      // The wick filter starts disabled but still sits last in the list.
      this.wickFilter.enabled = false;
      this.filters = new ArrayList<>();
      this.filters.add(this.preFilter);
      this.filters.add(this.hepaFilter);
      this.filters.add(this.wickFilter);
   }

   @Override
   public String getProductName() {
      // Uses the device-reported name from D01S04 when present, otherwise the fixed model name.
      String modelName = this.properties.getString("D01S04");
      if (modelName == null) {
         modelName = "Carnation";
      }

      return modelName;
   }

   @Override
   public String getModelName() {
      return "Carnation";
   }

   @Override
   public int getDashboardLayout() {
      return R.layout.dashboard_purifier_control_carnation;
   }

   @Override
   public int getHumidityLayout() {
      return R.layout.dashboard_purifier_control_humidity_compact;
   }

   @Override
   public int getControlLayout() {
      return R.layout.philips_ap_detail_control_carnation;
   }

   @Override
   public int getStatusText() {
      // This class chooses the text only when humidity is the current reading: the scanning
      // heading while on and scanning, else the sortOrder set by updateHumidityReading; off gives
      // a fixed heading.
      if (this.getCurrentReading() != this.humidityReading) {
         return super.getStatusText();
      } else if (this.isPowerOn()) {
         return this.isScanning() ? R.string.Philips_DeviceView_Heading_On_Scanning : this.humidityReading.sortOrder;
      } else {
         return R.string.Philips_DeviceView_Heading_Off_Good;
      }
   }

   @Override
   public void setSpeedPercent(int qualityLevel) {
      this.sendIntCommand("D03105", qualityLevel);
   }

   @Override
   public void setTimer(int target) {
      // D03128 is the key getRawSpeed reads back and updateHumidityReading compares humidity
      // against.
      this.sendIntCommand("D03128", target);
   }

   @Override
   public int getAutoIcon(PurifierWorkMode mode) {
      if (this.model == null) {
         return R.drawable.philipsauto;
      } else {
         // Looks up a drawable named by the model for the mode's modeId and falls back to the auto
         // icon when no resource is found (id 0).
         String iconName = this.model.getSensorValue(mode.modeId);
         int id = this.store.getDrawableResId(iconName);
         return id == 0 ? R.drawable.philipsauto : id;
      }
   }

   @Override
   public PHAirReading getAltReading() {
      return this.airReading;
   }

   @Override
   public ArrayList getFilters() {
      if (this.filters == null) {
         // Filters are built lazily because they need string resources from store.
         this.initFilters();
      }

      // Status is applied only when the device is not off; otherwise the filters keep their
      // previous values.
      if (this.isNotOff()) {
         int rawStatus = this.getRawStatus();
         this.applyFilter0Status(this.preFilter, 360, rawStatus);
         int hepaLife = this.properties.getInt("D05102");
         // The raw D05102 value is converted by getFilterLifeHours before it is passed as the HEPA
         // lifetime.
         hepaLife = AirApplianceUtils.getFilterLifeHours(hepaLife);
         this.applyFilter1Status(this.hepaFilter, hepaLife, rawStatus);
         this.applyWickStatus(this.wickFilter, 2400, rawStatus);
         // Status bits select the wick filter action type (1 or 2, otherwise none)
         this.wickFilter.actionType = (rawStatus & 0xC020) == 49184 ? 1 : ((rawStatus & 0xC040) == 49216 ? 2 : 0);
      }

      // Product details are applied only when a model is attached, mapping the pre, HEPA and wick
      // filters to the accessory, sub and sensor products.
      if (this.model != null) {
         this.preFilter.applyDetails(this.model.getAccessoryProduct());
         this.hepaFilter.applyDetails(this.model.getSubProduct());
         this.wickFilter.applyDetails(this.model.getSensorProduct());
      }

      return this.filters;
   }

   public PHFilter getWickFilter() {
      return this.wickFilter;
   }

   @Override
   public Accessory[] getSensorTypes() {
      if (this.isStandardMode()) {
         if (this.compactAirOptions == null) {
            this.compactAirOptions = new Accessory[2];
            this.compactAirOptions[0] = new Accessory(0, R.string.Philips_IAIName);
            this.compactAirOptions[1] = new Accessory(1, R.string.pm25);
         }

         return this.compactAirOptions;
      } else {
         if (this.fullAirOptions == null) {
            this.fullAirOptions = new Accessory[3];
            this.fullAirOptions[0] = new Accessory(0, R.string.Philips_IAIName);
            this.fullAirOptions[1] = new Accessory(1, R.string.pm25);
            this.fullAirOptions[2] = new Accessory(2, R.string.humidity);
         }

         return this.fullAirOptions;
      }
   }

   @Override
   public ArrayList getControlItems() {
      // Reuses the shared selectedReadings list and clears it on each call, so references returned
      // earlier change too. The result is the current reading, then humidity unless it is already
      // first, then temperature: two or three entries.
      PHAirReading reading = this.getCurrentReading();
      this.selectedReadings.clear();
      this.selectedReadings.add(reading);
      if (reading != this.humidityReading) {
         this.selectedReadings.add(this.humidityReading);
      }

      this.selectedReadings.add(this.airReading);
      return this.selectedReadings;
   }

   @Override
   public void setFanLevel(GearMode gearMode) {
      // Sends the gear value as a string, unlike the integer commands elsewhere in this class.
      this.sendStringCommand("D0310A", gearMode.value.toString());
   }

   @Override
   public GearMode[] getLevels() {
      if (this.powerStates == null) {
         this.powerStates = new GearMode[] { GearMode.GEAR_A, GearMode.GEAR_B };
      }

      return this.powerStates;
   }

   @Override
   public GearMode getFanLevel() {
      int level = this.properties.getInt("D0310A");
      // D0310A of 4 maps to GEAR_B and every other value to GEAR_A, matching isStandardMode.
      return 4 == level ? GearMode.GEAR_B : GearMode.GEAR_A;
   }

   /** Humidifying waits for water while D03129 reads 0, as the Pegasus refill check reads it. */
   @Override
   public boolean isHumidifyUnavailable() {
      // Calling equals on Integer 0 makes a null feature give false instead of throwing.
      return Integer.valueOf(0).equals(this.getFeature("D03129"));
   }

   public boolean isStandardMode() {
      return 4 != this.properties.getInt("D0310A");
   }

   @Override
   public PurifierWorkMode getSpeedSetting() {
      int state = this.properties.getInt("D0310D");
      return this.findSpeedSetting(state);
   }

   @Override
   public boolean isManualMode() {
      return false;
   }

   @Override
   public void onModelUpdated() {
      this.syncReadings();
      // The humidity value comes from getRawMode and is graded against the D03128 target.
      int humidity = this.getRawMode();
      this.updateHumidityReading(humidity);
      int temperature = this.properties.getInt("D03224");
      // D03224 holds tenths: 235 becomes 23.5, giving scale 0.47 (out of 50) and rawValue 23 after
      // truncation.
      float tempF = temperature / 10.0F;
      this.airReading.scale = tempF / 50.0F;
      this.airReading.rawValue = (int) tempF;
      // Metric units show the truncated value; otherwise the float is converted and rounded.
      this.airReading.subtitle = String.valueOf(this.store.isMetricUnits() ? this.airReading.rawValue : Math.round(AirApplianceUtils.celsiusToFahrenheit(tempF)));
      this.airReading.rank = AirApplianceUtils.getTemperatureColor(tempF);
      int primary = this.properties.getInt("D0312B");
      // D0312B picks the current reading, but getCurrentReading ignores it outside standard mode.
      if (2 == primary) {
         this.currentReading = this.humidityReading;
      } else if (1 == primary) {
         this.currentReading = this.secondaryReading;
      } else {
         this.currentReading = this.primaryReading;
      }

      AirApplianceUtils.buildPurifierAdvice(this.getLevelValue(), this.baseReading, this.store.getResources2());
      AirApplianceUtils.buildHumidityAdviceSimple(humidity, this.humidityTarget, this.store.getResources2());
   }

   @Override
   public TimerOption[] getHumidityOptions() {
      if (this.humidityOptions == null) {
         // Targets are 40, 50, 60 and 70, and 70 is the value updateHumidityReading treats as the
         // maximum.
         this.humidityOptions = new TimerOption[4];
         this.humidityOptions[0] = new TimerOption("40%", 40);
         this.humidityOptions[1] = new TimerOption("50%", 50);
         this.humidityOptions[2] = new TimerOption("60%", 60);
         this.humidityOptions[3] = new TimerOption(this.store.getString(io.bravotia.philips.appliance.R.string.Philips_HumidityMax), 70);
      }

      return this.humidityOptions;
   }

   @Override
   public TimerOption[] getFanLevels() {
      if (this.brightnessOptions == null) {
         // Three levels valued 0, 50 and 100, labeled off, dim and on.
         this.brightnessOptions = new TimerOption[3];
         this.brightnessOptions[0] = new TimerOption(this.store.getString(R.string.off_text), 0);
         this.brightnessOptions[1] = new TimerOption(this.store.getString(R.string.Philips_BrightnessDim), 50);
         this.brightnessOptions[2] = new TimerOption(this.store.getString(R.string.on_text), 100);
      }

      return this.brightnessOptions;
   }

   @Override
   public PurifierWorkMode[] getModeControls() {
      if (this.modes == null) {
         // All five modes write D0310C with values 0, 1, 2, 17 and 18. Only the two speed modes
         // get a modeId, which getAutoIcon uses for icon lookup.
         this.modes = new PurifierWorkMode[5];
         this.modes[0] = new PurifierWorkMode("D0310C", 0, this.getAutoModeShortLabel());
         this.modes[1] = new PurifierWorkMode("D0310C", 1, R.string.Philips_FanSpeed1);
         this.modes[2] = new PurifierWorkMode("D0310C", 2, R.string.Philips_FanSpeed2);
         this.modes[3] = new PurifierWorkMode("D0310C", 17, R.string.Philips_ModeSleepShort);
         this.modes[4] = new PurifierWorkMode("D0310C", 18, R.string.PA_Turbo);
         this.modes[1].modeId = "marsSpeed1";
         this.modes[2].modeId = "marsSpeed2";
      } else {
         // Later calls keep the same array and only refresh the auto mode's labels.
         this.modes[0].setNameResIds(this.getAutoModeShortLabel(), this.getAutoModeShortLabel());
      }

      return this.modes;
   }

   @Override
   public PHAirReading getHumidityReading() {
      return this.humidityReading;
   }

   @Override
   public int getAutoModeLabel() {
      return this.getAutoModeShortLabel();
   }

   @Override
   public int getAirQuality() {
      return this.properties.getInt("D03105");
   }

   @Override
   public int getRawSpeed() {
      return this.properties.getInt("D03128");
   }

   @Override
   public PHAirReading getCurrentReading() {
      // Outside standard mode (D0310A is 4), humidity is always current regardless of D0312B.
      return this.isStandardMode() ? this.currentReading : this.humidityReading;
   }

   @Override
   public ArrayList getSettingsItems() {
      return this.readings;
   }

   @Override
   public Accessory getCurrentMode() {
      // Matches D0312B against the sensor type values and returns null when none matches, for
      // example value 2 in standard mode, where only 0 and 1 are offered.
      int mode = this.properties.getInt("D0312B");

      for (Accessory accessory : this.getSensorTypes()) {
         if (accessory.value.equals(mode)) {
            return accessory;
         }
      }

      return null;
   }

   @Override
   public PurifierWorkMode[] getFanSpeedStates() {
      if (this.fanSpeeds == null) {
         // Two fan speeds on D0310C, values 1 and 2, with short labels.
         this.fanSpeeds = new PurifierWorkMode[2];
         this.fanSpeeds[0] = new PurifierWorkMode("D0310C", 1, R.string.Philips_FanSpeed1Short);
         this.fanSpeeds[1] = new PurifierWorkMode("D0310C", 2, R.string.Philips_FanSpeed2Short);
      }

      return this.fanSpeeds;
   }
}
