/*
 * Base controller that wraps one DeviceControl and derives display data from it: product name and
 * image, a numeric product type, capabilities and a mode category. Subclasses supply the title,
 * power and refresh behaviour, and optional features report false here until overridden. setDevice
 * must run before most accessors, since they read device directly, and clear sets it back to null.
 */
package unnamed;

import android.text.TextUtils;

import com.philips.ph.homecare.R;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class DeviceControllerBase implements PairingSetup {

   /**
    * Holds one of the mode constants after updateMode. Before that it is 0, which none of them
    * equals, so isNormalMode and isVibeMode both report false.
    */
   public int mode;
   public DeviceControl device;
   public final int MODE_NORMAL;
   public final int MODE_SPECIAL;
   public final int MODE_VIBE;

   public abstract String getTitle();

   public interface StateCallback {

      void onRefresh();

      void onError();

      void onPowerChanged(boolean on);

      void onDone();

      void onModeChanged(boolean enabled);
   }

   public void onEvent(MxchipCloudClient.ResultCallback cb) {
   }

   public boolean canDeleteDevice() {
      return false;
   }

   public boolean isDemo() {
      return false;
   }

   public boolean isFavorite() {
      return false;
   }

   public boolean canRename() {
      return false;
   }

   public final void setDevice(DeviceControl device) {
      this.device = device;
   }

   public void setName(String name) {
      DeviceControl current = this.device;
      current.setName(name);
   }

   public abstract void setPower(boolean on);

   public final DeviceControl getDevice() {
      return this.device;
   }

   public final int getDeviceType() {
      DeviceControl current = this.device;
      return AirApplianceUtils.getLanguageNameRes(current.getModelName());
   }

   /**
    * Maps the device type string to a name resource. A null type, AirPurifier and any unrecognised
    * value all give the purifier name.
    */
   public final int getProductNameRes() {
      Appliance appliance = this.device;
      String productType = appliance.getDeviceType();
      if (productType != null) {
         switch (productType) {
            case "Heater":
               return R.string.Philips_Products_Heater;
            case "Fan":
               return R.string.Philips_Products_Fan;
            case "Humidifier":
               return R.string.Philips_Products_Humidifier;
            case "AirConditioner":
               return R.string.Philips_Products_AirConditioner;
            case "Dehumidifier":
               return R.string.Philips_Products_Dehumidifier;
            case "AirPurifier":
               return R.string.Philips_Products_Purifier;
            default:
               break;
         }
      }
      return R.string.Philips_Products_Purifier;
   }

   public final String getDeviceName() {
      Appliance appliance = this.device;
      return appliance != null ? appliance.getName() : null;
   }

   public abstract String getSubtitle();

   public abstract String getModel();

   /**
    * Prefers an asset URL built from the product code, with each slash replaced by an underscore,
    * so code a/b becomes file a_b.png. It falls back to the device's own image URL only when the
    * code is null, and returns null when there is no device.
    */
   public final String getImageUrl() {
      Appliance appliance = this.device;
      if (appliance != null) {
         String productKey = appliance.getProductCode();
         if (productKey != null) {
            return String.format("https://assets.example/app/brand/dark_mode/device/%s.png",
                  StringsKt.replace(productKey, "/", "_", false));
         }
      }
      Appliance current = this.device;
      if (current != null) {
         return current.getImageUrl();
      }
      return null;
   }

   public final Accessory[] getCapabilities() {
      DeviceControl current = this.device;
      return current.getSensorTypes();
   }

   public final Accessory getMainCapability() {
      DeviceControl current = this.device;
      return current.getCurrentMode();
   }

   /**
    * Numeric counterpart of getProductNameRes: Fan 0, Humidifier 2, Heater 3, Dehumidifier 4,
    * AirConditioner 5, and 1 for AirPurifier, a null type or an unknown type.
    */
   public final int getProductTypeId() {
      Appliance appliance = this.device;
      String productType = appliance.getDeviceType();
      int typeId = 1;
      if (productType != null) {
         if (productType.equals("Heater")) {
            typeId = 3;
         } else if (productType.equals("Fan")) {
            typeId = 0;
         } else if (productType.equals("Humidifier")) {
            typeId = 2;
         } else if (productType.equals("AirConditioner")) {
            typeId = 5;
         } else if (productType.equals("Dehumidifier")) {
            typeId = 4;
         }
      }

      return typeId;
   }

   /**
    * Checks run in priority order. A product name of AirVibe wins whatever the code is. Otherwise
    * a non-empty code other than AC4373 is normal, and an empty or null code, or exactly AC4373,
    * is special.
    */
   public final void updateMode() {
      Appliance appliance = this.device;
      String productCode = appliance.getProductCode();
      Appliance current = this.device;
      if (Intrinsics.areEqual("AirVibe", current.getProductName())) {
         this.mode = this.MODE_VIBE;
         return;
      }
      if (!TextUtils.isEmpty(productCode) && !Intrinsics.areEqual("AC4373", productCode)) {
         this.mode = this.MODE_NORMAL;
         return;
      }
      this.mode = this.MODE_SPECIAL;
   }

   public final void sendRequest(Accessory request) {
      DeviceControl current = this.device;
      current.setModeValue(request);
   }

   public void sendCommand(String command) {
   }

   /**
    * Skips the subclass refresh while the appliance reports not ready, so refreshIfReady only runs
    * against a ready device.
    */
   public final void refreshDevice() {
      Appliance appliance = this.device;
      if (!appliance.isReady()) {
         return;
      }

      this.refreshIfReady();
   }

   public abstract void refreshIfReady();

   public boolean shouldShowControls() {
      return true;
   }

   @Override
   public void clear() {
      this.device = null;
   }

   public abstract boolean isActive();

   public abstract boolean isPowerOn();

   public abstract boolean isConnected();

   public final boolean isUpdating() {
      Appliance appliance = this.device;
      return appliance.isUpdating();
   }

   /**
    * True only when the third-party service collection exists and holds at least one element; a
    * null collection counts as none.
    */
   public final boolean hasItems() {
      Appliance appliance = this.device;
      Collection items = appliance.getThirdPartyServices();
      if (items != null) {
         return !items.isEmpty();
      }
      return false;
   }

   public boolean hasSchedule() {
      return false;
   }

   public boolean hasTimer() {
      return false;
   }

   public boolean hasNightMode() {
      return false;
   }

   public final boolean isOnline() {
      DeviceControl current = this.device;
      return current.isConnected();
   }

   public boolean canSwitchMode() {
      return false;
   }

   public final boolean isNormalMode() {
      return this.MODE_NORMAL == this.mode;
   }

   public final boolean isVibeMode() {
      return this.MODE_VIBE == this.mode;
   }

   /**
    * The mode constants are per-instance finals, assigned here as 1, 2 and 3.
    */
   public DeviceControllerBase() {
      this.MODE_NORMAL = 1;
      this.MODE_SPECIAL = 2;
      this.MODE_VIBE = 3;
   }

}
