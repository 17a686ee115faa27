/*
 * Presents one air-care appliance to a view: the constructor looks up the appliance by id in the
 * registry's record store and attaches a DeviceEventListener, and the presenter then turns
 * appliance events, cloud history responses and AI notices into DeviceViewCallback calls. Each
 * chart request sends one cloud request per reading. Responses are parsed by HistoryData into
 * ChartPoints through buildPointForSensor. Temperature charts get computed axis labels, and other
 * sensors use level values. Several appliance events are posted to a main-looper Handler before
 * they reach the view, and inForeground with noticePending decides whether requestAiNotice runs at
 * once or waits for onPause. clear() drops the client, appliance, repository and cache, so it must
 * be the last call made on the presenter.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import android.os.Handler;
import android.os.Looper;

import com.philips.ph.homecare.App;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.AIBean;
import com.philips.ph.homecare.bean.AIHistoryElement;
import com.philips.ph.homecare.bean.AINotice;
import com.philips.ph.homecare.bean.DeviceBean;

import io.bravotia.philips.model.PHAirReading;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every view update in this class reads getCallback() at the moment it fires and does nothing when
 * it is null, so responses that arrive after the view is detached are dropped.
 */
public final class HomeDevicePresenter extends BaseDevicePresenter {
    /**
     * Record store from the registry, used for the appliance lookup in the constructor and for
     * discovery registration; it is null after clear(), which turns registerRepo and
     * unregisterRepo into no-ops.
     */
    public ApplianceManager deviceRepository;
    /**
     * Client for every history and AI notice request; it is set to null by clear(), so a request
     * issued after clear() throws NullPointerException.
     */
    public MxchipCloudClient cloudClient;
    /**
     * The appliance this presenter shows, cast from whatever the store returns for the id; a
     * stored appliance of another type makes the constructor throw ClassCastException.
     */
    public BaseAirPurifierModel airPurifier;
    /**
     * Created lazily by registerRepo and kept, so later calls register the same instance that
     * unregisterRepo removes.
     */
    public RepoListener repoListener;
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread in posting
     * order.
     */
    public Handler mainHandler;
    /**
     * The single listener added to the appliance in the constructor and removed in clear();
     * keeping the reference is what makes that removal possible.
     */
    public DeviceEventListener deviceListener;

    // hourly points cached per sensor type
    public HashMap<String, ArrayList<ChartPoint>> valueCache = new HashMap<>();

    /**
     * True between onResume and onPause; onDataChanged reads it to decide whether a notice request
     * is sent now or deferred.
     */
    public boolean inForeground;
    // an AI notice request is waiting to be sent
    public boolean noticePending = true;

    /**
     * Order matters here: the store must be fetched before the lookup, and the listener is
     * attached last, once the handler and listener exist. If the store has no appliance for the
     * id, the cast yields null and addListener throws NullPointerException.
     */
    public HomeDevicePresenter(DeviceBean deviceBean) {
        super(deviceBean);
        App app = App.Companion.getInstance();
        deviceRepository = DeviceRegistry.Companion.getInstance()
                .getRecordStore(app);
        cloudClient = DeviceRegistry.Companion.getInstance()
                .getSyncClient(app);

        BaseAppliance3 dev = deviceRepository.getApplianceById(deviceBean.deviceId);
        airPurifier = (BaseAirPurifierModel) dev;

        // Posted work from the listener runs on this main-looper handler, so view calls never run
        // on the thread that delivered the event.
        mainHandler = new Handler(Looper.getMainLooper());
        deviceListener = new DeviceEventListener();

        // Removed again in clear(); without that removal the appliance would keep calling into a
        // cleared presenter.
        airPurifier.addListener(deviceListener);
    }

    @Override
    public DeviceControl getDevice() {
        // Returns the same object as airPurifier, so instanceof checks on getDevice() and on
        // airPurifier agree.
        return airPurifier;
    }

    @Override
    public ArrayList<String> getDataLevels(String type) {
        // Aliases the short key to the long one before the base lookup; for example
        // getDataLevels("temp") returns exactly what getDataLevels("temperature") would, and every
        // other key passes through unchanged.
        if ("temp".equals(type)) {
            return super.getDataLevels("temperature");
        }
        return super.getDataLevels(type);
    }

    /**
     * Turns axis values into labels with no decimals. A null list gives null, and an empty list
     * gives an empty one. Example: [18.0, 0.0, 24.6] gives ["18", "  ", "25"], because %.0f rounds
     * half up and a zero after the first position becomes two spaces.
     */
    public final ArrayList<String> formatValueStrings(ArrayList<? extends Number> values) {
        if (values == null) {
            return null;
        }
        // zero values after the first one get a blank label
        ArrayList<String> list = new ArrayList<>(values.size());
        int i = 0;
        for (Number value : values) {
            float floatValue = value.floatValue();
            // Index 0 is exempt, so a zero first value is still printed as "0" while later zeros
            // stay blank.
            if (floatValue == 0.0F && i != 0) {
                list.add("  ");
            } else {
                // String.format without a Locale uses the device's default locale for the digits.
                list.add(String.format("%.0f", floatValue));
            }
            i++;
        }
        return list;
    }

    /**
     * Parses one history response: every array element becomes exactly one point, in array order,
     * even when its reading is missing. min and max cover only valid readings. If none is valid,
     * hasValid stays false and min and max stay 0, so callers must check hasValue() before using
     * them.
     */
    public final class HistoryData {
        public ArrayList<ChartPoint> points;
        public boolean hasValid;
        public float max;
        public float min;

        public HistoryData(JSONArray data, String key, int type, ArrayList<String> levels) {
            points = new ArrayList<>();
            // A null array is handled like an empty one, giving an empty point list and hasValid
            // false.
            int length = data != null ? data.length() : 0;
            if (length > 0) {
                boolean isFirst = true;
                for (int i = 0; i < length; i++) {
                    JSONObject itemData = data.optJSONObject(i);
                    // A missing or non-numeric key yields the default 65535, which the code below
                    // treats as "no reading".
                    int value = itemData.optInt(key, 65535);
                    if (value != 65535) {
                        // The first valid reading seeds both min and max, so a leading missing
                        // value cannot pull min down to 0. Example: [65535, 30, 12] gives 3
                        // points, min 12, max 30 and hasValid true.
                        if (isFirst) {
                            hasValid = true;
                            min = max = value;
                            isFirst = false;
                        } else {
                            min = Math.min(min, value);
                            max = Math.max(max, value);
                        }
                    }
                    // The type argument chooses how the "time" string is parsed; the chart methods
                    // pass 2, 3 or 4.
                    Date time = Utils.parseDateGmt(itemData.optString("time"), type);
                    // Missing readings still produce a point, with the raw 65535 passed on, so the
                    // time axis keeps one slot per element.
                    points.add(buildPointForSensor(key, value, time, levels));
                }
            }
        }

        public final boolean hasValue() {
            return hasValid;
        }

        public final ArrayList<ChartPoint> getPoints() {
            return points;
        }

        public final float getMin() {
            return min;
        }

        public final float getMax() {
            return max;
        }
    }

    /**
     * Chooses the point builder by sensor key. Unknown keys give an empty point that carries only
     * the time. For "rh", two device types use their own builders before the generic humidity
     * point, and only if none of those matches is the colouring below applied.
     */
    public final ChartPoint buildPointForSensor(String sensor, int value, Date time, ArrayList<String> levels) {
        if ("iaql".equals(sensor)) {
            return ChartPoint.ofAirQuality(value, time);
        } else if ("pm25".equals(sensor)) {
            return ChartPoint.ofPm25(value, time, levels);
        } else if ("tvoc".equals(sensor)) {
            return ChartPoint.ofTvoc(value, time);
        } else if ("rh".equals(sensor)) {
            if (airPurifier instanceof AirPurifierControl3) {
                return buildRangePoint(value, time, levels);
            } else if (airPurifier instanceof CarnationControl) {
                return buildThresholdPoint(value, time, levels);
            }
            ChartPoint point = ChartPoint.ofHumidity(value, time, levels);
            if (isHumidityColorable()) {
                BaseAirPurifierModel device = airPurifier;
                if (device instanceof HumidifierControl) {
                    // Humidifiers compare against a fixed 40, so 35 takes the first colour and 45
                    // the second. Other devices compare against getRawSpeed() instead.
                    point.color = value < 40 ? -874434 : -14198098;
                } else {
                    point.color = value < device.getRawSpeed() ? -874434 : -14198098;
                }
            }
            return point;
        } else if ("formaldehyde".equals(sensor)) {
            // Raw formaldehyde values are divided by 100, so 12 becomes 0.12 before the level
            // lookup.
            float hchoValue = value / 100.0f;
            return ChartPoint.ofFormaldehyde(hchoValue, time, levels);
        } else if ("temp".equals(sensor)) {
            // A missing temperature is passed on unscaled as 65535, with colour 0, rather than
            // being divided by 10.
            if (65535 == value) {
                ChartPoint point = ChartPoint.ofTemperature(value, time);
                point.color = 0;
                return point;
            } else {
                // Temperatures arrive in tenths: 235 becomes 23.5, and that scaled value is also
                // what the colour lookup receives.
                float tempValue = value / 10f;
                ChartPoint point = ChartPoint.ofTemperature(tempValue, time);
                if (getDevice() instanceof AirPurifierDevice2) {
                    point.color = AirApplianceUtils.getTemperatureColor(point.value);
                } else {
                    point.color = -14198098;
                }
                return point;
            }
        } else {
            return ChartPoint.ofEmpty(time);
        }
    }

    /**
     * Colours humidity by its distance from getRawSpeed(). Example: value 55 with raw speed 40
     * gives distance 15, which selects the second band. A missing value (65535) gets fraction -1
     * and no value or colour, but it keeps its date.
     */
    public final ChartPoint buildThresholdPoint(int value, Date time, ArrayList<String> levels) {
        ChartPoint point = new ChartPoint();
        if (value == 65535) {
            point.fraction = -1.0F;
        } else {
            int lim = airPurifier.getRawSpeed();
            int distance = Math.abs(value - lim);
            // The bar fraction uses the value clamped to 1..80, while setValue below stores the
            // unclamped value, so 95 is drawn as 80 but reported as 95.
            float percent = ChartPoint.levelRatio(levels, Math.min(Math.max(value, 1), 80));
            point.fraction = percent;
            point.setValue(value);

            if (distance <= 10) {
                point.color = -14198098;
            } else if (distance <= 20) {
                point.color = -11053653;
            } else if (distance <= 30) {
                point.color = -8434796;
            } else {
                point.color = -4575690;
            }
        }
        point.date = time;
        return point;
    }

    /**
     * Colours humidity by fixed bands: below 40, 40 to 60 inclusive, and above 60, so 60 falls in
     * the middle band and 61 in the top one. Missing values get fraction -1 as in
     * buildThresholdPoint.
     */
    public final ChartPoint buildRangePoint(int value, Date time, ArrayList<String> levels) {
        ChartPoint point = new ChartPoint();
        if (value == 65535) {
            point.fraction = -1.0F;
        } else {
            // clamp to 1-80
            int rawValue = Math.min(Math.max(value, 1), 80);
            // Stores the reading before clamping, so only the fraction sees the 1..80 range.
            point.setValue(value);
            float fraction = ChartPoint.levelRatio(levels, rawValue);
            point.fraction = fraction;
            if (value < 40) {
                point.color = -10863186;
            } else if (value <= 60) {
                point.color = -13536807;
            } else {
                point.color = -8468282;
            }
        }
        point.date = time;
        return point;
    }

    /**
     * Objects.equals compares against boxed Integers, so the mode value must be an Integer to
     * match; a Long 0 falls through to the heating image. For mode 0 the auto image is shown only
     * when the appliance is off and idle.
     */
    public final int getDeviceImageForMode(ApolloControl device) {
        Object modeObject = device.getCurrentMode2().value;
        if (Objects.equals(modeObject, 0)) {
            if (device.isPowerOn() || !device.isIdleMode()) {
                return R.raw.apollo_heating;
            } else {
                return R.raw.muji_auto;
            }
        } else if (Objects.equals(modeObject, -127)) {
            return R.raw.muji_auto;
        } else {
            return R.raw.apollo_heating;
        }
    }

    /**
     * Mode codes map to three bubble animations, and any unmatched value, null included, falls
     * back to the first. The same boxed-Integer matching applies here.
     */
    public final int getHumidityImage(DeviceControl device) {
        Object propertyModeVal = device.getCurrentMode().value;
        if (Objects.equals(propertyModeVal, 0x11) || Objects.equals(propertyModeVal, 0x42)) {
            return R.raw.hum_bubble_1;
        } else if (Objects.equals(propertyModeVal, 0) || Objects.equals(propertyModeVal, 0x13)) {
            return R.raw.hum_bubble_2;
        } else if (Objects.equals(propertyModeVal, 0x41)) {
            return R.raw.hum_bubble_3;
        } else {
            return R.raw.hum_bubble_1;
        }
    }

    /**
     * Picks the animation from the fan level: sensor mode reuses the humidity images, trident and
     * heater levels have fixed images, and anything else uses the base class animation.
     */
    public final int getTridentImage(PegasusControl device) {
        GearMode gearMode = device.getFanLevel();
        if (gearMode.equals(GearMode.SENSOR)) {
            return getHumidityImage(device);
        } else if (gearMode.isTrident()) {
            return R.raw.trident;
        } else if (gearMode.isHeater()) {
            return R.raw.apollo_heating;
        } else {
            return super.getStatusAnimationRes();
        }
    }

    @Override
    public int getStatusAnimationRes() {
        DeviceControl device = getDevice();
        // These two types are tested first, so an appliance that also matches a later type still
        // gets the trident image. After that the order is ApolloControl, then AirPurifierControl3,
        // then PegasusControl.
        if (!(device instanceof TridentControl) && !(device instanceof AirPurifierDevice2)) {
            if (device instanceof ApolloControl) {
                return getDeviceImageForMode((ApolloControl) device);
            }
            if (device instanceof AirPurifierControl3) {
                return getHumidityImage(device);
            }
            if (device instanceof PegasusControl) {
                return getTridentImage((PegasusControl) device);
            }
            return super.getStatusAnimationRes();
        }
        return R.raw.trident;
    }

    @Override
    public int getReadingColor() {
        DeviceControl device = getDevice();
        if (device instanceof AirPurifierControl3) {
            AirPurifierControl3 purifier = (AirPurifierControl3) device;
            // The paused colour applies only when the speed setting is exactly Integer 0 and the
            // raw mode is at or above the raw speed; in every other case 0 is returned.
            boolean isSilently = Objects.equals(purifier.getSpeedSetting().value, 0)
                    && (purifier.getRawMode() >= purifier.getRawSpeed());
            return isSilently ? getColor(R.color.sensor_pausing) : 0;
        } else if (device instanceof PegasusControl) {
            return getTridentColor((PegasusControl) device);
        } else {
            return super.getReadingColor();
        }
    }

    /**
     * Gives a reading colour from the fan level. It returns 0 for levels other than sensor and
     * heater, and also when the pause condition for that level does not hold.
     */
    public final int getTridentColor(PegasusControl device) {
        GearMode gearMode = device.getFanLevel();
        if (gearMode.equals(GearMode.SENSOR)) {
            // && binds tighter than ||, so the status-bit test alone is enough: it holds when
            // every bit of 0xC100 is set in getRawStatus(), whatever the speed setting.
            final boolean isSilently = Objects.equals(device.getSpeedSetting().value, 0)
                    && (device.getRawMode() >= device.getRawSpeed())
                    || ((device.getRawStatus() & 0xC100) == 0xC100);
            return isSilently ? getColor(R.color.sensor_pausing) : 0;
        } else if (gearMode.isHeater()) {
            boolean isSilently = Objects.equals(device.getSpeedSetting().value, 0)
                    && (device.getPm25() >= device.getFanSpeed());
            return isSilently ? getColor(R.color.heater_pausing) : 0;
        } else {
            return 0;
        }
    }

    @Override
    public void onDestroy() {
        // Stores both firmware versions with the current time in the device session. The newer
        // firmware's version goes first, then the installed one, and a missing FirmwareInfo
        // becomes a null version. Nothing is stored without a device or a session.
        Appliance device = getDevice();
        if (device != null) {
            FirmwareInfo current = device.getFirmwareInfo();
            FirmwareInfo previous = device.getNewerFirmware();
            DeviceSession status = getDeviceStatus();
            if (status != null) {
                status.recordFirmwareCheck(previous != null ? previous.version : null,
                        current != null ? current.version : null, System.currentTimeMillis());
            }
        }
    }

    public final boolean isHumidityColorable() {
        // Returns false for CarnationControl appliances and for a null appliance; otherwise the
        // result is isHighSpeed().
        return !(airPurifier instanceof CarnationControl) && airPurifier != null && airPurifier.isHighSpeed();
    }

    @Override
    public boolean supportsFan() {
        DeviceControl dev = getDevice();
        if (dev == null) return false;
        // The cast throws ClassCastException if the device is not a BaseAppliance3.
        BaseAppliance3 device = (BaseAppliance3) dev;
        // Returns true only when all of these hold: no upgrade is running, an upgrade is needed,
        // the session has checking enabled, and the session reports that the newer and installed
        // versions differ from what it recorded.
        if (!device.isUpgrading() && device.isUpgradeNeeded()) {
            DeviceSession status = getDeviceStatus();
            if (status != null && status.isCheckEnabled()) {
                FirmwareInfo current = device.getFirmwareInfo();
                FirmwareInfo previous = device.getNewerFirmware();
                DeviceSession currentDeviceStatus = getDeviceStatus();
                // The session is fetched again, and a null session counts as "same", which makes
                // the method return false.
                boolean same = currentDeviceStatus == null || currentDeviceStatus.isSameFirmware(
                        previous != null ? previous.version : null,
                        current != null ? current.version : null
                );
                return !same;
            }
        }
        return false;
    }

    @Override
    public boolean isUpdating() {
        // Returns false after clear(), because airPurifier is null by then.
        return airPurifier != null && airPurifier.isUpgrading();
    }

    @Override
    public boolean supportsHistory() {
        // Only these two appliance types can return true, each through its own flag; every other
        // type returns false.
        if (airPurifier instanceof UnicornPurifierDevice) {
            return ((UnicornPurifierDevice) airPurifier).isHumidifyingBelowTarget();
        } else if (airPurifier instanceof PegasusControl) {
            return ((PegasusControl) airPurifier).isRefillNeeded();
        }
        return false;
    }

    @Override
    public void attachView(DeviceViewCallback callback) {
        // Only stores the callback; the rest of the class reads it back through getCallback().
        setCallback(callback);
    }

    /** Fills the Auto+ history that the view shows (the control screen's layer, the history page). */
    @Override
    public void onViewCreated() {
        fetchAIHistory();
    }

    @Override
    public void onResume() {
        // Later data changes only mark a notice as pending until onPause sends it.
        inForeground = true;
    }

    @Override
    public void onPause() {
        inForeground = false;
        // Sends a notice that was deferred while in the foreground, at most once per pause,
        // because the flag is cleared before the request goes out.
        if (noticePending) {
            noticePending = false;
            requestAiNotice();
        }
    }

    /**
     * Keeps only entries that need attention, sorts them and passes them to the view. An empty or
     * null response gives an empty list, while a request error gives null, so the view can tell a
     * failure from "nothing to show".
     */
    public void fetchAIHistory() {
        cloudClient.getAiHistory(airPurifier.getDeviceId(), new BindCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray dataArray) {
                try {
                    ArrayList<AIHistoryElement> list = new ArrayList<>();
                    int length = dataArray != null ? dataArray.length() : 0;
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            JSONObject itemData = dataArray.getJSONObject(i);
                            AIHistoryElement bean = new AIHistoryElement(itemData);
                            if (bean.needsAttention()) {
                                list.add(bean);
                            }
                        }
                        ListSorter.sort(list);
                    }
                    DeviceViewCallback callback = getCallback();
                    if (callback != null) {
                        callback.showHistory(list);
                    }
                } catch (Throwable throwable) {
                    // Rethrows checked exceptions such as JSONException from getJSONObject as they
                    // are, without wrapping, since onSuccess cannot declare them.
                    throw rethrow(throwable);
                }
            }

            @Override
            public void onError(ApiError error) {
                // Runs the base error handling before the view is told, with null, that the
                // history failed.
                super.onError(error);
                DeviceViewCallback callback = getCallback();
                if (callback != null) {
                    callback.showHistory(null);
                }
            }
        });
    }

    @Override
    public void updateHistory(ArrayList<PHAirReading> readings, long startTime) {
        for (PHAirReading reading : readings) {
            // A start time of 0 sends a null time string; otherwise the millis are formatted as
            // GMT with format 2, the same selector passed to HistoryData below.
            String time = startTime == 0 ? null : Utils.formatMillisGmt(startTime, 2);
            cloudClient.getDailyHistories(airPurifier.getDeviceId(), reading.sensorType, time,
                    new BindCallback<JSONArray>() {
                        @Override
                        public void onSuccess(JSONArray dataArray) {
                            ArrayList<String> levels = getDataLevels(reading.sensorName);
                            HistoryData history = new HistoryData(dataArray,
                                    Objects.requireNonNull(reading.sensorType), 2, levels);
                            ArrayList<ChartPoint> points = history.getPoints();

                            if (getCallback() != null) {
                                // Only temperature gets computed labels, because its range varies.
                                // Every other sensor uses the fixed level values for its sensor
                                // name.
                                if ("temp".equals(reading.sensorType)) {
                                    ArrayList<String> strings;
                                    if (history.hasValue()) {
                                        // The raw min and max are in tenths like the points, so
                                        // 215 and 268 become 21.5 and 26.8 before the ticks are
                                        // computed.
                                        float max = history.getMax() / 10.0F;
                                        float min = history.getMin() / 10.0F;
                                        ArrayList<Float> labels = computeAxisTicks(points, min, max);
                                        strings = formatValueStrings(labels);
                                    } else {
                                        // With no valid reading, four blank labels keep the axis
                                        // layout without numbers.
                                        strings = CollectionsKt.arrayListOf("  ", "  ", "  ", "  ");
                                    }
                                    getCallback().onChartUpdate(0, reading, strings, points);
                                } else {
                                    getCallback().onChartUpdate(0,
                                            reading, getLevelValues(reading.sensorName),
                                            points);
                                }
                            }
                        }

                        @Override
                        public void onError(ApiError error) {
                            DeviceViewCallback callback = getCallback();
                            if (callback != null) {
                                callback.onChartUpdate(-1,
                                        reading, getLevelValues(reading.sensorName),
                                        null);
                            }
                        }
                    });
        }
    }

    @Override
    public void updateDailyChart(ArrayList<PHAirReading> readings, long startTime) {
        for (PHAirReading reading : readings) {
            String time = startTime == 0 ? null : Utils.formatMillisGmt(startTime, 3);
            cloudClient.getMonthlyHistories(airPurifier.getDeviceId(), reading.sensorType, time,
                    new BindCallback<JSONArray>() {
                        @Override
                        public void onSuccess(JSONArray dataArray) {
                            ArrayList<String> levels = getDataLevels(reading.sensorName);
                            HistoryData history = new HistoryData(dataArray,
                                    Objects.requireNonNull(reading.sensorType), 3, levels);
                            ArrayList<ChartPoint> points = history.getPoints();
                            if (getCallback() != null) {
                                if ("temp".equals(reading.sensorType)) {
                                    ArrayList<String> strings;
                                    if (history.hasValue()) {
                                        float max = history.getMax() / 10.0F;
                                        float min = history.getMin() / 10.0F;
                                        ArrayList<Float> labels = computeAxisTicks(points, min, max);
                                        strings = formatValueStrings(labels);
                                    } else {
                                        strings = CollectionsKt.arrayListOf("  ", "  ", "  ", "  ");
                                    }
                                    getCallback().onChartUpdate(0, reading, strings, points);
                                } else {
                                    getCallback().onChartUpdate(0,
                                            reading, getLevelValues(reading.sensorName),
                                            points);
                                }
                            }
                        }

                        @Override
                        public void onError(ApiError error) {
                            DeviceViewCallback callback = getCallback();
                            if (callback != null) {
                                callback.onChartUpdate(-1,
                                        reading, getLevelValues(reading.sensorName),
                                        null);
                            }
                        }
                    });
        }
    }

    @Override
    public void updateWeeklyChart(ArrayList<PHAirReading> readings, long startTime) {
        for (PHAirReading reading : readings) {
            String time = startTime == 0 ? null : Utils.formatMillisGmt(startTime, 3);
            cloudClient.getWeeklyHistories(airPurifier.getDeviceId(), reading.sensorType, time,
                    new BindCallback<JSONArray>() {
                        @Override
                        public void onSuccess(JSONArray dataArray) {
                            ArrayList<String> levels = getDataLevels(reading.sensorName);
                            HistoryData history = new HistoryData(dataArray,
                                    Objects.requireNonNull(reading.sensorType), 3, levels);
                            ArrayList<ChartPoint> points = history.getPoints();
                            if (getCallback() != null) {
                                if ("temp".equals(reading.sensorType)) {
                                    ArrayList<String> strings;
                                    if (history.hasValue()) {
                                        float max = history.getMax() / 10.0F;
                                        float min = history.getMin() / 10.0F;
                                        ArrayList<Float> labels = computeAxisTicks(points, min, max);
                                        strings = formatValueStrings(labels);
                                    } else {
                                        strings = CollectionsKt.arrayListOf("  ", "  ", "  ", "  ");
                                    }
                                    getCallback().onChartUpdate(0, reading, strings, points);
                                } else {
                                    getCallback().onChartUpdate(0,
                                            reading, getLevelValues(reading.sensorName),
                                            points);
                                }
                            }
                        }

                        @Override
                        public void onError(ApiError error) {
                            DeviceViewCallback callback = getCallback();
                            if (callback != null) {
                                callback.onChartUpdate(-1,
                                        reading, getLevelValues(reading.sensorName),
                                        null);
                            }
                        }
                    });
        }
    }

    /** The presenters' call for the 12 months' chart (DeviceHistoryController answers it too). */
    @Override
    public void onListChanged(ArrayList<PHAirReading> readings) {
        // Passes the list straight on; no start time is involved on this path.
        updateYearlyChart(readings);
    }

    /**
     * Same flow as updateHistory through getYearlyHistories, but with no time argument, and
     * responses are parsed with type 4.
     */
    public void updateYearlyChart(ArrayList<PHAirReading> readings) {
        for (PHAirReading reading : readings) {
            cloudClient.getYearlyHistories(airPurifier.getDeviceId(), reading.sensorType,
                    new BindCallback<JSONArray>() {
                        @Override
                        public void onSuccess(JSONArray dataArray) {
                            ArrayList<String> levels = getDataLevels(reading.sensorName);
                            HistoryData history = new HistoryData(dataArray,
                                    Objects.requireNonNull(reading.sensorType), 4, levels);
                            ArrayList<ChartPoint> points = history.getPoints();
                            if (getCallback() != null) {
                                if ("temp".equals(reading.sensorType)) {
                                    ArrayList<String> strings;
                                    if (history.hasValue()) {
                                        float max = history.getMax() / 10.0F;
                                        float min = history.getMin() / 10.0F;
                                        ArrayList<Float> labels = computeAxisTicks(points, min, max);
                                        strings = formatValueStrings(labels);
                                    } else {
                                        strings = CollectionsKt.arrayListOf("  ", "  ", "  ", "  ");
                                    }
                                    getCallback().onChartUpdate(0, reading, strings, points);
                                } else {
                                    getCallback().onChartUpdate(0,
                                            reading, getLevelValues(reading.sensorName),
                                            points);
                                }
                            }
                        }

                        @Override
                        public void onError(ApiError error) {
                            DeviceViewCallback callback = getCallback();
                            if (callback != null) {
                                callback.onChartUpdate(-1,
                                        reading, getLevelValues(reading.sensorName),
                                        null);
                            }
                        }
                    });
        }
    }

    @Override
    public void onReadingUpdated(PHAirReading reading) {
        // A cache hit is answered from memory with code 0 and level values, and no request is
        // sent.
        ArrayList<ChartPoint> cachedData = valueCache.get(reading.sensorType);
        if (cachedData != null) {
            DeviceViewCallback callback = getCallback();
            if (callback != null) {
                callback.onChartUpdate(0,
                        reading, getLevelValues(reading.sensorName),
                        cachedData);
            }
            return;
        }
        // Only a cache miss reaches the cloud; the parsed points are cached below before the view
        // is updated.
        cloudClient.getHistories(airPurifier.getDeviceId(),
                reading.sensorType, new BindCallback<JSONArray>() {
                    @Override
                    public void onSuccess(JSONArray dataArray) {
                        ArrayList<String> levels = getDataLevels(reading.sensorName);
                        HistoryData history = new HistoryData(dataArray,
                                Objects.requireNonNull(reading.sensorType), 2, levels);
                        ArrayList<ChartPoint> points = history.getPoints();
                        // valueCache is null after clear(), so a response that arrives late skips
                        // caching instead of throwing.
                        if (valueCache != null) {
                            // Only successful responses are cached; an error leaves no entry, so
                            // the next call for that sensor sends the request again.
                            valueCache.put(reading.sensorType, points);
                        }
                        if (getCallback() != null) {
                            if ("temp".equals(reading.sensorType)) {
                                ArrayList<String> strings;
                                // ignore invalid value
                                if (history.hasValue()) {
                                    float max = history.getMax() / 10.0F;
                                    float min = history.getMin() / 10.0F;
                                    ArrayList<Float> labels = computeAxisTicks(points, min, max);
                                    strings = formatValueStrings(labels);
                                } else {
                                    strings = CollectionsKt.arrayListOf("  ", "  ", "  ", "  ");
                                }
                                getCallback().onChartUpdate(0, reading, strings, points);
                            } else {
                                getCallback().onChartUpdate(0,
                                        reading, getLevelValues(reading.sensorName),
                                        points);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        DeviceViewCallback callback = getCallback();
                        if (callback != null) {
                            callback.onChartUpdate(-1,
                                    reading, getLevelValues(reading.sensorName),
                                    null);
                        }
                    }
                });
    }

    /**
     * Receives appliance events. Name, upgrade, connection-state and connection-loss events are
     * posted to the main handler; data-change, model-load and reachability events act directly in
     * the calling thread.
     */
    public final class DeviceEventListener implements BaseAppliance3.ApplianceListener {
        /**
         * One runnable is reused for every state change. It reads needsRefresh when it runs, so if
         * it is posted twice before running, both runs see the latest value.
         */
        public final RefreshRunnable refreshRunnable = new RefreshRunnable();

        @Override
        public void onNameChanged(BaseAppliance3 device, String deviceName) {
            // The new name is saved to settings first, then handed to the view through notifyError
            // on the main thread.
            getSettings().updateDeviceName(deviceName, device.getDeviceId());
            mainHandler.post(() -> notifyError(deviceName));
        }

        @Override
        public void onUpgradeChanged(BaseAppliance3 device, int upgrading) {
            Logger2.logInfo("AirControlMxchip", "DEBUG---Acme - MXCHIP-OTA- onFirmwareUpgrade - OTAStatus = " + upgrading);
            // Codes 1, 2, 3 and 4 are each passed through unchanged as the status shown, and any
            // other code is ignored.
            switch (upgrading) {
                case 1:
                    mainHandler.post(() -> notifyOtaProgress(device, upgrading));
                    break;
                case 2:
                case 4:
                    mainHandler.post(() -> notifyOtaFailed(device, upgrading));
                    break;
                case 3:
                    mainHandler.post(() -> notifyOtaFinished(device, upgrading));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onModelLoaded(BaseAppliance3 device) {
            Logger2.logInfo("HomePresenter", "DEBUG---Acme - MXCHIP-OTA- onDeviceMetaUpdate, Offline = " + device.isOffline()
                    + ", OTAStatus = " + device.getUpgradeStatus());
            // Status 0 is reported only while no upgrade is running, so it cannot replace an
            // upgrade status already shown.
            if (!device.isUpgrading()) {
                DeviceViewCallback callback = getCallback();
                if (callback != null) {
                    callback.showStatus(device, 0);
                }
            }
        }

        @Override
        public void onDataChanged(BaseAppliance3 device) {
            // In the foreground the request is deferred to onPause; in the background it is sent
            // immediately and the pending flag is cleared.
            if (inForeground) {
                noticePending = true;
            } else {
                noticePending = false;
                requestAiNotice();
            }
        }

        @Override
        public void onStateChanged(BaseAppliance3 device, boolean online) {
            // The flag is set before posting, so the runnable reports the most recent online
            // state.
            refreshRunnable.setNeedsRefresh(online);
            mainHandler.post(refreshRunnable);
        }

        @Override
        public void onReachableChanged(BaseAppliance3 device, boolean reachable) {
            // Acts only when the appliance is both reachable and online, and stops early once the
            // upgrade is complete. Status 3 is shown when either the newer or the installed
            // firmware has status 1.
            if (reachable && !device.isOffline()) {
                if (device.isUpgradeComplete()) return;
                FirmwareInfo current = device.getFirmwareInfo();
                FirmwareInfo latest = device.getNewerFirmware();
                if ((latest != null && latest.status == 1) ||
                        (current != null && current.status == 1)) {
                    DeviceViewCallback callback = getCallback();
                    if (callback != null) {
                        callback.showStatus(device, 3);
                    }
                }
            }
        }

        @Override
        public void onConnectionLost(BaseAppliance3 device) {
            // Posted so that hiding the loader and restarting discovery both run on the main
            // thread.
            mainHandler.post(() -> notifyDeviceUpdated());
        }

        public final class RefreshRunnable implements Runnable {

            public boolean needsRefresh;

            public final void setNeedsRefresh(boolean refresh) {
                needsRefresh = refresh;
            }

            /**
             * Does nothing unless the appliance has the "D03136" feature. An offline appliance, or
             * a status code of 0 or below, reports true to the view. Any positive code is reported
             * with false only the first time it is seen.
             */
            public final void checkFirmwareStatus(BaseAppliance3 device) {
                if (device == null || !device.hasFeature("D03136")) {
                    return;
                }
                int offlineCode = device.getStatusCode();
                if (device.isOffline() || offlineCode <= 0) {
                    DeviceViewCallback callback = getCallback();
                    if (callback != null) {
                        // offline or no notice code
                        callback.onDeviceChanged(device, true);
                    }
                    return;
                }
                DeviceSession status = App.Companion.getInstance().getDeviceSession(device.getDeviceId());
                if (!status.hasSeenNotice(offlineCode)) {
                    // The code is marked as seen even when no view is attached, so a notice missed
                    // at that moment is not repeated later.
                    status.markNoticeSeen(offlineCode, System.currentTimeMillis());
                    DeviceViewCallback callback = getCallback();
                    if (callback != null) {
                        callback.onDeviceChanged(device, false);
                    }
                }
            }

            @Override
            public void run() {
                // Reports the stored online flag first, then runs the firmware check on the
                // current appliance, which is null after clear() and then returns at once.
                DeviceViewCallback callback = getCallback();
                if (callback != null) {
                    callback.showConnection(needsRefresh);
                }
                checkFirmwareStatus(airPurifier);
            }
        }
    }

    /**
     * Each notify helper below runs from a posted runnable, so the view may be gone by then; that
     * is why each one checks the callback for null first.
     */
    private void notifyError(String errorInfo) {
        DeviceViewCallback callback = getCallback();
        if (callback != null) {
            callback.showError(errorInfo);
        }
    }

    private void notifyOtaProgress(BaseAppliance3 device, int progress) {
        DeviceViewCallback callback = getCallback();
        if (callback != null) {
            callback.showStatus(device, progress);
        }
    }

    private void notifyOtaFailed(BaseAppliance3 device, int status) {
        DeviceViewCallback callback = getCallback();
        if (callback != null) {
            callback.showStatus(device, status);
        }
    }

    private void notifyOtaFinished(BaseAppliance3 device, int status) {
        DeviceViewCallback callback = getCallback();
        if (callback != null) {
            callback.showStatus(device, status);
        }
    }

    /**
     * Discovery restarts only while a view is attached; with no view, the lost connection is
     * simply ignored.
     */
    private void notifyDeviceUpdated() {
        if (getCallback() != null) {
            getCallback().hideLoading();
            registerRepo();
        }
    }

    /**
     * A found appliance is handled the same way as a status change. The appliance re-registers its
     * listeners only when it equals the one shown here, so other discovered appliances are
     * ignored.
     */
    public final class RepoListener implements ApplianceManager.ApplianceDiscoveryListener {
        @Override
        public void onApplianceFound(BaseAppliance3 device) {
            onApplianceStatusChanged(device);
        }

        @Override
        public void onApplianceStatusChanged(BaseAppliance3 device) {
            if (Objects.equals(device, airPurifier)) {
                device.registerListeners();
            }
        }
    }

    /**
     * Does nothing after clear(). Otherwise it reuses one RepoListener and registers it before
     * starting discovery, so no event is missed between the two calls.
     */
    public final void registerRepo() {
        if (deviceRepository == null) {
            return;
        }
        if (repoListener == null) {
            repoListener = new RepoListener();
        }
        deviceRepository.addDiscoveryListener2(repoListener);
        deviceRepository.startDiscovery2();
    }

    public final void unregisterRepo() {
        if (deviceRepository == null) {
            return;
        }
        // Removes the listener before stopping discovery, the reverse of the order used in
        // registerRepo.
        deviceRepository.removeDiscoveryListener(repoListener);
        deviceRepository.stopDiscovery2();
    }

    /**
     * Shows the newest notice among those that report isSuppressed(). A strict > keeps the earlier
     * of two entries with equal timestamps. An empty response shows nothing, and an error is only
     * logged.
     */
    public final void requestAiNotice() {
        Logger2.logInfo("MxchipControl", "Get Devices AI Notice");
        cloudClient.getAiNotice(airPurifier.getDeviceId(), new MxchipCloudClient.ResultCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray dataArray) {
                try {
                    AINotice displayDataBean = null;
                    Logger2.logInfo("MxchipControl", "AI Notice Success, " + (dataArray != null ? dataArray.toString() : null));
                    int length = dataArray != null ? dataArray.length() : 0;
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            JSONObject itemData = dataArray.getJSONObject(i);
                            AINotice bean = new AINotice(itemData);
                            if (bean.isSuppressed()) {
                                if (displayDataBean == null ||
                                        bean.timestamp.compareTo(displayDataBean.timestamp) > 0) {
                                    displayDataBean = bean;
                                }
                            }
                        }
                    }
                    if (displayDataBean != null) {
                        DeviceViewCallback callback = getCallback();
                        if (callback != null) {
                            callback.showNotice(displayDataBean);
                        }
                    }
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }

            @Override
            public void onError(ApiError error) {
                Logger2.logInfo("MxchipControl", "Get AI Notice Failed, " + error);
            }
        });
    }

    // rethrows any throwable unwrapped, checked ones included
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown whatever its type. The
        // RuntimeException return type only lets callers write "throw rethrow(t)"; the method
        // never returns.
        throw (T) thrown;
    }

    @Override
    public void clear() {
        // Unregistering and removing the listener must happen while the repository and appliance
        // are still set, since the fields are nulled just below.
        unregisterRepo();
        airPurifier.removeListener(deviceListener);
        super.clear();

        // The cache is emptied and then nulled; the success path of onReadingUpdated checks for
        // null, so late responses do not throw.
        valueCache.clear();
        valueCache = null;
        cloudClient = null;
        airPurifier = null;
        deviceRepository = null;
        deviceListener = null;
    }
}
