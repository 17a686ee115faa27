/*
 * Builds flat key/value maps that describe app and appliance events, and hands them to two sinks:
 * report for parameter events and track for named events. A static trackingEnabled flag gates
 * nearly every entry point, which returns before building anything while it is false. initTracking
 * sets the flag from the stored analytics consent, and setAnalyticsOptIn overwrites it. Appliance
 * methods start from the same three identity entries (product id, product code, firmware version)
 * and add one event entry, often after turning a short device code into readable text. Static
 * fields also carry the previous page name and the once-only battery and maintenance reports.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.philips.cdp.dicommclient.port.common.ScheduleListPortInfo;
import com.philips.ph.homecare.App;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so the class is used through its static methods and never needs an
 * instance.
 */
public abstract class AnalyticsTracker2 {

    /**
     * Screen name of the last page view sent by trackPageView; it goes into the next page view as
     * previousPageName. It stays null until the first view, or after setPreviousPageName(null).
     */
    public static String previousPageName;

    /**
     * Master switch read at the top of nearly every method. The direct track calls inside
     * setAnalyticsOptIn do not read it, so the opt-in and opt-out events go out whatever its prior
     * value.
     */
    public static boolean trackingEnabled = true;

    // Battery level and maintenance state are only reported once
    public static boolean batteryReported = true;

    /**
     * Same once-only rule for trackFilterMaintenance; trackResetTimer sends the same figures
     * without reading or changing this flag.
     */
    public static boolean maintenanceReported = true;

    public static void initTracking(Context context) {
        // Tracking is off only when the stored consent is exactly "N". A null or any other stored
        // value leaves it on.
        trackingEnabled = !"N".equals(AppPreferences.getInstance().getAnalyticsConsent());
    }

    /**
     * Sink for the parameter maps built by the event methods. Values may be null, because code
     * translations store null for unknown codes.
     */
    public static void report(Map<String, Object> data) {
    }

    /**
     * Named-event sink. trackPageView passes the screen name with timestamp parameters; the
     * consent, connection and scroll events pass a fixed name with null parameters.
     */
    public static void track(String eventName, Map<String, Object> params) {
    }

    public static void initAnalyticsHook() {
    }

    public static void trackActivity(Activity activity) {
    }

    public static void trackPageView(String screenName) {
        if (!trackingEnabled) {
            return;
        }
        // One clock reading feeds both timestamps, so the local and GMT strings describe the same
        // instant.
        long currentMilis = System.currentTimeMillis();
        HashMap<String, Object> timestamps = new HashMap<>();
        timestamps.put("localtimestamp", Utils.formatMillis(currentMilis, 0));
        timestamps.put("utctimestamp", Utils.formatMillisGmt(currentMilis, 0));
        timestamps.put("country", App.Companion.getInstance().getCountryCode());

        String previous = previousPageName;
        // The first page view after start has no previousPageName key at all, not a null value.
        if (previous != null) {
            timestamps.put("previousPageName", previous);
        }
        track(screenName, timestamps);
        // Updated only after track, so the event carries the page before this one. A call made
        // while tracking is disabled returns before this line, so the chain resumes from the last
        // tracked page.
        previousPageName = screenName;
    }

    public static String describeAreaSize(String area) {
        // Exact string match of the timed-clean code: "30", "45" and "60" give the three smaller
        // bands. Anything else, including null or "90", falls through to "60m² or more".
        if ("30".equals(area)) {
            return "up to 20m\u00B2";
        } else if ("45".equals(area)) {
            return "20-40m\u00B2";
        } else if ("60".equals(area)) {
            return "40-60m\u00B2";
        } else {
            return "60m\u00B2 or more";
        }
    }

    public static void trackScreenView(String screenName) {
    }

    public static void setPreviousPageName(String value) {
        previousPageName = value;
    }


    public static void trackChildLock(boolean childLockOn, Appliance appliance) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        // The boolean is reported as one of two fixed specialEvents strings, not as true/false.
        params.put("specialEvents", childLockOn ? "ChildlockOn" : "ChildlockOff");
        report(params);
    }

    public static void trackSettingsChanged(RvcAppliance appliance) {
        if (!trackingEnabled) {
            return;
        }

        // One fan-speed code drives two flags: "OF" turns drywipe on, "TB" turns turbomode on, and
        // any other code leaves both off, so the two can never both be on.
        String fanSpeed = appliance.getFanSpeed();

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        params.put("drywipe", "OF".equals(fanSpeed) ? "on" : "off");
        params.put("turbomode", "TB".equals(fanSpeed) ? "on" : "off");
        // An unknown clean mode stores a null cleaningpattern, while an unknown area code still
        // gets the largest area band.
        params.put("cleaningpattern", describeCleaningPattern(appliance.getCleanMode()));
        params.put("areasize", describeAreaSize(appliance.getTimedClean()));
        params.put("specialEvents", "settingschanged");
        report(params);
    }

    public static String describeCleaningPattern(String pattern) {
        // Exact, case-sensitive match of two-letter codes; anything else, including null or
        // lower-case "sp", returns null.
        if ("AT".equals(pattern)) {
            return "combine different modes";
        } else if ("SP".equals(pattern)) {
            return "spiral pattern";
        } else if ("WF".equals(pattern)) {
            return "wall-following pattern";
        } else if ("ZZ".equals(pattern)) {
            return "Z-pattern";
        } else if ("BC".equals(pattern)) {
            return "Random pattern";
        } else {
            return null;
        }
    }

    public static void trackFanSpeed(Object speed, Appliance appliance) {
        if (!trackingEnabled) {
            return;
        }
        // speed is typed Object so it can be replaced in place. Values outside the six codes pass
        // through unchanged: "x" is reported as "x", null as null, and an Integer 1 stays 1
        // because it does not equal the String "1".
        if ("s".equals(speed)) {
            speed = "Silent";
        } else if ("t".equals(speed)) {
            speed = "Turbo";
        } else if ("1".equals(speed)) {
            speed = "Low";
        } else if ("2".equals(speed)) {
            speed = "Medium";
        } else if ("3".equals(speed)) {
            speed = "High";
        } else if ("a".equals(speed)) {
            speed = "Automatic";
        }

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        params.put("fanspeed", speed);
        report(params);
    }

    public static void trackMode(Object mode, Appliance appliance) {
        if (!trackingEnabled) {
            return;
        }
        // Same pass-through rule as trackFanSpeed: "P" becomes "pollution", but "p" or any
        // unlisted value is reported as given.
        if ("P".equals(mode)) {
            mode = "pollution";
        } else if ("A".equals(mode)) {
            mode = "allergen";
        } else if ("B".equals(mode)) {
            mode = "bacteria";
        } else if ("N".equals(mode)) {
            mode = "nightsense";
        } else if ("S".equals(mode)) {
            mode = "sleep";
        } else if ("M".equals(mode)) {
            mode = "manual";
        }

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        params.put("mode", mode);
        report(params);
    }

    public static void trackHumidity(int humidity, Appliance appliance) {
        if (!trackingEnabled) {
            return;
        }

        Object humidityData;
        // Only the exact levels 40, 50, 60 and 70 are named, 70 being reported as "Max"; any other
        // value, such as 45, stores null.
        if (humidity == 40) {
            humidityData = "40%";
        } else if (humidity == 50) {
            humidityData = "50%";
        } else if (humidity == 60) {
            humidityData = "60%";
        } else if (humidity == 70) {
            humidityData = "Max";
        } else {
            humidityData = null;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        params.put("humidity", humidityData);
        report(params);
    }

    public static void trackPurification(String purification, Appliance appliance) {
        if (!trackingEnabled) {
            return;
        }

        Object purificationData;
        // Exact matches only, so "PH" and "P" cannot be confused; lower case or any other value
        // stores null.
        if ("PH".equals(purification)) {
            purificationData = "Purification and Humidification";
        } else if ("P".equals(purification)) {
            purificationData = "Purification only";
        } else {
            purificationData = null;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        params.put("purification", purificationData);
        report(params);
    }

    public static void trackPowerState(boolean state, Appliance appliance) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        // Power state becomes a fixed specialEvents string, "PowerOn" or "PowerOff".
        params.put("specialEvents", state ? "PowerOn" : "PowerOff");
        report(params);
    }

    public static void trackScreenPower(boolean screenOn, Appliance appliance) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        // Shares the screenbrightness key with trackScreenBrightness, so a plain toggle and a
        // brightness of 0 or 100 produce the same values.
        params.put("screenbrightness", screenOn ? "On" : "Off");
        report(params);
    }

    public static void trackScreenBrightness(int brightness, Appliance appliance) {
        if (!trackingEnabled) {
            return;
        }

        String brightnessDescription;
        // Only the extremes are named: 0 gives "Off" and 100 gives "On". Every other int,
        // including negatives or values above 100, is reported as "dimmed".
        if (brightness == 0) {
            brightnessDescription = "Off";
        } else if (brightness == 100) {
            brightnessDescription = "On";
        } else {
            brightnessDescription = "dimmed";
        }

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        params.put("screenbrightness", brightnessDescription);
        report(params);
    }

    public static void trackTimer(int timer, Appliance appliance) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        // The timer is stored untranslated, as a boxed Integer.
        params.put("timer", timer);
        report(params);
    }

    public static void trackFilterMaintenance(RvcAppliance appliance) {
        if (!trackingEnabled) {
            return;
        }
        if (!maintenanceReported) {
            return;
        }

        // Cleared before the map is built, so a second call returns at the check above even though
        // this one has not yet reported.
        maintenanceReported = false;

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        // Remaining budget: the current counter is taken from a fixed total and divided by 60*24 =
        // 1440. A counter of 1320 gives (4200-1320)/1440 = 2880/1440 = 2, and a counter above 4200
        // gives a negative figure.
        params.put("maintenance", (4200 - appliance.getMaintenanceTime()) / (60 * 24));
        // Same scheme with a total of 7500: a filter counter of 4620 gives (7500-4620)/1440 = 2.
        params.put("vacuumfilter", (7500 - appliance.getFilterTime()) / (60 * 24));
        report(params);
    }

    /**
     * trackStart, trackPause, trackReturnHome, trackSpotClean, trackFindMyRobot and
     * trackManualControl differ only in the fixed specialEvents string added to the identity
     * entries.
     */
    public static void trackStart(RvcAppliance appliance) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        params.put("specialEvents", "start");
        report(params);
    }

    public static void trackPause(RvcAppliance appliance) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        params.put("specialEvents", "pause");
        report(params);
    }

    public static void trackReturnHome(RvcAppliance appliance) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        params.put("specialEvents", "returnhome");
        report(params);
    }

    public static void trackSpotClean(RvcAppliance appliance) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        params.put("specialEvents", "spotclean");
        report(params);
    }

    public static void trackFindMyRobot(RvcAppliance appliance) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        params.put("specialEvents", "findMyRobot");
        report(params);
    }

    public static void trackManualControl(RvcAppliance appliance) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        params.put("specialEvents", "manualcontrol");
        report(params);
    }

    public static void trackScheduleAdded(ScheduleListPortInfo schedule, RvcAppliance appliance) {
        // The command map is fetched before the tracking check, and a schedule without one
        // produces no event.
        Map<String, Object> command = schedule.getCommand();
        if (!trackingEnabled || command == null) {
            return;
        }

        // Command values are cast to String, so a non-String "Fan", "ClnMode" or "TimedCln" entry
        // throws ClassCastException. A missing key gives null, which means both flags off, a null
        // pattern and the largest area band.
        String fanSpeed = (String) command.get("Fan");


        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        params.put("ScheduleID", schedule.getScheduleNumber());
        params.put("drywipe", "OF".equals(fanSpeed) ? "on" : "off");
        params.put("turbomode", "TB".equals(fanSpeed) ? "on" : "off");
        params.put("cleaningpattern", describeCleaningPattern((String) command.get("ClnMode")));
        params.put("areasize", describeAreaSize((String) command.get("TimedCln")));
        // Day digits become a comma-separated list, e.g. "135" gives "Monday,Wednesday,Friday";
        // empty or null days store null.
        params.put("schedulerepeat", formatScheduleDays(schedule.getDays()));
        params.put("scheduletime", schedule.getScheduleTime());
        params.put("specialEvents", "scheduleadded");
        report(params);
    }

    /**
     * Unlike the added and changed events, this one needs no command map; the event name follows
     * the schedule's current enabled state.
     */
    public static void trackScheduleActivation(ScheduleListPortInfo schedule, RvcAppliance appliance) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        params.put("ScheduleID", schedule.getScheduleNumber());
        if (schedule.isEnabled()) {
            params.put("specialEvents", "scheduleActivated");
        } else {
            params.put("specialEvents", "scheduleDeactivated");
        }
        report(params);
    }

    /**
     * Builds the same entries as trackScheduleAdded and differs only in the specialEvents value.
     */
    public static void trackScheduleChanged(ScheduleListPortInfo schedule, RvcAppliance appliance) {
        Map<String, Object> command = schedule.getCommand();
        if (!trackingEnabled || command == null) {
            return;
        }

        String fanSpeed = (String) command.get("Fan");

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        params.put("ScheduleID", schedule.getScheduleNumber());
        params.put("drywipe", "OF".equals(fanSpeed) ? "on" : "off");
        params.put("turbomode", "TB".equals(fanSpeed) ? "on" : "off");
        params.put("cleaningpattern", describeCleaningPattern((String) command.get("ClnMode")));
        params.put("areasize", describeAreaSize((String) command.get("TimedCln")));
        params.put("schedulerepeat", formatScheduleDays(schedule.getDays()));
        params.put("scheduletime", schedule.getScheduleTime());
        params.put("specialEvents", "schedulechanged");
        report(params);
    }

    public static String formatScheduleDays(String days) {
        if (TextUtils.isEmpty(days)) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        for (char dayNumber : days.toCharArray()) {
            // Each character is parsed as one digit, and 0 through 6 map to Sunday through
            // Saturday. Digits 7 to 9 add nothing, and a non-digit character makes
            // Integer.parseInt throw NumberFormatException.
            int dayIndex = Integer.parseInt(dayNumber + "");
            if (dayIndex == 0) {
                result.append("Sunday,");
            } else if (dayIndex == 1) {
                result.append("Monday,");
            } else if (dayIndex == 2) {
                result.append("Tuesday,");
            } else if (dayIndex == 3) {
                result.append("Wednesday,");
            } else if (dayIndex == 4) {
                result.append("Thursday,");
            } else if (dayIndex == 5) {
                result.append("Friday,");

            } else if (dayIndex == 6) {
                result.append("Saturday,");

            }
        }
        // Drops the comma after the last day. The input must contain at least one digit from 0 to
        // 6; otherwise the builder is empty here and deleteCharAt(-1) throws
        // StringIndexOutOfBoundsException.
        result.deleteCharAt(result.length() - 1);

        return result.toString();
    }

    /**
     * Reports the same remaining maintenance and filter figures as trackFilterMaintenance, tagged
     * "Resettimer", on every call and without the once-only flag.
     */
    public static void trackResetTimer(RvcAppliance appliance) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        params.put("maintenance", (4200 - appliance.getMaintenanceTime()) / (60 * 24));
        params.put("vacuumfilter", (7500 - appliance.getFilterTime()) / (60 * 24));
        params.put("specialEvents", "Resettimer");
        report(params);
    }

    public static void trackBatteryLevel(RvcAppliance appliance) {
        if (!trackingEnabled) {
            return;
        }
        if (!batteryReported) {
            return;
        }

        batteryReported = false;

        Object batteryLevel;
        // The "Chrg" state replaces the level with "Charging"; otherwise the capacity is stored as
        // getBatteryCapacity returns it.
        if ("Chrg".equals(appliance.getBatteryState())) {
            batteryLevel = "Charging";
        } else {
            batteryLevel = appliance.getBatteryCapacity();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        params.put("batterylevel", batteryLevel);
        report(params);
    }

    /**
     * The identity entries come from the caller instead of an appliance, and no firmware version
     * is included.
     */
    public static void trackProductEvent(String productId, String productModel, String event) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("productID", productId);
        params.put("productModel", productModel);
        params.put("specialEvents", event);
        report(params);
    }

    public static void trackDisplayIndicator(String trigger, Appliance appliance) {
        if (!trackingEnabled) {
            return;
        }
        // A null appliance ends the call without reporting. Triggers "0" to "3" are named; other
        // values store a null displayindicator.
        if (appliance == null) {
            return;
        }

        String result = null;
        if ("0".equals(trigger)) {
            result = "IAI";
        } else if ("1".equals(trigger)) {
            result = "PM2.5";
        } else if ("2".equals(trigger)) {
            result = "Gas";
        } else if ("3".equals(trigger)) {
            result = "Humidity";
        }

        Map<String, Object> params = new HashMap<>();
        params.put("productID", appliance.getProductId());
        params.put("productModel", appliance.getProductCode());
        params.put("FWversion", appliance.getFirmwareVersion());
        params.put("displayindicator", result);
        report(params);
    }

    public static void trackConnectionError(String message) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // Sends two events: the message as an error parameter through report, then a named
        // connectionUnsuccessful event with null parameters.
        params.put("error", message);
        report(params);
        track("connectionUnsuccessful", null);
    }

    public static void trackForgetProduct(String productId, String productModel) {
        // Gated by trackProductEvent, so it needs no check of its own.
        trackProductEvent(productId, productModel, "forgetProduct");
    }

    public static void trackStartConnection() {
        if (!trackingEnabled) {
            return;
        }
        track("startConnection", null);
    }

    public static void trackError(String message) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("error", message);
        report(params);
    }

    public static void trackExitLink(String url) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // Only an exact home-page address is tagged, with a query separator and a fixed origin
        // parameter appended. Any other URL, including the home page with a path or trailing
        // slash, is reported unchanged.
        if (isVendorHomeUrl(url)) {
            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }
            url += "origin=15_global_en_homecare-app_homecare-app";
            params.put("exitLinkName", url);
        } else {
            params.put("exitLinkName", url);
        }
        report(params);
    }

    public static boolean isVendorHomeUrl(String url) {
        // Exact, case-sensitive comparison with the two plain home-page addresses; any extra
        // character makes it false.
        return "https://www.vendor.example".equals(url) || "http://www.vendor.example".equals(url);
    }

    public static void trackBuyClick(String url) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("specialEvents", "buyClick");
        report(params);
    }

    public static void trackAppForeground() {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("appStatus", "Foreground");
        report(params);
    }

    public static void trackAppBackground() {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("appStatus", "Background");
        report(params);
    }

    public static void trackUniqueCardView(String cardId) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("cardID", cardId);
        // Same cardID key as trackCardView; the two events differ only in the specialEvents
        // string.
        params.put("specialEvents", "uniqueCardView");
        report(params);
    }

    public static void trackCardView(String cardId) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("cardID", cardId);
        params.put("specialEvents", "cardView");
        report(params);
    }

    public static void trackCardReadingTime(long readTimeSeconds, String cardName) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // The card name goes under the same cardID key the card-view events use, and the seconds
        // are stored as a boxed Long.
        params.put("cardID", cardName);
        params.put("cardReadingTime", readTimeSeconds);
        report(params);
    }

    public static void trackUniqueCardTriggered(String cardName) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("cardID", cardName);
        params.put("specialEvents", "uniqueCardTriggered");
        report(params);
    }

    public static void trackPushNotificationReceived(String message) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("pushNotification", message);
        params.put("specialEvents", "pushNotificationReceived");
        report(params);
    }

    public static void trackNotificationsToggle(boolean on) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // The toggle becomes a fixed specialEvents string, not a boolean.
        params.put("specialEvents", on ? "NotificationsOn" : "NotificationsOff");
        report(params);
    }

    public static void trackPushNotificationOpen(String message) {
        // Unlike trackPushNotificationReceived, a null message sends nothing.
        if (!trackingEnabled || message == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("pushNotification", message);
        params.put("specialEvents", "pushNotificationToAppOpen");
        report(params);
    }

    public static void trackInAppNotification(String requestCode, String data) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("inAppNotification", requestCode);
        // Joins the two arguments as "code:data", so "7" and "yes" give "7:yes"; a null argument
        // is formatted as "null".
        params.put("inAppNotificationResponse", String.format("%s:%s", requestCode, data));
        report(params);
    }

    public static void trackUnitSystem(String system) {
        if (!trackingEnabled) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("unitsystem", system);
        report(params);
    }

    public static void setAnalyticsOptIn(boolean optIn) {
        // The flag is set before the event, and track does not read it, so the opt-out event is
        // still sent after tracking has been turned off. Later calls honour the new value.
        trackingEnabled = optIn;
        if (optIn) {
            track("analyticsOptIn", null);
        } else {
            track("analyticsOptOut", null);
        }
    }

    public static void trackTcConsent(boolean yes) {
        if (!trackingEnabled) {
            return;
        }
        if (yes) {
            track("tcConsentOptin", null);
        } else {
            track("tcConsentOptOut", null);
        }
    }

    public static void trackScrolledToBottom() {
        if (!trackingEnabled) {
            return;
        }
        track("scrolledToBottom", null);
    }
}
