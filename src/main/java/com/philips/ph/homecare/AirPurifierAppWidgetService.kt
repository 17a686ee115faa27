/*
 * Keeps home-screen widgets in sync with purifiers, cleaners and robots by running as a started
 * service that reacts to "UpdateUI" and "Power" intents. An update request goes from the companion
 * helpers to handleIntent. From there refreshWidget reads the widget's stored settings, records
 * which widgets show which appliance, finds and binds the appliance through one of three lazily
 * created managers, and renders it with updateAppliance. Later device callbacks arrive in
 * DeviceListener, which looks up the widgets for that appliance in widgetIdsByAppliance and
 * renders them again. Rendered RemoteViews are cached per widget so the power button can change
 * the same views without a full rebuild, and on destroy the listeners are removed and polling
 * stops.
 */
package com.philips.ph.homecare

import android.app.PendingIntent
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.view.View
import android.widget.RemoteViews
import com.tuya.smart.home.sdk.bean.HomeBean
import d9.AirPurifier
import d9.Appliance
import e9.ApplianceManager
import f9.AliasedAppliance
import g9.PhilipsPurifier
import i9.PurifierPort
import i9.StatusPort
import io.bravotia.philips.model.PHAirReading
import io.bravotia.philips.murata.appliance.vacuum.VacuumAppliance
import io.bravotia.philips.mxchip.MqttHost
import j4.DevicePort
import j9.MxchipManager
import j9.PhilipsManager
import j9.ResultCallback
import k6.DiscoveredDevice
import k6.DiscoveryListener
import k9.MxchipAppliance
import k9.MxchipDevice
import l7.ItemLayoutInflater
import n9.RobotManager
import o7.ApplianceStore
import o7.ForegroundNotifier
import o9.ConnectedRobot
import o9.RobotAppliance
import r7.DeviceManager
import s7.WidgetStore

/**
 * onBind returns null, so this only works as a started service, and each start request is handled
 * on the main thread through onStartCommand.
 */
class AirPurifierAppWidgetService : Service() {

    private val tag = "AirPurifierAppWidgetService"
    /**
     * Application singleton passed to the manager getters; it is set in attachBaseContext,
     * restored in onStartCommand if null and cleared in onDestroy.
     */
    private var app: App? = null

    /**
     * Created lazily by findAppliance and shared by every bound appliance, so unbindAll can remove
     * the same instance from all of them.
     */
    private var deviceListener: DeviceListener? = null
    private var homeListener: HomeListener? = null

    /**
     * Each manager is created on the first lookup of its appliance kind and stays null otherwise,
     * which is why the cleanup methods use safe calls.
     */
    private var purifierManager: ApplianceManager? = null
    private var cleanerManager: MxchipManager? = null
    private var robotManager: RobotManager? = null

    private var appWidgetManager: AppWidgetManager? = null

    /**
     * Maps an appliance id to the widget ids showing it, without duplicates; device callbacks use
     * it to fan one update out to every widget. Entries are only ever added.
     */
    private val widgetIdsByAppliance = hashMapOf<String, ArrayList<Int>>()
    /**
     * Last full-layout views per widget, reused so each render only changes fields; the power
     * toggle needs an entry here and refreshes instead when none exists.
     */
    private val remoteViewsByWidgetId = hashMapOf<Int, RemoteViews>()
    /**
     * Time in milliseconds of the last full render per widget, used for the ten-second throttle in
     * updateAppliance.
     */
    private val lastUpdateTimes = hashMapOf<Int, Long>()

    override fun attachBaseContext(base: Context) {
        app = App.instance()
        // Wraps the base context with the app's language setting before anything else uses it, so
        // getString calls in this service go through the wrapped context.
        super.attachBaseContext(ItemLayoutInflater.wrap(base, app!!.language()))
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // From API 26 a service started with startForegroundService must call startForeground soon
        // after, and the companion helpers use that call there. From API 29 the three-argument
        // form is used with a service type of 0, and the start id doubles as the notification id.
        if (Build.VERSION.SDK_INT > 28) {
            startForeground(startId, ForegroundNotifier.createNotification(applicationContext, "App widget data updating ......"), 0)
        } else if (Build.VERSION.SDK_INT > 25) {
            startForeground(startId, ForegroundNotifier.createNotification(applicationContext, "App widget data updating ......"))
        }

        if (app == null) {
            app = App.instance()
        }

        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(applicationContext)
        }

        // A null intent, which the default sticky start mode can deliver after the system restarts
        // the service, is skipped.
        if (intent != null) {
            handleIntent(intent)
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Removes the foreground notification on the versions where it was started.
        if (Build.VERSION.SDK_INT > 25) {
            stopForeground(true)
        }

        // Listeners come off the appliances first, then off the managers, which also stops their
        // polling.
        unbindAll()
        unregisterListeners()

        app = null
        appWidgetManager = null
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private fun handleIntent(intent: Intent) {
        when (intent.action) {
            "UpdateUI" -> {
                // A batch request carries an int array and a single request carries one id, which
                // falls back to INVALID_APPWIDGET_ID when absent.
                if (intent.hasExtra("appWidgetIds")) {
                    val widgetIds = intent.getIntArrayExtra("appWidgetIds") ?: return
                    for (wId in widgetIds) {
                        refreshWidget(wId)
                    }
                } else {
                    val widgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID)
                    refreshWidget(widgetId)
                }
            }
            "Power" -> {
                val widgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID)
                // With no cached views, for example after the service was recreated, the widget is
                // fully rendered instead of toggled, so togglePower gets views to change.
                if (!remoteViewsByWidgetId.containsKey(widgetId)) {
                    refreshWidget(widgetId)
                } else {
                    // The platform comes from the widget's stored settings, while the appliance id
                    // comes from the click intent built in setPowerClickIntent.
                    val platform = WidgetStore.platformOf(applicationContext, widgetId)
                    val applianceId = intent.getStringExtra("device_id") ?: return
                    val appliance = findAppliance(applianceId, platform) ?: return

                    // Appliances that are neither an AirPurifier nor a VacuumAppliance are
                    // ignored.
                    when (appliance) {
                        is AirPurifier -> togglePower(widgetId, appliance)
                        is VacuumAppliance -> toggleVacuumPower(widgetId, appliance)
                    }
                }
            }
        }
    }

    /**
     * Adds widgetId to the list for applianceId and creates the list on first use; repeating the
     * same pair changes nothing, so a widget is rendered only once per device callback.
     */
    private fun rememberWidget(widgetId: Int, applianceId: String) {
        val widgetIds = widgetIdsByAppliance[applianceId]
        if (widgetIds == null) {
            val list = ArrayList<Int>()
            list.add(widgetId)
            widgetIdsByAppliance[applianceId] = list
        } else if (!widgetIds.contains(widgetId)) {
            widgetIds.add(widgetId)
        }
    }

    /**
     * Stops quietly when the widget has no stored appliance id or the appliance cannot be found.
     * The widget is remembered before the lookup, so later callbacks for that appliance still
     * reach it.
     */
    private fun refreshWidget(widgetId: Int) {
        val context = applicationContext
        val settings = WidgetStore.settingsOf(context, widgetId)
        val applianceId = settings.applianceId() ?: return

        rememberWidget(widgetId, applianceId)

        val platform = settings.platform()
        val appliance = findAppliance(applianceId, platform) ?: return

        updateAppliance(widgetId, appliance)
    }

    /**
     * Picks the manager from the platform and the stored category. "PTY" goes to the robot
     * manager; otherwise "PDI" selects the purifier manager and "PMC" the cleaner manager, while
     * any other category, or an id unknown to ApplianceStore, yields null. The listeners are
     * created first because binding registers deviceListener on the found appliance.
     */
    private fun findAppliance(applianceId: String, platform: String?): Appliance? {
        if (deviceListener == null) {
            deviceListener = DeviceListener()
        }
        if (homeListener == null) {
            homeListener = HomeListener()
        }

        val appliance = if ("PTY" == platform) {
            findRobot(applianceId)
        } else {
            val device = ApplianceStore.getInstance(applicationContext).getDevice(applianceId) ?: return null
            when (device.category) {
                "PDI" -> findPurifier(applianceId)
                "PMC" -> findCleaner(applianceId)
                else -> null
            }
        }

        // Reached whether or not an appliance was found, except on the early return when
        // ApplianceStore has no device; it detaches homeListener and stops polling on every
        // manager created so far.
        detachListeners()
        return appliance
    }

    /**
     * Binds on every lookup, so each refresh calls addListener and onStart again on the same
     * purifier.
     */
    private fun findPurifier(applianceId: String): Appliance? {
        if (purifierManager == null) {
            purifierManager = DeviceManager.instance().applianceManager(app)
        }

        val purifier = purifierManager!!.getAppliance(applianceId) ?: return null
        bindPurifier(purifier)
        return purifier
    }

    /**
     * On first use it also logs in the manager obtained from deviceManager, with a null callback,
     * when that manager reports it is not logged in, before any cleaner is fetched.
     */
    private fun findCleaner(applianceId: String): MxchipAppliance? {
        if (cleanerManager == null) {
            val deviceManager = DeviceManager.instance()
            val philipsManager = deviceManager.philipsManager(app)
            cleanerManager = deviceManager.mxchipManager(app)
            if (!philipsManager!!.isLoggedIn) {
                philipsManager.login(null)
            }
        }

        val cleaner = cleanerManager!!.getAppliance(applianceId) ?: return null
        bindCleaner(cleaner)
        return cleaner
    }

    /**
     * prepareRobots runs once, before the robot manager is first read. Robots take a single device
     * listener through setDeviceListener rather than a list.
     */
    private fun findRobot(applianceId: String): RobotAppliance? {
        if (robotManager == null) {
            val deviceManager = DeviceManager.instance()
            deviceManager.prepareRobots()
            robotManager = deviceManager.robotManager()
        }

        val robot = robotManager!!.getAppliance(applianceId) ?: return null
        robot.setDeviceListener(deviceListener)
        return robot
    }

    private fun bindPurifier(purifier: AliasedAppliance) {
        purifier.addListener(deviceListener)
        purifier.onStart()
    }

    /**
     * A cleaner that is already connected only gets the listener. Otherwise it connects and its
     * hosts are requested by its id; MqttHostCallback adds each returned host to this cleaner.
     */
    private fun bindCleaner(cleaner: MxchipAppliance) {
        cleaner.addListener(deviceListener)
        if (cleaner.isConnected) return

        cleaner.connect()
        PhilipsManager.instance().requestMqttHosts(arrayOf(cleaner.applianceId), MqttHostCallback(cleaner))
    }

    /**
     * Removes the shared deviceListener from every appliance each created manager currently holds,
     * with robots using their own removal method.
     */
    private fun unbindAll() {
        purifierManager?.appliances()
                ?.forEach { it.removeListener(deviceListener) }
        cleanerManager?.appliances()
                ?.forEach { it.removeListener(deviceListener) }
        robotManager?.appliances()?.forEach { it.removeDeviceListener(deviceListener) }
    }

    /**
     * Removes homeListener and stops polling on each manager that was created; managers never
     * created are skipped by the safe calls.
     */
    private fun unregisterListeners() {
        purifierManager?.let {
            it.removeListener(homeListener)
            it.stopAllPolling()
        }

        cleanerManager?.let {
            it.removeListener(homeListener)
            it.stopPolling()
        }

        robotManager?.let {
            it.removeListener(homeListener)
        }
    }

    /**
     * Unlike unregisterListeners this detaches rather than removes homeListener, and it runs after
     * every successful category lookup.
     */
    private fun detachListeners() {
        purifierManager?.let {
            it.detachListener(homeListener)
            it.stopPolling()
        }

        cleanerManager?.let {
            it.detachListener(homeListener)
            it.stopAllPolling()
        }

        robotManager?.let {
            it.detachListener(homeListener)
            it.stopPolling()
        }
    }

    /**
     * Offline takes priority and shows the offline hint. A connected appliance with status renders
     * the full layout at most once per widget every 10000 ms: if the last render was at 50000, a
     * call at 58000 (difference 8000) is skipped and one at 61000 (difference 11000) renders and
     * stores 61000. Any other state shows the hint with only the name, and neither hint path is
     * throttled.
     */
    private fun updateAppliance(widgetId: Int, appliance: Appliance) {
        if (appliance.isOffline) {
            showHint(widgetId, appliance, getString(R.string.Philips_ApplianceOffline))
        } else if (appliance.isConnected && appliance.isStatusAvailable) {
            val lastUpdateTime = lastUpdateTimes[widgetId]
            val currentTime = System.currentTimeMillis()
            if (lastUpdateTime == null || currentTime - lastUpdateTime > 10000) {
                lastUpdateTimes[widgetId] = currentTime

                // The time is stored before the kind check, so an appliance of another kind still
                // starts a throttle window without rendering anything.
                when (appliance) {
                    is AirPurifier -> updatePurifierWidget(widgetId, appliance)
                    is VacuumAppliance -> updateVacuumWidget(widgetId, appliance)
                }
            }
        } else {
            showHint(widgetId, appliance, null)
        }
    }

    private fun updatePurifierWidget(widgetId: Int, purifier: AirPurifier) {
        val context = applicationContext
        val applianceId = purifier.applianceId

        var remoteViews = remoteViewsByWidgetId[widgetId]
        if (remoteViews == null) {
            remoteViews = RemoteViews("com.philips.ph.homecare", R.layout.appwidget_air_purifier_layout)
            remoteViewsByWidgetId[widgetId] = remoteViews
        }

        val readings = purifier.readings

        // Null or empty readings fall back to iaiReading. One or two readings also fill the
        // remaining slots with mode and power text, and three or more use the first three and drop
        // the rest.
        if (readings.isNullOrEmpty()) {
            val reading = purifier.iaiReading
            setSingleReading(widgetId, remoteViews, reading, purifier)
        } else {
            when (readings.size) {
                1 -> setSingleReading(widgetId, remoteViews, readings[0], purifier)
                2 -> setTwoReadings(widgetId, remoteViews, readings, purifier)
                else -> setThreeReadings(widgetId, remoteViews, readings)
            }
        }

        remoteViews.setTextViewText(R.id.appwidget_appliance_name, purifier.name)

        val isPowerOn = purifier.isPowerOn
        // The button background follows power: the checked drawable when on, the plain one when
        // off.
        remoteViews.setInt(R.id.appwidget_power_btn, "setBackgroundResource", if (isPowerOn) R.drawable.btn_circle_background_checked else R.drawable.btn_circle_background)

        // Click intents are set again on every render along with the rest of the cached views.
        initViews(context, remoteViews, widgetId, applianceId)
        setPowerClickIntent(context, remoteViews, widgetId, applianceId)
        setOpenClickIntent(context, remoteViews, widgetId, applianceId, R.id.appwidget_air_layout_id)
        appWidgetManager?.updateAppWidget(widgetId, remoteViews)
    }

    /**
     * Slot 1 gets the reading, slot 2's name shows the mode and slot 3's name shows power on or
     * off text, set by resource id through setText. The value and color of slots 2 and 3 are not
     * touched.
     */
    private fun setSingleReading(widgetId: Int, remoteViews: RemoteViews, reading: PHAirReading, purifier: AirPurifier) {
        remoteViews.setTextViewText(R.id.appwidget_air_reading1_name, reading.name)
        remoteViews.setTextViewText(R.id.appwidget_air_reading1_value, reading.value)
        remoteViews.setInt(R.id.appwidget_air_reading1_color, "setBackgroundColor", reading.color)

        val modeName = purifier.modeName()
        remoteViews.setTextViewText(R.id.appwidget_air_reading2_name, modeName)

        val isPowerOn = purifier.isPowerOn
        remoteViews.setInt(R.id.appwidget_air_reading3_name, "setText", if (isPowerOn) R.string.Appliance_PowerOn else R.string.Appliance_PowerOff)
    }

    /**
     * Two readings fill slots 1 and 2, and slot 3's name shows the mode name instead of a reading.
     */
    private fun setTwoReadings(widgetId: Int, remoteViews: RemoteViews, readings: ArrayList<PHAirReading>, purifier: AirPurifier) {
        val reading1  = readings[0]
        remoteViews.setTextViewText(R.id.appwidget_air_reading1_name, reading1.name)
        remoteViews.setTextViewText(R.id.appwidget_air_reading1_value, reading1.value)
        remoteViews.setInt(R.id.appwidget_air_reading1_color, "setBackgroundColor", reading1.color)

        val reading2 = readings[1]
        remoteViews.setTextViewText(R.id.appwidget_air_reading2_name, reading2.name)
        remoteViews.setTextViewText(R.id.appwidget_air_reading2_value, reading2.value)
        remoteViews.setInt(R.id.appwidget_air_reading2_color, "setBackgroundColor", reading2.color)

        val modeName = purifier.modeName()
        remoteViews.setTextViewText(R.id.appwidget_air_reading3_name, modeName)
    }

    /**
     * Only the first three readings are shown; mode and power text are not written here.
     */
    private fun setThreeReadings(widgetId: Int, remoteViews: RemoteViews, readings: ArrayList<PHAirReading>) {
        val reading1 = readings[0]
        remoteViews.setTextViewText(R.id.appwidget_air_reading1_name, reading1.name)
        remoteViews.setTextViewText(R.id.appwidget_air_reading1_value, reading1.value)
        remoteViews.setInt(R.id.appwidget_air_reading1_color, "setBackgroundColor", reading1.color)

        val reading2 = readings[1]
        remoteViews.setTextViewText(R.id.appwidget_air_reading2_name, reading2.name)
        remoteViews.setTextViewText(R.id.appwidget_air_reading2_value, reading2.value)
        remoteViews.setInt(R.id.appwidget_air_reading2_color, "setBackgroundColor", reading2.color)

        val reading3 = readings[2]
        remoteViews.setTextViewText(R.id.appwidget_air_reading3_name, reading3.name)
        remoteViews.setTextViewText(R.id.appwidget_air_reading3_value, reading3.value)
        remoteViews.setInt(R.id.appwidget_air_reading3_color, "setBackgroundColor", reading3.color)
    }

    private fun updateVacuumWidget(widgetId: Int, appliance: VacuumAppliance) {
        val context = applicationContext
        val applianceId = appliance.applianceId

        val operationMode = appliance.operationMode
        val isCleaning = VacuumAppliance.OperationMode.Cleaning == operationMode

        var remoteViews = remoteViewsByWidgetId[widgetId]
        if (remoteViews == null) {
            remoteViews = RemoteViews("com.philips.ph.homecare", R.layout.appwidget_robot_layout)
            remoteViewsByWidgetId[widgetId] = remoteViews
        }

        if (isCleaning) {
            // Remaining minutes are the timed total minus cleanTime. A 60-minute timed clean with
            // cleanTime 25 shows 35 remaining, and the max-time text with its "--" replaced by 60.
            val maxTime = appliance.timedCleanMinutes
            val remainingTime = maxTime - appliance.cleanTime

            remoteViews.setTextViewText(R.id.appwidget_robot_status, getString(operationMode.description))
            remoteViews.setTextViewText(R.id.appwidget_robot_remaining_time, getString(R.string.HMC_VacuumRemainingCleanMinutesDashboard, remainingTime))
            remoteViews.setTextViewText(R.id.appwidget_robot_max_time, getString(R.string.SmartPro_cleansetting_clean_time_status).replace("--", maxTime.toString(), false))
            remoteViews.setViewVisibility(R.id.appwidget_robot_remaining_time, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.appwidget_robot_max_time, View.VISIBLE)
            // While cleaning the button shows the pause icon, which matches toggleVacuumPower
            // pausing from this mode.
            remoteViews.setImageViewResource(R.id.appwidget_power_btn, R.mipmap.rvc_pause)
        } else {
            // In the Err mode the status is the error's title instead of the mode's description;
            // both are string resource ids passed to getString.
            val description = if (VacuumAppliance.OperationMode.Err == operationMode) {
                appliance.error.title
            } else {
                operationMode.description
            }
            remoteViews.setTextViewText(R.id.appwidget_robot_status, getString(description))
            remoteViews.setViewVisibility(R.id.appwidget_robot_remaining_time, View.GONE)
            remoteViews.setViewVisibility(R.id.appwidget_robot_max_time, View.GONE)
            remoteViews.setImageViewResource(R.id.appwidget_power_btn, R.mipmap.rvc_start)
        }

        remoteViews.setTextViewText(R.id.appwidget_appliance_name, appliance.name)
        remoteViews.setImageViewResource(R.id.appwidget_robot_battery, appliance.batteryIcon)

        initViews(context, remoteViews, widgetId, applianceId)
        setPowerClickIntent(context, remoteViews, widgetId, applianceId)
        setOpenClickIntent(context, remoteViews, widgetId, applianceId, R.id.appwidget_robot_layout_id)
        appWidgetManager?.updateAppWidget(widgetId, remoteViews)
    }

    private fun initViews(context: Context, remoteViews: RemoteViews, widgetId: Int, applianceId: String) {
    }

    /**
     * Builds fresh views on each call and does not cache them, so remoteViewsByWidgetId keeps
     * whatever full layout was stored before. A null message leaves the layout's own message text,
     * and only the open intent is set here, not the power one.
     */
    private fun showHint(widgetId: Int, appliance: Appliance, message: String?) {
        val context = applicationContext
        val applianceId = appliance.applianceId
        val remoteViews = RemoteViews("com.philips.ph.homecare", R.layout.appwidget_hint_layout)
        remoteViews.setTextViewText(R.id.appwidget_hint_title, appliance.name)

        if (message != null) {
            remoteViews.setTextViewText(R.id.appwidget_hint_message, message)
        }

        setOpenClickIntent(context, remoteViews, widgetId, applianceId, R.id.appwidget_hint_layout_id)
        appWidgetManager?.updateAppWidget(widgetId, remoteViews)
    }

    /**
     * Uses widgetId as the request code because pending intents whose intents differ only in
     * extras are treated as the same; without it, every widget would share one pending intent and
     * one device_id.
     */
    private fun setOpenClickIntent(context: Context, remoteViews: RemoteViews, widgetId: Int, applianceId: String, viewId: Int) {
        val openIntent = Intent(context, AppReceiver::class.java)
        openIntent.action = "com.philips.ph.homecare.APPWIDGET_OPEN"
        openIntent.addCategory("com.philips.ph.homecare")
        openIntent.`package` = "com.philips.ph.homecare"
        openIntent.putExtra("device_id", applianceId)
        openIntent.putExtra("type", "purifier")
        val openPendingIntent = PendingIntent.getBroadcast(context, widgetId, openIntent, PendingIntent.FLAG_IMMUTABLE)
        remoteViews.setOnClickPendingIntent(viewId, openPendingIntent)
    }

    /**
     * Targets this service with the "Power" action. From API 26 it uses getForegroundService, so
     * the started service must call startForeground, which onStartCommand does. widgetId is both
     * the request code and an extra, so handleIntent can find the cached views.
     */
    private fun setPowerClickIntent(context: Context, remoteViews: RemoteViews, widgetId: Int, applianceId: String) {
        val powerIntent = Intent(context, AirPurifierAppWidgetService::class.java)
        powerIntent.action = "Power"
        powerIntent.addCategory("com.philips.ph.homecare")
        powerIntent.`package` = "com.philips.ph.homecare"
        powerIntent.putExtra("device_id", applianceId)
        powerIntent.putExtra("appWidgetId", widgetId)
        val powerPendingIntent = if (Build.VERSION.SDK_INT > 25) {
            PendingIntent.getForegroundService(context, widgetId, powerIntent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getService(context, widgetId, powerIntent, PendingIntent.FLAG_IMMUTABLE)
        }

        remoteViews.setOnClickPendingIntent(R.id.appwidget_power_btn, powerPendingIntent)
    }

    /**
     * Flips from the purifier's current isPowerOn and changes the button at once, without waiting
     * for the device; the next full render uses the appliance's reported state.
     */
    private fun togglePower(widgetId: Int, purifier: AirPurifier) {
        val remoteViews = remoteViewsByWidgetId[widgetId] ?: return

        var newPowerOn = false
        val isPowerOn = purifier.isPowerOn
        if (isPowerOn) {
            remoteViews.setInt(R.id.appwidget_power_btn, "setBackgroundResource", R.drawable.btn_circle_background)
        } else {
            newPowerOn = true
            remoteViews.setInt(R.id.appwidget_power_btn, "setBackgroundResource", R.drawable.btn_circle_background_checked)
        }

        purifier.setPowerOn(newPowerOn)
        appWidgetManager?.updateAppWidget(widgetId, remoteViews)
    }

    /**
     * Cleaning goes to ClnPaused with the start icon, and any other mode, including paused or
     * error, goes to Cleaning with the pause icon.
     */
    private fun toggleVacuumPower(widgetId: Int, vacuum: VacuumAppliance) {
        val remoteViews = remoteViewsByWidgetId[widgetId] ?: return

        val newMode = if (VacuumAppliance.OperationMode.Cleaning == vacuum.operationMode) {
            remoteViews.setImageViewResource(R.id.appwidget_power_btn, R.mipmap.rvc_start)
            VacuumAppliance.OperationMode.ClnPaused
        } else {
            remoteViews.setImageViewResource(R.id.appwidget_power_btn, R.mipmap.rvc_pause)
            VacuumAppliance.OperationMode.Cleaning
        }

        vacuum.setOperationMode(newMode)
        appWidgetManager?.updateAppWidget(widgetId, remoteViews)
    }

    /**
     * One instance receives callbacks for all three appliance families and sends each to
     * updateAppliance for every widget remembered for that appliance id. Appliances with no
     * remembered widget are ignored.
     */
    inner class DeviceListener : AliasedAppliance.Listener, MxchipAppliance.Listener, RobotAppliance.Listener {

        override fun onPortUpdated(appliance: AliasedAppliance, port: DevicePort<*>) {
            // The port type picks the cast: purifier ports expect the purifier class and status
            // ports a VacuumAppliance, and a mismatched appliance throws ClassCastException. Other
            // ports are ignored.
            if (port is PurifierPort) {
                val purifier = appliance as PhilipsPurifier
                val widgetIds = widgetIdsByAppliance[purifier.applianceId] ?: return
                for (appWidgetId in widgetIds) {
                    updateAppliance(appWidgetId, purifier)
                }
            } else if (port is StatusPort) {
                val vacuum = appliance as VacuumAppliance
                val widgetIds = widgetIdsByAppliance[vacuum.applianceId] ?: return
                for (appWidgetId in widgetIds) {
                    updateAppliance(appWidgetId, vacuum)
                }
            }
        }

        override fun onError(appliance: AliasedAppliance, message: String?) {

        }

        override fun onStatusUpdated(appliance: MxchipAppliance) {
            val device = appliance as MxchipDevice
            val widgetIds = widgetIdsByAppliance[device.applianceId] ?: return
            for (appWidgetId in widgetIds) {
                updateAppliance(appWidgetId, device)
            }
        }

        override fun onStateChanged(appliance: MxchipAppliance) {

        }

        override fun onCommandFailed(appliance: MxchipAppliance, message: String?) {

        }

        /**
         * The listener is set on the robot again on each update, before its widgets are refreshed.
         */
        override fun onDeviceUpdated(appliance: RobotAppliance) {
            val connectedRobot = (appliance as ConnectedRobot)
            appliance.setDeviceListener(deviceListener)

            val widgetIds = widgetIdsByAppliance[(appliance as ConnectedRobot).applianceId] ?: return
            for (appWidgetId in widgetIds) {
                updateAppliance(appWidgetId, connectedRobot)
            }
        }

        override fun onNameChanged(appliance: RobotAppliance, newName: String) {

        }
    }

    /**
     * Binds appliances as they are reported found, updated or added, so they send updates to
     * deviceListener; a lost appliance that is not linked is stopped.
     */
    inner class HomeListener : DiscoveryListener, MxchipManager.ApplianceListener, RobotManager.Listener {

        override fun onApplianceLost(appliance: DiscoveredDevice) {
            if (!appliance.isLinked) {
                (appliance as AliasedAppliance).onStop()
            }
        }

        override fun onApplianceFound(appliance: DiscoveredDevice) {
            bindPurifier(appliance as AliasedAppliance)
        }

        override fun onApplianceUpdated(appliance: DiscoveredDevice) {
            bindPurifier(appliance as AliasedAppliance)
        }

        override fun onApplianceRemoved(appliance: MxchipAppliance) {

        }

        override fun onApplianceAdded(appliance: MxchipAppliance) {
            bindCleaner(appliance)
        }

        override fun onHomesLoaded(homes: ArrayList<HomeBean>) {

        }
    }

    /**
     * Holds the cleaner the hosts were requested for. On success every host is added to it, and
     * failures are ignored.
     */
    class MqttHostCallback(private val appliance: MxchipAppliance) : ResultCallback<ArrayList<MqttHost>>() {
        override fun onSuccess(list: ArrayList<MqttHost>) {
            for (mqttHost in list) {
                appliance.addMqttHost(mqttHost)
            }
        }

        override fun onFailure(msg: String) {

        }
    }

    companion object {
        /**
         * Entry point for widget providers; a null context or INVALID_APPWIDGET_ID does nothing.
         * From API 26 it uses startForegroundService, which is why onStartCommand makes the
         * service a foreground service.
         */
        fun requestUpdate(context: Context?, widgetId: Int) {
            if (context == null || widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return

            val intent = Intent(context, AirPurifierAppWidgetService::class.java)
            intent.action = "UpdateUI"
            intent.putExtra("appWidgetId", widgetId)
            if (Build.VERSION.SDK_INT > 25) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * Same as requestUpdate but for a batch: an empty array sends nothing, and handleIntent
         * refreshes each id in array order.
         */
        fun requestUpdateAll(context: Context?, appWidgetIds: IntArray) {
            if (context == null || appWidgetIds.isEmpty()) return

            val intent = Intent(context, AirPurifierAppWidgetService::class.java)
            intent.action = "UpdateUI"
            intent.putExtra("appWidgetIds", appWidgetIds)
            if (Build.VERSION.SDK_INT > 25) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }
}
