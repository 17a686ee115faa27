/*
 * Adapts the shared purifier control to a fan-type device with no readings: the constructor
 * empties readings, sensor types are null and onModelUpdated does nothing. Modes are sent to
 * D0310C and the speed step to D0320F through sendIntCommand, while gears, timer steps and icons
 * are mapped from property values. Mode and timer arrays are built on first request and then
 * reused.
 */
package unnamed;

import io.bravotia.philips.mxchip.R;

import java.util.ArrayList;

public class TridentControl extends PurifierControlBase {
   public PurifierWorkMode[] fanModes;
   public TimerOption[] timerOptions;
   public final String modelName = "Trident";

   public TridentControl(DeviceContext context, DeviceInfo3 device) {
      super(context, device);
      this.productType = 3;
      this.readings.clear();
   }

   @Override
   public void applyChange(PurifierWorkMode mode) {
      this.sendIntCommand("D0310C", (Integer) mode.value);
   }

   @Override
   public String getProductName() {
      String modelName = this.properties.getString("D01S04");
      if (modelName == null) {
         modelName = "Trident";
      }

      return modelName;
   }

   @Override
   public String getModelName() {
      return "Trident";
   }

   @Override
   public int getDashboardLayout() {
      return R.layout.dashboard_purifier_control_auto_more;
   }

   @Override
   public int getControlLayout() {
      return R.layout.philips_ap_detail_control_trident;
   }

   @Override
   public int getStatusText() {
      return this.isPowerOn() ? R.string.Philips_DeviceView_Heading_Trident_On : R.string.Philips_DeviceView_Heading_Trident_Off;
   }

   @Override
   public Accessory[] getSensorTypes() {
      return null;
   }

   @Override
   public void setFanSpeedStep(int speedStep) {
      // Any nonzero step is sent as 90, so the device only ever receives 0 or 90.
      this.sendIntCommand("D0320F", speedStep == 0 ? 0 : 90);
   }

   @Override
   public boolean hasReadings() {
      return false;
   }

   @Override
   public void onModelUpdated() {
   }

   @Override
   public PurifierWorkMode getCurrentMode2() {
      return super.getCurrentMode2();
   }

   @Override
   public boolean isManualMode() {
      return false;
   }

   @Override
   public boolean isHumidifying() {
      return true;
   }

   @Override
   public ArrayList getSettingsItems() {
      return this.readings;
   }

   @Override
   public GearMode getFanLevel() {
      int state = this.properties.getInt("D0310A");
      // D0310A maps 1 to GEAR_D, 2 to GEAR_E, 3 to GEAR_F and anything else to GEAR_C.
      if (2 == state) {
         return GearMode.GEAR_E;
      } else if (1 == state) {
         return GearMode.GEAR_D;
      } else {
         return 3 == state ? GearMode.GEAR_F : GearMode.GEAR_C;
      }
   }

   @Override
   public int getTimerValue() {
      // Collapses any nonzero timer from the parent to 1, so callers see only off (0) or on (1).
      return super.getTimerValue() == 0 ? 0 : 1;
   }

   @Override
   public int getFanSpeedIcon(PurifierWorkMode mode) {
      return R.drawable.philipsfanspeed;
   }

   @Override
   public int getAutoIcon(PurifierWorkMode mode) {
      // The mode value must be an Integer. -126 gives the natural breeze icon, 0 the auto icon, 17
      // the sleep icon and every other value the fan speed icon.
      int value = (Integer) mode.value;
      if (value != -126) {
         if (value != 0) {
            return value != 17 ? R.drawable.philipsfanspeed : R.drawable.philipsfansleep;
         } else {
            return R.drawable.philipsauto;
         }
      } else {
         return R.drawable.philipsnaturalbreeze;
      }
   }

   @Override
   public PurifierWorkMode[] getModeControls() {
      if (this.fanModes == null) {
         // Values 1, 2, 3, 17 and -126 on D0310C; getAutoIcon picks icons from these same values.
         this.fanModes = new PurifierWorkMode[5];
         this.fanModes[0] = new PurifierWorkMode("D0310C", 1, R.string.Philips_FanSpeed1, R.string.Philips_FanSpeed1Short, R.string.Philips_FanSpeed1, R.string.Philips_FanSpeed1);
         this.fanModes[1] = new PurifierWorkMode("D0310C", 2, R.string.Philips_FanSpeed2, R.string.Philips_FanSpeed2Short, R.string.Philips_FanSpeed2, R.string.Philips_FanSpeed2);
         this.fanModes[2] = new PurifierWorkMode("D0310C", 3, R.string.Philips_FanSpeed3, R.string.Philips_FanSpeed3Short, R.string.Philips_FanSpeed3, R.string.Philips_FanSpeed3);
         this.fanModes[3] = new PurifierWorkMode("D0310C", 17, R.string.Philips_SpeedSleep);
         this.fanModes[4] = new PurifierWorkMode("D0310C", -126, R.string.Philips_ModeNaturalWind, R.string.Philips_ModeNaturalWindShort, R.string.Philips_ModeNaturalWind, R.string.Philips_ModeNaturalWind);
      }

      return this.fanModes;
   }

   @Override
   public PurifierWorkMode findModeSetting(Object value) {
      PurifierWorkMode[] modes = this.getModeControls();
      if (modes != null) {
         for (PurifierWorkMode mode : modes) {
            if (mode.value.equals(value)) {
               // A matched mode whose modeId is general gets its labels refreshed before it is
               // returned.
               if ("general".equals(mode.modeId)) {
                  mode.setNameResIds(this.getAutoModeLabel(), this.getAutoModeShortLabel());
               }

               return mode;
            }
         }
      }

      // With no match, the shared defaultMode is returned with its value overwritten, so every
      // fallback call hands back the same object and changes it for earlier holders.
      PurifierWorkMode fallback = this.defaultMode;
      fallback.value = value;
      return fallback;
   }

   @Override
   public PurifierWorkMode getSpeedSetting() {
      int state = this.properties.getInt("D0310D");
      return this.findSpeedSetting(state);
   }

   @Override
   public TimerOption[] getTimerOptions() {
      if (this.timerOptions == null) {
         // Index 0 is off with value 0, and index 1 is one hour with value 2. Each index h from 2
         // to 12 is labeled h hours with value h + 1, so index 5 gives value 6. Every value past 0
         // is therefore its index plus one.
         this.timerOptions = new TimerOption[13];
         this.timerOptions[0] = new TimerOption(this.store.getString(R.string.off_text), 0);
         this.timerOptions[1] = new TimerOption(this.store.getFormattedString(R.string.Philips_TimerHour, 1), 2);
         String hoursFormat = this.store.getString(io.bravotia.philips.appliance.R.string.Philips_TimerHours);

         int nextValue;
         for (int hours = 2; hours < 13; hours = nextValue) {
            TimerOption[] options = this.timerOptions;
            nextValue = hours + 1;
            options[hours] = new TimerOption(String.format(hoursFormat, hours), nextValue);
         }
      }

      return this.timerOptions;
   }
}
