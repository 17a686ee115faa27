/*
 * Process-wide application object holding the locale, region, backend, identifiers, per-device
 * sessions, loggers and lazily built ciphers. attachBaseContext runs first: it reads preferences
 * to build the locale and wraps the base context with it. onCreate then publishes the singleton,
 * loads the remaining values from preferences, applies the night mode and registers a process
 * lifecycle observer. Several properties mirror AppPreferences values; their setters write
 * through, while load paths assign the backing fields directly.
 */
package com.philips.ph.homecare

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.Location
import android.text.TextUtils
import android.util.ArrayMap
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import cn.jpush.android.api.JPushInterface
import com.philips.ph.homecare.bean.AccountBean
import com.philips.ph.homecare.bean.PlaceBean
import java.util.Locale
import unnamed.AppPreferences
import unnamed.DeviceRegistry
import unnamed.DeviceSession
import unnamed.FileLogger
import unnamed.Logger
import unnamed.PairingDevice
import unnamed.RegionInfo
import unnamed.TextDecryptor as StringCipher
import unnamed.Utils

class App :MultiDexApplication() {
    var deviceCache: ArrayMap<String, DeviceSession>? = null
    lateinit var preferences: AppPreferences

    var countryOverride: String? = null
    private lateinit var mCountryCode: String
    private lateinit var mLanguage: String
    lateinit var mLocale: Locale
        private set
    lateinit var mSystemLocale: Locale
    // Set directly when loaded, so the stored value is not written back
    private var _idfv: String? = null
    var idfv: String?
        get() = _idfv
        set(idfv) {
            _idfv = idfv
            if (idfv != null) preferences.idfv = idfv
        }
    // Read and set directly where neither the default nor the preference write applies
    private var _regionCode: String? = null
    /**
     * A read defaults to "UK", or to "CN" when Utils reports country code CN, and persists that
     * default the first time. The setter asserts its argument non-null before writing it to
     * preferences, so null throws.
     */
    var regionCode: String?
        get() {
            if (_regionCode == null) {
                _regionCode = "UK"
                if ("CN" == Utils.INSTANCE.getCountryCode()) _regionCode = "CN"
                preferences.countryCode = _regionCode!!
            }
            return _regionCode
        }
        set(country) {
            _regionCode = country
            preferences.countryCode = country!!
        }
    var backendName: String? = null
    var backendUrl: String? = null
    var location: Location? = null

    private val loggers: ArrayMap<String, FileLogger> = ArrayMap<String, FileLogger>()

    var userInfo: AccountBean? = null
    var place: PlaceBean? = null
    var sessionState: PairingDevice? = null
    var timestamp: Long? = null

    var isFirstLaunch = false
    var lastAppVersion: String? = null
    var isMetricUnits = true
    var isAnalyticsEnabled = true
        set(grouped) {
            field = grouped
            preferences.isApplianceGrouped = grouped
        }
    /**
     * Uses the backing field, not regionCode, so no default applies: with _regionCode null,
     * preferences.fcmt is returned. A missing id becomes an empty string.
     */
    val pushRegistrationId: String
        get() {
            val id: String?
            if ("CN" == _regionCode) {
                id = JPushInterface.getRegistrationID(this)
            } else {
                id = preferences.fcmt
            }
            return id ?: ""
        }

    val pushPlatform: String
        get() {
            return if ("CN" == _regionCode) "android" else "android-fcm-v1"
        }

    val channel: String?
        get() {
            // Reads the CHANNEL meta-data from the app's own manifest; any exception, including a
            // missing meta-data bundle, is caught and yields null.
            try {
                val info = packageManager.getApplicationInfo("com.philips.ph.homecare", PackageManager.GET_META_DATA)
                return info.metaData.getString("CHANNEL")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

    /**
     * Keeps one session per deviceId, creating the map and the session on first request; later
     * calls with the same id return the same instance.
     */
    fun getDeviceSession(deviceId: String): DeviceSession {
        var cache = deviceCache
        if (cache == null) {
            cache = ArrayMap()
            deviceCache = cache
        }
        var session = cache.get(deviceId)
        if (session == null) {
            session = DeviceSession(this, deviceId)
            cache.put(deviceId, session)
        }
        return session
    }

    /**
     * One logger per name: encipher only counts when the logger is first created, and later calls
     * return the existing logger whatever flag they pass.
     */
    fun getLogger(name: String, encipher: Boolean): FileLogger {
        var logger = loggers[name]
        if (logger == null) {
            logger = FileLogger(this, "HomeCare Logs", name, encipher)
            loggers[name] = logger
        }
        return logger!!
    }

    fun getLanguageCode(): String {
        return mLanguage
    }

    val versionCode: Int
        get() = 118

    val versionName: String
        get() = "3.21.0"

    /**
     * A non-empty countryOverride wins; otherwise the country of the locale captured at startup is
     * returned, not that of mLocale.
     */
    val countryCode: String
        get() {
            val country: String? = countryOverride
            if (!TextUtils.isEmpty(country)) return country!!
            return mSystemLocale.country
        }

    private var ackoCipher: StringCipher? = null
    /**
     * The cipher is built on first use; a failed decrypt gives an empty string, never null (the key
     * resources are withheld in this tree, so building the cipher fails too and gives the same).
     */
    fun decryptAcko(encrypted: String): String = runCatching {
        var cipher = ackoCipher
        if (cipher == null) {
            cipher = StringCipher(this, R.string.acagk, "acko")
            ackoCipher = cipher
        }
        cipher.decrypt(encrypted)
    }.getOrNull() ?: ""

    private var dckoCipher: StringCipher? = null
    /**
     * Mirrors decryptAcko with its own cipher and key resource; because the cipher is cached only
     * after construction succeeds, a failed construction is tried again on each call.
     */
    fun decryptDcko(encrypted: String): String = runCatching {
        var cipher = dckoCipher
        if (cipher == null) {
            cipher = StringCipher(this, R.string.dcagk, "dcko")
            dckoCipher = cipher
        }
        cipher.decrypt(encrypted)
    }.getOrNull() ?: ""

    var isLoggedIn = false
    var isReady = false

    fun setBackend(backend: RegionInfo) {
        this.backendUrl = backend.code
        preferences.setAmEnvironment(backend)
    }

    fun setBackendInfo(backend: RegionInfo) {
        // Assigns the backing field, so the regionCode setter's preference write is skipped;
        // setCountryAndEnvironment persists the values instead.
        this._regionCode = backend.country
        this.backendName = backend.code
        preferences.setCountryAndEnvironment(backend)
    }

    fun setLocale(languageCode: String, countryCode: String) {
        // mLanguage holds the normalized tag while preferences keep the raw pair: ("zh", "TW")
        // gives mLanguage "zh-Hant" and stores "zh-TW", which parseLocale turns back into
        // Locale("zh", "TW").
        this.mLanguage = normalizeLanguageTag(languageCode, countryCode)
        this.mCountryCode = countryCode
        mLocale = Locale(languageCode, countryCode)
        preferences.languageCode = languageCode + "-" + countryCode
    }

    /**
     * Compares case-insensitively: Chinese becomes zh-Hant for TW, zh-HK for HK and zh-Hans for
     * any other country. The legacy code "in" becomes "id", and other languages pass through
     * unchanged.
     */
    fun normalizeLanguageTag(languageCode: String, countryCode: String): String {
        if ("zh".equals(languageCode, ignoreCase = true)) {
            if ("TW".equals(countryCode, ignoreCase = true)) {
                return "zh-Hant"
            } else if ("HK".equals(countryCode, ignoreCase = true)) {
                return "zh-HK"
            } else {
                return "zh-Hans"
            }
        } else if ("in".equals(languageCode, ignoreCase = true)) {
            return "id" // Indonesian
        }
        return languageCode
    }

    fun parseLocale(languageTag: String): Locale {
        // Splits at the first hyphen only: "en-GB" gives Locale("en", "GB") and "en" gives a
        // language-only Locale.
        val index = languageTag.indexOf('-')
        return if (index > -1) Locale(languageTag.substring(0, index), languageTag.substring(index + 1)) else Locale(languageTag)
    }

    override fun attachBaseContext(base: Context) {
        // Order matters here. The system locale is captured before anything can change the
        // default, and preferences must exist before initLocale reads the stored tag; all of this
        // runs before onCreate.
        mSystemLocale = Locale.getDefault()
        preferences = AppPreferences.getInstance(base)!!

        initLocale()
        super.attachBaseContext(Utils.INSTANCE.withLocale(base, mLocale))
    }

    private fun initLocale() {
        val languageTag: String? = preferences.languageCode
        mLocale = if (languageTag == null) Locale.getDefault() else parseLocale(languageTag)
        mCountryCode = mLocale.country
        mLanguage = normalizeLanguageTag(mLocale.language, mCountryCode)
    }

    private fun loadPreferences() {
        preferences.migrateSecureValues()
        _idfv = preferences.idfv

        isMetricUnits = preferences.isMetricUnits
        countryOverride = preferences.testRegionCode
        // Assigned raw, possibly null, so the regionCode getter applies its default and writes it
        // only on the first read. isAnalyticsEnabled below goes through its setter, which writes
        // the loaded value back.
        _regionCode = preferences.countryCode
        backendName = preferences.philipsEnvironment
        backendUrl = preferences.amEnvironment
        lastAppVersion = preferences.swapPreviousVersion(versionName)
        isFirstLaunch = preferences.isDiagnosticMode
        isAnalyticsEnabled = preferences.isApplianceGrouped
    }

    private fun applyNightMode() {
        val mode = preferences.theme
        // Only an explicit light or dark setting is honored; any other stored value follows the
        // system.
        if (mode == AppCompatDelegate.MODE_NIGHT_NO || mode == AppCompatDelegate.MODE_NIGHT_YES) {
            AppCompatDelegate.setDefaultNightMode(mode)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Copies the new uiMode into the application resources before super, so later lookups
        // through the application context see the new night mode.
        applicationContext.resources.configuration.uiMode = newConfig.uiMode
        super.onConfigurationChanged(newConfig)
    }

    /**
     * ON_STOP sets the flag and disconnects every appliance, and ON_RESUME reconnects them only
     * after such a stop. Create and destroy reset the flag, so the first resume never reconnects.
     */
    class AppStateObserver: LifecycleEventObserver {
        var wasInBackground: Boolean = false
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            Logger.logInfo("AppState", "onStateChanged - " + event)
            when (event) {
                Lifecycle.Event.ON_CREATE -> wasInBackground = false
                Lifecycle.Event.ON_RESUME -> {
                    if (wasInBackground) DeviceRegistry.getInstance()?.authProvider?.getAppliances()?.forEach { it!!.connect() }
                    wasInBackground = false
                }
                Lifecycle.Event.ON_STOP -> {
                    wasInBackground = true
                    DeviceRegistry.getInstance()?.authProvider?.getAppliances()?.forEach { it!!.disconnect() }
                }
                Lifecycle.Event.ON_DESTROY -> wasInBackground = false
                else -> Unit
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // instance is published before loadPreferences, so getInstance works from here on; calling
        // it earlier throws because the lateinit field is still unset.
        instance = this
        loadPreferences()
        applyNightMode()

        ProcessLifecycleOwner.get().lifecycle.addObserver(AppStateObserver())
    }

    companion object {
        /**
         * Renames the generated getter so it does not clash on the JVM with the explicit
         * getInstance().
         */
        @get:JvmName("instanceField")
        lateinit var instance: App

        fun getInstance(): App = instance
    }

    fun setDebugMode(debug: Boolean) {
        Logger.setDebugMode(debug)
    }
}
