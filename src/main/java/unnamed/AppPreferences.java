/*
 * Stores app settings, flags, counters and small pieces of user data in one private
 * SharedPreferences file. Each value has a getter and setter pair, and the getter supplies a
 * default when the key is absent. A shared instance is created lazily through getInstance, and
 * only the first call decides which context opens the file. Most setters commit synchronously; a
 * few use apply. The FCMT value, location coordinates and saved places are encrypted with
 * AesCipher on writing and decrypted on reading. migrateSecureValues rewrites values stored in the
 * two older formats into that form and records the format number under s512Key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.philips.ph.homecare.App;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AppPreferences {
    /**
     * Shared instance set by the first getInstance call; it stays null until then.
     */
    public static AppPreferences instance = null;

    /**
     * Handle to the backing file; every accessor reads and writes through it.
     */
    public SharedPreferences preferences = null;

    public final String prefsName = "AppPreferences";
    public final String openCountKey = "OpenCount";
    public final String appReviewDateKey = "AppReviewDate";
    public final String appReviewRequestCountKey = "AppReviewRequestCount";
    /**
     * Holds a string set of encrypted place names, added to by savePlace and read back by
     * getSavedPlaces.
     */
    public final String savedPlacesKey = "SP-1-3";
    /**
     * Latitude and longitude are kept as AesCipher-encrypted decimal strings, written by
     * setLocation and converted by migrateSecureValues.
     */
    public final String locationLatitudeKey = "SP-1-2";
    public final String locationLongitudeKey = "SP-1-1";
    public final String s511Key = "S5-1-1";
    /**
     * Records the format of the encrypted values: an absent key is treated as format 1, and
     * migration sets it to 3.
     */
    public final String s512Key = "S5-1-2";
    public final String idfvKey = "idfv";
    public final String amEnvironmentKey = "AMEnvironment";
    public final String daEnvironmentKey = "DAEnvironment";
    public final String daTransitionKey = "DATransition";
    public final String philipsEnvironmentKey = "PhilipsEnvironment";
    public final String dcKey = "DC";
    public final String countryCodeKey = "CountryCode";
    public final String analyticsConsentKey = "AnalyticsConsent";
    public final String analyticsKey = "Analytics";
    public final String networkConsentKey = "NetworkConsent";
    public final String termsKey = "Terms";
    public final String o2NoticeKey = "O2Notice";
    public final String regIdSaveKey = "RegIdSave";
    public final String fcmtKey = "FCMT";
    public final String jpushStyleKey = "JPushStyle";
    public final String languageCodeKey = "LanguageCode";
    public final String unitSystemKey = "UnitSystem";
    public final String themeKey = "Theme";
    public final String lppopKey = "LPPoP";
    public final String weatherKey = "weather";
    public final String bpKey = "BP";
    public final String diagnosticModeKey = "DiagnosticMode";
    public final String dirWipeDialogKey = "DirWipeDialog";
    public final String tyBleEnabledKey = "TYBleEnabled";
    public final String ufsEnabledKey = "UFSEnabled";
    public final String applianceGroupedKey = "ApplianceGrouped";
    public final String applianceCardKey = "ApplianceCard";
    public final String v3InAppNotifyKey = "V3InAppNotify";

    public final String welcomeVersionKey = "WelcomeVer";

    public final String requestedLocationPermissionKey = "RequestedLocationPermission";
    public final String requestedNearbyPermissionKey = "RequestedNearbyPermission";
    public final String previousVersionKey = "PreviousVersion";

    /**
     * Takes its context from App.Companion.getInstance(), so callers without a Context can still
     * reach the preferences.
     */
    public AppPreferences() {
        this(App.Companion.getInstance());
    }

    public AppPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app, and every instance opened with this name sees
        // the same stored data.
        this.preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Both overloads test the same field under the class lock, so at most one instance is created;
     * whichever overload runs first fixes the context.
     */
    public static synchronized AppPreferences getInstance() {
        if (null == instance) {
            instance = new AppPreferences();
        }
        return instance;
    }

    /**
     * The context is used only when no instance exists yet; otherwise the existing instance is
     * returned and the argument is ignored.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (null == instance) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public void setProxy(boolean v) {
        // Each setter opens its own editor and commits it, so the write reaches disk before the
        // method returns; commit's boolean result is discarded.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("proxy", v);
        editor.commit();
    }
    /**
     * Defaults to true when never set, as do InstallFloater, DirWipeDialog, weather, RHW, LPPoP,
     * HeatingRemind, NetworkConsent and PairingPrompt.
     */
    public boolean is6069Compatible() { return preferences.getBoolean("6069Compatible", true); }
    public void setCompatible6069(boolean v) { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("6069Compatible", v);
        editor.commit();
    }
    public boolean isInstallFloater() { return preferences.getBoolean("InstallFloater", true); }
    public void setInstallFloater(boolean v) { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("InstallFloater", v);
        editor.commit();
    }
    /**
     * Returns 0 until a welcome version has been stored.
     */
    public int getWelcomeVersion() { return preferences.getInt(welcomeVersionKey, 0); }
    public void setWelcomeVersion(int v) { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(welcomeVersionKey, v);
        editor.commit();
    }
    public boolean isDiagnosticMode() { return preferences.getBoolean(diagnosticModeKey, false); }
    public void setDiagnosticMode(boolean v) { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(diagnosticModeKey, v);
        editor.commit();
    }
    public boolean isDirWipeDialog() { return preferences.getBoolean(dirWipeDialogKey, true); }
    public void setDirWipeDialog(boolean v) { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(dirWipeDialogKey, v);
        editor.commit();
    }
    /**
     * Keys are prefixed with "PR_" to keep them apart from the other keys in this file; for
     * example, key "room" is stored as "PR_room". An absent value reads as "pm25".
     */
    public String getPrefValue(String key) { 
        return preferences.getString("PR_" + key, "pm25");
    }
    public void setPrefValue(String key, String v) { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PR_" + key, v);
        editor.commit();
    }
    public boolean isWeather() { return preferences.getBoolean(weatherKey, true); }
    public void setWeather(boolean v) { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(weatherKey, v);
        editor.commit();
    }
    public boolean isBp() { return preferences.getBoolean(bpKey, false); }
    public void setBp(boolean v) { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(bpKey, v);
        editor.commit();
    }
    public boolean isRhw() { return preferences.getBoolean("RHW", true); }
    public void setRhw(boolean v) { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("RHW", v);
        editor.commit();
    }
    public boolean isLppop() { return preferences.getBoolean(lppopKey, true); }
    public void setLppop(boolean v) { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(lppopKey, v);
        editor.commit();
    }
    /**
     * Returns -1 when no theme has been stored.
     */
    public int getTheme() { return preferences.getInt(themeKey, -1); }
    public void setTheme(int v) { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(themeKey, v);
        editor.commit();
    }
    /**
     * Defaults to "Metric"; isMetricUnits compares against the same string, so any other stored
     * value counts as non-metric.
     */
    public String getUnitSystem() { return preferences.getString(unitSystemKey, "Metric"); }
    public void setUnitSystem(String v) { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(unitSystemKey, v);
        editor.commit();
    }
    public boolean isMetricUnits() { return "Metric".equals(preferences.getString(unitSystemKey, "Metric")); }
    /**
     * Returns null until a code is stored, unlike most string getters here, which fall back to a
     * fixed default.
     */
    public String getLanguageCode() { return preferences.getString(languageCodeKey, null); }
    public void setLanguageCode(String v) { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(languageCodeKey, v);
        editor.commit();
    }
    public int getDsf() { return preferences.getInt("DSF", 0); }
    public void setDsf(int v) { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("DSF", v);
        editor.commit();
    }
    public void setRegIdSave(boolean v) { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(regIdSaveKey, v);
        editor.commit();
    }
    public void setCcfn(long v) { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("CCFN", v);
        editor.commit();
    }
    /**
     * Only a strictly positive stored value counts; 0, which is the default, and any negative
     * value read as absent.
     */
    public boolean hasCcfn() { return 0 < preferences.getLong("CCFN", 0); }
    public String getDdId() { return preferences.getString("DD-ID", null); }
    public void setDdId(String v)  { 
        SharedPreferences.Editor editor = preferences.edit();
        // TextUtils.isEmpty covers both null and "", so clearing removes the key and getDdId
        // returns null again.
        if(TextUtils.isEmpty(v)) {
            editor.remove("DD-ID");
        } else {
            editor.putString("DD-ID", v);
        }
        editor.commit();
    }
    /**
     * Returns a boxed Boolean, which is false when the key was never set.
     */
    public Boolean getSidc()  { 
        return preferences.getBoolean("SIDC", false);
    }
    public void setSidc(boolean enabled)  { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SIDC", enabled);
        editor.commit();
    }
    public String getFcmt() {
        // Reverses setFcmt by reading the encrypted string and returning AesCipher's decryption of
        // it.
        AesCipher cipher = AesCipher.Companion.create("homecare_gka");
        String v = preferences.getString(fcmtKey, null);
        return cipher.decrypt(v);
    }
    public void setFcmt(String fcmt) {
        SharedPreferences.Editor editor = preferences.edit();
        // Stored in encrypted form, the same form that migrateSecureValues produces.
        String v = AesCipher.Companion.create("homecare_gka").encrypt(fcmt);
        editor.putString(fcmtKey, v);
        editor.commit();
    }
    /**
     * Defaults to 1 when never set.
     */
    public int getApplianceCard() { return preferences.getInt(applianceCardKey, 1); }
    public void setApplianceCard(int v) { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(applianceCardKey, v);
        editor.commit();
    }
    public boolean isApplianceGrouped() { return preferences.getBoolean(applianceGroupedKey, false); }
    public boolean isV3InAppNotifyEnabled() { return preferences.getBoolean(v3InAppNotifyKey, false); }
    public void setApplianceGrouped(boolean v) { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(applianceGroupedKey, v);
        editor.commit();
    }
    public void setTyBleEnabled(boolean v) { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(tyBleEnabledKey, v);
        editor.commit();
    }
    public void setUfsEnabled(boolean v) { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ufsEnabledKey, v);
        editor.commit();
    }
    public boolean isHeatingRemind() { return preferences.getBoolean("HeatingRemind", true); }
    public void setHeatingRemind(boolean v) { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("HeatingRemind", v);
        editor.commit();
    }

    public int getOpenCount() {
        return preferences.getInt(openCountKey, 0);
    }
    public void incrementOpenCount() {
        // Reads the stored count and writes it back plus one, so 4 becomes 5 and the first call
        // stores 1.
        final int count = preferences.getInt(openCountKey, 0) + 1;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(openCountKey, count);
        editor.commit();
    }

    public int incrementAppReviewRequestCount() {
        // Returns the new count, so the first call returns 1.
        final int count = preferences.getInt(appReviewRequestCountKey, 0);
        SharedPreferences.Editor editor = preferences.edit();
        int new_count = count+1;
        editor.putInt(appReviewRequestCountKey, new_count);
        editor.commit();
        return new_count;        
    }

    public boolean hasAppReviewDate() {
        // Only a positive stored time counts as a review date having been set.
        return preferences.getLong(appReviewDateKey, 0) > 0;
    }

    public void setAppReviewDate(long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(appReviewDateKey, value);    
        editor.commit();
    }

    public boolean hasPlaceTimestamp(String place) {
        // The key is the MD5 hex of the place name, so any string maps to a fixed-length key; the
        // value is the time in milliseconds.
        return preferences.getLong(Utils.INSTANCE.md5Hex(place), 0) > 0;
    }
    public void setPlaceTimestamp(String place) {
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the current wall-clock time, which is positive, so hasPlaceTimestamp returns true
        // afterwards.
        editor.putLong(Utils.INSTANCE.md5Hex(place), System.currentTimeMillis());    
        editor.commit();
    }
    public boolean isJPushStyle() {
        return preferences.getBoolean(jpushStyleKey, false);
    }
    public void setJPushStyle(boolean b)  { 
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(jpushStyleKey, b);
        // Uses apply, so the in-memory value changes at once and the disk write happens in the
        // background; setTerms and setO2Notice work the same way.
        editor.apply();
    }
    public void setIdfv(String id) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(idfvKey, id);
        editor.commit();
    }
    public String getIdfv() {
        return preferences.getString(idfvKey, null);
    }

    public void setAmEnvironment(RegionInfo region) {
        SharedPreferences.Editor editor = preferences.edit();
        // Only the region's code is kept; getAmEnvironment reads it back with "Production" as the
        // default.
        editor.putString(amEnvironmentKey, region.code);
        editor.commit();        
    }

    public String getAmEnvironment() {
        return preferences.getString(amEnvironmentKey, "Production");
    }

    public void setDaEnvironment(RegionInfo region) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(daEnvironmentKey, region.code);
        editor.commit();
    }

    public String getDaEnvironment() {
        // A null read is replaced with "Production", so callers never receive null.
        String daEnv = preferences.getString(daEnvironmentKey, null);
        if(null == daEnv) {
            daEnv = "Production";
        }

        return daEnv;
    }

    public String getPhilipsEnvironment() {
        return preferences.getString(philipsEnvironmentKey, "Production");
    }
    
    public void setEhiEnvironment(RegionInfo region) {
        SharedPreferences.Editor editor = preferences.edit();
        // Stored under the literal key "EHI" rather than a field constant.
        editor.putString("EHI", region.code);
        editor.commit();        
    }

    public String getEhiEnvironment() {
        return preferences.getString("EHI", "Production");
    }

    public boolean isDc() {
        // Always returns false; dcKey is not consulted.
        return false;
    }

    public void setCountryCode(String countryCode) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(countryCodeKey, countryCode);
        editor.commit();        
    }

    public String getCountryCode() {
        return preferences.getString(countryCodeKey, null);
    }

    public void setCountryAndEnvironment(RegionInfo region) {
        SharedPreferences.Editor editor = preferences.edit();
        // Country comes from region.country and environment from region.code, and both are written
        // in one commit so they change together.
        editor.putString(countryCodeKey, region.country);
        editor.putString(philipsEnvironmentKey, region.code);
        editor.commit();        
    }

    public void setTestRegionCode(String code) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("TestRegionCode", code);
        editor.commit();        
    }

    public String getTestRegionCode() {
        return preferences.getString("TestRegionCode", null);
    }

    public void setAnalyticsConsent(String answer) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(analyticsConsentKey, answer);
        // Recording a consent answer also sets DATransition to "Y" in the same commit, so
        // getDaTransition is non-null afterwards.
        editor.putString(daTransitionKey, "Y");
        editor.commit();        
    }

    public String getAnalyticsConsent() {
        return preferences.getString(analyticsConsentKey, null);
    }

    public String getDaTransition() {
        return preferences.getString(daTransitionKey, null);
    }
    public void setDaTransition(String v) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(daTransitionKey, v);
        editor.commit();        
    }
    public void setNetworkConsent(boolean isOn) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(networkConsentKey, isOn);
        editor.commit();
    }

    public boolean isNetworkConsent() {
        return preferences.getBoolean(networkConsentKey, true);
    }

    public void setTerms(String version) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(termsKey, version);
        editor.apply();
    }

    public String getTerms() {
        return preferences.getString(termsKey, null);
    }

    public void setO2Notice(String version) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(o2NoticeKey, version);
        editor.apply();
    }

    public String getO2Notice() {
        return preferences.getString(o2NoticeKey, null);
    }

    public void setS511(int v) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(s511Key, v);
        editor.commit();
    }

    public boolean hasS511() {
        // True only for a positive stored value; 0 is both the default and the unset state.
        return preferences.getInt(s511Key, 0) > 0;
    }

    // Migration code follows
    public synchronized void migrateSecureValues() {
        // An absent format reads as 1, so data written before any format number existed is treated
        // as format 1. The method is synchronized so two callers cannot migrate the same values at
        // the same time.
        int s52 = preferences.getInt(s512Key, 1);

        // Values stored in the legacy formats (1 and 2) are re-encrypted and marked as 3
        if (1 == s52) {
            // Format 1 values are wrapped with AesCipher directly, so reads see AesCipher over the
            // stored value.
            String fcmtVal = preferences.getString(fcmtKey, null);
            String latVal = preferences.getString(locationLatitudeKey, null);
            String lonVal = preferences.getString(locationLongitudeKey, null);
            SharedPreferences.Editor editor = preferences.edit();

            // getFcmt and getLocation decode with AesCipher alone; this method is what converts
            // format 1 and format 2 values into that form.
            AesCipher cipher = AesCipher.Companion.create("homecare_gka");
            
            editor.putString(fcmtKey, cipher.encrypt(fcmtVal));
            editor.putString(locationLatitudeKey, cipher.encrypt(latVal));
            editor.putString(locationLongitudeKey, cipher.encrypt(lonVal));
            // The encrypted values and format 3 go into one commit, so a later call finds 3 and
            // does nothing; any format other than 1 or 2 is left untouched.
            editor.putInt(s512Key, 3);
            editor.commit();
        } 
        else if(2 == s52) {
            // Format 2 values are first decoded with LegacyCipher and then re-encrypted with
            // AesCipher, exactly as in the format 1 branch.
            String fcmtVal = LegacyCipher.decrypt(preferences.getString(fcmtKey, null));
            String latVal = LegacyCipher.decrypt(preferences.getString(locationLatitudeKey, null));
            String lonVal = LegacyCipher.decrypt(preferences.getString(locationLongitudeKey, null));
            SharedPreferences.Editor editor = preferences.edit();

            AesCipher cipher = AesCipher.Companion.create("homecare_gka");

            editor.putString(fcmtKey, cipher.encrypt(fcmtVal));
            editor.putString(locationLatitudeKey, cipher.encrypt(latVal));
            editor.putString(locationLongitudeKey, cipher.encrypt(lonVal));
            editor.putInt(s512Key, 3);
            editor.commit();
        }
    }

    public void setRequestedLocationPermission(boolean is_set) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(requestedLocationPermissionKey, is_set);
        editor.commit();
    }
    public boolean getRequestedLocationPermission() {
        return preferences.getBoolean(requestedLocationPermissionKey, false);
    }

    public void setRequestedNearbyPermission(boolean is_set) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(requestedNearbyPermissionKey, is_set);
        editor.commit();
    }
    public boolean isRequestedNearbyPermission() {
        return preferences.getBoolean(requestedNearbyPermissionKey, false);
    }

    /**
     * Returns the version stored before this call and stores the new one. For example, if "2.0" is
     * stored, swapPreviousVersion("2.1") returns "2.0" and the next call returns "2.1"; the very
     * first call returns null.
     */
    public String swapPreviousVersion(String version) {
        String previousVersion = preferences.getString(previousVersionKey, null);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(previousVersionKey, version);
        editor.commit();
        return previousVersion;
    }

    public void savePlace(String place, String containerLabel) {
        // Every write below goes through this one editor and lands in the single commit at the
        // end.
        SharedPreferences.Editor editor = preferences.edit();

        AesCipher cipher = AesCipher.Companion.create("homecare_gka");

        // Each set entry is an encrypted place name, so the duplicate check below compares
        // encrypted strings.
        Set<String> savedPlaceSet = preferences.getStringSet(savedPlacesKey, null);
        String encPlace = cipher.encrypt(place);
        if(null == savedPlaceSet) {
            savedPlaceSet = new HashSet<String>();
        } else {
            // The set returned by SharedPreferences must not be modified in place
            savedPlaceSet = new HashSet<String>(savedPlaceSet);
        }
        if(!savedPlaceSet.contains(encPlace)) {
            savedPlaceSet.add(encPlace);
            // The set is rewritten only when an entry was added; the per-place label entry below
            // is written every time and replaces any older label.
            editor.putStringSet(savedPlacesKey, savedPlaceSet);
        }

        // Keyed by the MD5 hex of the plain place name, so getSavedPlace can find the entry from
        // the name alone.
        String key = Utils.INSTANCE.md5Hex(place);
        // Stores "place:label"; readers look it up by the place and take all after "place:" as
        // the label.
        String data = place + ":" + containerLabel;
        // The whole "place:label" string is encrypted before it is stored.
        editor.putString(key, cipher.encrypt(data));
        editor.commit();
    }

    public String getSavedPlace(String place) {
        // Returns the decrypted "place:label" string rather than just the label, or null when the
        // place was never saved.
        String key = Utils.INSTANCE.md5Hex(place);
        String v = preferences.getString(key, null);
        if(null != v) {
            // Stored text containing ':' is decoded with AesCipher; anything else is decoded with
            // LegacyCipher.
            if(v.contains(":")) {
                return AesCipher.Companion.create("homecare_gka").decrypt(v);
            }
            else {
                return LegacyCipher.decrypt(v);
            }
        }
        return null;       
    }

    public ArrayList getSavedPlaces() {
        // Returns null, not an empty list, when no place has ever been saved.
        Set<String> savedPlaceSet = preferences.getStringSet(savedPlacesKey, null);
        if(null == savedPlaceSet) {
            return null;
        } 

        AesCipher cipher = AesCipher.Companion.create("homecare_gka");
        ArrayList<String> places = new ArrayList<String>();
        // Each entry picks its cipher by the same ':' test as getSavedPlace; the list follows the
        // set's iteration order, which is unspecified.
        for(String p : savedPlaceSet) {
            if(p.contains(":")) {
                places.add(cipher.decrypt(p));
            }
            else {
                places.add(LegacyCipher.decrypt(p));
            }
        }

        return places;
    }

    public void setLocation(Location location) {
        SharedPreferences.Editor editor = preferences.edit();

        // The older "lat" and "lon" keys are cleared in the same commit that writes the encrypted
        // pair.
        editor.remove("lat");
        editor.remove("lon");

        AesCipher cipher = AesCipher.Companion.create("homecare_gka");
        // Coordinates are stored as Double.toString text, so 52.37 becomes "52.37", which
        // getLocation parses back with Double.parseDouble.
        String encLatitude = cipher.encrypt(Double.toString(location.getLatitude()));
        String encLongitude = cipher.encrypt(Double.toString(location.getLongitude()));
        editor.putString(locationLatitudeKey, encLatitude);
        editor.putString(locationLongitudeKey, encLongitude);
        editor.commit();
    }

    public Location getLocation() {
        try {
            AesCipher cipher = AesCipher.Companion.create("homecare_gka");
            Location location = null;

            String encLatitude = preferences.getString(locationLatitudeKey, null);
            String encLongitude = preferences.getString(locationLongitudeKey, null);
            // Both coordinates must be present; if either is missing, the method falls through to
            // return null.
            if((null != encLatitude) && (null != encLongitude)) {
                double latitude = Double.parseDouble(cipher.decrypt(encLatitude));
                double longitude = Double.parseDouble(cipher.decrypt(encLongitude));

                // Only latitude and longitude are set on the rebuilt Location; its provider is
                // PASSIVE_PROVIDER and all other fields keep their defaults.
                location = new Location(LocationManager.PASSIVE_PROVIDER);
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                
                return location;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return null;
    }

    /** Set once the signed-in user's ESP (PDA) data has been initialised; holds that user's id. */
    public boolean hasEspUser() { return !TextUtils.isEmpty(preferences.getString("EspUser", null)); }
    /**
     * Any non-empty id makes hasEspUser true, and passing null removes the key, as putString does
     * for null values.
     */
    public void setEspUser(String userId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("EspUser", userId);
        editor.commit();
    }
    public void setLastSyncTime(long time) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("LastSyncTime", time);
        editor.commit();
    }
    public boolean isAccountRequired() { return preferences.getBoolean("AccountRequired", false); }
    public boolean isPairingPromptEnabled() { return preferences.getBoolean("PairingPrompt", true); }
    /** Developer option: act as if the account had been reset. */
    public boolean isFakeAccountReset() { return preferences.getBoolean("FakeAccountReset", false); }
    public void setFakeAccountReset(boolean v) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("FakeAccountReset", v);
        editor.commit();
    }
    /** Developer option: the id of the device (or device group) to test with. */
    public void setTestDeviceId(String deviceId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("TestDeviceId", deviceId);
        editor.commit();
    }
    /** The app's own EUI64 id, made once by DeviceManager.getAppEui64; null until then. */
    public String getAppEui64() { return preferences.getString("AppEui64", null); }
    public void setAppEui64(String eui64) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("AppEui64", eui64);
        editor.commit();
    }
}
