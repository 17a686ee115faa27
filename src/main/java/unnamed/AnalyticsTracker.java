/*
 * Sends app usage events to Firebase Analytics through one shared tracker whose state is all
 * static, so every caller sees the same enabled flag and FirebaseAnalytics instance. Each log
 * method first checks enabled and then isReady. isReady gets the default FirebaseApp, creating it
 * from the App instance if that lookup throws, and then runs initialize. initialize reads the
 * stored consent, stores the FirebaseAnalytics instance, and sets the login user property and the
 * Crashlytics custom keys. The log methods put device identifiers and values into a Bundle and
 * pass it, under a fixed event name, to logEvent; some send two or three events per call.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.philips.ph.homecare.App;

import java.util.Locale;

/**
 * Thin wrapper around the Android FirebaseAnalytics API. The {@link FirebaseAnalytics}
 * instance is created lazily. Events are only logged while {@link #enabled} is set.
 *
 * The analytics tracker also considers if the user has opted-out of collecting
 * analytics data.
 */
public final class AnalyticsTracker {

    /* FirebaseAnalytics instance */
    public static FirebaseAnalytics analytics = null;
    /* shared instance */
    public static final AnalyticsTracker instance = new AnalyticsTracker();
    /* whether events are logged, cleared if the user declined analytics */
    public static boolean enabled;

    /**
     * Initializes analytics on first use once the device session store is available.
     *
     * @return whether the FirebaseAnalytics instance exists
     */
    public boolean isReady() {
        // Fast path: once initialize has stored the instance, later calls skip the FirebaseApp
        // lookup entirely, so setup runs at most until it succeeds once.
        if (analytics != null) return true;

        // The App instance doubles as the Context for both the fallback FirebaseApp initialization
        // and for initialize below.
        final App app = App.Companion.getInstance();

        // FirebaseApp.getInstance throws when the default app has not been initialized yet; the
        // catch falls back to initializing it here from the App context instead of letting the
        // exception escape to the log method.
        FirebaseApp store;
        try {
            store = FirebaseApp.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            store = FirebaseApp.initializeApp(app);
        }
        // initialize only runs when a FirebaseApp is available; otherwise analytics stays null,
        // this method returns false and the calling log method drops its event.
        if (store != null) {
            // initialize overwrites enabled from the stored consent, so this call can switch
            // logging off for every later event even though the current caller already passed its
            // enabled check.
            initialize(app);
        }

        // if initialization still didn't work, something is off
        return AnalyticsTracker.analytics != null;
    }

    /*
     **************************************************
     * METHODS FOR INITIALIZATION
     **************************************************
     */
    public void setEnabled(boolean value) {
        // The value set here holds only until initialize next runs, because initialize recomputes
        // enabled from the stored consent. Since enabled starts false and the log methods check it
        // before isReady, nothing is initialized or logged through them until this is set to true
        // or initialize has run.
        enabled = value;
    }

    /**
     * Must run before any event can be logged, because the log methods use the static analytics
     * field that only this method assigns; isReady calls it automatically on first use.
     */
    public void initialize(Context context) {
        // analytics is disabled if the user declined consent
        final String consent = AppPreferences.getInstance().getAnalyticsConsent();
        // Only the exact value "N" disables logging; a null consent, an empty string or any other
        // value leaves enabled true. For example, a user who was never asked (consent null) is
        // tracked.
        enabled = !"N".equals(consent);

        // global user values

        final App app = App.Companion.getInstance();
        // The logged-in state is derived solely from whether the App currently holds user info,
        // and it is captured once here for both the analytics property and the Crashlytics key.
        final boolean loggedIn = app.getUserInfo() != null;

        // and finally init
        AnalyticsTracker.analytics = FirebaseAnalytics.getInstance(context);
        // This call has to follow the assignment above, since updateLoginProperty does nothing
        // while analytics is still null.
        updateLoginProperty(loggedIn);

        // also add global properties for Crashlytics
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // These Crashlytics keys are set again every time initialize runs, so they reflect the
        // login, region and language values read at that moment, not later changes.
        crashlytics.setCustomKey("logged_in", loggedIn);
        crashlytics.setCustomKey("region", app.getCountryCode());
        crashlytics.setCustomKey("language", app.getLanguageCode());
    }

    /*
     **************************************************
     * METHODS TO LISTEN TO OPTIONAL PROPERTY CHANGES
     **************************************************
     */

    public void updateLoginProperty(boolean isLoggedIn) {
        if (AnalyticsTracker.analytics != null) {
            // Calls made before initialization are dropped, not queued; the login state is sent as
            // the string "1" or "0" because it is stored as a user property.
            AnalyticsTracker.analytics.setUserProperty("login", isLoggedIn ? "1" : "0");
        }
    }

    /*
     **************************************************
     * PREDEFINED EVENTS
     **************************************************
     */

    public void logFilterCarbonReplaced(String deviceName, String deviceCTNShort, String macAddress, int remainingRatio) {
        // Short-circuit order matters: isReady, and with it the first-time Firebase setup, only
        // runs when logging is enabled, so a disabled tracker never initializes Firebase through
        // this path.
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        // The string parameters are put without null checks, so a null device name, CTN or MAC
        // address is stored in the Bundle as null rather than omitted.
        params.putString("deviceModel", deviceName);
        params.putString("deviceCTN", deviceCTNShort);
        params.putString("macAddress", macAddress);
        // The remaining ratio goes under the shared "filterValue" key also used by the other filter
        // events.
        params.putInt("filterValue", remainingRatio);

        // analytics is non-null here because isReady only returns true once the field has been
        // assigned.
        analytics.logEvent("filterCarbonReplaced", params);
    }

    /**
     * Records that the cleaning guide was shown for a given filter type; unlike the replaced or
     * cleaned events it carries no MAC address and no remaining ratio.
     */
    public void logHealthCleanFilterGuide(String deviceName, String deviceCTNShort, String filterType) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        params.putString("deviceModel", deviceName);
        params.putString("deviceCTN", deviceCTNShort);
        params.putString("filterType", filterType);

        analytics.logEvent("deviceHealthCleanFilterGuide", params);
    }

    /**
     * Same parameter layout as logFilterCarbonReplaced, with the remaining ratio under
     * "filterValue", but sent under its own event name.
     */
    public void logFilterNanoCleaned(String deviceName, String deviceCTNShort, String macAddress, int remainingRatio) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        params.putString("deviceModel", deviceName);
        params.putString("deviceCTN", deviceCTNShort);
        params.putString("macAddress", macAddress);
        params.putInt("filterValue", remainingRatio);

        analytics.logEvent("filterNanoCleaned", params);
    }

    /**
     * Same Bundle layout as the nano cleaned event; only the event name tells replacement apart
     * from cleaning.
     */
    public void logFilterNanoReplaced(String deviceName, String deviceCTNShort, String macAddress, int remainingRatio) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        params.putString("deviceModel", deviceName);
        params.putString("deviceCTN", deviceCTNShort);
        params.putString("macAddress", macAddress);
        params.putInt("filterValue", remainingRatio);

        analytics.logEvent("filterNanoReplaced", params);
    }

    /**
     * Carries only the filter type and the remaining ratio, with no device identifiers, so these
     * events cannot be tied to a particular device.
     */
    public void logOrderFilter(String filterType, int remainingRatio) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        params.putString("filterType", filterType);
        params.putInt("filterValue", remainingRatio);

        analytics.logEvent("deviceHealthOrderFilter", params);
    }

    /**
     * Same device, CTN, MAC and "filterValue" layout as the other filter maintenance events.
     */
    public void logFilterPrefilterCleaned(String deviceName, String deviceCTNShort, String macAddress, int remainingRatio) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        params.putString("deviceModel", deviceName);
        params.putString("deviceCTN", deviceCTNShort);
        params.putString("macAddress", macAddress);
        params.putInt("filterValue", remainingRatio);

        analytics.logEvent("filterPrefilterCleaned", params);
    }

    public void logWickCleaned(String deviceName, String deviceCTNShort, String macAddress, int remainingRatio) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        params.putString("deviceModel", deviceName);
        params.putString("deviceCTN", deviceCTNShort);
        params.putString("macAddress", macAddress);
        // Wick events use "wickValue" instead of "filterValue" for the remaining ratio.
        params.putInt("wickValue", remainingRatio);

        analytics.logEvent("wickCleaned", params);
    }

    /**
     * Uses the same "wickValue" key as logWickCleaned; only the event name differs.
     */
    public void logWickReplaced(String deviceName, String deviceCTNShort, String macAddress, int remainingRatio) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        params.putString("deviceModel", deviceName);
        params.putString("deviceCTN", deviceCTNShort);
        params.putString("macAddress", macAddress);
        params.putInt("wickValue", remainingRatio);

        analytics.logEvent("wickReplaced", params);
    }

    public void logAboutLicenses() {
        if (!enabled || !isReady()) return;

        // Passing null as the Bundle sends the event with no custom parameters; the other
        // no-argument log methods below use the same pattern.
        analytics.logEvent("aboutLicenses", null);
    }

    public void logAboutManageConsent() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("aboutManageConsent", null);
    }

    public void logPairingAddNetworkManually() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingAddNetworkManually", null);
    }

    public void logPairingAddSpace() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingAddSpace", null);
    }

    public void logPairingSetupBegin() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingSetupBegin", null);
    }

    public void logPairingCancel() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingCancel", null);
    }

    public void logPairingCancelAlreadyPaired() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingCancelAlreadyPaired", null);
    }

    public void logPairingConnectAnotherDevice() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingConnectAnotherDevice", null);
    }

    public void logPairingContinueToReset() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingContinueToReset", null);
    }

    public void logPairingDeviceAlreadyPaired(String deviceCTNShort) {
        // Unlike the other methods, a null or empty CTN skips the whole event instead of just
        // leaving the parameter out, so this event always carries a non-empty "deviceCTN".
        if (!enabled || !isReady() || deviceCTNShort == null || deviceCTNShort.length() == 0) return;

        Bundle params = new Bundle();
        params.putString("deviceCTN", deviceCTNShort);

        analytics.logEvent("pairingDeviceAlreadyPaired", params);
    }

    public void logPairingDeviceLocation(String location) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        // The location string is passed through as is under "locationName"; a null value is stored
        // as null.
        params.putString("locationName", location);

        analytics.logEvent("pairingDeviceLocation", params);
    }

    public void logPairingDontSeeNetwork() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingDontSeeNetwork", null);
    }

    public void logFactoryResetExit() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("factoryResetExit", null);
    }

    public void logFactoryResetDeviceSelect(String deviceCTNShort) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        // No null guard here, so a null CTN is stored as a null "deviceCTN" value rather than
        // omitted.
        params.putString("deviceCTN", deviceCTNShort);

        analytics.logEvent("factoryResetDeviceSelect", params);
    }

    public void logPairingFoundDeviceSelect(String deviceType, String deviceCTNShort, String deviceStatus) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        // Null identifiers are left out of the Bundle, but "deviceStatus" is always put, even when
        // it is null.
        if (deviceCTNShort != null) params.putString("deviceCTN", deviceCTNShort);
        if (deviceType != null) params.putString("deviceModel", deviceType);
        params.putString("deviceStatus", deviceStatus);

        analytics.logEvent("pairingFoundDeviceSelect", params);
    }

    public void logPairingHowtoPair() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingHowtoPair", null);
    }

    public void logPairingJoinOtherNetwork() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingJoinOtherNetwork", null);
    }

    public void logPairingMainUser() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingMainUser", null);
    }

    public void logPairingManualConnect() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingManualConnect", null);
    }

    public void logPairingNetworkChangeExit() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingNetworkChangeExit", null);
    }

    public void logPairingNetworkDiscoverMore() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingNetworkDiscoverMore", null);
    }

    public void logPairingNetworkSelect() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingNetworkSelect", null);
    }

    public void logPairingDeviceNetworkJoin(int success) {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingPhilipsNetworkJoin", null);
    }

    public void logPairingSettingsOpen() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingSettingsOpen", null);
    }

    public void logPairingSetupProceed() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingSetupProceed", null);
    }

    public void logPairingRetry() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingRetry", null);
    }

    public void logPairingSuccess(String modelId, String deviceType, String macAddress) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        // The arguments map to keys as given: modelId goes under "deviceModel" and deviceType
        // under "deviceCTN", matching the keys the other device events use.
        params.putString("deviceModel", modelId);
        params.putString("deviceCTN", deviceType);
        params.putString("macAddress", macAddress);

        analytics.logEvent("pairingSuccess", params);
    }

    public void logPairingTestAccessPointError() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingTestAccessPointError", null);
    }

    public void logPairingTestBegin() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingTestBegin", null);
    }

    public void logPairingTestSuccess() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingTestSuccess", null);
    }

    public void logPairingTestWifiError() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingTestWifiError", null);
    }

    public void logPairingWrongWifiPassword() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingWrongWifiPassword", null);
    }

    public void logOnboardingLocationShare() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("onboardingLocationShare", null);
    }

    public void logPersonaliseDoneConfirm() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("personaliseDoneConfirm", null);
    }

    public void logOnboardingSignInCompleted() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("onboardingSignInCompleted", null);
    }

    public void logOnboardingSignInError() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("onboardingSignInError", null);
    }

    public void logPersonalisationDone() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("personalisationDone", null);
    }

    public void logOnboardingLocationShareClose() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("onboardingLocationShareClose", null);
    }

    public void logDeviceAddAnotherDevice() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("deviceAddAnotherDevice", null);
    }

    public void logPairingConcerns(String concerns) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        // The concerns string is sent as a single parameter, so any combining of several concerns
        // has to happen in the caller.
        params.putString("concerns", concerns);

        analytics.logEvent("pairingConcerns", params);
    }

    public void logAirQualityExplainedIndoor() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("airQualityExplainedIndoor", null);
    }

    public void logPairingHouseRenovation(String concerns) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        // The argument named concerns is stored under the "renovationTime" key.
        params.putString("renovationTime", concerns);

        analytics.logEvent("pairingHouseRenovation", params);
    }

    public void logAirQualityIndoorHistory(String duration) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        // The duration string is sent unchanged as the history category.
        params.putString("indoorHistoryCategory", duration);

        analytics.logEvent("airQualityIndoorHistory", params);
    }

    public void logRateApp() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("rateApp", null);
    }

    public void logDeviceAutoPlusToggle(String modelId, String modelType, boolean on) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        // The null checks leave missing identifiers out of the Bundle; the toggle state is always
        // sent as the string "on" or "off".
        if (modelType != null) params.putString("deviceCTN", modelType);
        if (modelId != null) params.putString("deviceModel", modelId);
        params.putString("autoPlusValue", on ? "on" : "off");

        analytics.logEvent("deviceAutoPlusToggle", params);
    }

    public void logDeviceAutoModeOff(String deviceName, String deviceCTNShort) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        if (deviceCTNShort != null) params.putString("deviceCTN", deviceCTNShort);
        if (deviceName != null) params.putString("deviceModel", deviceName);
        // The same Bundle is sent twice, first as "deviceManualMode" and then as
        // "deviceAutoModeOff", so one call produces two events with identical parameters.
        analytics.logEvent("deviceManualMode", params);

        analytics.logEvent("deviceAutoModeOff", params);
    }

    public void logDeviceAutoModeOn(String modelId, String productCode) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        if (productCode != null) params.putString("deviceCTN", productCode);
        if (modelId != null) params.putString("deviceModel", modelId);
        // Only the two optional identifiers are sent; switching auto mode on is expressed by the
        // event name alone.
        analytics.logEvent("deviceAutoModeOn", params);
    }

    public void logDeviceChildlock(String deviceName, String deviceCTNShort, boolean on) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        if (deviceCTNShort != null) params.putString("deviceCTN", deviceCTNShort);
        if (deviceName != null) params.putString("deviceModel", deviceName);
        // The childlock state is sent as the string "on" or "off", in the same way as the auto
        // plus toggle.
        params.putString("childlockValue", on ? "on" : "off");

        analytics.logEvent("deviceChildlock", params);
    }

    public void logDeviceFanChange(String deviceName, String deviceCTNShort, PurifierWorkMode mode) {
        if (!enabled || !isReady()) return;

        // determine fan speed value
        String fanSpeed;
        // mode must be non-null, since its modeId is read without a check. The named modes map to
        // fixed labels: "silent" stays "silent", "turbo" stays "turbo" and "fanspeedauto" becomes
        // "automatic". Any other mode falls back to the string form of mode.value, so a manual
        // speed logs as that number's text.
        if ("silent".equals(mode.modeId)) {
            fanSpeed = "silent";
        } else if ("turbo".equals(mode.modeId)) {
            fanSpeed = "turbo";
        } else if ("fanspeedauto".equals(mode.modeId)) {
            fanSpeed = "automatic";
        } else {
            fanSpeed = mode.value.toString();
        }

        Bundle params = new Bundle();
        if (deviceCTNShort != null) params.putString("deviceCTN", deviceCTNShort);
        if (deviceName != null) params.putString("deviceModel", deviceName);
        params.putString("fanSpeed", fanSpeed);

        analytics.logEvent("deviceFanChange", params);
    }

    /**
     * Log a device function change from GearMode information. This will
     * also trigger the {@code deviceFunctionOn} event.
     */
    public void logDeviceFunctionChange(String deviceName, String deviceCTNShort, GearMode mode) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        if (deviceCTNShort != null) params.putString("deviceCTN", deviceCTNShort);
        if (deviceName != null) params.putString("deviceModel", deviceName);
        // mode must be non-null. When it is neither circulation, heating nor equal to
        // GearMode.COOLING, "functionValue" is simply left out, but both events below are still
        // sent.
        if (mode.isCirculation())
            params.putString("functionValue", "circulation");
        else if (mode.isHeating())
            params.putString("functionValue", "heating");
        else if (mode.equals(GearMode.COOLING))
            params.putString("functionValue", "cooling");

        analytics.logEvent("deviceFunctionChange", params);

        // "deviceFunctionOn" is sent on every call with the same Bundle, whatever function was
        // chosen.
        analytics.logEvent("deviceFunctionOn", params);
    }

    public void logDeviceHumidityChange(String deviceName, String deviceCTNShort, int humidity) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        if (deviceCTNShort != null) params.putString("deviceCTN", deviceCTNShort);
        if (deviceName != null) params.putString("deviceModel", deviceName);

        // A humidity of 0 means off: for example, 0 logs "humidityLevel"="off" with
        // "deviceHumidityOff", while 50 logs "50" with "deviceHumidityOn". In both cases
        // "deviceHumidityChange" follows with the same Bundle.
        if (humidity == 0) {
            params.putString("humidityLevel", "off");
            analytics.logEvent("deviceHumidityOff", params);
        } else {
            params.putString("humidityLevel", String.valueOf(humidity));
            analytics.logEvent("deviceHumidityOn", params);
        }

        analytics.logEvent("deviceHumidityChange", params);
    }

    public void logDeviceInfo() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("deviceInformation", null);
    }

    public void logDeviceLightChange(String deviceName, String deviceCTNShort, int brightness) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        if (deviceCTNShort != null) params.putString("deviceCTN", deviceCTNShort);
        if (deviceName != null) params.putString("deviceModel", deviceName);
        params.putInt("lightBrightness", brightness);

        // The generic change event is always sent first. A brightness of exactly 0 then adds
        // "deviceLightOff", and any other value, including a negative one, adds "deviceLightOn".
        analytics.logEvent("deviceLightChange", params);

        if (brightness == 0) {
            analytics.logEvent("deviceLightOff", params);
        } else {
            analytics.logEvent("deviceLightOn", params);
        }
    }

    public void logDeviceNotDetected() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("deviceNotDetected", null);
    }

    public void logDeviceOscillationChange(String deviceName, String deviceCTNShort, int degree) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        if (deviceCTNShort != null) params.putString("deviceCTN", deviceCTNShort);
        if (deviceName != null) params.putString("deviceModel", deviceName);
        params.putInt("oscillationDegree", degree);

        analytics.logEvent("deviceOscillationChange", params);

        // Follows the same pattern as the light events: the change event is always sent, then off
        // for 0 degrees and on for any other value.
        if (degree == 0) {
            analytics.logEvent("deviceOscillationOff", params);
        } else {
            analytics.logEvent("deviceOscillationOn", params);
        }
    }

    public void logDevicePowerChange(String modelName, String deviceId, boolean on) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        if (deviceId != null) params.putString("deviceCTN", deviceId);
        if (modelName != null) params.putString("deviceModel", modelName);

        // Unlike the light and oscillation events, no generic change event is sent; exactly one of
        // the on or off events is logged.
        if (on) {
            analytics.logEvent("devicePowerOn", params);
        } else {
            analytics.logEvent("devicePowerOff", params);
        }
    }

    public void logDeviceRename() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("deviceRename", null);
    }

    public void logDeviceViewOpen(String deviceName, String deviceCTNShort, String langCode) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        // No null guards, so missing identifiers or a missing language code are stored as null
        // values.
        params.putString("deviceModel", deviceName);
        params.putString("deviceCTN", deviceCTNShort);
        params.putString("language", langCode);

        analytics.logEvent("deviceViewOpen", params);
    }

    public void logDeviceTemperatureChange(String deviceName, String deviceCTNShort, int sensedTemperature) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        if (deviceCTNShort != null) params.putString("deviceCTN", deviceCTNShort);
        if (deviceName != null) params.putString("deviceModel", deviceName);
        // The temperature is sent as an int parameter, without any conversion or rounding.
        params.putInt("temperatureValue", sensedTemperature);

        analytics.logEvent("deviceTemperatureChange", params);
    }

    public void logDeviceTimerChange(String deviceName, String deviceCTNShort, int hours) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        if (deviceCTNShort != null) params.putString("deviceCTN", deviceCTNShort);
        if (deviceName != null) params.putString("deviceModel", deviceName);

        // Traced examples: hours 0 logs "off" with "deviceTimerOff"; hours 1 logs "30_minutes"
        // with "deviceTimerOn"; hours 4 logs "4_hour" with "deviceTimerOn". "deviceTimerChange" is
        // then sent in every case with the same Bundle.
        if (hours == 0) {
            params.putString("timerValue", "off");
            analytics.logEvent("deviceTimerOff", params);
        } else {
            // a value of 1 is logged as 30 minutes, other values as hours
            if (hours == 1) {
                params.putString("timerValue", "30_minutes");
            } else {
                params.putString("timerValue", hours + "_hour");
            }
            analytics.logEvent("deviceTimerOn", params);
        }

        analytics.logEvent("deviceTimerChange", params);
    }

    public void logDataOverseasConsentGiven() {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        // The agreement time is the device clock at the moment of logging, in milliseconds since
        // the epoch, stored as a long.
        params.putLong("agreementTime", System.currentTimeMillis());

        analytics.logEvent("dataOverseasConsentGiven", params);
    }

    public void logOnboardingSignInLater(Locale locale) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        // locale must be non-null; the country and language are taken from it here, not from the
        // App values that initialize reports to Crashlytics.
        params.putString("country", locale.getCountry());
        params.putString("language", locale.getLanguage());

        analytics.logEvent("onboardingSignInLater", params);
    }

    public void logOnboardingSignInStart(Locale locale) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        // Uses the same country and language parameters as logOnboardingSignInLater, so the start
        // and later events can be compared per locale.
        params.putString("country", locale.getCountry());
        params.putString("language", locale.getLanguage());

        analytics.logEvent("onboardingSignInStart", params);
    }

    public void logPairingWifiChannels() {
        if (!enabled || !isReady()) return;

        analytics.logEvent("pairingWifiChannels", null);
    }

    /**
     * Overload for a plain numeric speed. It shares the "deviceFanChange" event name and the
     * "fanSpeed" key with the PurifierWorkMode version but always sends the number's text, so 3
     * becomes "3" and named modes such as "turbo" never appear from this path.
     */
    public void logDeviceFanChange(String deviceName, String deviceCTNShort, int fanSpeed) {
        if (!enabled || !isReady()) return;

        Bundle params = new Bundle();
        if (deviceCTNShort != null) params.putString("deviceCTN", deviceCTNShort);
        if (deviceName != null) params.putString("deviceModel", deviceName);
        params.putString("fanSpeed", String.valueOf(fanSpeed));

        analytics.logEvent("deviceFanChange", params);
    }
}
