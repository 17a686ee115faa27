/*
 * Device model for one air purifier that turns properties read from the appliance into display
 * objects: an indoor air-quality reading, two advice cards, four filter entries and fan-speed
 * choices. When an AirPort update arrives, onPortDataUpdate re-bands the stored indoor reading
 * from the "aqi" property, and updateAdvices re-bands both cards from the same value. Filters and
 * fan modes are built lazily on first request and then reused. Filter times are refreshed from
 * "fs1" to "fs4" on every getFilters call. Child lock, fan mode and AQI threshold are written back
 * through the shared properties object.
 */
package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;

import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPort;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.model.DeviceInfo;
import io.bravotia.philips.model.PHAirReading;
import io.bravotia.philips.model.PHFilter;
import io.bravotia.philips.model.PersonalizeBean;
import io.bravotia.philips.murata.port.AirPort;

import java.util.ArrayList;

public class DirectWifiDevice extends AirPurifierModel {
    /**
     * Cards in display order, purifier advice first and indoor advice second. Both builders are
     * always given the existing non-null card after construction, so they mutate and return the
     * same objects. The list entries therefore stay current without being replaced.
     */
    public final ArrayList cards;
    /**
     * Null until the first getFilters call runs initFilters.
     */
    public ArrayList filters;
    public PHFilter hepaFilter;
    public PHFilter activeCarbonFilter;
    public PHFilter preFilter;
    /**
     * Single reading mutated in place by updateAirQuality. The readings list holds this same
     * instance, so callers of getReadingsList see every update.
     */
    public final PHAirReading indoorReading;
    public final String levelLow = "low";
    public final String levelMedium = "medium";
    public final String levelHigh = "high";
    public final ArrayList readings = new ArrayList();
    public Advice indoorAdvice;
    public Advice purifierAdvice;
    public PHFilter multiCareFilter;
    /**
     * Null until getFanSpeedOptions builds and caches the array.
     */
    public PurifierWorkMode[] modes;
    /**
     * Values stored under "aqit". A threshold's position plus one is the level used by setAqiLevel
     * and getAqiLevelIndex, so "29" is level 3.
     */
    public final String[] aqiThresholds = {"13", "19", "29", "40"};

    public DirectWifiDevice(NetworkNode node, ConnectionContext connectionContext, DeviceInfo3 deviceModel) {
        super(node, connectionContext, deviceModel);
        ArrayList arrayList = new ArrayList();
        this.cards = arrayList;
        this.deviceType = "AC4373";
        // createIndoorReading reads this.repository, so the superclass constructor must already
        // have set it.
        PHAirReading indoorReading = createIndoorReading();
        this.indoorReading = indoorReading;
        this.readings.add(indoorReading);
        // An aqi of 0 with a null advice creates fresh cards in the lowest band. Later updates
        // re-band these same objects.
        this.purifierAdvice = buildPurifierAdvice(0, null, deviceModel.getResources2());
        this.indoorAdvice = buildIndoorAdvice(0, null, deviceModel.getResources2());
        arrayList.add(this.purifierAdvice);
        arrayList.add(this.indoorAdvice);
    }

    private void initFilters() {
        // Filters are created in fixed order: pre-filter, multi-care, active carbon, HEPA. The
        // numeric arguments are passed to PHFilter as given.
        this.preFilter = new PHFilter(this.repository.getString(R.string.pre_filter), 112, 1);
        this.multiCareFilter = new PHFilter(this.repository.getString(R.string.multi_care_filter), 960, 1);
        this.activeCarbonFilter = new PHFilter(this.repository.getString(R.string.active_carbon_filter), 2880, 2);
        this.hepaFilter = new PHFilter(this.repository.getString(R.string.hepa_filter), 2880, 2);
        ArrayList arrayList = new ArrayList();
        this.filters = arrayList;
        arrayList.add(this.preFilter);
        this.filters.add(this.multiCareFilter);
        this.filters.add(this.activeCarbonFilter);
        this.filters.add(this.hepaFilter);
    }

    @Override
    public boolean isChildLockOn() {
        // A missing or null property fails equals, so the lock reads as off unless the value is
        // exactly "1".
        return "1".equals(this.properties.getStringProperty("cl"));
    }

    @Override
    public boolean isManualMode() {
        return true;
    }

    @Override
    public void onPortDataUpdate(DICommPort port) {
        // Only AirPort updates re-band the reading; updates from other ports leave it as it was.
        if (port instanceof AirPort) {
            updateAirQuality(this.properties.getIntProperty("aqi"), this.indoorReading);
        }
    }

    @Override
    public ArrayList updateAdvices() {
        // Reads "aqi" once so both cards are banded from the same value.
        int aqi = getAqi();
        this.purifierAdvice = buildPurifierAdvice(aqi, this.purifierAdvice, this.repository.getResources2());
        this.indoorAdvice = buildIndoorAdvice(aqi, this.indoorAdvice, this.repository.getResources2());
        return this.cards;
    }

    @Override
    public int getLayoutId() {
        return R.layout.philips_ap_detail_control_jaguar;
    }

    @Override
    public String getImageUrl() {
        // Prefers the model's image URL, then its product description field, and falls back to a
        // fixed default address when the model is null or both are empty.
        DeviceInfo deviceInfo = this.deviceModel;
        if (deviceInfo != null) {
            if (!TextUtils.isEmpty(deviceInfo.imageUrl)) {
                return this.deviceModel.imageUrl;
            }
            if (!TextUtils.isEmpty(this.deviceModel.productDescription)) {
                return this.deviceModel.productDescription;
            }
        }
        return "https://images.example/app/device/AC4375.jpg";
    }

    @Override
    public PHAirReading getPrimaryReading() {
        return this.indoorReading;
    }

    @Override
    public PurifierWorkMode getCurrentMode2() {
        return null;
    }

    @Override
    public PurifierWorkMode[] getModeOptions() {
        return null;
    }

    public int getDefaultModeIndex() {
        return 0;
    }

    public PHAirReading getIndoorReading() {
        return this.indoorReading;
    }

    @Override
    public ArrayList getReadingsList() {
        return this.readings;
    }

    @Override
    public String getProductCode() {
        return "AC4373";
    }

    @Override
    public String getProductName() {
        return "Jaguar";
    }

    public void setChildLock(boolean enabled) {
        // Writes the same "1"/"0" encoding that isChildLockOn reads.
        this.properties.putProperties("cl", enabled ? "1" : "0");
    }

    public boolean supportsModes() {
        return true;
    }

    public final PHAirReading createIndoorReading() {
        PHAirReading pHAirReading = new PHAirReading();
        pHAirReading.sensorType = "iaqi";
        pHAirReading.sensorName = "aqi";
        pHAirReading.label = this.repository.getResources2().getString(R.string.indoor_air_quality_level);
        // Shows the not-applicable text until the first updateAirQuality call replaces it.
        pHAirReading.textResId = R.string.not_applicable;
        return pHAirReading;
    }

    /**
     * Creates the card only when advice is null, setting category, icon and title once. The band
     * fields are rewritten on every call. Bands are aqi ≤ 14 low, 15 to 23 medium, and above 23
     * high, and negative values fall into low. For example, aqi 20 fails the first test and passes
     * aqi <= 23, giving key "medium".
     */
    public final Advice buildIndoorAdvice(int aqi, Advice advice, Resources resources) {
        if (advice == null) {
            advice = new Advice();
            advice.category = "indoor";
            advice.icon = R.drawable.indoor;
            advice.title = resources.getString(R.string.workoutIndoor);
        }
        if (aqi <= 14) {
            advice.key = "low";
            advice.color = resources.getColor(R.color.health_hint_color1);
            advice.description = resources.getString(R.string.jaguar_advice_workout_1);
        } else if (aqi <= 23) {
            advice.key = "medium";
            advice.color = resources.getColor(R.color.health_hint_color2);
            advice.description = resources.getString(R.string.jaguar_advice_workout_2);
        } else {
            advice.key = "high";
            advice.color = resources.getColor(R.color.health_hint_color3);
            advice.description = resources.getString(R.string.jaguar_advice_workout_3);
        }
        return advice;
    }

    /**
     * Same lazy creation and the same aqi bands as buildIndoorAdvice, with keys "good", "moderate"
     * and "unhealthy". Example: aqi 24 passes neither bound and lands in "unhealthy".
     */
    public final Advice buildPurifierAdvice(int aqi, Advice advice, Resources resources) {
        if (advice == null) {
            advice = new Advice();
            advice.category = "purifier";
            advice.icon = R.drawable.purifier;
            advice.title = resources.getString(R.string.Philips_Advice_Purifier);
        }
        if (aqi <= 14) {
            advice.key = "good";
            advice.color = resources.getColor(R.color.health_hint_color2);
            advice.description = resources.getString(R.string.jaguar_advice_purifier_1);
        } else if (aqi <= 23) {
            advice.key = "moderate";
            advice.color = resources.getColor(R.color.health_hint_color2);
            advice.description = resources.getString(R.string.jaguar_advice_purifier_2);
        } else {
            advice.key = "unhealthy";
            advice.color = resources.getColor(R.color.health_hint_color3);
            advice.description = resources.getString(R.string.jaguar_advice_purifier_3);
        }
        return advice;
    }

    public void onStop() {
    }

    @Override
    public void setFanSpeed(PurifierWorkMode purifierWorkMode) {
        // Sends the mode's value under "om", such as "a" for the first option from
        // getFanSpeedOptions.
        this.properties.putProperties("om", purifierWorkMode.value.toString());
    }

    public int getDashboardLayout() {
        return R.layout.dashboard_purifier_control_manual;
    }

    public final void applyPreFilter(int filterState, PHFilter pHFilter, Resources resources) {
        // The pre-filter goes through applyFilterStatus with a flag that is true when the state is
        // zero. The other three filters go through updateFilterStatus.
        this.repository.applyFilterStatus(filterState == 0, filterState, pHFilter);
    }

    public final void applyMultiCareFilter(int filterState, PHFilter pHFilter, Resources resources) {
        this.repository.updateFilterStatus(filterState, pHFilter);
    }

    public final void applyActiveCarbonFilter(int filterState, PHFilter pHFilter, Resources resources) {
        this.repository.updateFilterStatus(filterState, pHFilter);
    }

    public final void applyHepaFilter(int filterState, PHFilter pHFilter, Resources resources) {
        this.repository.updateFilterStatus(filterState, pHFilter);
    }

    @Override
    public void applyPersonalization(PersonalizeBean personalizeBean) {
    }

    /**
     * Stores the raw value first, then takes the first band whose upper bound the value does not
     * exceed: 14, 23, 35, 95, or anything above. That band sets level, scale, subtitle digit, text
     * and rank. For example, aqi 30 fails 14 and 23 and passes 35, giving level 3, scale 0.6 and
     * subtitle "3". Each branch returns early so no later band overwrites it.
     */
    public final void updateAirQuality(int aqi, PHAirReading reading) {
        reading.rawValue = aqi;
        if (aqi <= 14) {
            reading.level = 1;
            reading.scale = 0.2f;
            reading.subtitle = String.format("%d", 1);
            reading.textResId = R.string.jaguar_indoor_air_good;
            reading.rank = -14198098;
            return;
        }
        if (aqi <= 23) {
            reading.level = 2;
            reading.scale = 0.4f;
            reading.subtitle = String.format("%d", 2);
            reading.textResId = R.string.jaguar_indoor_air_moderate;
            reading.rank = -11053653;
            return;
        }
        if (aqi <= 35) {
            reading.level = 3;
            reading.scale = 0.6f;
            reading.subtitle = String.format("%d", 3);
            reading.textResId = R.string.jaguar_indoor_air_unhealthy;
            reading.rank = -8434796;
            return;
        }
        if (aqi <= 95) {
            reading.level = 4;
            reading.scale = 0.8f;
            reading.subtitle = String.format("%d", 4);
            reading.textResId = R.string.jaguar_indoor_air_very_unhealthy;
            reading.rank = -4575690;
            return;
        }
        // Above 95 the level stays 4 as in the previous band, while scale reaches 1.0 and the
        // subtitle shows 5.
        reading.level = 4;
        reading.scale = 1.0f;
        reading.subtitle = String.format("%d", 5);
        reading.textResId = R.string.jaguar_indoor_air_very_unhealthy;
        reading.rank = -5892575;
    }

    public int getHeadingResId() {
        // When powered on, both branches return the reading's own text. When off, a level below 2
        // gives the off-and-good heading and any higher level gives the plain off heading.
        if (this.indoorReading.level < 2) {
            if (isPowerOn()) {
                return this.indoorReading.textResId;
            }
            return R.string.Philips_DeviceView_Heading_Off_Good;
        } else if (isPowerOn()) {
            return this.indoorReading.textResId;
        } else {
            return R.string.Philips_DeviceView_Heading_Off;
        }
    }

    public int getAqi() {
        return this.properties.getIntProperty("aqi");
    }

    public ArrayList getFilters() {
        // Lazy creation guarantees the four filter fields are non-null before they are
        // dereferenced below.
        if (this.filters == null) {
            initFilters();
        }
        // Each call re-reads the four "fs" properties and pushes each time into its filter and
        // then into the repository. Because of this, the returned list always reflects the latest
        // properties.
        int preFilterTime = this.properties.getIntProperty("fs1");
        this.preFilter.updateRemainingTime(preFilterTime);
        applyPreFilter(preFilterTime, this.preFilter, this.repository.getResources2());
        int multiCareTime = this.properties.getIntProperty("fs2");
        this.multiCareFilter.updateRemainingTime(multiCareTime);
        applyMultiCareFilter(multiCareTime, this.multiCareFilter, this.repository.getResources2());
        int activeCarbonTime = this.properties.getIntProperty("fs3");
        this.activeCarbonFilter.updateRemainingTime(activeCarbonTime);
        applyActiveCarbonFilter(activeCarbonTime, this.activeCarbonFilter, this.repository.getResources2());
        int hepaTime = this.properties.getIntProperty("fs4");
        this.hepaFilter.updateRemainingTime(hepaTime);
        applyHepaFilter(hepaTime, this.hepaFilter, this.repository.getResources2());
        // Product details are attached only when a device model is present; otherwise the filters
        // keep what they already had.
        if (this.deviceModel != null) {
            this.preFilter.applyDetails(this.deviceModel.getAccessoryProduct());
            this.multiCareFilter.applyDetails(this.deviceModel.getBackupProduct());
            this.activeCarbonFilter.applyDetails(this.deviceModel.getMainProduct());
            this.hepaFilter.applyDetails(this.deviceModel.getSubProduct());
        }
        return this.filters;
    }

    @Override
    public ArrayList getAllReadings() {
        return this.readings;
    }

    /**
     * level is 1-based, from 1 to 4. A value of 0 or above 4 throws ArrayIndexOutOfBoundsException.
     */
    public void setAqiLevel(int level) {
        this.properties.putProperties("aqit", this.aqiThresholds[level - 1]);
    }

    // 1-based position of the stored threshold; 1 when none matches.
    public int getAqiLevelIndex() {
        String stringProperty = this.properties.getStringProperty("aqit");
        int i = 1;
        for (String threshold : this.aqiThresholds) {
            // TextUtils.equals treats two nulls as equal, but no threshold is null. A missing
            // "aqit" therefore falls through to 1, while a stored "29" returns 3.
            if (TextUtils.equals(threshold, stringProperty)) {
                return i;
            }
            i++;
        }
        return 1;
    }

    @Override
    public PurifierWorkMode[] getFanSpeedOptions() {
        // Built once, so every caller shares the same array and mode objects. The order is auto,
        // silent, speeds 1 to 3, then turbo, and each option writes its value to "om".
        if (this.modes == null) {
            PurifierWorkMode[] purifierWorkModeArr = new PurifierWorkMode[6];
            this.modes = purifierWorkModeArr;
            purifierWorkModeArr[0] = new PurifierWorkMode("om", "a", R.string.Philips_ModeAutoShort);
            this.modes[1] = new PurifierWorkMode("om", "s", R.string.PA_Silent);
            this.modes[2] = new PurifierWorkMode("om", "1", R.string.Philips_FanSpeed1Short);
            this.modes[3] = new PurifierWorkMode("om", "2", R.string.Philips_FanSpeed2Short);
            this.modes[4] = new PurifierWorkMode("om", "3", R.string.Philips_FanSpeed3Short);
            this.modes[5] = new PurifierWorkMode("om", "t", R.string.PA_Turbo);
        }
        return this.modes;
    }
}
