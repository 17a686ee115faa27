/*
 * Adapts one cloud appliance, found by id through the registry's auth provider, to the
 * DeviceControllerBase interface. The constructor looks the appliance up, stores it and attaches a
 * listener whose events are forwarded to the StateCallback. Notification-config reads and updates,
 * rename and invitation requests are RxJava subscriptions; results and errors come back to the
 * callback inline or through the small error-handler classes. release() detaches the listener,
 * disposes the stored subscriptions and clears the appliance, listener and session, which several
 * methods dereference without a null check.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.philips.cl.daconnect.core.device.Device;
import com.philips.cl.daconnect.core.device.DeviceId;
import com.philips.cl.daconnect.core.resource.ResourceAction;
import com.philips.cl.daconnect.device_control.model.DeviceState;
import com.philips.cl.daconnect.device_control.model.remote.port.Port;
import com.philips.cl.daconnect.iot.DaIoTServiceClient;
import com.philips.cl.daconnect.iot.model.DeviceUpdateParams;
import com.philips.cl.daconnect.notification.DaIoTNotificationClient;
import com.philips.cl.daconnect.notification.requestparams.UpdateNotificationConfigParams;
import com.philips.ph.homecare.App;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.AccountBean;

import io.bravotia.philips.mxchip.ShareInfo;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

public final class AirSettingFusion extends DeviceControllerBase {
    /**
     * Used only for the lookup in the constructor; the cloud calls read the id from getDevice()
     * instead.
     */
    public String deviceId;
    /**
     * Receives all outcomes: onModeChanged for the notification flag, onPowerChanged for rename
     * results and name changes, and onError for state and port changes.
     */
    public StateCallback callback;
    public Handler handler;
    /**
     * Null when the constructor's lookup fails and after release(); getTitle, getModel,
     * isConnected and setName require it to be set.
     */
    public AbstractPhilipsAirDevice appliance;
    public DeviceEventListener listener;
    public PdaClient cloudSession;
    /**
     * Each disposable field holds only the latest subscription of its call, and that one is what
     * release() disposes.
     */
    public Disposable invitationDisposable;

    public Disposable configDisposable;
    public Disposable enableDisposable;
    public Disposable disableDisposable;

    public AirSettingFusion(String deviceId, StateCallback callback) {
        super();

        this.deviceId = deviceId;
        this.callback = callback;
        handler = new Handler(Looper.getMainLooper());
        listener = new DeviceEventListener();

        // The same provider is read again through the registry in onEvent rather than through this
        // field.
        cloudSession = DeviceRegistry.Companion.getInstance().getAuthProvider();
        PdaAppliance found = cloudSession.findAppliance(this.deviceId);
        // For an unknown id the appliance stays null and no listener is attached, so device events
        // never reach the callback.
        if (found != null) {
            appliance = (AbstractPhilipsAirDevice)found;
            setDevice(appliance);
            updateMode();
        
            // Undone in release(), so the appliance stops calling into this controller once it is
            // released.
            found.addListener(listener);
        }
    }

	/**
	 * True only when the appliance is the MujiPurifierControl subtype.
	 */
	@Override public boolean canDeleteDevice() { return appliance instanceof MujiPurifierControl; }

    @Override public boolean canRename() { return appliance != null && appliance.isShareAllowed(); }

    @Override public boolean isDemo() { return true; }

    @Override
    public void refreshIfReady() {
        // Reads the notification config and reports its enabled flag through onModeChanged;
        // failures are only logged. Requires cloudSession, so this must not run after release().
        PdaClient session = cloudSession;
        final DaIoTNotificationClient client = session.getNotificationClient();
        Appliance device = getDevice();
        String id = device.getDeviceId();

        // Each cloud call takes the unboxed DeviceId, i.e. the raw id string.
        String deviceId = id;
        // No observeOn here, so the callback runs on whichever thread the client emits on, unlike
        // setName, which switches to the main thread.
        configDisposable = client.getDeviceNotificationConfig_lpqZl_U(deviceId)
                .subscribe(
                        config -> {
                            callback.onModeChanged(config.isEnabled());
                        }, 
                        NotificationConfigErrorHandler.INSTANCE
                );
    }

	@Override
	public void setName(String name) {
        PdaAppliance current = appliance;
        // The local name changes before the cloud request; the error path only reports
        // onPowerChanged(false) and leaves the local name as set.
        current.setName2(name);

        current = appliance;
        Device device = current.getDevice();
        String id = device.getId_jb0jp_0();

        // The cloud update uses the id of the underlying Device, wrapped in DeviceId, together
        // with the new name.
        DeviceUpdateParams params = new DeviceUpdateParams(new DeviceId(id), name);
        current = appliance;
        (current.getIoTConnect()).getServiceClient().updateDevice(params)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(() -> onRenameSucceeded(name, this), new RenameErrorHandler(name, this))
        ;
            
    }

    @Override
    public void setPower(boolean on) {
        // Changes the device's notification flag, not the appliance power: params carry `on`, and
        // success is reported as onModeChanged(on).
        Appliance device = getDevice();
        String id = device.getDeviceId();
        String deviceId = id;

        UpdateNotificationConfigParams params = new UpdateNotificationConfigParams(on, null);

        PdaClient session = cloudSession;
        final DaIoTNotificationClient client = session.getNotificationClient();

        // Both branches send the same params; they differ only in which field keeps the
        // subscription and which success and error handlers run.
        if (on) {
            enableDisposable = client.updateDeviceNotificationConfig_mzgIC5A(deviceId, params).subscribe(
                () -> onEnableSucceeded(this), EnableNotificationErrorHandler.INSTANCE
            );
        } else {
            disableDisposable = client.updateDeviceNotificationConfig_mzgIC5A(deviceId, params).subscribe(
                () -> onDisableSucceeded(this), DisableNotificationErrorHandler.INSTANCE
            );
        }	
    }

    @Override
    public void onEvent(final MxchipCloudClient.ResultCallback resultCallback) {
        // Creates a cloud invitation for the device and, on success, hands a share record to the
        // sync client, which reports to resultCallback; on failure InvitationErrorHandler calls
        // onError(null).
        DeviceRegistry registry = DeviceRegistry.Companion.getInstance();
        DaIoTServiceClient client = registry.getAuthProvider().getServiceClient();
        Appliance device = getDevice();
        String id = device.getDeviceId();
        String deviceId = id;
        // The current time in milliseconds, as a decimal string, is the second argument of the
        // invitation request.
        String sign = String.valueOf(System.currentTimeMillis());

        invitationDisposable = client.createDeviceInvitation_mzgIC5A(deviceId, sign)
        .subscribe(
            invitation -> {
                Appliance current = this.getDevice();
                String uid = current.getDeviceId();
                int pid = getProductTypeId();
                current = getDevice();
                String sn = current.getModelId();
                String ivId = invitation.getId_DL0uoYc();
                String code = invitation.getCode();

                Long value = invitation.getExpiresAt();
                // A missing expiry is stored as 0 in the share record.
                long expireAt = value != null ? value.longValue() : 0L;
                ShareInfo info = new ShareInfo("FUSION", uid, pid, sn, ivId, code, expireAt);
                registry.getSyncClient(App.Companion.getInstance()).createShare(info, resultCallback);
            }, new InvitationErrorHandler(resultCallback)
        );
    }

    @Override
    public void release() {
        // Order: the base class first, then the listener is detached and the four stored
        // subscriptions disposed, before the fields are cleared.
        super.release();

		if (appliance != null) { appliance.removeListener(listener); }

        if (invitationDisposable != null) { invitationDisposable.dispose(); }
        if (configDisposable != null) { configDisposable.dispose(); }
        if (enableDisposable != null) { enableDisposable.dispose(); }
        if (disableDisposable != null) { disableDisposable.dispose(); }

        // From here on, getTitle, getModel, isConnected, setName, refreshIfReady and setPower
        // throw NullPointerException.
        appliance = null;
        listener = null;
        cloudSession = null;
    }

    @Override
    public String getTitle() { return appliance.getMacAddress(); }

    @Override
    public String getSubtitle() {
        // Builds multi-line diagnostic text. The app section is always present; the appliance
        // section is added only while an appliance is loaded. Every line ends with " \n".
        String environment;
        App app = App.Companion.getInstance();
        AccountBean user = app.getUserInfo();

        String backend = app.getBackendName();
        String region = app.getRegionCode();
        String regionName;
        // Region "UK" is shown as "ROW", so backend "prod" with region "UK" prints "Backend:
        // prod-ROW".
        if (Intrinsics.areEqual("UK", region)) { regionName = "ROW"; }
        else { regionName = region; }

        StringBuilder builder = new StringBuilder();
        String appName = app.getString(R.string.app_name);
        builder.append("App: \nName: " + appName + " \n");
        builder.append("App Version: 3.21.0 \n");
        Utils utils = Utils.INSTANCE;
        builder.append("Mobile Platform: " + utils.deviceInfo() + " \n");
        String timeZone = TimeZone.getDefault().getID();
        builder.append("Time Zone: " + timeZone + " \n");
        builder.append("Locale: " + app.getMLocale() + " \n");
        builder.append("Backend: " + backend + "-" + regionName + " \n");

        // After release() cloudSession is null and this line reads "ID = null".
        builder.append("ID = " + (cloudSession != null ? cloudSession.getUserAuthState() : null) + " \n");
        // Without a logged-in user the line is "U: -- .".
        if (user == null) {
            builder.append("U: " + "-- . \n\n");
        } else {
            builder.append("U: " + user.userId + ", (" + user.isExpired() + "). \n\n");
        }

        if (appliance != null) {
            PdaAppliance current = appliance;
            // The feature must be an Integer or null for the cast. A value of 0 gives "Staging"
            // and 1 gives "Production"; anything else, or absence, prints "Environment: null".
            Object feature = current.getFeature("D01150");
            Integer featureValue = (Integer)feature;
            if (featureValue != null && featureValue.intValue() == 0) {
                environment = "Staging";
            } else if (featureValue != null && featureValue == 1) {
                 environment = "Production";
            } else {
                environment = null;
            }
            builder.append("Appliance: " + "\n");
                
            current = appliance;
            // Each of these lines appends the value, then a space and a newline, so a null value
            // prints as "null ".
            StringBuilder nameLine = new StringBuilder();
            String value = current.getName();
            builder.append("Appliance Name: " + nameLine.append(value).append(" ").append("\n").toString());

            current = appliance;
            StringBuilder idLine = new StringBuilder();
            value = current.getDeviceId();
            builder.append("ID: " + idLine.append(value).append(" ").append("\n").toString());
            builder.append("Environment: " + environment + " \n");

            current = appliance;
            StringBuilder firmwareLine = new StringBuilder();
            value = current.getFirmwareVersion();
            builder.append("Firmware Version: " + firmwareLine.append(value).append(" ").append("\n").toString());

            current = appliance;
            StringBuilder versionLine = new StringBuilder();
            value = current.getNcpFirmwareVersion();
            builder.append("Device Version: " + versionLine.append(value).append(" ").append("\n").toString());

            Appliance device = getDevice();
            String modelName = device.getModelName();
            device = getDevice();
            String productType = device.getDeviceType();
            device = getDevice();

            StringBuilder modelLine = new StringBuilder();
            value = device.getModelId();
            // Model name "M", type "T" and model id "X" produce "Model: M (T-X). ".
            builder.append("Model: " + modelName + " (" + productType + "-" + modelLine.append(value).append("). ").append("\n").toString());

            current = appliance;
            boolean connected = current.isConnected();
            builder.append("Connected: " + connected + ". \n");

            current = appliance;
            feature = current.getOnlineStatus();
            builder.append("Status: " + feature + ". \n");
        }

        return builder.toString();
    }

    @Override
	public String getModel() {
        StringBuilder builder = new StringBuilder();
        PdaAppliance current = appliance;
        // Falls back to the device type when the model id is null or empty; an empty id with type
        // "T" gives "T diagnostics".
        String name = current.getModelId();
        if (TextUtils.isEmpty(name)) {
            current = appliance;
            name = current.getDeviceType();
        }

        return builder.append(name).append(" diagnostics").toString();
    }

    @Override
    public boolean isConnected() {
		PdaAppliance current = appliance;
		return current.isConnected();
    }

    @Override
    public boolean isActive() {
		// True only when the device reports at least two sensor types; a null device or null array
		// gives false.
		DeviceControl device = getDevice();
		if (device == null) {
			return false;
		} else {
			Accessory[] accessories = device.getSensorTypes();
			int count = 0;
			if (accessories != null) {
				count = accessories.length;
			}

            return count > 1;
		}
    }

    @Override
    public boolean canSwitchMode() { return false; }

    /**
     * A null getDevice() also yields true, since instanceof is false for null.
     */
    @Override
    public boolean isPowerOn() { return !(getDevice() instanceof NonControllableAppliance); }

    @Override
    public boolean hasNightMode() { return getDevice() instanceof LocalDevice; }

    @Override
    public boolean shouldShowControls() {
        // The labeled block sets true only when the appliance, its Device and the RENAME
        // permission are all present; every other path falls through to false.
        boolean allowed;
        check: {
            PdaAppliance current = appliance;
            if (current != null) {
                Device device = current.getDevice();
                if (device != null && device.isAllowedByMe(ResourceAction.RENAME)) {
                    allowed = true;
                    break check;
                }
            }

            allowed = false;
        }

        return allowed;
    }

    /**
     * Forwards appliance events to the controller's callback and session; disconnection is
     * ignored.
     */
    public final class DeviceEventListener implements PdaAppliance.StateListener {
        @Override
        public void onDisconnected(PdaAppliance source) { }

        @Override
        public void onStateChanged(PdaAppliance source, DeviceState state) {
            // Reports only while the source is connected; state and port changes from a
            // disconnected source are dropped.
            if (source.isConnected()) { callback.onError(); }
        }

        @Override
        public void onPortChanged(PdaAppliance source, Port port) {
            if (source.isConnected()) { callback.onError(); }
        }

        @Override
        public void onNameChanged(final PdaAppliance source, final String newName) {
            PdaClient session = cloudSession;
            // Pushes the renamed appliance to the session, reports onPowerChanged(true), then
            // notifies the MxchipCloudClient singleton, when one exists, with "UPDATE" and "FUS".
            session.updateApplianceName(source);

            callback.onPowerChanged(true);

            MxchipCloudClient cloudClient = MxchipCloudClient.getInstance();
            if (cloudClient != null) { cloudClient.updateAlexaDevice(source.getDeviceId(), "UPDATE", "FUS"); }
        }
    }

    /**
     * Static success handlers called from the lambdas in setName and setPower; they take the
     * controller as an explicit argument.
     */
    public static void onRenameSucceeded(String name, AirSettingFusion filter) {
        Logger2.logInfo("AirSettingFusion", "Modify name='" + name + "' successful");
        // Reports rename success as onPowerChanged(true), the same signal onNameChanged sends.
        filter.callback.onPowerChanged(true);
    }

    public static void onEnableSucceeded(AirSettingFusion fusion) {
        fusion.callback.onModeChanged(true);
    }

    public static void onDisableSucceeded(AirSettingFusion fusion) {
        fusion.callback.onModeChanged(false);
    }
}
