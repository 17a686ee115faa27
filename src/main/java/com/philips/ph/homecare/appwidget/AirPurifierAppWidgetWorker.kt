/*
 * Keeps the air-purifier home-screen widgets up to date from live appliance data in a periodic
 * background job. doWork reads the placed widget ids and on older Android promotes itself to the
 * foreground. Each widget then goes through updateWidget → loadAppliance, which picks a loader by
 * the device's platform, draws the appliance once and attaches one shared DeviceEventListener.
 * Later events redraw every widget that widgetIdsByAppliance maps to that appliance, and
 * DeviceListener binds appliances discovered after loading. The run keeps listening for five
 * minutes, then detaches its listeners; enqueuePeriodicWork schedules it every 15 minutes.
 */
package com.philips.ph.homecare.appwidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.philips.cdp.dicommclient.port.DICommPort
import com.philips.cl.daconnect.device_control.model.DeviceState
import com.philips.cl.daconnect.device_control.model.remote.port.Port
import com.philips.ph.homecare.App
import io.bravotia.philips.murata.port.AirPort
import io.bravotia.philips.murata.port.RobotPort
import io.bravotia.philips.murata.port.SensorPort
import java.util.concurrent.TimeUnit
import unnamed.AirPurifierDevice2 as AirPurifierDevice
import unnamed.WidgetRenderer as AirPurifierWidgetRenderer
import unnamed.ApplianceManager
import unnamed.ApiError
import unnamed.BaseAirPurifierModel
import unnamed.BaseAppliance3
import unnamed.BindCallback
import unnamed.CloudResponse
import unnamed.Device2
import unnamed.DiscoveryCallback
import io.bravotia.philips.mxchip.MqttHost as DeviceInfo
import unnamed.DeviceManager
import unnamed.DeviceRegistry
import unnamed.HomeCareDatabase
import unnamed.Logger as Logger2
import unnamed.MxchipCloudClient
import unnamed.NotificationHelper
import unnamed.PdaAppliance
import unnamed.PdaClient
import unnamed.RvcAppliance
import unnamed.UnsupportedAppliance
import unnamed.Utils
import unnamed.Appliance
import unnamed.WidgetSettings

class AirPurifierAppWidgetWorker(private val context: Context, val params: WorkerParameters) :
    CoroutineWorker(context, params) {

    private var foregroundNotificationId = 1010_1010_11
    /**
     * Maps each appliance id to the widget ids that show it, since one appliance may back several
     * widgets. registerWidget fills it and the listeners read it to choose which widgets to
     * redraw.
     */
    private val widgetIdsByAppliance: HashMap<String, ArrayList<Int>> = HashMap()

    private val app: App = App.getInstance()
    private val widgetManager: AppWidgetManager = AppWidgetManager.getInstance(app)

    /**
     * Created lazily in loadAppliance and shared by every bound appliance. The same instance is
     * what doWork later passes to removeListener.
     */
    private var deviceEventListener: DeviceEventListener? = null
    /**
     * Set on the first PDA lookup and reused afterwards; doWork also uses it at the end to find
     * PDA appliances to unbind.
     */
    private var applianceRepository: PdaClient? = null

    private val widgetRenderer = AirPurifierWidgetRenderer(context, widgetManager)

    /**
     * Every path that reaches the end returns success, whether or not any widget could be drawn.
     */
    override suspend fun doWork(): Result {
        val appWidgetComponent =
            ComponentName("com.philips.ph.homecare", "com.philips.ph.homecare.AirPurifierAppWidget")
        val appWidgetIds = widgetManager.getAppWidgetIds(appWidgetComponent)
        logWithWidgetId("do work - start - ${appWidgetIds.contentToString()}")
        // With no widgets placed, nothing is loaded, but the wait and cleanup below still run.
        if (!Utils.isIntArrayEmpty(appWidgetIds)) {
            try {
                // Foreground promotion is attempted only below Android 13. A failure is only
                // logged, and finally still updates the widgets.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    setForegroundAsync(getForegroundInfo())
                }
            } catch (e: Exception) {
                Log.w(tag, e)
            } finally {
                updateWidgets(appWidgetIds)
            }
        }
        // Keeps the worker alive for five minutes (5 × 60 × 1000 = 300000 ms), so listeners
        // attached during updateWidgets can keep redrawing widgets as events arrive.
        Thread.sleep(5 * 60 * 1000L)
        // Takes off what this run added to the shared managers and appliances, so that the next
        // run's worker is the only one left to redraw, and stops discovery if this run started it.
        airDeviceManager?.let {
            it.removeDiscoveryListener(deviceListener)
            if (startedDiscovery) it.stopDiscovery()
            (it.devices + it.found.values).forEach { device -> device.removeListener(deviceEventListener) }
        }
        sensorDeviceManager?.let {
            it.removeDiscoveryListener(deviceListener)
            it.applianceMap.values.forEach { appliance -> appliance.removeListener(deviceEventListener) }
        }
        // Uses only appliance ids that some widget registered in this run, so only appliances this
        // worker bound are unbound.
        widgetIdsByAppliance.keys.forEach { applianceRepository?.findAppliance(it)?.removeListener(deviceEventListener) }
        logWithWidgetId("do work - end - $this")
        return Result.success()
    }

    /**
     * Builds the notification WorkManager shows while the worker runs in the foreground, typed as
     * connected-device work.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        val notification = NotificationHelper.INSTANCE.buildNotification(
            context,
            "Synchronizing device data", null
        )
        return ForegroundInfo(
            foregroundNotificationId, notification,
            ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
        )
    }


    /**
     * Adds the widget under its appliance, creating the list on first use and ignoring repeats.
     * Example: (7,"a"), (8,"a"), (7,"a") leaves "a" → [7, 8], so widget 7 is not drawn twice per
     * event.
     */
    private fun registerWidget(appWidgetId: Int, applianceId: String) {
        val widgetIdList = widgetIdsByAppliance[applianceId]
        if (widgetIdList == null) {
            val newWidgetIdList = ArrayList<Int>().apply { add(appWidgetId) }
            widgetIdsByAppliance[applianceId] = newWidgetIdList
            return
        }

        if (!widgetIdList.contains(appWidgetId)) {
            widgetIdList.add(appWidgetId)
        }
    }

    private var deviceListener: DeviceListener? = null
    private var airDeviceManager: DeviceManager? = null
    private var sensorDeviceManager: ApplianceManager? = null
    /**
     * Set only when this run found the air control point missing or not started, so doWork stops
     * discovery only when this run began it.
     */
    private var startedDiscovery = false

    /**
     * Registers the shared discovery listener on whichever managers were created and starts
     * discovery or connection, so appliances found later are bound through DeviceListener.
     * Notes when discovery wasn't running, so that the end of the run stops only its own.
     */
    private fun releaseManagers() {
        airDeviceManager?.let {
            it.addDiscoveryListener(deviceListener)
            // A null controlPoint makes the comparison true as well, so a missing control point
            // also counts as not started.
            if (it.controlPoint?.isStarted != true) startedDiscovery = true
            it.startDiscovery()
        }

        sensorDeviceManager?.let {
            it.addDiscoveryListener2(deviceListener)
            it.startConnect2()
        }
    }

    /**
     * A widget with no saved appliance id is skipped. If the appliance is not available yet,
     * nothing is drawn now, but the registration made in loadAppliance lets later listener events
     * draw it.
     */
    private fun updateWidget(appWidgetId: Int) {
        val widgetData = WidgetSettings.load(applicationContext, appWidgetId)
        val applianceId = widgetData.getApplianceId() ?: return
        val applianceType = widgetData.getApplianceType()
        val appliance = loadAppliance(appWidgetId, applianceId, applianceType) ?: return
        widgetRenderer.renderAppliance(appWidgetId, appliance)
    }

    /**
     * Registers the widget before the lookup so that events arriving later still find it. The
     * listeners are created before loading because the bind methods pass deviceEventListener.
     * releaseManagers runs last so it sees any manager the loaders just created.
     */
    private fun loadAppliance(
        appWidgetId: Int,
        applianceId: String,
        applianceType: String
    ): Appliance? {
        registerWidget(appWidgetId, applianceId)
        if (deviceEventListener == null) deviceEventListener = DeviceEventListener()
        if (deviceListener == null) deviceListener = DeviceListener()

        val device =
            HomeCareDatabase.getInstance(applicationContext)
                .getDevice(applianceId) ?: return null

        // An unknown platform yields null, so the widget is left undrawn.
        val appliance = when (device.platform) {
            "PDI" -> loadPurifier(applianceId)
            "PMC" -> loadSensor(applianceId)
            "PDA" -> loadApplianceFromRepository(applianceId)
            else -> null
        }

        releaseManagers()

        return appliance
    }

    /**
     * If the appliance is already in the repository, it is bound and returned at once. Otherwise
     * listDevices runs asynchronously and null is returned now. onApplianceListed then binds the
     * appliance, and its later state events draw it.
     */
    private fun loadApplianceFromRepository(applianceId: String): Appliance? {
        val repository = applianceRepository
            ?: DeviceRegistry.getInstance().getAuthProvider().also { applianceRepository = it }
        var applianceInRepository: PdaAppliance? =
            repository.findAppliance(applianceId)

        if (applianceInRepository == null) {
            repository.listDevices({ appliances ->
                onApplianceListed(
                    this@AirPurifierAppWidgetWorker,
                    applianceId, appliances
                )
            }, { t ->
                onListFailed(t)
            })
        } else bindAppliance(applianceInRepository)

        return applianceInRepository
    }

    /**
     * The manager is cached for the run. An appliance the manager does not know yet is not bound
     * here; DeviceListener.onDeviceFound binds it once discovery finds it.
     */
    private fun loadPurifier(applianceId: String): Appliance? {
        val deviceManager = airDeviceManager ?: DeviceRegistry.getInstance().getMainService(app)
            .also { airDeviceManager = it }
        val applianceInManager = deviceManager.getAppliance(applianceId)
        if (applianceInManager != null) bindPurifier(applianceInManager)
        return applianceInManager
    }

    /**
     * Fetches the record store on every call and stores it in sensorDeviceManager. A found sensor
     * is bound directly when the sync client is logged in; otherwise binding waits for the login
     * success callback. The sensor is returned right away either way.
     */
    private fun loadSensor(applianceId: String): Appliance? {
        val registry = DeviceRegistry.getInstance()

        val manager = registry
            .getRecordStore(app)
            .also { sensorDeviceManager = it }

        val sensor = manager.findAppliance(applianceId)
        if (sensor != null) {
            val client = registry.getSyncClient(app)
            if (client.isLoggedIn) {
                bindSensor(sensor)
            } else {
                client.login(object : BindCallback<CloudResponse>() {
                    override fun onSuccess(response: CloudResponse) {
                        onSensorFound(this@AirPurifierAppWidgetWorker, sensor)
                    }
                })
            }
        }

        return sensor
    }

    /**
     * Appends the worker's WorkManager id, so log lines from overlapping runs can be told apart.
     */
    private fun logWithWidgetId(msg: String) {
        Logger2.logInfo(tag, "$msg,   id = $id")
    }

    /**
     * The listener is attached before observation starts, so it is in place for the first state
     * change.
     */
    private fun bindAppliance(appliance: PdaAppliance) {
        appliance.addListener(deviceEventListener)
        appliance.observeDeviceState2()
    }

    private fun bindPurifier(appliance: Device2) {
        appliance.addListener(deviceEventListener)
        appliance.startSubscriptions()
    }

    /**
     * Always attaches the listener. An already connected sensor needs nothing more; otherwise its
     * listeners are registered and its hosts are requested, and ApplianceDataCallback forwards
     * each host to it.
     */
    private fun bindSensor(appliance: BaseAppliance3) {
        appliance.addListener(deviceEventListener)
        if (appliance.isConnected) return
        appliance.registerListeners()
        MxchipCloudClient.getInstance()
            .getDeviceHosts(
                arrayOf(appliance.getDeviceId()),
                ApplianceDataCallback(appliance)
            )
    }

    private fun updateWidgets(appWidgetIds: IntArray) {
        appWidgetIds.forEach { updateWidget(it) }
    }

    /**
     * Redraws every widget mapped to the appliance's device id; an appliance with no mapped widget
     * draws nothing.
     */
    private fun notifyWidgets(appliance: PdaAppliance) {
        widgetIdsByAppliance[appliance.getDeviceId()]?.forEach {
            widgetRenderer.renderAppliance(it, appliance)
        }
    }

    /**
     * A single object serves all three listener interfaces. Only the state, name and port
     * callbacks redraw; the empty callbacks ignore their events.
     */
    private inner class DeviceEventListener : Device2.DeviceListener, BaseAppliance3.ApplianceListener,
        PdaAppliance.StateListener {
        override fun onStateChanged(appliance: PdaAppliance, state: DeviceState) {
            // Reloads the readable ports before drawing, so the widget shows values that match the
            // new state.
            appliance.loadSingleReadablePorts()
            notifyWidgets(appliance)
        }

        override fun onDisconnected(appliance: PdaAppliance) {
        }

        override fun onNameChanged(appliance: PdaAppliance, name: String) {
            notifyWidgets(appliance)
        }

        override fun onPortChanged(device: Device2, port: DICommPort<*>) {

            // The port type decides how the device is drawn: an AirPort or SensorPort is drawn as
            // a purifier and a RobotPort as a robot. Changes on any other port are ignored.
            if (port is AirPort || port is SensorPort) {
                val purifier = device as AirPurifierDevice
                widgetIdsByAppliance[purifier.getDeviceId()]?.forEach {
                    widgetRenderer.renderAppliance(it, purifier)
                }
            } else if (port is RobotPort) {
                val robot = device as RvcAppliance
                widgetIdsByAppliance[robot.getDeviceId()]?.forEach {
                    widgetRenderer.renderAppliance(it, robot)
                }
            }
        }

        override fun onPortChanged(appliance: PdaAppliance, port: Port) {
            notifyWidgets(appliance)
        }

        override fun onNameChanged(appliance: BaseAppliance3, name: String?) {

        }

        override fun onUpgradeChanged(appliance: BaseAppliance3, percentage: Int) {
        }

        override fun onModelLoaded(appliance: BaseAppliance3) {

        }

        override fun onDataChanged(appliance: BaseAppliance3) {

        }

        /**
         * Redraws whether the appliance turned on or off, and returns early if no widget shows it.
         */
        override fun onStateChanged(appliance: BaseAppliance3, toOn: Boolean) {

            val purifier = appliance as BaseAirPurifierModel
            val widgetIds = widgetIdsByAppliance[purifier.getDeviceId()] ?: return
            logWithWidgetId("DEBUG---Examplecorp - onDataUpdate - Name=${purifier.getName()}, aqi=${purifier.status}, pm25=${purifier.fanSpeedRaw}, power=${purifier.isPowerOn}")
            widgetIds.forEach {
                widgetRenderer.renderAppliance(it, purifier)
            }
        }

        override fun onNameChanged(device: Device2, name: String) {
        }

        override fun onReachableChanged(appliance: BaseAppliance3, reachable: Boolean) {

        }

        override fun onConnectionLost(appliance: BaseAppliance3) {

        }

    }

    /**
     * Passed to both managers' discovery. It binds newly found devices to the shared event
     * listener, which covers appliances that were not known when loadAppliance ran.
     */
    private inner class DeviceListener : DiscoveryCallback, ApplianceManager.ApplianceDiscoveryListener {
        override fun onDeviceFound(device: UnsupportedAppliance) {
            onPurifierFound(this@AirPurifierAppWidgetWorker, device as Device2)
        }

        override fun onApplianceFound(appliance: BaseAppliance3) {
            onSensorFound(this@AirPurifierAppWidgetWorker, appliance)
        }

        override fun onDeviceLost(device: UnsupportedAppliance) {

        }

        override fun onDeviceUpdated(device: UnsupportedAppliance) {
            // A device reported as offline has its subscriptions restarted.
            if (!device.isOnline()) (device as Device2).startSubscriptions()
        }

        override fun onApplianceStatusChanged(appliance: BaseAppliance3) {

        }
    }

    /**
     * Nested without inner, so it holds only the appliance. onError takes no action.
     */
    private class ApplianceDataCallback(private val appliance: BaseAppliance3) :
        BindCallback<ArrayList<DeviceInfo>>() {
        override fun onSuccess(appliancesInfo: ArrayList<DeviceInfo>) {
            appliancesInfo.forEach { appliance.sendOutgoing(it) }
        }

        override fun onError(error: ApiError?) {

        }
    }


    companion object {
        private val tag = AirPurifierAppWidgetWorker::class.java.simpleName

        /**
         * Unique work under the tag with KEEP: a repeated call leaves an existing schedule
         * unchanged instead of restarting its period.
         */
        fun enqueuePeriodicWork(context: Context) {
            val workManager = WorkManager.getInstance(context)
            val refreshInterval: Long = 15
            val workerRequest = PeriodicWorkRequestBuilder<AirPurifierAppWidgetWorker>(
                refreshInterval,
                TimeUnit.MINUTES
            )// refreshInterval can't be less than 15
                .build()
            workManager.enqueueUniquePeriodicWork(
                tag, ExistingPeriodicWorkPolicy.KEEP,
                workerRequest
            )
        }

        /**
         * Ignores the listed items and searches the repository again by id, so binding happens
         * only if the appliance is findable after listing. With no repository, nothing happens.
         */
        private fun onApplianceListed(
            worker: AirPurifierAppWidgetWorker,
            applianceId: String,
            appliances: java.util.ArrayList<PdaAppliance>
        ) {
            val appliance = worker.applianceRepository?.findAppliance(applianceId)
                ?: return
            appliance.let { worker.bindAppliance(appliance) }
        }

        private fun onListFailed(t: Throwable) {
            Logger2.error(tag, "List c3 devices failed", t)
        }

        /**
         * Called both from discovery and from the login success callback in loadSensor.
         */
        fun onSensorFound(
            worker: AirPurifierAppWidgetWorker,
            appliance: BaseAppliance3
        ) {
            worker.bindSensor(appliance)
        }

        private fun onPurifierFound(
            worker: AirPurifierAppWidgetWorker,
            device: Device2
        ) {
            worker.bindPurifier(device)
        }
    }
}
