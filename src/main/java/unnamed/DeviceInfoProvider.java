/*
 * Connects device-facing callers to the app. It builds a device's metadata as JSON from the
 * appliance and its session, posts it to the cloud API and caches the reply in the local database.
 * It turns a filter's remaining ratio into status text and colours written back onto the filter.
 * Most other calls pass straight to the per-device session, preferences or resources. The
 * constructor takes the App singleton, its Resources and the database once, and every later method
 * relies on them.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.philips.ph.homecare.App;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.AppConfig;
import com.philips.ph.homecare.bean.StandardStore;

import io.bravotia.philips.model.DeviceInfo;
import io.bravotia.philips.model.PHFilter;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoProvider implements DeviceInfo3 {
  /**
   * Resource type that getDrawableResId passes to getIdentifier.
   */
  public final String resourceType = "drawable";
  public App app;
  public Resources resources;
  /**
   * Null until the first getProductTypes call fills it.
   */
  public ArrayList<String> deviceTypes;
  public HomeCareDatabase deviceStore;
  /**
   * Device ids that this instance has already passed to updateDeviceModel; kept only in memory, so
   * a new provider starts empty.
   */
  public ArrayList<String> reportedDevices;

  /**
   * App.Companion.getInstance() must already be available, since resources and the database are
   * taken from it here.
   */
  public DeviceInfoProvider() {
    reportedDevices = new ArrayList<>();
    app = App.Companion.getInstance();
    resources = app.getResources();
    deviceStore = HomeCareDatabase.getInstance(app);
  }

  @Override
  public void saveStringPref(String key, String value) {
    AppPreferences.getInstance().setPrefValue(key, value);
  }

  /**
   * Sends the JSON to registerDeviceMeta and stores the reply under the deviceId the reply
   * carries; returns null on JSONException, and also when the reply's data is null, in which case
   * nothing is cached.
   */
  @Override
  public DeviceInfo registerDevice(Appliance appliance) {
    try {
      String deviceId = appliance.getDeviceId();
      DeviceSession session = app.getDeviceSession(deviceId);
      // Unboxed by the > 0 check below, so the session must return a non-null value.
      Long firstConnectionTime = session.getFirstConnectionTime();
      long cardClickedTime = session.getCardClickedTime();
      long cardDismissedTime = session.getCardDismissedTime();

      JSONObject deviceJson = new JSONObject();

      deviceJson.put("brand", "acme");
      deviceJson.put("device_id", deviceId);
      deviceJson.put("environment", getEnvironmentCode(appliance));
      deviceJson.put("mac_address", appliance.getMacAddress());
      deviceJson.put("model_name", appliance.getModelName());
      deviceJson.put("model_range", appliance.getProductName());
      deviceJson.put("model_family", appliance.getModelFamily());
      deviceJson.put("wifi_version", appliance.getWifiVersion());
      deviceJson.put("firmware_version", appliance.getFirmwareVersion());
      // Times of zero or less count as unset and their keys are left out.
      if (firstConnectionTime > 0) {
        deviceJson.put("first_connection_time", Utils.formatMillisGmt(firstConnectionTime, 0));
      }
      JSONObject review = new JSONObject();
      if (cardClickedTime > 0) {
        review.put("card_clicked_time", Utils.formatMillisGmt(cardClickedTime, 0));
      }
      if (cardDismissedTime > 0) {
        review.put("card_dismissed_time", Utils.formatMillisGmt(cardDismissedTime, 0));
      }
      // Always added, even as an empty object when neither card time is set.
      deviceJson.put("device_review", review);
      // The first matching type wins, so the order of these checks matters; only the
      // BaseAppliance3 branch adds color and country, with -1 meaning the value is absent.
      if (appliance instanceof PdaAppliance) {
        deviceJson.put("philips_platform", "ESP");
      } else if (appliance instanceof Device2) {
        deviceJson.put("philips_platform", "murata");
      } else if (appliance instanceof BaseAppliance3) {
        deviceJson.put("philips_platform", "mxchip");
        int color = appliance.getColor();
        if (color != -1) {
          deviceJson.put("color", color);
        }
        int country = appliance.getCountry();
        if (country != -1) {
          deviceJson.put("country", country);
        }
      }

      // Raw properties are sent only when the appliance has them.
      JSONObject raw = appliance.getPropertiesJson();
      if (raw != null) {
        deviceJson.put("raw", raw);
      }
      // Logs the request with five-space indentation.
      Logger2.logDebug("DeviceMeta-REQ-DeviceJson", deviceJson.toString(5));
      DeviceMetaBean meta = CloudApi.getInstance(app).registerDeviceMeta(deviceJson).data;
      if (meta != null) {
        deviceStore.saveDeviceMeta(meta.deviceId, meta.rawJson);
      }
      return meta;
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public int getDeviceCode(String deviceId) {
    DeviceSession session = app.getDeviceSession(deviceId);
    return session.getStatusCode();
  }

  /**
   * Picks one of four bands from remainingRatio: 16 and up, 9 to 15, 4 to 8, and below 4. Each
   * band sets statusText, statusColor and position. actionType 1 selects the clean wording and any
   * other value the replace wording. For example, ratio 10 with actionType 1 gives Clean_Soon and
   * colour 0xffd9d726.
   */
  @Override
  public void updateFilterStatus(int remainingHours, PHFilter filter) {
    int percentage = filter.remainingRatio;
    if (percentage >= 16) {
      filter.pending = false;
      filter.statusText = resources.getString(R.string.Philips_FilterStatus_AllGood);
      filter.statusColor = 0xff40db6c;
      filter.position = 0xffbdfab6;
    } else if (percentage >= 9) {
      filter.pending = false;
      if (filter.actionType == 1) {
        filter.statusText = resources.getString(R.string.Philips_FilterStatus_Clean_Soon);
      } else {
        filter.statusText = resources.getString(R.string.Philips_FilterStatus_Replace_Soon);
      }
      filter.statusColor = 0xffd9d726;
      filter.position = 0xffeceb92;
    } else if (percentage >= 4) {
      filter.pending = false;
      if (filter.actionType == 1) {
        filter.statusText = resources.getString(R.string.Philips_FilterStatus_Clean_Soon);
      } else {
        filter.statusText = resources.getString(R.string.Philips_FilterStatus_Replace_Soon);
      }
      filter.statusColor = 0xffffb200;
      filter.position = 0xfffeecd5;
    } else {
      // Below 4 with no hours left, the filter is marked pending and told to act now; otherwise a
      // countdown in days is shown.
      if (remainingHours == 0) {
        filter.pending = true;
        if (filter.actionType == 1) {
          filter.statusText = resources.getString(R.string.Philips_FilterStatus_Clean_Now);
        } else {
          filter.statusText = resources.getString(R.string.Philips_FilterStatus_Replace_Now);
        }
      } else {
        filter.pending = false;
        // A day here is 16 hours, rounded down: 40 hours gives 2 and the plural string, 20 gives 1
        // and the singular string, and 10 gives 0, which also takes the plural string.
        int days = (int) Math.floor(remainingHours / 16.0);
        if (days == 1) {
          if (filter.actionType == 1) {
            filter.statusText = resources.getString(R.string.Filter_CleanDay, days);
          } else {
            filter.statusText = resources.getString(R.string.Filter_ReplaceInDay, days);
          }
        } else {
          if (filter.actionType == 1) {
            filter.statusText = resources.getString(R.string.Filter_CleanDays, days);
          } else {
            filter.statusText = resources.getString(R.string.Filter_ReplaceInDays, days);
          }
        }
      }
      filter.statusColor = 0xffd92d0f;
      filter.position = 0xffffd8d1;
    }
    // Depends on the ratio alone: ratio 0 with 30 hours left is not pending, yet warning is true.
    filter.warning = filter.remainingRatio == 0;
  }

  @Override
  public void updateDeviceInfo(String deviceId, int code, String model, String firmwareVersion) {
    DeviceSession session = app.getDeviceSession(deviceId);
    session.updateInfo(code, model, firmwareVersion);
  }

  @Override
  public int getDrawableResId(String name) {
    // Returns 0 for a null or empty name or missing resources; getIdentifier also returns 0 when
    // no drawable matches.
    if (!TextUtils.isEmpty(name) && resources != null) {
      // Lowercased because the lookup is by lowercase resource name.
      name = name.toLowerCase();
      return resources.getIdentifier(name, resourceType, "com.philips.ph.homecare");
    }
    return 0;
  }

  @Override
  public String[] getDeviceArray(String deviceId) {
    DeviceSession session = app.getDeviceSession(deviceId);
    return session.getValues();
  }

  @Override
  public Context getContext() {
    return app;
  }

  @Override
  public String getString(int resId) {
    return resources.getString(resId);
  }

  @Override
  public Locale getLocale() {
    return app.getMLocale();
  }

  @Override
  public ArrayList<String> getProductTypes() {
    // Built once and then returned as the same mutable list, so changes a caller makes stay for
    // later calls.
    if (deviceTypes == null) {
      deviceTypes = new ArrayList<>();
      deviceTypes.add("AirPurifier");
      deviceTypes.add("AirVibe");
      deviceTypes.add("RobotVacuumCleaner");
      deviceTypes.add("Polaris");
    }
    return deviceTypes;
  }

  @Override
  public String getSetting(String key) {
    return AppPreferences.getInstance().getPrefValue(key);
  }

  @Override
  public DeviceInfo getDevice(String deviceId) {
    return deviceStore.getDeviceMeta(deviceId);
  }

  @Override
  public void disconnectDevice(String deviceId) {
    DeviceSession session = app.getDeviceSession(deviceId);
    session.disconnect();
  }

  @Override
  public String getAppKey() {
    return app.getRegionCode();
  }

  @Override
  public boolean isTestMode() {
    return false;
  }

  @Override
  public ArrayList getSubscribedFeatures(String deviceType) {
    StandardStore standardStore = StandardStore.getInstance();
    // Loads the standards only when none are held; returns null if loading fails.
    if (standardStore.hasStandards() || standardStore.load()) {
      AppConfig appConfig = AppConfig.Companion.getInstance();
      // Loads the app config only when it lacks a default standard; a failed load also returns
      // null.
      if (!appConfig.hasDefaultStandard()) {
        if (!appConfig.load()) {
          return null;
        }
      }
      // Levels for the device type under the default standard, turned into floats by toFloatList.
      ArrayList items = standardStore.getStandard(appConfig.getDefaultStandard()).getLevels(deviceType);
      return Utils.INSTANCE.toFloatList(items);
    }
    return null;
  }

  @Override
  public void reportDeviceOnce(Appliance appliance) {
    // Already reported ids return at once; the check is a linear scan of the list.
    if (reportedDevices.contains(appliance.getDeviceId())) {
      return;
    }
    // The id is recorded before updateDeviceModel runs, so if that update throws, the id is still
    // skipped next time.
    reportedDevices.add(appliance.getDeviceId());
    deviceStore.updateDeviceModel(appliance);
  }

  @Override
  public void setDeviceMode(String deviceId, int mode) {
    DeviceSession session = app.getDeviceSession(deviceId);
    session.setMode(mode);
  }

  @Override
  public void refreshFilterStatus(int key, int remainingHours, PHFilter filter) {
    // The result depends only on remainingHours and the filter's own ratio and actionType.
    updateFilterStatus(remainingHours, filter);
  }

  @Override
  public boolean isMetricUnits() {
    return app.isMetricUnits();
  }

  @Override
  public String getFormattedString(int resId, Object formatArg) {
    return resources.getString(resId, formatArg);
  }

  @Override
  public Resources getResources2() {
    return resources;
  }

  @Override
  public void applyFilterStatus(boolean pending, int remainingHours, PHFilter filter) {
    // Uses the same rules as updateFilterStatus, so the outcome is identical for the same hours
    // and filter.
    updateFilterStatus(remainingHours, filter);
  }

  // 1/2: test/production backend; 3/4: the same for China region backends
  public final int getEnvironmentCode(Appliance appliance) {

    // PdaAppliance is decided only by the DA environment preference and region is never checked,
    // so it gets only 1 or 2.
    if (appliance instanceof PdaAppliance) {
      if ("Production".equals(AppPreferences.getInstance().getDaEnvironment())) {
        return 2;
      }
      return 1;
    }

    // Any backend name other than "Production" counts as test: a China region on "Production"
    // gives 4, the same region on another backend gives 3.
    String region = App.Companion.getInstance().getRegionCode();
    String installation = App.Companion.getInstance().getBackendName();
    if (AirApplianceUtils.isChinaRegion(region)) {
      if ("Production".equals(installation)) {
        return 4;
      } else {
        return 3;
      }
    } else {
      if ("Production".equals(installation)) {
        return 2;
      } else {
        return 1;
      }
    }
  }
}
