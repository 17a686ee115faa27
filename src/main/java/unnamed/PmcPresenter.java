/*
 * Presents one air purifier appliance, found by id in the registry's record store, to a
 * StateCallback and routes user actions to the cloud client. The constructor fetches the cloud
 * client and store, then attaches an appliance listener when the id is found. Name changes are
 * saved to the store, reported to the callback and sent to the cloud client, while state changes
 * report an error. Most methods null-check appliance or the cloud client with getClass(), so they
 * throw NullPointerException after destroy() or when the id was not found.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.text.TextUtils;
import android.util.Base64;

import com.philips.ph.homecare.App;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.AccountBean;

import io.bravotia.philips.mxchip.ShareInfo;

import java.util.TimeZone;

import kotlin.text.Charsets;

public final class PmcPresenter extends DeviceControllerBase {
  public BaseAirPurifierModel appliance;
  public ApplianceManager deviceStore;
  public PmcPresenter.ApplianceListenerImpl updateListener;
  public StateCallback listener;
  public MxchipCloudClient deviceService;

  /**
   * True only when the appliance reports this feature code.
   */
  @Override
  public boolean canDeleteDevice() {
    BaseAirPurifierModel appliance = this.appliance;
    appliance.getClass();
    return appliance.hasFeature("D03134");
  }

  /**
   * Does nothing without a cloud client. When appliance is null it passes a null device id. The
   * notification result's main field is forwarded to the callback's onModeChanged.
   */
  @Override
  public void refreshIfReady() {
    MxchipCloudClient service = this.deviceService;
    if (service != null) {
      BaseAppliance3 appliance = this.appliance;
      service.enableNotification(appliance != null ? appliance.getDeviceId() : null, new BindCallback() {
        public void handleResult(AirNotificationState event) {
          event.getClass();
          PmcPresenter.listenerOf(PmcPresenter.this).onModeChanged(event.main);
        }

        @Override
        public void onSuccess(Object result) {
          this.handleResult((AirNotificationState) result);
        }
      });
    }
  }

  @Override
  public boolean canRename() {
    return true;
  }

  @Override
  public void setName(String name) {
    name.getClass();
    BaseAirPurifierModel appliance = this.appliance;
    appliance.getClass();
    appliance.setName(name);
  }

  /**
   * Sends the app's push registration id and the requested switch state for this device.
   * SwitchCallback forwards the returned Boolean to onModeChanged.
   */
  @Override
  public void setPower(final boolean on) {
    MxchipCloudClient service = this.deviceService;
    service.getClass();
    BaseAirPurifierModel appliance = this.appliance;
    appliance.getClass();
    service.setPushSwitch(appliance.getDeviceId(), App.Companion.getInstance().getPushRegistrationId(), on, new PmcPresenter.SwitchCallback());
  }

  /**
   * Builds a share record with the "MXCHIP" tag, device id, product type id and device name,
   * leaving the two string fields null and the long at 0. The result of createShare goes straight
   * to the supplied callback.
   */
  @Override
  public void onEvent(final MxchipCloudClient.ResultCallback listener) {
    listener.getClass();
    Appliance device = this.getDevice();
    device.getClass();
    String deviceId = device.getDeviceId();
    int productTypeId = this.getProductTypeId();
    device = this.getDevice();
    device.getClass();
    String deviceName = device.getName();
    ShareInfo shareInfo = new ShareInfo("MXCHIP", deviceId, productTypeId, deviceName, (String)null, (String)null, 0L);
    MxchipCloudClient service = this.deviceService;
    service.getClass();
    service.createShare(shareInfo, listener);
  }

  /**
   * The listener is removed before the appliance reference is dropped. A second destroy() throws
   * NullPointerException because appliance is then null.
   */
  @Override
  public void destroy() {
    super.destroy();
    BaseAirPurifierModel appliance = this.appliance;
    appliance.getClass();
    appliance.removeListener(this.updateListener);
    this.appliance = null;
    this.deviceStore = null;
    this.deviceService = null;
  }

  /**
   * The title is the appliance's MAC address.
   */
  @Override
  public String getTitle() {
    BaseAirPurifierModel appliance = this.appliance;
    appliance.getClass();
    return appliance.getMacAddress();
  }

  /**
   * Builds a plain-text diagnostic block. The model name and device name are joined with "-" and
   * Base64-encoded with DEFAULT flags, which append a line break. For example, "A" and "B" give
   * "A-B", which encodes to "QS1C" followed by a newline. Any exception while building it leaves
   * the encoded model empty.
   */
  @Override
  public String getSubtitle() {
    String encodedModel;
    try {
      Appliance device = this.getDevice();
      device.getClass();
      String modelName = device.getModelName();
      device = this.getDevice();
      device.getClass();
      String temp = modelName + "-" + device.getName();
      byte[] bytes = temp.getBytes(Charsets.UTF_8);
      bytes.getClass();
      encodedModel = Base64.encodeToString(bytes, Base64.DEFAULT);
    } catch (Exception e) {
      encodedModel = "";
    }

    App app = App.Companion.getInstance();
    AccountBean user = app.getUserInfo();
    String backendName = app.getBackendName();
    String country = app.getRegionCode();
    // Region "UK" is reported as "ROW" in the backend line.
    if (Intrinsics.areEqual("UK", country)) {
      country = "ROW";
    }

    StringBuilder builder = new StringBuilder("App: \nName: " + app.getString(R.string.app_name) + " \n");
    builder.append("App Version: 3.21.0 \n");
    builder.append("Mobile Platform: " + Utils.INSTANCE.deviceInfo() + " \n");
    builder.append("Time Zone: " + TimeZone.getDefault().getID() + " \n");
    builder.append("Locale: " + app.getMLocale() + "  \n");
    builder.append("Backend: " + backendName + "-" + country + " \n");
    // The cloud client is dereferenced unconditionally here, so this throws after destroy() even
    // though the appliance section below is guarded.
    MxchipCloudClient cloudService = this.deviceService;
    cloudService.getClass();
    builder.append("ID = " + cloudService.getClientId() + " \n");
    if (user == null) {
      builder.append("U: -- . \n\n");
    } else {
      builder.append("U: " + user.userId + ", (" + user.isExpired() + "). \n\n");
    }

    // The appliance section is added only while an appliance is held.
    if (this.appliance != null) {
      builder.append("Appliance: \n");
      BaseAirPurifierModel appliance = this.appliance;
      appliance.getClass();
      builder.append("Appliance Name: " + appliance.getName() + " \n");
      appliance = this.appliance;
      appliance.getClass();
      builder.append("ID: " + appliance.getDeviceId() + " \n");
      appliance = this.appliance;
      appliance.getClass();
      builder.append("Paired: " + appliance.isPaired() + " \n");
      appliance = this.appliance;
      appliance.getClass();
      builder.append("Firmware Version: " + appliance.getFirmwareVersion() + " \n");
      appliance = this.appliance;
      appliance.getClass();
      builder.append("Device Version: " + appliance.getSwVersion() + " \n");
      Appliance device = this.getDevice();
      device.getClass();
      builder.append("Model: " + device.getModelId() + " (" + encodedModel + "). \n");
      appliance = this.appliance;
      appliance.getClass();
      builder.append("Local Connected: " + appliance.isLocalLinked() + ". \n");
      appliance = this.appliance;
      appliance.getClass();
      builder.append("Remote Connected: " + appliance.isCloudConnected() + ". \n");
      appliance = this.appliance;
      appliance.getClass();
      builder.append("Status: " + appliance.getConnectType() + ". \n");
    }

    return builder.toString();
  }

  @Override
  public String getModel() {
    BaseAirPurifierModel model = this.appliance;
    model.getClass();
    return model.getModelId() + " diagnostics";
  }

  /**
   * Connection is read from the appliance's isNotOff state.
   */
  @Override
  public boolean isConnected() {
    BaseAirPurifierModel appliance = this.appliance;
    appliance.getClass();
    return appliance.isNotOff();
  }

  /**
   * AirPurifierDevice2 devices are always active. Other devices need a non-empty model name
   * outside the AC45 and AC12 series and at least two sensor types; a null sensor array counts as
   * zero.
   */
  @Override
  public boolean isActive() {
    if (this.getDevice() instanceof AirPurifierDevice2) {
      return true;
    } else {
      Appliance device = this.getDevice();
      device.getClass();
      String name = device.getModelName();
      if (!TextUtils.isEmpty(name) && !AirApplianceUtils.isAC45Series(name) && !AirApplianceUtils.isAC12Series(name)) {
        DeviceControl control = this.getDevice();
        control.getClass();
        Accessory[] sensors = control.getSensorTypes();
        return (sensors != null ? sensors.length : 0) >= 2;
      } else {
        return false;
      }
    }
  }

  @Override
  public boolean hasTimer() {
    BaseAirPurifierModel appliance = this.appliance;
    appliance.getClass();
    return appliance.hasFeature("D0313C");
  }

  /**
   * False when there is no product code. Otherwise both the software version must pass
   * isValidVersion and the code must end with "/00".
   */
  @Override
  public boolean hasSchedule() {
    BaseAirPurifierModel appliance = this.appliance;
    appliance.getClass();
    String code = appliance.getProductCode();
    if (code == null) {
      return false;
    } else {
      appliance = this.appliance;
      appliance.getClass();
      return AirApplianceUtils.isValidVersion(appliance.getSwVersion()) && StringUtils2.endsWith(code, "/00", false, 2, null);
    }
  }

  /**
   * True unless the device is a TridentControl or an AirPurifierDevice2.
   */
  @Override
  public boolean isPowerOn() {
    return !(this.getDevice() instanceof TridentControl) && !(this.getDevice() instanceof AirPurifierDevice2);
  }

  @Override
  public boolean isDemo() {
    return true;
  }

  @Override
  public boolean isFavorite() {
    BaseAirPurifierModel appliance = this.appliance;
    appliance.getClass();
    return appliance.hasFeature("D03133");
  }

  /**
   * Both arguments are null-checked. The cloud client and store always come from the registry
   * singleton, but the appliance is set, refreshed and given the listener only when the id is
   * found. Otherwise appliance stays null. setDevice runs before refreshDevice so the refresh sees
   * this appliance.
   */
  public PmcPresenter(String deviceId, StateCallback deviceUpdatedListener) {
    super();
    deviceId.getClass();
    deviceUpdatedListener.getClass();
    this.listener = deviceUpdatedListener;
    App app = App.Companion.getInstance();
    DeviceRegistry registry = DeviceRegistry.Companion.getInstance();
    registry.getClass();
    this.deviceService = registry.getSyncClient(app);
    this.updateListener = new PmcPresenter.ApplianceListenerImpl();
    ApplianceManager store = registry.getRecordStore(app);
    this.deviceStore = store;
    store.getClass();
    BaseAppliance3 found = store.getApplianceById(deviceId);
    if (found != null) {
      this.appliance = (BaseAirPurifierModel)found;
      this.setDevice(this.appliance);
      this.refreshDevice();
      BaseAirPurifierModel appliance = this.appliance;
      appliance.getClass();
      appliance.addListener(this.updateListener);
    }

  }

  /**
   * These static accessors give the inner listener and callback classes the outer instance's
   * fields.
   */
  public static final BaseAirPurifierModel applianceOf(PmcPresenter presenter) {
    return presenter.appliance;
  }

  public static final ApplianceManager deviceStoreOf(PmcPresenter presenter) {
    return presenter.deviceStore;
  }

  public static final StateCallback listenerOf(PmcPresenter presenter) {
    return presenter.listener;
  }

  public static final MxchipCloudClient deviceServiceOf(PmcPresenter presenter) {
    return presenter.deviceService;
  }

  /**
   * Only name and state changes trigger any action; the other events just null-check their
   * arguments.
   */
  public final class ApplianceListenerImpl implements BaseAppliance3.ApplianceListener {
    @Override
    public void onModelLoaded(BaseAppliance3 appliance) {
    	appliance.getClass();
    }

    @Override
    public void onConnectionLost(BaseAppliance3 appliance) {
    	appliance.getClass();
    }

    /**
     * Saves the presenter's own appliance rather than the argument, then tells the callback
     * through onPowerChanged(true). The device update with "UPDATE" and "AWS-CH" is sent only
     * while a cloud client is held.
     */
    @Override
    public void onNameChanged(BaseAppliance3 appliance, String newName) {
    	appliance.getClass();
    	newName.getClass();
      ApplianceManager store = PmcPresenter.deviceStoreOf(PmcPresenter.this);
      store.getClass();
      store.saveApplianceName(PmcPresenter.applianceOf(PmcPresenter.this));
      PmcPresenter.listenerOf(PmcPresenter.this).onPowerChanged(true);
      MxchipCloudClient service = PmcPresenter.deviceServiceOf(PmcPresenter.this);
      if (service != null) {
        service.updateAlexaDevice(appliance.getDeviceId(), "UPDATE", "AWS-CH");
      }

    }

    @Override
    public void onReachableChanged(BaseAppliance3 appliance, boolean reachable) {
    	appliance.getClass();
    }

    /**
     * Any state change, whether connected or not, is reported as onError.
     */
    @Override
    public void onStateChanged(BaseAppliance3 appliance, boolean connected) {
    	appliance.getClass();
      PmcPresenter.listenerOf(PmcPresenter.this).onError();
    }

    @Override
    public void onDataChanged(BaseAppliance3 appliance) {
    	appliance.getClass();
    }

    @Override
    public void onUpgradeChanged(BaseAppliance3 appliance, int upgrading) {
    	appliance.getClass();
    }

  }

  /**
   * A null result fails with NullPointerException when it is unboxed for handleSwitch.
   */
  public final class SwitchCallback extends BindCallback {
     
    @Override
    public void onSuccess(Object result) {
      this.handleSwitch((Boolean)result);
    }

    public void handleSwitch(boolean state) {
    	PmcPresenter.listenerOf(PmcPresenter.this).onModeChanged(state);
    }

  }
}
