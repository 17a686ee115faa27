/*
 * A foreground service that keeps home-screen widgets showing the live state of their appliances.
 * Intents with the update or power action enter through onStartCommand, which builds the renderer
 * before handleIntent runs. Each widget's stored settings give a device id, and loadAppliance
 * records the widget under that id. It then looks the device up in the local database and loads it
 * through the client that matches its platform string. Every loader attaches the one shared
 * DeviceEventListener, and that listener's callbacks redraw each widget mapped to the changed
 * device. onDestroy detaches that listener and stops discovery.
 */
package com.philips.ph.homecare.appwidget

import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import com.philips.cdp.dicommclient.port.DICommPort
import com.philips.cl.daconnect.device_control.model.DeviceState
import com.philips.cl.daconnect.device_control.model.remote.port.Port
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import io.bravotia.philips.murata.port.AirPort
import io.bravotia.philips.murata.port.RobotPort
import io.bravotia.philips.murata.port.SensorPort
import unnamed.Appliance
import unnamed.ApplianceManager
import unnamed.BaseAirPurifierModel
import unnamed.BaseAppliance
import unnamed.BaseAppliance3
import unnamed.BindCallback
import unnamed.Device2
import unnamed.DeviceControl
import unnamed.DeviceManager
import unnamed.DiscoveryCallback
import unnamed.DeviceRegistry
import unnamed.WidgetSettings
import unnamed.HomeCareDatabase
import unnamed.Logger as Logger2
import unnamed.MxchipCloudClient
import unnamed.NotificationHelper
import unnamed.PdaAppliance
import unnamed.PdaClient
import unnamed.RvcAppliance
import unnamed.UnsupportedAppliance
import unnamed.CloudResponse
import unnamed.Utils
import unnamed.WidgetRenderer

class AirPurifierAppWidgetService : Service() {

    private val tag = "AirPurifierAppWidgetService"

    /**
     * Set in attachBaseContext, which runs before any start command; onStartCommand fetches it
     * again only if it is null.
     */
    private var app : App? = null

    private var appWidgetManager : AppWidgetManager? = null
    /**
     * Rebuilt on every start command around the cached AppWidgetManager; every render path
     * dereferences it with !!.
     */
    private var widgetRenderer : WidgetRenderer? = null

    /**
     * The loaders create these lazily, so each stays null if no widget needs that platform;
     * startManagers, stopManagers and removeDeviceListeners skip any null one.
     */
    private var airDeviceManager: DeviceManager? = null
    private var applianceManager: ApplianceManager? = null
    private var pdaClient: PdaClient? = null

    /**
     * Created on the first loadAppliance and reused, so removeDeviceListeners detaches the same
     * instance that every appliance received.
     */
    private var deviceListener: DiscoveryListener? = null
    private var deviceEventListener: DeviceEventListener? = null

    // Device ↔ widgets
    private val widgetIdsByAppliance = HashMap<String, ArrayList<Int>>()

    /**
     * Only works as a started service; binding is refused.
     */
    override fun onBind(intent: Intent): IBinder? {
        // no bind
        return null
    }

    override fun onDestroy() {
        super.onDestroy()

        // Passing true also removes the ongoing notification.
        stopForeground(true)

        // Listeners are detached while the managers still list their devices, and discovery is
        // stopped after that.
        removeDeviceListeners()
        stopManagers()

        app = null
        appWidgetManager = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A service launched through startForegroundService has to call startForeground soon
        // after; the startId is used as the notification id, with the connected-device service
        // type.
        startForeground(startId, NotificationHelper.INSTANCE.buildNotification(applicationContext, "App widget data updating", null),
            ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE)

        if (app == null) {
            app = App.getInstance()
        }
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(applicationContext)
        }
        widgetRenderer = WidgetRenderer(applicationContext, appWidgetManager!!)

        if (intent != null) {
            handleIntent(intent)
        }
        // Returns the default start mode from Service.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Wraps the base context in the app's locale, so getString returns localized status texts.
     */
    override fun attachBaseContext(base: Context) {
        app = App.getInstance()
        super.attachBaseContext(Utils.INSTANCE.withLocale(base, app!!.mLocale))
    }

    private fun handleIntent(intent: Intent) {
        val action = intent.action

        logMessage("onHandleIntent - $action")

        // When the id-array extra is present, only that array is used and the single-id extra is
        // ignored.
        if (ACTION_UPDATE == action) {
            val hasAppWidgetIds = intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
            if (!hasAppWidgetIds) {
                // A missing extra gives INVALID_APPWIDGET_ID, which is still passed to
                // updateWidget.
                val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                updateWidget(appWidgetId)
            } else {
                val appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
                appWidgetIds?.let {
                    for (appWidgetId in appWidgetIds) {
                        updateWidget(appWidgetId)
                    }
                }
            }
        } else if (ACTION_POWER == action) {
            handlePowerIntent(intent)
        }
    }

    /**
     * Nothing is drawn when the settings hold no appliance id or loading returns null; in those
     * cases a later listener callback may draw the widget.
     */
    private fun updateWidget(widgetId: Int) {
        val summary = WidgetSettings.load(applicationContext, widgetId)

        val deviceId = summary.getApplianceId()

        if (deviceId != null) {
            val appliance = loadAppliance(widgetId, deviceId, summary.getApplianceType())
            if (appliance != null) {
                widgetRenderer!!.renderAppliance(widgetId, appliance)
            }
        }
    }

    /**
     * Reads the widget id and the "device_id" extra, then picks the view in this order: offline
     * text, then connecting text, then a control or robot view.
     */
    private fun handlePowerIntent(intent: Intent) {
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        val deviceId = intent.getStringExtra("device_id")

        if (deviceId != null) {
            val appliance = loadAppliance(widgetId, deviceId, WidgetSettings.load(applicationContext, widgetId).getApplianceType())

            if (appliance != null) {
                if (appliance.isOffline) {
                    widgetRenderer!!.renderStatus(widgetId, appliance, getString(R.string.Philips_ApplianceOffline))
                    return
                }

                if (!appliance.isConnected) {
                    widgetRenderer!!.renderStatus(widgetId, appliance, getString(R.string.Philips_Connecting))
                    return
                }

                // An appliance that is neither DeviceControl nor RvcAppliance gets nothing drawn
                // here.
                if (appliance is DeviceControl) {
                    widgetRenderer!!.renderControl(widgetId, appliance, true)
                } else if (appliance is RvcAppliance) {
                    widgetRenderer!!.renderRobot(widgetId, appliance, true)
                }
            }
        }
    }

    /**
     * The widget is mapped before the database lookup, so an unknown device returns null with the
     * mapping already kept and no managers started.
     */
    private fun loadAppliance(widgetId: Int, deviceId: String, platform: String?): Appliance? {
        registerWidget(widgetId, deviceId)

        if (deviceEventListener == null) {
            deviceEventListener = DeviceEventListener()
        }
        if (deviceListener == null) {
            deviceListener = DiscoveryListener()
        }

        val deviceBean = HomeCareDatabase.getInstance(applicationContext).getDevice(deviceId) ?: return null


        var appliance : Appliance? = null
        // Any other platform string leaves appliance null, but startManagers still runs.
        when (deviceBean.platform) {
            "PDI" -> appliance = loadDevice(deviceId)
            "PMC" -> appliance = loadSensor(deviceId)
            "PDA" -> appliance = loadPdaAppliance(deviceId)
        }

        // Starts discovery for every manager that has been created so far.
        startManagers()

        return appliance
    }

    /**
     * The client comes from the registry and is cached. If the appliance is not known yet, the
     * device list is requested asynchronously: a later match is bound but not returned, and a
     * failure is only logged.
     */
    private fun loadPdaAppliance(deviceId: String): Appliance? {
        if (pdaClient == null) {
            pdaClient = DeviceRegistry.getInstance().authProvider
        }
        val appliance = pdaClient!!.findAppliance(deviceId)
        if (appliance == null) {
            pdaClient!!.listDevices({
                val listedAppliance = pdaClient!!.findAppliance(deviceId)
                if (listedAppliance != null) {
                    bindAppliance(listedAppliance)
                }
            }) { e -> Logger2.error(tag, "List c3 devices failed", e) }
            return null
        }

        bindAppliance(appliance)
        return appliance
    }

    /**
     * Returns null when the manager does not know the device; in that case binding is left to
     * discovery through onDeviceFound.
     */
    private fun loadDevice(deviceId: String): Device2? {
        if (airDeviceManager == null) {
            airDeviceManager = DeviceRegistry.getInstance().getMainService(app)
        }
        val device = airDeviceManager!!.findDevice(deviceId)
        if (device != null) {
            bindDevice(device)
            return device
        }
        return null
    }

    /**
     * The manager is fetched from the registry again on each call. The sensor is returned even
     * while its binding waits for a cloud login.
     */
    private fun loadSensor(deviceId: String): BaseAppliance3? {
        val registry = DeviceRegistry.getInstance()
        applianceManager = registry.getRecordStore(app)
        val sensor = applianceManager!!.getApplianceById(deviceId)
        if (sensor != null) {
            val mCloudClient = registry.getSyncClient(app)
            if (mCloudClient.isLoggedIn) {
                bindSensor(sensor)
            } else {
                // Only a successful login binds the sensor; the error path is whatever
                // BindCallback does by default.
                mCloudClient.login(object : BindCallback<Any>() {
                    override fun onSuccess(response : Any) {
                        handleLogin(response as CloudResponse)
                    }

                    private fun handleLogin(credentials : CloudResponse) {
                        bindSensor(sensor)
                    }
                })
            }
        }
        return sensor
    }

    private fun startManagers() {
        if (airDeviceManager != null) {
            // The same listener serves both manager types because DiscoveryListener implements
            // both callback interfaces.
            airDeviceManager!!.addDiscoveryListener(deviceListener)
            airDeviceManager!!.startDiscovery()
        }

        if (applianceManager != null) {
            applianceManager!!.addDiscoveryListener2(deviceListener)
            applianceManager!!.startConnect2()
        }
    }

    private fun stopManagers() {
        if (airDeviceManager != null) {
            airDeviceManager!!.removeDiscoveryListener(deviceListener)
            airDeviceManager!!.stopDiscovery()
        }

        if (applianceManager != null) {
            applianceManager!!.removeDiscoveryListener(deviceListener)
            applianceManager!!.stopDiscovery2()
        }
    }

    /**
     * The listener is attached before state observation starts, so the first state event reaches
     * the widgets.
     */
    private fun bindAppliance(appliance: PdaAppliance) {
        appliance.addListener(deviceEventListener)
        appliance.observeDeviceState2()
    }

    private fun bindDevice(device: Device2) {
        device.addListener(deviceEventListener)
        device.startSubscriptions()
    }

    /**
     * The listener is always attached, but an appliance that is already connected skips
     * registration and host lookup.
     */
    private fun bindSensor(appliance: BaseAppliance3) {
        appliance.addListener(deviceEventListener)
        if (appliance.isConnected) {
            return
        }

        appliance.registerListeners()
        val mCloudClient = MxchipCloudClient.getInstance()
        // SubscribeCallback passes each host it receives to this appliance.
        mCloudClient.getDeviceHosts(arrayOf(appliance.deviceId), SubscribeCallback(appliance))
    }

    private fun removeDeviceListeners() {
        if (airDeviceManager != null) {
            for (device in airDeviceManager!!.devices) {
                device.removeListener(deviceEventListener)
            }
        }

        if (applianceManager != null) {
            for (appliance in applianceManager!!.appliances) {
                appliance.removeListener(deviceEventListener)
            }
        }

        if (pdaClient != null) {
            // PDA appliances are found through the widget map's device ids, since the client
            // offers no list here.
            for (deviceId in widgetIdsByAppliance.keys) {
                pdaClient!!.findAppliance(deviceId)?.removeListener(deviceEventListener)
            }
        }
    }

    private fun logMessage(value: String) {
        Logger2.logInfo(tag, "AirPurifierAppWidgetWorker - $value,  " + hashCode() + " " + this)
    }

    /**
     * Each widget id is kept at most once per device id.
     */
    private fun registerWidget(widgetId: Int, deviceId: String) {
        var list: MutableList<Int>? = widgetIdsByAppliance[deviceId]
        if (list == null) {
            list = ArrayList()
            list.add(widgetId)
            widgetIdsByAppliance[deviceId] = list
        } else {
            if (!list.contains(widgetId)) {
                list.add(widgetId)
            }
        }
    }

    /**
     * Binds newly found sensors and devices, and stops a device's subscriptions when an update
     * shows it disconnected.
     */
    inner class DiscoveryListener : DiscoveryCallback, ApplianceManager.ApplianceDiscoveryListener {

        override fun onApplianceFound(appliance: BaseAppliance3) {
            bindSensor(appliance)
        }

        override fun onApplianceStatusChanged(appliance: BaseAppliance3) {}

        override fun onDeviceFound(device: UnsupportedAppliance) {
            bindDevice(device as Device2)
        }

        override fun onDeviceUpdated(device: UnsupportedAppliance) {
            if (!device.isConnected) {
                (device as Device2).stopSubscriptions()
            }
        }

        override fun onDeviceLost(device: UnsupportedAppliance) {}
    }

    /**
     * Redraws every widget mapped to this appliance's device id; an unmapped id is ignored.
     */
    private fun notifyWidgets(appliance: PdaAppliance) {
        val widgetIds = widgetIdsByAppliance[appliance.deviceId]
        if (widgetIds != null) {
            for (widgetId in widgetIds) {
                widgetRenderer!!.renderAppliance(widgetId, appliance)
            }
        }
    }

    /**
     * A single listener for three appliance kinds. Every callback that draws looks up the device's
     * widget ids and redraws each one, and the others do nothing.
     */
    inner class DeviceEventListener : Device2.DeviceListener, BaseAppliance3.ApplianceListener, PdaAppliance.StateListener {

        override fun onStateChanged(appliance: PdaAppliance, state: DeviceState) {
            // Port data is reloaded before the widgets are redrawn.
            appliance.loadSingleReadablePorts()
            notifyWidgets(appliance)
        }

        override fun onNameChanged(appliance: PdaAppliance, name: String) {
            notifyWidgets(appliance)
        }

        override fun onDisconnected(appliance: PdaAppliance) {}

        override fun onPortChanged(appliance: PdaAppliance, port: Port) {
            notifyWidgets(appliance)
        }

        override fun onNameChanged(device: Device2, name: String) {}

        override fun onPortChanged(device: Device2, dicommPort: DICommPort<*>) {
            // Only air, sensor and robot ports redraw widgets; changes on other ports are ignored.
            if (dicommPort is AirPort || dicommPort is SensorPort) {
                val appliance = device as BaseAppliance
                val widgetIds = widgetIdsByAppliance[appliance.deviceId]
                if (widgetIds != null) {
                    for (widgetId in widgetIds) {
                        widgetRenderer!!.renderAppliance(widgetId, appliance)
                    }
                }
            } else if (dicommPort is RobotPort) {
                val appliance = device as RvcAppliance
                val widgetIds = widgetIdsByAppliance[appliance.deviceId]
                if (widgetIds != null) {
                    for (widgetId in widgetIds) {
                        widgetRenderer!!.renderAppliance(widgetId, appliance)
                    }
                }
            }
        }

        override fun onNameChanged(device: BaseAppliance3, name: String) {}

        override fun onConnectionLost(device: BaseAppliance3) {}

        override fun onDataChanged(device: BaseAppliance3) {}

        override fun onUpgradeChanged(device: BaseAppliance3, upgradeStatus: Int) {}

        override fun onModelLoaded(device: BaseAppliance3) {}

        override fun onReachableChanged(device: BaseAppliance3, reachable: Boolean) {}

        override fun onStateChanged(device: BaseAppliance3, onOff: Boolean) {
            // A device that is not a BaseAirPurifierModel makes this cast throw.
            val appliance = device as BaseAirPurifierModel
            val widgetIds = widgetIdsByAppliance[appliance.deviceId]
            if (widgetIds != null) {
                for (widgetId in widgetIds) {
                    widgetRenderer!!.renderAppliance(widgetId, appliance)
                }
            }
        }
    }

    companion object {
        private const val ACTION_UPDATE = "UpdateUI"
        private const val ACTION_POWER = "Power"

        fun requestUpdate(context: Context?, appWidgetId: Int) {
            // Returns early for a null context or an id of 0, so no service is started.
            if (context == null || appWidgetId == 0) {
                return
            }

            val intent = Intent(context, AirPurifierAppWidgetService::class.java)
            intent.action = ACTION_UPDATE
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Starting in foreground mode obliges onStartCommand to call startForeground.
            context.startForegroundService(intent)
        }

        fun requestUpdateAll(context: Context?, appWidgetIds: IntArray) {
            // Returns early for a null context or an empty id array.
            if (context == null || Utils.isIntArrayEmpty(appWidgetIds)) {
                return
            }
            val intent = Intent(context, AirPurifierAppWidgetService::class.java)
            intent.action = ACTION_UPDATE
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
            context.startForegroundService(intent)
        }
    }
}
