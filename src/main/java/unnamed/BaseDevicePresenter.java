/*
 * Presents one appliance screen: it wraps a stored DeviceBean and the live DeviceControl returned
 * by the subclass's getDevice, and falls back to the bean's fields when there is no live device.
 * From the device's power, connection, scanning state and preferred reading it picks the status
 * animation, heading strings, colors and icons, and reports to a DeviceViewCallback set through
 * setCallback or attachView. The constructor takes the App instance and database, then starts
 * loading air-quality standards, fetching them in the background only when the shared store has
 * none and cannot load them itself. Chart helpers turn the standard's level strings into axis
 * values, labels and scaled points. The mark and flag methods read and write the DeviceSession
 * kept under the live device's id.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import android.content.Context;
import android.os.AsyncTask;

import com.philips.ph.homecare.App;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.AIHistoryElement;
import com.philips.ph.homecare.bean.AINotice;
import com.philips.ph.homecare.bean.AppConfig;
import com.philips.ph.homecare.bean.DeviceBean;
import com.philips.ph.homecare.bean.StandardStore;

import io.bravotia.philips.model.DeviceInfo;
import io.bravotia.philips.model.PHAirReading;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import kotlin.jvm.internal.Ref;

public abstract class BaseDevicePresenter implements PairingSetup {
    /**
     * View that receives results; it may be null. The load task checks for null before notifying,
     * and clear sets it back to null.
     */
    public DeviceViewCallback callback;
    /**
     * Non-null from the constructor on; its displayName, platform and modelType stand in when the
     * live device is missing or lacks a value.
     */
    public DeviceBean device;
    public App app;
    public HomeCareDatabase settings;

    public final int stageOne = 1;
    public final int stageTwo = 2;
    public final int stageThree = 3;

    /**
     * Five axis entries used for any data name starting with "iaql". The same list instance is
     * returned as both values and labels, so a caller that changes it changes it for every later
     * caller.
     */
    public final ArrayList<String> hourLevels = CollectionsKt.arrayListOf("0", "3", "6", "9", "12");
    /**
     * Labels for "microcube_tvoc": five entries whose first is blank, so the bottom tick has no
     * label.
     */
    public final ArrayList<String> levelLabels = CollectionsKt.arrayListOf("", "L1", "L2", "L3", "L4");
    /**
     * Parallel to humidityValues: both hold eight entries, and the label at index i names the
     * value at index i, with a blank label over 0.
     */
    public final ArrayList<String> humidityLevels = CollectionsKt.arrayListOf("", "20", "30", "40", "50", "60", "70", "80");
    public final ArrayList<Float> humidityValues = CollectionsKt.arrayListOf(0f, 20f, 30f, 40f, 50f, 60f, 70f, 80f);

    /**
     * Contract between this presenter and its screen; the base class itself calls only
     * onLoadComplete, from DeviceInfoLoadTask.
     */
    public interface DeviceViewCallback {
        void onChartUpdate(int type, final PHAirReading dailyReference, final ArrayList<String> levels, final ArrayList<ChartPoint> points);

        void showStatus(BaseAppliance3 purifier, int material);

        void showError(String error);

        void hideLoading();

        void showFilterWarning();

        void onUpdateRequired();

        void onDeviceChanged(Appliance purifier, boolean isConnected);

        void onLoadComplete();

        void showHistory(ArrayList<AIHistoryElement> history);

        void showConnection(boolean isConnected);

        void showNotice(AINotice AINotice);
    }

    /**
     * Immutable bundle that buildHeading fills for the screen header; equality covers all seven
     * fields, so two headings built from the same device state compare equal.
     */
    public static final class DeviceViewHeading {
        public final int video;
        public final int videoFGColor;
        public final String readingName;
        public final String readingLevel;
        public final int readingColor;
        public final int heading;
        public final boolean preheating;

        /**
         * Arguments follow field order; buildHeading passes 0 for video when no animation should
         * play and -1 for readingColor when the reading gets no color.
         */
        public DeviceViewHeading(int video, int videoFGColor, String readingName, String readingLevel, int readingColor, int heading, boolean preheating) {
            this.video = video;
            this.videoFGColor = videoFGColor;
            this.readingName = readingName;
            this.readingLevel = readingLevel;
            this.readingColor = readingColor;
            this.heading = heading;
            this.preheating = preheating;
        }

        public int getVideoFgColor() {
            return videoFGColor;
        }

        public int getVideo() {
            return video;
        }

        public int getHeading() {
            return heading;
        }

        public boolean isPreheating() {
            return preheating;
        }

        public int getReadingColor() {
            return readingColor;
        }

        public String getReadingLevel() {
            return readingLevel;
        }

        public String getReadingName() {
            return readingName;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof DeviceViewHeading)) return false;

            DeviceViewHeading another = (DeviceViewHeading) obj;
            if (this.video != another.video) return false;
            if (this.videoFGColor != another.videoFGColor) return false;
            if (!Objects.equals(this.readingName, another.readingName)) return false;
            if (!Objects.equals(this.readingLevel, another.readingLevel)) return false;
            if (this.readingColor != another.readingColor) return false;
            if (this.heading != another.heading) return false;
            if (this.preheating != another.preheating) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the fields with the usual 31 multiplier in the same order as equals; a null
            // string adds 0 through Objects.hashCode.
            int hash = Integer.hashCode(video);
            hash = 31 * hash + Integer.hashCode(videoFGColor);
            hash = 31 * hash + Objects.hashCode(readingName);
            hash = 31 * hash + Objects.hashCode(readingLevel);
            hash = 31 * hash + Integer.hashCode(readingColor);
            hash = 31 * hash + Integer.hashCode(heading);
            hash = 31 * hash + Boolean.hashCode(preheating);
            return hash;
        }

        @Override
        public String toString() {
            return "DeviceViewHeading(video=" + video + ", videoFGColor=" + videoFGColor + ", readingName=" + readingName + ", readingLevel=" + readingLevel + ", readingColor=" + readingColor + ", heading=" + heading + ", preheating=" + preheating + ")";
        }
    } //DeviceViewHeading

    public abstract void updateHistory(ArrayList<PHAirReading> history, long startTime);

    public abstract void updateDailyChart(ArrayList<PHAirReading> data, long startTime);

    public abstract void updateWeeklyChart(ArrayList<PHAirReading> data, long startTime);

    public abstract void onReadingUpdated(PHAirReading deviceReading);

    public abstract DeviceControl getDevice();

    /**
     * Takes the live device's name whenever a live device exists, even if that name is null; the
     * bean's displayName is used only with no live device.
     */
    public String getDisplayName() {
        Appliance purifier = getDevice();
        if (purifier == null) {
            return device.displayName;
        }
        return purifier.getName();
    }

    /**
     * Returns the bean's platform field, not the live device id, so it can differ from
     * getApplianceId.
     */
    public String getDeviceId() {
        return device.platform;
    }

    /**
     * Live model id first, then the bean's modelType; null only when both are null.
     */
    public final String getModelId() {
        Appliance purifier = getDevice();
        if (purifier != null) {
            String modelId = purifier.getModelId();
            if (modelId != null) return modelId;
        }
        return device.modelType;
    }

    /**
     * Unlike getModelId there is no bean fallback: with no live device or no id the result is
     * null.
     */
    public final String getApplianceId() {
        Appliance purifier = getDevice();
        if (purifier != null) {
            String applianceId = purifier.getDeviceId();
            if (applianceId != null) return applianceId;
        }
        return null;
    }

    /**
     * Fetches the standards through CloudApi off the main thread; onPostExecute then runs on the
     * main thread, where the view may be touched.
     */
    public final class DeviceInfoLoadTask extends AsyncTask<Void, Void, StandardStore> {
        @Override
        public StandardStore doInBackground(Void... args) {
            CloudApi cloudApi = CloudApi.getInstance(app);
            return cloudApi.fetchApplianceInfo();
        }

        @Override
        public void onPostExecute(StandardStore info) {
            // The view is told only if the fetch produced standards and a callback is attached at
            // that moment; a view attached later gets no notification.
            if (info.hasStandards() && getCallback() != null) {
                getCallback().onLoadComplete();
            }
        }
    }

    /**
     * A null bean throws NullPointerException here. loadDeviceData runs inside the constructor,
     * before any subclass fields are set and before a view can be attached.
     */
    public BaseDevicePresenter(DeviceBean deviceInfo) {
        Objects.requireNonNull(deviceInfo);
        this.device = deviceInfo;
        this.app = App.Companion.getInstance();
        settings = HomeCareDatabase.getInstance(app);

        loadDeviceData();
    }

    /**
     * Lifecycle hooks are empty here; subclasses override the ones they need.
     */
    public void onViewCreated() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Only checks its argument; the base class keeps nothing from the list.
     */
    public void onListChanged(ArrayList<PHAirReading> history) {
        Objects.requireNonNull(history);
    }

    public abstract void attachView(DeviceViewCallback view);

    /**
     * After this, getColor returns 0, while methods that call app or settings directly need them
     * set again.
     */
    @Override
    public void clear() {
        callback = null;
        app = null;
        settings = null;
    }

    /**
     * Checks run in a fixed order: no device gives the offline animation, then a heating fan mode,
     * then scanning, and only after that the reading level and update interval.
     */
    public int getStatusAnimationRes() {
        DeviceControl purifier = getDevice();
        if (purifier == null) return R.raw.offline;

        GearMode fanMode = purifier.getFanLevel();
        if (fanMode != null && fanMode.isHeating()) {
            return R.raw.apollo_heating;
        }

        if (purifier.isScanning()) {
            return R.raw.scanning;
        }

        PHAirReading preferred = purifier.getPreferredReading();
        int AQI = (preferred != null) ? preferred.level : 0;
        // Reading level 1..4 maps to index 0..3; anything above 4 is clamped to the last entry of
        // the four-entry name array below, and level 0 or below (or no reading) becomes negative
        // and shows the offline animation.
        int level = (AQI > 4) ? 3 : AQI - 1;

        //Get animation by level and speed
        int id;
        // Example: a level 2 reading on a device whose interval works out to 6 hours gives index 1
        // and the name "fair_6", looked up among raw resources.
        if (level < 0) {
            id = R.raw.offline;
        } else {
            String[] levelAry = {"good", "fair", "poor", "very_poor"};
            int hour = getUpdateIntervalHours(purifier);
            String resName = levelAry[level] + "_" + hour;
            // getIdentifier returns 0 when no resource has that name; generated resource ids are
            // nonzero, so only this lookup can lead into the fallback below.
            id = App.Companion.getInstance().getResources().getIdentifier(resName, "raw", "com.philips.ph.homecare");
        }

        if (id == 0) {
            //Fallback
            switch (level) {
                // Index 0 and any other value fall to default, so a good reading with a missing
                // interval variant still gets the good animation.
                case 1:
                    id = R.raw.fair_1;
                    break;
                case 2:
                    id = R.raw.poor_1;
                    break;
                case 3:
                    id = R.raw.very_poor_1;
                    break;
                default:
                    id = R.raw.good_1;
                    break;
            }
        }
        return id;
    }

    /**
     * Maps the speed setting to 1, 6 or 12 hours. The letter codes and the integer 18 are matched
     * first; other values become a share of the speed level count: speed 1 of 5 gives 0.2 and 1
     * hour, speed 2 of 4 gives 0.5 and 6 hours, speed 3 of 4 gives 0.75 and 12 hours.
     */
    public final int getUpdateIntervalHours(DeviceControl dp) {
        Object speed = dp.getSpeedSetting().value;
        if (Objects.equals(speed, "s")) {
            return 1;
        }
        if (Objects.equals(speed, "a")) {
            return 6;
        }
        if (Objects.equals(speed, "t") || Objects.equals(speed, 18)) {
            return 12;
        }

        // Any setting not matched below keeps 0.1 and so maps to 1 hour.
        float value = 0.1f;
        if (speed instanceof Integer) {
            // Integer settings are checked before the string digits, so a boxed 2 and the string
            // "2" give the same share.
            value = (float)(int)(Integer)speed / dp.getSpeedLevels().length;
        } else if (Objects.equals(speed, "1")) {
            value = 1f / dp.getSpeedLevels().length;
        } else if (Objects.equals(speed, "2")) {
            value = 2f / dp.getSpeedLevels().length;
        } else if (Objects.equals(speed, "3")) {
            value = 3f / dp.getSpeedLevels().length;
        }

        if (value <= 0.2f) return 1;
        if (value <= 0.6f) return 6;
        return 12;
    }

    /**
     * A null device matches no instanceof test and gets the last, general string.
     */
    public final int getConnectingTitleRes() {
        DeviceControl purifier = getDevice();
        if (purifier instanceof Device2) {
            return R.string.Philips_MurataPlugged;
        } else if (purifier instanceof NonControllableAppliance || purifier instanceof TridentControl) {
            return R.string.Philips_DeviceView_Heading_Connecting;
        }
        return R.string.Philips_ConnectingToRetrieveData;
    }

    /**
     * The updating state wins over device type; isUpdating is false here unless a subclass
     * overrides it.
     */
    public final int getOfflineTitleRes() {
        DeviceControl dp = getDevice();
        if (isUpdating()) {
            return R.string.Philips_DeviceView_Heading_Offline_Updating;
        }

        int titleId;
        if (dp instanceof AirPurifierDevice2) {
            titleId = R.string.Philips_DeviceView_Heading_Babel_Offline;
        } else {
            titleId = R.string.Philips_DeviceView_Heading_Offline;
        }
        return titleId;
    }

    public boolean isUpdating() {
        return false;
    }

    /**
     * Needs a non-null device, since the reading is read at once. There are three cases: no
     * reading; a reading on a powered or connected device; a reading on a device that is neither.
     * Only the scanning path sets preheating to true.
     */
    public DeviceViewHeading buildHeading() {
        DeviceControl dp = getDevice();
        PHAirReading reading = dp.getPreferredReading();

        int statusAnimation, statusColor;
        String readingName, readingValue;

        int readingColor;
        int heading;

        // With no reading, a powered device plays its status animation with color 0, and an
        // unpowered one shows a static status color with no animation.
        if (reading == null) {
            if (dp.isPowerOn()) {
                statusColor = 0;
                statusAnimation = getStatusAnimationRes();
            } else {
                statusColor = getStatusColor();
                statusAnimation = 0;
            }

            readingValue = null;
            readingColor = -1;
            readingName = null;
            heading = dp.getHeadingTextRes();

        } else if (dp.isPowerOn() || dp.isConnected()) {
            // Scanning returns early with the reading's label and no value, so the later color and
            // animation steps never run for it.
            if (dp.isScanning()) {
                statusAnimation = R.raw.scanning;
                statusColor = 0;

                readingName = reading.label;
                readingValue = null;
                readingColor = -1;
                heading = R.string.Philips_DeviceView_Heading_Scanning;
                return new DeviceViewHeading(statusAnimation, statusColor, readingName, readingValue, readingColor, heading, true);
            }

            readingName = reading.label;
            // Non-empty extra text overrides the text resource, so a reading carrying its own text
            // shows that instead of the standard wording.
            if (reading.extraText == null || reading.extraText.length() == 0) {
                readingValue = App.Companion.getInstance().getString(reading.textResId);
            } else {
                readingValue = reading.extraText;
            }
            int colorId = reading.rank;
            // The reading's rank serves as its color, except on StargazerAppliance devices, which
            // get -1 for no color.
            readingColor = (dp instanceof StargazerAppliance) ? -1 : colorId;

            // Here a device can be connected but powered off; it then shows the static status
            // color with no animation.
            if (dp.isPowerOn()) {
                statusAnimation = getStatusAnimationRes();
                statusColor = getReadingColor();
            } else {
                statusAnimation = 0;
                statusColor = getStatusColor();
            }

            heading = dp.getHeadingTextRes();

        } else {
            // Neither powered nor connected: the power-off color, no animation, and the reading's
            // label kept without a value.
            statusAnimation = 0;
            statusColor = app
                    .getColor(R.color.appliance_power_off);

            readingValue = null;
            readingColor = -1;
            readingName = reading.label;
            heading = dp.getHeadingTextRes();
        }

        return new DeviceViewHeading(statusAnimation, statusColor, readingName, readingValue, readingColor, heading, false);
    }

    /**
     * The prefix test is case-sensitive. Other names take their level strings from the current
     * standard; the result is null when that standard is missing.
     */
    public final ArrayList<String> getDataValues(String dataName) {
        if (StringUtils2.startsWith$default(dataName, "iaql", false, 2, null)) {
            return hourLevels;
        }
        StandardBean standardInfo = getCurrentBean();
        return (standardInfo != null)? standardInfo.getLevels(dataName) : null;
    }

    /**
     * Returns numeric levels for the chart axis. Humidity uses fixed values, formaldehyde strings
     * are divided by 100 ("8" becomes 0.08), and all other names are converted by toFloatList.
     * Every level string must parse as a number.
     */
    public ArrayList getDataLevels(String dataName) {
        Objects.requireNonNull(dataName);
        if ("humidity".equals(dataName)) {
            return humidityValues;
        }

        ArrayList dataValues = getDataValues(dataName);
        if (dataValues == null) {
            return null;
        }
        if (Objects.equals("luffy_formaldehyde", dataName)) {
            float parsedValue;
            ArrayList<Float> parsedList = new ArrayList<>();
            for (Object text : dataValues) {
                parsedValue = Float.parseFloat((String) text);
                parsedValue /= 100f;
                parsedList.add(parsedValue);
            }
            return parsedList;
        }

        return Utils.INSTANCE.toFloatList(dataValues);
    }

    /**
     * Label counterpart of getDataLevels, tried in this order: TVOC labels, humidity labels, the
     * "iaql" hours, then the standard's own strings.
     */
    public final ArrayList<String> getLevelValues(String dataName) {
        Objects.requireNonNull(dataName);
        if (Objects.equals("microcube_tvoc", dataName)) {
            return levelLabels;
        }
        if (Objects.equals("humidity", dataName)) {// humidity
            return humidityLevels;
        }
        if (StringUtils2.startsWith$default(dataName, "iaql", false, 2, null)) {
            return hourLevels;
        }
        ArrayList<String> dataValues = getDataValues(dataName);
        if (dataValues == null) {
            return null;
        }
        if (Objects.equals("luffy_formaldehyde", dataName)) {
            ArrayList<String> labels = new ArrayList<>();
            float parsedValue;
            for (String text : dataValues) {
                parsedValue = Float.parseFloat(text);

                // Zero stays "0" instead of "0.0"; "8" becomes "0.08", matching the value
                // getDataLevels gives for the same entry.
                String label = (parsedValue == 0)? "0" : String.valueOf(parsedValue / 100);
                labels.add(label);
            }
            return labels;
        }

        return dataValues;
    }

    // Widens the range to a whole multiple of four, returns the five axis ticks and scales each point into it
    public final ArrayList<Float> computeAxisTicks(ArrayList<ChartPoint> dataset, float fromTick, float toTick) {
        // Rounds outward to whole numbers and makes the range at least 1. Example: 3.2 to 5.5
        // becomes 3 to 6, range 3; one pass raises the top to 7, range 4, step 1, and the ticks
        // are 3, 4, 5, 6, 7.
        float minTick = (float) Math.floor(fromTick);
        float maxTick = (float) Math.ceil(toTick);
        if (maxTick - minTick < 1.0F) {
            maxTick += 1.0F;
        }
        boolean lowerMin = false;
        while (true) {
            float range = maxTick - minTick;
            // Both ends are whole numbers, so the float remainder is exact and the test holds once
            // the range is a multiple of 4.
            if (range % 4.0F == 0.0F) {
                float step = range / 4.0F;
                ArrayList<Float> ticks = new ArrayList<>();
                for (int index = 0; index < 5; index++) {
                    ticks.add(index * step + minTick);
                }
                for (ChartPoint point : dataset) {
                    if (range == 0.0F) {
                        continue;
                    }
                    // The ratio runs from 0 at the lowest tick to 1 at the highest; in the example
                    // above, a value of 5 gets (5 - 3) / 4 = 0.5.
                    point.ratio = (point.value - minTick) / range;
                }
                return ticks;
            }
            // The top is widened first, then the two ends take turns, so the range grows by one
            // per pass and reaches a multiple of 4 within three passes.
            if (lowerMin) {
                minTick -= 1.0F;
            } else {
                maxTick += 1.0F;
            }
            lowerMin = !lowerMin;
        }
    }

    /**
     * The store is a shared singleton. When standards are already present, the && skips load(),
     * and the network fetch runs only if the local load fails too.
     */
    public final void loadDeviceData() {
        StandardStore standardInfo = StandardStore.getInstance();
        if (!standardInfo.hasStandards() && !standardInfo.load()) {
            //Fetch device info from cloud
            new DeviceInfoLoadTask().execute();
        }
    }

    /**
     * Each mark method stamps the current wall-clock millis on the device session and does nothing
     * when there is no live device.
     */
    public final void markLastUpdate() {
        DeviceSession deviceSession = getDeviceStatus();
        if (deviceSession != null) {
            deviceSession.setLastUpdateTime(System.currentTimeMillis());
        }
    }

    public final void markLastConnect() {
        DeviceSession deviceSession = getDeviceStatus();
        if (deviceSession != null) {
            deviceSession.setLastConnectTime(System.currentTimeMillis());
        }
    }

    public boolean supportsRefresh() {
        return true;
    }

    /**
     * A null device is not a BasicAppliance, so it counts as having full controls.
     */
    public boolean hasFullControls() {
        return !(getDevice() instanceof BasicAppliance);
    }

    public final void markLastOnline() {
        DeviceSession deviceSession = getDeviceStatus();
        if (deviceSession != null) {
            deviceSession.setLastOnlineTime(System.currentTimeMillis());
        }
    }

    public final void markLastReading() {
        DeviceSession deviceSession = getDeviceStatus();
        if (deviceSession != null) {
            deviceSession.setLastReadingTime(System.currentTimeMillis());
        }
    }

    /**
     * With no session, the device counts as active.
     */
    public final boolean isActive() {
        DeviceSession s = getDeviceStatus();
        return (s != null? s.isActive() : true);
    }

    public final void markLastFilterChange() {
        DeviceSession deviceSession = getDeviceStatus();
        if (deviceSession != null) {
            deviceSession.setLastFilterChangeTime(System.currentTimeMillis());
        }
    }

    /**
     * True only when some product entry has an install link, a session exists and the low-filter
     * notice has not yet been shown.
     */
    public final boolean isLowFilter() {
        if (hasErrorAttributes()) {
            DeviceSession deviceSession = getDeviceStatus();
            return deviceSession != null && !deviceSession.isLowFilterShown();
        }
        return false;
    }

    /**
     * True only with a non-empty region and both filter reset and install times stored as exactly
     * 0; a null time gives false.
     */
    public final boolean isFilterUnused() {
        Appliance p = getDevice();
        if (p == null) {
            return false;
        }

        DeviceInfo info = p.getModel();
        CharSequence region = (info != null)? info.region : null;
        if (region == null || region.length() == 0) {
            return false;
        }

        DeviceSession deviceSession = getDeviceStatus();
        if (deviceSession == null) {
            return false;
        }
        Long resetTime = deviceSession.getFilterResetTime();
        // The null check comes first, because comparing the boxed Long with 0L unboxes it.
        if (resetTime == null || resetTime != 0L) {
            return false;
        }
        Long installTime = deviceSession.getFilterInstallTime();
        return installTime != null && installTime == 0L;
    }

    /**
     * Like isLowFilter, this turns false once the session records that the notice was shown, and
     * it stays false when there is no session.
     */
    public final boolean shouldShowWarning() {
        if (Utils.INSTANCE.isDeviceStateReport(getDevice())) {
            DeviceSession deviceSession = getDeviceStatus();
            return deviceSession != null && !deviceSession.isWarningShown();
        }
        return false;
    }

    /**
     * Scans every product entry in the model's primary map and gives true if any has a non-empty
     * floatInstallUrl. The BooleanRef holds the flag because the lambda cannot assign a local, and
     * the loop does not stop at the first match.
     */
    public final boolean hasErrorAttributes() {
        Appliance p = getDevice();
        if (p == null) {
            return false;
        }

        DeviceInfo deviceInfo = p.getModel();
        Ref.BooleanRef errorFlagHolder = new Ref.BooleanRef();
        if (deviceInfo != null && deviceInfo.primaryMap != null) {
            Map primaryMap = deviceInfo.primaryMap;
            primaryMap.forEach((key, productInfo) -> {
                // Each map value is cast to ProductInfo, so a value of any other type throws
                // ClassCastException.
                CharSequence installUrl = ((DeviceInfo.ProductInfo) productInfo).floatInstallUrl;
                if (installUrl != null && installUrl.length() != 0) {
                    errorFlagHolder.element = true;
                }
            });
        }
        return errorFlagHolder.element;
    }

    /**
     * The standard is picked by the app config's default key and may be null, which getDataValues
     * passes on as null.
     */
    public final StandardBean getCurrentBean() {
        StandardStore standards = StandardStore.getInstance();
        AppConfig appConfig = AppConfig.Companion.getInstance();
        String key = appConfig.getDefaultStandard();
        return standards.getStandard(key);
    }

    /**
     * Needs a newer firmware on the live device and a session in which the update prompt has not
     * yet been shown.
     */
    public final boolean needsFirmwareUpdate() {
        Appliance purifier = getDevice();
        if (purifier != null && purifier.getNewerFirmware() != null) {
            DeviceSession deviceSession = getDeviceStatus();
            return deviceSession != null && !deviceSession.isFirmwareUpdateShown();
        }
        return false;
    }

    /**
     * Depends on hasCcfn, whose stored value markLastSync sets through setCcfn.
     */
    public final boolean isCloudReady() {
        return hasErrorAttributes() && !AppPreferences.getInstance().hasCcfn();
    }

    public boolean isDeviceConnected() {
        DeviceControl device = getDevice();
        return device != null && device.isConnected();
    }

    public final void markLastSync() {
        AppPreferences.getInstance().setCcfn(System.currentTimeMillis());
    }

    /**
     * All mark and flag methods reach the session through here, keyed by the live device's id, so
     * with no live device they see null.
     */
    public final DeviceSession getDeviceStatus() {
        Appliance p = getDevice();
        return (p == null)? null : App.Companion.getInstance().getDeviceSession(p.getDeviceId());
    }

    /**
     * A null device and the listed types get the same drawable; the oscillation flag matters only
     * for devices outside those types.
     */
    public int getDeviceIcon(boolean oscillationEnabled) {
        DeviceControl p = getDevice();
        int r = R.drawable.philipstridentoscillation;
        if (p == null || p instanceof TridentControl || p instanceof AirPurifierDevice2 || p instanceof TridentControl) {
            r = R.drawable.philipstridentoscillation;
        } else if (p instanceof ApolloControl) {
            r = R.drawable.philipsapollooscillation;
        } else if (oscillationEnabled) {
            r = R.drawable.philipspegasusoscillationon;
        } else {
            r = R.drawable.philipspegasusoscillation;
        }
        return r;
    }

    /**
     * Hook for buildHeading's status color on a powered device with a reading; it is 0 unless a
     * subclass overrides it.
     */
    public int getReadingColor() {
        return 0;
    }

    public boolean supportsFan() {
        return false;
    }

    public boolean supportsHistory() {
        return false;
    }

    /**
     * A null device and the listed types always get the power-off color. Other devices use the
     * reading rank only while connected with a reading, and the power-off color otherwise.
     */
    public int getStatusColor() {
        DeviceControl purifier = getDevice();
        if (purifier == null) {
            return app
                    .getColor(R.color.appliance_power_off);
        }

        if (purifier instanceof AirPurifierDevice2
                || purifier instanceof TridentControl
                || purifier instanceof ApolloControl
                || purifier instanceof StargazerAppliance
                || purifier instanceof NonControllableAppliance) {

            return app
                    .getColor(R.color.appliance_power_off);
        }

        if (purifier.isConnected()) {
            // Other devices that are online with a reading use the reading rank as their status color.
            PHAirReading reading = purifier.getPreferredReading();
            if (reading != null) return reading.rank;
        }

        return app
                .getColor(R.color.appliance_power_off);
    }

    public final DeviceViewCallback getCallback() {
        return callback;
    }

    public final void setCallback(DeviceViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns 0 instead of a color once clear has dropped app.
     */
    public final int getColor(int colorRes) {
        return (app != null)? app.getColor(colorRes) : 0;
    }

    public final HomeCareDatabase getSettings() {
        return settings;
    }

    /**
     * Returns the app config's homelab address value, whatever the method's name says.
     */
    public final String getCountryCode() {
        AppConfig appConfig = AppConfig.Companion.getInstance();
        return appConfig.getHomelabAddress();
    }

    /**
     * Puts the app's language code into the path of a support page address.
     */
    public final String getConnectivityHelpUrl() {
        return String.format("https://support.example/app/%s/purifier_connectivity_issue.html", app.getLanguageCode());
    }

    /**
     * A null message is ignored; otherwise the text is shown as a toast and the same text is
     * passed to the analytics tracker.
     */
    public final void showMessage(Context context, CharSequence message) {
        if (message == null) {
            return;
        }

        final String text = message.toString();
        ToastUtil.Companion.showToast(text);
        AnalyticsTracker2.trackBuyClick(text);
    }

    /**
     * Unlike getDeviceStatus, the session here is looked up by product code. The icon with the new
     * badge shows until the session records that the schedule was viewed.
     */
    public final int getScheduleIcon() {
        Appliance p = getDevice();
        if (p != null) {
            String productKey = p.getProductCode();
            if (productKey != null) {
                App app = App.Companion.getInstance();
                DeviceSession deviceSession = app.getDeviceSession(productKey);
                return deviceSession.isScheduleViewed() ? R.drawable.ic_schedule : R.drawable.ic_schedule_new;
            }
        }
        return R.drawable.ic_schedule;
    }

    /**
     * A null model id shows up in the query as the text "null", since %s formats null that way.
     */
    public final String getFilterInstructionUrl() {
        String modelId = getModelId();
        return String.format("https://support.example/app/brand/filter_instruction/index.html?model=%s&lang=%s", modelId, app.getLanguageCode());
    }

}
