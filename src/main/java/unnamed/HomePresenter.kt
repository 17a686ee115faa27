/*
 * Runs the home screen: it sets up the cloud, push, login and device clients when constructed,
 * keeps appliances from three client families (deviceManager, mxchipManager with cloudManager, and
 * espManager) reconciled with the local deviceStore, and turns their callbacks into HomeView
 * calls. The host calls resume and pause around visibility and destroy at the end. isSuspended,
 * set between pause and resume, drops most view updates. Background loads run in AsyncTask
 * subclasses whose onPostExecute feeds the view. Other callbacks reach the main thread through the
 * main-looper MessageHandler or handler.post. ActionReceiver re-lists or refreshes devices when
 * broadcasts report additions, deletions or account changes.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bravotia.oneid.OneIdAuth
import com.bravotia.oneid.PHAccount
import com.valtedor.manager.PhilipsBleManager
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.installations.FirebaseInstallations
import com.philips.cdp.dicommclient.port.DICommPort
import com.philips.cl.daconnect.core.resource.ResourceMemberRole
import com.philips.cl.daconnect.device_control.model.DeviceState
import com.philips.cl.daconnect.device_control.model.remote.port.Port
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.activity.PhilipsAccountActivity
import com.philips.ph.homecare.appwidget.AirPurifierAppWidgetService
import com.philips.ph.homecare.appwidget.AirPurifierAppWidgetWorker
import com.philips.ph.homecare.appwidget.WeatherAppWidgetWorker
import com.philips.ph.homecare.bean.AINotice
import com.philips.ph.homecare.bean.DeviceBean
import com.philips.ph.homecare.bean.AccountBean
import io.bravotia.philips.model.PHFilter
import io.bravotia.philips.murata.port.AirPort
import io.bravotia.philips.murata.port.MaintenancePort
import io.bravotia.philips.murata.port.RobotPort
import io.bravotia.philips.murata.port.SensorPort
import io.bravotia.philips.murata.port.UserInfoPort
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.Objects
import java.util.UUID

/**
 * Implements PairingSetup through the destroy override. The activity is the Context for the
 * receiver, location, BLE and widget work, and view receives all UI output.
 */
class HomePresenter(
    private val activity: AppCompatActivity,
    private val view: HomeView
) : PairingSetup {
    /**
     * Ignored device ids, reloaded from deviceStore on each resume. isDevicePending checks pairing
     * prompts against this list, and the list stays null until the first resume.
     */
    private var deviceIds: ArrayList<String>? = null
    /**
     * Filter-ignore rules, reloaded on each resume and read only by matchesFilter.
     */
    private var blockRules: ArrayList<FilterIgnore>? = null
    /**
     * Created on the first startBleScanner call and reused on later calls, together with
     * bleListener.
     */
    private var bleScanner: BluetoothDiagnostics? = null
    private var bleListener: HomePresenterBleListener? = null
    /**
     * Set by initCloudManagers from the stored place count and read by shouldPromptRating.
     */
    private var hasPlace: Boolean = false
    /**
     * Guards startReadyTasks so it acts once per presenter, although every LoadHomeDataTask result
     * calls it.
     */
    private var readyTasksStarted = false
    /**
     * Cleared by resume. While it is true, onConnectionLost does not queue the appliance for an
     * AI-notice query.
     */
    var isRefreshing: Boolean = false
    /**
     * Set by markStopped. When it is set, destroy leaves mxchipManager and deviceManager alive
     * instead of destroying them.
     */
    private var isStopped = false
    /**
     * Set by onLoginRequired so that repeated token-failure broadcasts act once, and cleared by
     * the ESP_ADDED broadcast. While it is set, getPlaceholderCard can return a card even with a
     * logged-in user.
     */
    private var isLogoutPending = false
    /**
     * Set by the DELETED broadcast. The next resume then skips discovery and the ESP re-list once
     * and clears the flag.
     */
    private var isDeleting = false
    /**
     * BLE log progress: 0 at start, 1 after startBleLog has sent the feature command, 2 after it
     * has connected to collect the log. At 2, onDeviceBleLogCheck does nothing more.
     */
    private var blelogStatus = 0
    /**
     * Opened by startBleLog when it moves the status to 1, and written by onBleLogResult.
     */
    private var bleLogFile: FileLogger2? = null
    /**
     * Built once, the first time a home-data load finds no location access and no cards.
     * updateWeatherLocation removes it from the list once location becomes available.
     */
    private var weatherCard: Record? = null
    /**
     * Home cards from LoadHomeDataTask. It stays null until a load runs with weather enabled, and
     * onPlaceDisplay(false) resets it to null. Only this class assigns it.
     */
    var homeCardList: ItemList2? = null
        private set
    /**
     * Created lazily by getPlaceholderCard and reused afterwards.
     */
    private var placeholderCard: BaseItem? = null
    /**
     * One listener of each kind is shared by every manager and device, so a single removeListener
     * call on a device detaches all home callbacks from it. Both are created by
     * initDashboardManager or initCloudManagers, whichever runs first.
     */
    private var deviceListener: DeviceListener? = null
    private var discoveryListener: DiscoveryListener? = null
    /**
     * espManager is assigned by loginEsp or initEspAccount, and the two cloud managers by
     * initCloudManagers. Methods that use these with !! require that the matching init has run.
     */
    private var espManager: PdaClient? = null
    private var deviceManager: DeviceManager? = null
    private var mxchipManager: ApplianceManager? = null
    private var cloudManager: MxchipCloudClient? = null
    /**
     * Task references are kept so the cancel methods can stop a running task. accountTask is
     * cleared only when its own onPostExecute runs.
     */
    private var refreshTask: RefreshDevicesTask? = null
    private var syncTask: SyncDevicesTask? = null
    private var accountTask: FetchAccountTask? = null
    private var webPagesTask: LoadWebPagesTask? = null
    /**
     * Registered once in init by registerReceiver and unregistered in destroy.
     */
    private var actionReceiver: ActionReceiver? = null

    /**
     * Fixed cards reused by every buildCardList and LoadHomeDataTask call, so their state, such as
     * the hint visibility, carries over between builds.
     */
    private val myDevicesCard: MyDevicesCard = MyDevicesCard(R.string.Dashboard_MyDevices, 1)
    private val addDeviceCard: BaseItem = BaseItem(5)
    private val manageHintCard: ManageFooterItem = ManageFooterItem(R.string.HMC_ManageHint, 1)
    /**
     * Cleared and refilled by each successful LoadWebPagesTask. The same list object is handed to
     * view.showWebPages every time.
     */
    val webPageList: ArrayList<FeedItem> = ArrayList()

    /**
     * Message codes that MessageHandler dispatches on.
     */
    private val msgUpdateDevice = 1
    private val msgRefreshCards = 2
    private val msgRefreshView = 3
    private val msgRefreshDelayed = 4
    private val msgBleLog = 5
    /**
     * Delay for msgRefreshDelayed, which scheduleRefreshDelayed uses to merge bursts of change
     * events into one refresh.
     */
    private val refreshDelayMs = 1000L

    /**
     * Starts true, so device events that arrive before the first resume are dropped. pause sets it
     * and resume clears it.
     */
    private var isSuspended = true
    /**
     * Appliances whose connection was lost while the screen was suspended. They are held until
     * resume queries their AI notices in one call.
     */
    private val pendingDevices = ArrayList<BaseAppliance3>()

    /**
     * Process-wide singletons shared with the rest of the app. Changes made through them, such as
     * app.userInfo, are seen outside this presenter.
     */
    private val app: App = App.getInstance()
    private val deviceStore: HomeCareDatabase = HomeCareDatabase.getInstance(activity)
    private val settings: AppPreferences = AppPreferences.getInstance()
    /**
     * Main-looper handler. destroy sets it to null, and the handler?. calls then drop later posts.
     */
    private var handler: MessageHandler? = MessageHandler()

    /**
     * Runs in a fixed order. The installation id and logging come first. initCloudManagers creates
     * the shared listeners and cloudManager before the ESP login, push registration and receiver
     * work begins.
     */
    init {
        initInstallationId()

        initLogs()

        // cloudManager and mxchipManager must exist before updateLoginState and the receiver
        // branches that use them with !!.
        initCloudManagers()

        initEspLogin()

        registerPush()

        registerReceiver()

        // Refreshes the stored account in the background when the platform conditions hold, and
        // saves the result.
        checkOneIdLogin()

        // Two seconds after construction, MessageHandler calls view.onDelayedStart.
        handler!!.sendEmptyMessageDelayed(msgRefreshView, 2000)
    }

    /**
     * Reports the device through cloudManager with the "UPDATE" action and the caller's source
     * tag. It does nothing while cloudManager is null.
     */
    fun updateCloudStatus(deviceId: String, source: String) {
        cloudManager?.reportDevice(deviceId, "UPDATE", source)
    }

    /**
     * Schedules widget refreshes through the app context's AppWidgetManager.
     */
    fun updateAppWidgets() {
        val appWidgetManager = AppWidgetManager.getInstance(app)

        val provider =
            ComponentName("com.philips.ph.homecare", "com.philips.ph.homecare.AirPurifierAppWidget")
        val airWidgetIds = appWidgetManager.getAppWidgetIds(provider)
        // Above API level R the periodic worker is enqueued whether or not any air purifier widget
        // exists. On older levels the service is asked to update exactly the ids found, which may
        // be none.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            AirPurifierAppWidgetWorker.enqueuePeriodicWork(activity)
        } else {
            AirPurifierAppWidgetService.requestUpdateAll(activity, airWidgetIds)
        }

        val weatherProvider =
            ComponentName("com.philips.ph.homecare", "com.philips.ph.homecare.WeatherAppWidget")
        val weatherWidgetIds = appWidgetManager.getAppWidgetIds(weatherProvider)
        // The weather worker is enqueued only when at least one weather widget is placed.
        if (!Utils.isIntArrayEmpty(weatherWidgetIds)) {
            WeatherAppWidgetWorker.enqueuePeriodicWork(activity)
        }
    }

    /**
     * Renames the device in the local store only. No cloud report is made here.
     */
    fun saveDeviceAlias(deviceId: String, newAlias: String) {
        deviceStore.updateDeviceName(newAlias, deviceId)
    }

    /**
     * true restarts the location request and the home-data load. false drops the cards and passes
     * null to showHomeCards so the view clears them.
     */
    fun onPlaceDisplay(displayChanged: Boolean) {
        if (displayChanged) {
            startLocationRequest()
        } else {
            homeCardList = null
            view.showHomeCards(homeCardList)
        }
    }

    /**
     * Persists the group's current id and name.
     */
    fun saveDevicePair(group: DeviceGroupItem) {
        deviceStore.renameGroup(group.getId(), group.getName())
    }

    /**
     * true when the store holds at least one device.
     */
    fun hasLocalDevices(): Boolean {
        return deviceStore.countDevices() > 0
    }

    /**
     * Obtains the main deviceManager without registering discovery; registerListeners does that on
     * the next resume.
     */
    fun initDashboardManager() {
        val registry = DeviceRegistry.getInstance()!!
        // Listeners are created only when missing, so instances already registered with devices
        // stay the ones in use.
        if (deviceListener == null) {
            deviceListener = DeviceListener()
        }
        if (discoveryListener == null) {
            discoveryListener = DiscoveryListener()
        }
        deviceManager = registry.getMainService(app)
    }

    /**
     * Starts the file logger only in diagnostic mode.
     */
    fun initLogs() {
        if (isHomeCareLogEnabled) {
            FileLogger.create(app, "HomeCare Logs").start()
        }
    }

    /**
     * Reached after every home-data load. The flag lets only the first call notify the view and
     * refresh the widgets.
     */
    fun startReadyTasks() {
        if (readyTasksStarted) {
            return
        }
        readyTasksStarted = true
        view.onInitialized()
        updateAppWidgets()
    }

    /**
     * Accounts on platform "P" skip the ESP client completely.
     */
    fun initEspLogin() {
        val user = app.userInfo
        if ("P" == user?.accountPlatform) {
            return
        }
        // A home created again in the same process (a recreation, or Back and a new start) finds
        // the client initialized: clearing it again would end the live appliances' MQTT streams.
        if (settings.hasEspUser() || DeviceRegistry.getInstance()?.getAuthProvider()?.isInitialized == true) {
            loginEsp()
        } else {
            Logger2.logDebug("MainActivity", "Init ESP, Clear User data")
            // Without an auth provider there is nothing to clear or log into, so the method
            // returns.
            val manager = DeviceRegistry.getInstance()?.getAuthProvider()
                ?: return
            // The callback continues in onEspInitialized once the client reports whether the user
            // data was cleared.
            manager.clearUserData2(Consumer { cleared: Boolean ->
                onEspInitialized(
                    manager,
                    cleared
                )
            })
        }
    }

    /**
     * Storing the current user id as the ESP user makes later constructions take the direct login
     * branch in initEspLogin. The client is marked initialized before logging in and listing
     * devices.
     */
    private fun onEspInitialized(manager: PdaClient, cleared: Boolean) {
        Logger2.logDebug("MainActivity", "Init ESP, User data cleared")
        settings.setEspUser(app.userInfo?.userId)
        manager.isInitialized = true
        loginEsp()
        listEspDevices()
    }

    /**
     * Caches the auth provider in espManager. It logs in only when the client is not logged in and
     * an app user exists. This login has no completion callback, so it does not list devices;
     * initEspAccount does.
     */
    fun loginEsp() {
        val registry = DeviceRegistry.getInstance()!!
        espManager = registry.getAuthProvider()
        if (!espManager!!.isLoggedIn) {
            val userInfo = app.userInfo
            if (userInfo == null) {
                Logger2.logDebug("MainActivity", "Init ESP, The UDI is not logged in")
                return
            }
            Logger2.logDebug("MainActivity", "Init ESP, Iot Platform Login")
            espManager!!.login()
        }
    }

    /**
     * Generates the device id once per process, only while app.idfv is still null.
     */
    fun initInstallationId() {
        if (app.idfv == null) {
            val installationId = DeviceIdProvider().getDeviceId(activity)
            app.idfv = installationId
        }
    }

    /**
     * Also recomputes hasPlace from the stored place count.
     */
    fun initCloudManagers() {
        hasPlace = deviceStore.countPlaces() > 0

        val registry = DeviceRegistry.getInstance()!!
        if (deviceListener == null) {
            deviceListener = DeviceListener()
        }
        if (discoveryListener == null) {
            discoveryListener = DiscoveryListener()
        }
        cloudManager = registry.getSyncClient(app)

        mxchipManager = registry.getRecordStore(app)
    }

    /**
     * false when the list is null or empty. Callers pass either device ids or Bluetooth MAC
     * addresses, and both are matched against the same list.
     */
    fun isDevicePending(deviceId: String): Boolean {
        val ids = deviceIds
        if (ids != null && !ids.isEmpty()) {
            return ids.contains(deviceId)
        }
        return false
    }

    /**
     * Read from the preferences on each access, so toggling diagnostic mode takes effect without
     * recreating the presenter.
     */
    val isHomeCareLogEnabled: Boolean
        get() = app.preferences.isDiagnosticMode()

    /**
     * Merges bursts of events: while a msgRefreshDelayed is queued, further calls add nothing. For
     * example, calls at 0, 200 and 700 ms produce a single view.refreshDevices at about 1000 ms.
     * After destroy it does nothing.
     */
    fun scheduleRefreshDelayed() {
        val h = handler
        if (h != null) {
            if (!h.hasMessages(msgRefreshDelayed)) h.sendEmptyMessageDelayed(
                msgRefreshDelayed,
                refreshDelayMs
            )
        }
    }

    /**
     * Needs a stored place or usage records, no stored review date, and at least five opens. For
     * example, 4 opens gives false and 5 gives true.
     */
    fun shouldPromptRating(): Boolean {
        if (!hasPlace && !deviceStore.hasUsageRecords()) return false
        if (settings.hasAppReviewDate()) return false
        return settings.getOpenCount() >= 5
    }

    /**
     * true only when remainingTime is below 112, a stored rule matches the device id and filter
     * name and is older than the limit, and the filter has a purchase URL. For example,
     * remainingTime 100 with a rule aged eight days and a URL set gives true. remainingTime 112
     * gives false without looking at the rules.
     */
    fun matchesFilter(deviceId: String, filter: PHFilter): Boolean {
        if (filter.remainingTime < 112) {
            val rules = blockRules
            if (rules != null) for (rule in rules) {
                // a week after the rule was stored the filter may be shown again
                if (rule.matches(deviceId, filter.name) && rule.getAge() > 604800000L && !TextUtils.isEmpty(filter.purchaseUrl)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * true for a task that exists, is not cancelled and has not reached FINISHED. PENDING counts
     * as running.
     */
    fun isTaskRunning(task: AsyncTask<*, *, *>?): Boolean {
        return task != null && !task.isCancelled && task.status != AsyncTask.Status.FINISHED
    }

    /**
     * Direct pass-through to the store for a group's members.
     */
    fun loadGroupDevices(groupId: String) = deviceStore.getGroupDevices(groupId)

    /**
     * Attaches the shared discoveryListener and starts discovery on both managers. resume calls it
     * only with the local network permission.
     */
    fun registerListeners() {
        deviceManager?.let { manager ->
            manager.addDiscoveryListener(discoveryListener)
            manager.startDiscovery()
        }

        mxchipManager?.let { manager ->
            manager.addDiscoveryListener2(discoveryListener)
            manager.startDiscovery2()
        }
    }

    /**
     * Counterpart to registerListeners, used by destroy.
     */
    private fun detachListeners() {
        deviceManager?.let { manager ->
            manager.removeDiscoveryListener(discoveryListener)
            manager.stopDiscovery()
        }

        mxchipManager?.let { manager ->
            manager.removeDiscoveryListener(discoveryListener)
            manager.stopDiscovery2()
        }
    }

    /**
     * Goes through location only when weather is enabled, the permission is granted and location
     * services are on. Otherwise it loads home data at once with whatever app.location holds.
     */
    fun startLocationRequest() {
        val helper = LocationHelper.getInstance(activity)
        if (settings.isWeather() && Utils.INSTANCE.hasLocationPermission(activity) && helper.isEnabled()) {
            // Seeds app.location with the last known fix so a later timeout without a location
            // still leaves a usable value.
            if (app.location == null) {
                app.location = helper.getLastLocation()
            }
            // Both outcomes load home data. Only a finished fix also starts the web-page load
            // through startAccountSync.
            helper.request(object : LocationHelper.Callback {
                override fun onTimeout(location: Location?) {
                    Logger2.logDebug("MainActivity", "Location Timeout")
                    if (location != null) {
                        app.location = location
                    }
                    LoadHomeDataTask().execute()
                }

                override fun onFinished(location: Location) {
                    Logger2.logDebug("MainActivity", "Location Finished")
                    app.location = location
                    LoadHomeDataTask().execute()
                    startAccountSync()
                }
            })
            helper.start()
        } else {
            LoadHomeDataTask().execute()
        }
    }

    /**
     * Removes the fallback weather card once the permission and location services are both
     * available.
     */
    fun updateWeatherLocation() {
        if (Utils.INSTANCE.hasLocationPermission(activity) && LocationHelper.getInstance(activity).isEnabled()) {
            homeCardList?.removeItem(weatherCard)
        }
    }

    /**
     * Picks one cloud path, then either the account fetch or the device refresh. The ESP list runs
     * in every case.
     */
    fun updateLoginState() {
        val user = app.userInfo
        val account = user?.toPhAccount()
        val authFlags = settings.getDsf()

        // flag 8 asks for the real-account login, flag 16 for the account device fetch
        if (account != null && (authFlags and 8) == 8) {
            loginRealAccount()
        } else if (cloudManager!!.isLoggedIn()) {
            listMxchipDevices()
        } else {
            loginMxchipAccount()
        }

        // Once FetchAccountTask succeeds it clears bit 16, so later calls take the refresh path.
        if (account != null && (authFlags and 16) == 16) {
            fetchAccountData(account)
        } else {
            startRefreshTask()
        }

        // Runs even when no ESP login exists; listEspDevices then only logs a warning.
        listEspDevices()
    }

    /**
     * Logs in, sets the app user's email and token as credentials, lists the devices and hands
     * them to onRealAccountDevices. Failures at either step are only logged.
     */
    fun loginRealAccount() {
        cloudManager!!.login(object : BindCallback<Any>() {
            fun onLogin(response: CloudResponse) {
                // Credentials are set after the login callback, so the list request that follows
                // uses the app user's current token.
                cloudManager!!.setCredentials(app.userInfo?.email, app.userInfo?.getAuthToken(), null)
                cloudManager!!.listDevices(object : BindCallback<Any>() {
                    override fun onError(error: ApiError?) {
                        Logger2.logWarning("MainActivity", "Failed to pull the device for the real account, $error")
                    }

                    override fun onSuccess(result: Any?) {
                        onRealAccountDevices(result as ArrayList<Any?>)
                    }
                })
            }

            override fun onError(error: ApiError?) {
                Logger2.logWarning("MainActivity", "Failed to log in to mxchip using an real account, $error")
            }

            override fun onSuccess(result: Any?) {
                onLogin(result as CloudResponse)
            }
        })
    }

    /**
     * Lists devices after a successful login. No onError is overridden, so a failed login leaves
     * the device list as it was.
     */
    fun loginMxchipAccount() {
        cloudManager?.login(object : BindCallback<Any>() {
            fun onLogin(response: CloudResponse) {
                listMxchipDevices()
            }

            override fun onSuccess(result: Any?) {
                onLogin(result as CloudResponse)
            }
        })
    }

    /**
     * Used by logout after the account is cleared. The listed devices go to pullAnonymousDevices.
     */
    fun loginAnonymousMxchip() {
        cloudManager!!.login(object : BindCallback<Any>() {
            fun onLogin(response: CloudResponse) {
                cloudManager!!.listDevices(object : BindCallback<Any>() {
                    override fun onError(error: ApiError?) {
                        Logger2.logWarning("MainActivity", "Failed to obtain the device for the anonymous account, $error")
                    }

                    override fun onSuccess(result: Any?) {
                        pullAnonymousDevices(result as ArrayList<Any?>)
                    }
                })
            }

            override fun onError(error: ApiError?) {
                Logger2.logWarning("MainActivity", "Failed to log in to mxchip using an anonymous account, $error")
            }

            override fun onSuccess(result: Any?) {
                onLogin(result as CloudResponse)
            }
        })
    }

    /**
     * Reconciles local devices with the anonymous account's list. remove relies on DeviceContext
     * equality. Local devices missing remotely are unbound in one batch, and remote devices with
     * no local match are bound. For example, local {A, B} and remote {B, C} unbind A and bind C.
     */
    private fun pullAnonymousDevices(items: ArrayList<Any?>) {
        val unboundIds = ArrayList<String>()
        val localItems = deviceStore.getPmcDevices()
        if (!Utils.isListEmpty(localItems)) {
            for (local in localItems) {
                val item = local as DeviceContext
                // Removing matched items here leaves only unmatched remote devices in items for
                // the bind step.
                if (!items.remove(item)) {
                    unboundIds.add(item.deviceId)
                }
            }
            if (!Utils.isListEmpty(unboundIds)) {
                cloudManager!!.batchUnbindDevices(unboundIds.toTypedArray(), EmptyDevicesCallback())
            }
        }

        // Each element must be a DeviceContext, since its deviceId is read through a cast.
        if (!Utils.isListEmpty(items)) {
            val ids = arrayOfNulls<String>(items.size)
            for ((index, item) in items.withIndex()) {
                ids[index] = (item as DeviceContext).deviceId
            }
            cloudManager!!.bindDevices(ids, EmptyDevicesCallback())
        }
        view.refreshAll()
    }

    /**
     * Uses the same diff as pullAnonymousDevices, but remote-only devices are saved as local
     * appliances instead of being bound. Then bit 8 is cleared and mxchipManager starts
     * connecting.
     */
    private fun onRealAccountDevices(items: ArrayList<Any?>) {
        val unboundIds = ArrayList<String>()
        val localItems = deviceStore.getPmcDevices()
        if (!Utils.isListEmpty(localItems)) {
            for (local in localItems) {
                val item = local as DeviceContext
                if (!items.remove(item)) {
                    unboundIds.add(item.deviceId)
                }
            }
            if (!Utils.isListEmpty(unboundIds)) {
                cloudManager!!.batchUnbindDevices(unboundIds.toTypedArray(), EmptyDevicesCallback())
            }
        }

        // Each element must be a DeviceContext. Every remaining element becomes a local appliance
        // through saveAppliance.
        if (!Utils.isListEmpty(items)) {
            for (item in items) {
                mxchipManager!!.saveAppliance(item as DeviceContext)
            }
        }

        // Clearing bit 8 means the next updateLoginState no longer runs loginRealAccount. For
        // example, flags 24 become 16.
        val authFlags = settings.getDsf()
        if ((authFlags and 8) == 8) {
            settings.setDsf(authFlags and 8.inv())
        }
        view.refreshAll()
        mxchipManager?.startConnect2()
    }

    /**
     * Does nothing when no user is logged in. The subscriptions are removed first because that
     * step needs the user id. After that the cloud client logs out, the store is cleared and the
     * ESP client logs out asynchronously, and only then is app.userInfo cleared for the anonymous
     * login.
     */
    fun logout() {
        val user = app.userInfo ?: return
        // Each device listed by DeviceManager.getInstance drops the user id and is reported as
        // removed.
        removeHsdpSubscriptions(user)
        cloudManager?.logout()
        deviceStore.clearUserData()
        espManager?.logout(Consumer { success: Boolean ->
            if (!success) {
                Logger2.logWarning("PhilipsAccount", "Logout esp failed")
            }
        })
        // Must follow removeHsdpSubscriptions, which reads the user that is cleared here.
        app.userInfo = null
        loginAnonymousMxchip()
        startRefreshTask()
    }

    /**
     * Like loginEsp, but it lists devices both when already logged in and after a new login
     * completes, whatever that login reports.
     */
    fun initEspAccount() {
        val registry = DeviceRegistry.getInstance()!!
        espManager = registry.getAuthProvider()
        if (espManager!!.isLoggedIn) {
            listEspDevices()
        } else {
            val userInfo = app.userInfo
            if (userInfo == null) {
                Logger2.logDebug("MainActivity", "Init ESP, The UDI is not logged in")
                return
            }
            Logger2.logDebug("MainActivity", "Init ESP, Iot Platform Login")
            // The Boolean result is ignored; devices are listed after any login attempt.
            espManager!!.login(Consumer { _: Boolean ->
                listEspDevices()
            })
        }
    }

    /**
     * Only a logged-in espManager can list. The result is posted to the main thread before
     * merging, and failures are logged.
     */
    fun listEspDevices() {
        if (espManager != null && espManager!!.isLoggedIn) {
            Logger2.logDebug("MainActivity", "List espressif devices")
            // After destroy, handler is null and the posted merge is dropped.
            espManager?.listDevices(
                Consumer { devices: ArrayList<PdaAppliance> ->
                    handler?.post { mergeEspDevices(devices) }
                },
                Consumer { e: Throwable -> Logger2.logError("MainActivity", "List espressif devices failed", e) }
            )
        } else {
            Logger2.logWarning("MainActivity", "The ESP is not logged in. The list-device cannot be executed")
        }
    }

    /**
     * An empty remote list disconnects every appliance. Otherwise each remote device that matches
     * a stored holder renames the holder and is moved to knownDevices. Afterwards devices holds
     * only new appliances and localDevices only stored ones with no remote match. For example,
     * remote [X, Y] and local [Y, Z] update Y, add X and remove Z.
     */
    private fun mergeEspDevices(devices: ArrayList<PdaAppliance>) {
        if (devices.isEmpty()) {
            espManager?.disconnectAllAppliances()
            Logger2.logInfo("MainActivity", "No esp devices")
        } else {
            val knownDevices = ArrayList<PdaAppliance>()
            val localDevices = deviceStore.getPdaDevices()
            // Walking backwards keeps removeAt from shifting entries that are still to be visited.
            for (i in devices.indices.reversed()) {
                val device = devices[i]
                val holder = removeEspDeviceById(localDevices, device.getDeviceId())
                if (holder != null) {
                    holder.name = device.getName()
                    devices.removeAt(i)
                    knownDevices.add(device)
                }
            }
            // Updates, additions and removals are applied in that order, and listeners are
            // attached after all three.
            espManager?.updateDevices(knownDevices)
            espManager?.addDevices(devices)
            if (!localDevices.isEmpty()) {
                // Holders left in localDevices were not in the remote list.
                espManager?.removeDevices(localDevices as ArrayList<DeviceHolder>)
            }
            // Attaches and connects every appliance now held by espManager, and refreshes the view
            // itself.
            attachEspListeners()
        }
        view.refreshAll()
    }

    /**
     * Sets the credentials on every call. On success it diffs the remote and stored devices. No
     * onError is overridden, so failures change nothing.
     */
    fun listMxchipDevices() {
        // With no app user, null email and token are passed.
        cloudManager?.setCredentials(app.userInfo?.email, app.userInfo?.getAuthToken(), null)

        cloudManager?.listDevices(object : BindCallback<Any>() {
            fun onDevices(remoteItems: ArrayList<Any?>) {
                val localItems = deviceStore.getPmcDevices()
                val diffItems = ArrayList<Any?>()

                // Reverse order keeps removeAt(i) from shifting entries that are still to be
                // visited. Remote items found locally move to diffItems, and their live appliances
                // get the new info.
                for (i in remoteItems.indices.reversed()) {
                    val item = remoteItems[i] as DeviceContext
                    // remove takes matched entries out of localItems, so what remains there is
                    // stored devices that are absent remotely.
                    val isBinding = localItems.remove(item)
                    if (isBinding) {
                        diffItems.add(remoteItems.removeAt(i))
                        val device = mxchipManager!!.findAppliance(item.deviceId)
                        device?.updateDeviceInfo(item)
                    }
                }
                // Only the devices present on both sides are written back to the store.
                deviceStore.updateMxchipDevices(diffItems)

                // Create Device
                mxchipManager!!.restoreAppliances(remoteItems as ArrayList<DeviceContext>)
                if (!localItems.isEmpty()) {
                    // Remove device
                    mxchipManager!!.removeAppliances(localItems as ArrayList<DeviceContext>)
                }
                // Devices the list brought in report to home too (resume attached the earlier ones).
                for (device in mxchipManager!!.getAppliances()) device.addListener(deviceListener)

                view.refreshAll()
                if (mxchipManager != null) {
                    mxchipManager!!.collectAndRequestMqtt()
                }

                // AI notice
                val deviceList = mxchipManager!!.getAppliances()
                queryAiNotices(deviceList)
            }

            override fun onSuccess(result: Any?) {
                onDevices(result as ArrayList<Any?>)
            }
        })
    }

    /**
     * Acts only for platform "P". With a refresh token it starts an automatic login that reports
     * through callback; without one it reports null at once. For other platforms, or with no user,
     * the callback is never called.
     */
    fun loginOneId(callback: OneIdAuth.AccountCallback) {
        val user = app.userInfo
        if ("P" == user?.accountPlatform) {
            val refreshCode = user!!.refreshToken
            if (refreshCode != null) {
                val oneManager = DeviceRegistry.getInstance()!!.getOneIdAuth()
                oneManager.autoLogin(refreshCode, callback)
                return
            }
            callback.onAccountResult(null)
        }
    }

    /**
     * Sends one comma-joined query for all given devices and shows at most one notice. Every
     * element must be a BaseAppliance3. An empty list returns before any request is made.
     */
    fun queryAiNotices(deviceList: ArrayList<*>) {
        if (deviceList.isEmpty()) return
        val deviceBuilder = StringBuilder()
        for (deviceData in deviceList) {
            val device = deviceData as BaseAppliance3
            deviceBuilder.append(device.getDeviceId())
                .append(",")
        }
        // Drops the trailing comma. For example, "a1,b2," becomes "a1,b2". The empty-list return
        // above means the builder always has a character to delete.
        deviceBuilder.deleteCharAt(deviceBuilder.length - 1)

        Logger2.logDebug("Home", "Get Devices AI Notice")
        cloudManager!!.getAiNotice(deviceBuilder.toString(), object :
            MxchipCloudClient.ResultCallback<Any?> {
            fun onNotices(jsonArray: JSONArray?) {
                Logger2.logDebug("Home", "AI Notice Success, ${jsonArray?.toString()}")
                var latestNotice: AINotice? = null
                // A null array counts as zero notices, so nothing is shown.
                val noticeArrayLength = jsonArray?.length() ?: 0
                if (noticeArrayLength > 0) {
                    for (index in 0 until noticeArrayLength) {
                        val json: JSONObject = jsonArray!!.getJSONObject(index)
                        val notice = AINotice(json)
                        // Notices that do not need attention never compete for latest.
                        if (!notice.needsAttention()) {
                            continue
                        }
                        // A later timestamp replaces the current pick. On a tie the first notice
                        // found is kept.
                        if (latestNotice == null
                            || notice.timestamp.compareTo(latestNotice.timestamp) > 0
                        ) {
                            latestNotice = notice
                        }
                    }
                }
                if (latestNotice != null) {
                    view.showAiNotice(latestNotice)
                }
            }

            override fun onError(error: ApiError?) {
                Logger2.logDebug("MainActivity", "Get AI Notice Failed, $error")
            }

            override fun onSuccess(result: Any?) {
                onNotices(result as JSONArray?)
            }
        })
    }

    /**
     * Clears the state flags before attaching listeners so the callbacks that follow are no longer
     * dropped as suspended.
     */
    fun resume() {
        isSuspended = false
        isStopped = false
        isRefreshing = false

        attachDeviceListeners()

        // The ignore lists are reloaded so that changes made on other screens apply to the pairing
        // prompts and filter alerts.
        deviceIds = deviceStore.getIgnoredDeviceIds() as ArrayList<String>
        blockRules = deviceStore.getFilterIgnores()

        // BLE scanning needs the Bluetooth or location permission.
        if (Utils.INSTANCE.hasBluetoothOrLocationPermission(activity)) {
            startBleScanner()
        }

        // A pending delete makes this resume skip discovery and the ESP re-list once.
        if (isDeleting) {
            isDeleting = false
        } else {
            if (Utils.INSTANCE.hasLocalNetworkPermission(activity)) {
                registerListeners()
            }
            listEspDevices()
        }

        // Flushes the AI-notice queries for connections lost while suspended, then empties the
        // queue.
        queryAiNotices(pendingDevices)
        pendingDevices.clear()
    }

    /**
     * A queued msgBleLog means a rescan is already scheduled, so a second scan is not started.
     * When MessageHandler handles that message it is no longer queued, so the call goes through.
     * Together with onScanFinished this forms a scan loop about every 10 s.
     */
    fun startBleScanner() {
        if (bleScanner != null && handler != null && handler!!.hasMessages(msgBleLog)) {
            return
        }
        if (bleScanner == null) {
            bleScanner = BluetoothDiagnostics(activity)
        }
        if (bleListener == null) {
            bleListener = HomePresenterBleListener()
        }
        // Scan results arrive at HomePresenterBleListener.
        bleScanner!!.startScanForListener(bleListener!!)
    }

    /**
     * Works on the DeviceManager singleton rather than the deviceManager field. Each device drops
     * this user id and is reported as removed under "HSDP".
     */
    fun removeHsdpSubscriptions(user: AccountBean) {
        val manager = DeviceManager.getInstance()
        if (manager != null) {
            val list = manager.getDevices()
            if (!Utils.isListEmpty(list)) {
                for (item in list) {
                    val device = item as Device2
                    device.removeUserId(user.userId)
                    cloudManager?.reportDevice(device.getDeviceId(), "REMOVE", "HSDP")
                }
            }
        }
    }

    fun markStopped() {
        isStopped = true
    }

    /**
     * Stops discovery, detaches the device listeners, cancels the web, refresh and sync tasks,
     * stops BLE and unregisters the receiver before releasing the managers.
     */
    override fun destroy() {
        detachListeners()

        unregisterSubscriptions()

        cancelWebTask()
        cancelRefreshTask()
        cancelSyncTask()

        bleScanner?.stopScan()

        if (actionReceiver != null) activity.unregisterReceiver(actionReceiver)

        // After markStopped the managers are left alive for use elsewhere.
        if (!isStopped) {
            mxchipManager?.destroy()
            deviceManager?.destroy()
        }

        pendingDevices.clear()
        // Later handler?. posts become no-ops.
        handler = null
    }

    /**
     * Removes and returns the first holder whose id equals deviceId, or null. Returning right
     * after removeAt means the loop never continues over the changed list.
     */
    fun removeEspDeviceById(devices: ArrayList<*>, deviceId: String?): DeviceHolder? {
        var index = 0
        for (obj in devices) {
            val device = obj as DeviceHolder
            if (device.deviceId == deviceId) {
                // index counts the elements before the match, so it is the match's position.
                return devices.removeAt(index) as DeviceHolder?
            }
            index++
        }
        return null
    }

    /**
     * Cancels a running web-page load first, so at most one LoadWebPagesTask is tracked at a time.
     */
    fun startAccountSync() {
        cancelWebTask()
        webPagesTask = LoadWebPagesTask()
        webPagesTask!!.execute()
    }

    /**
     * Runs only with a logged-in user. A task that is already running is not cancelled.
     */
    fun startRefreshTask() {
        if (app.userInfo != null) {
            refreshTask = RefreshDevicesTask()
            refreshTask!!.execute()
        }
    }

    /**
     * The result reaches FetchAccountTask.onPostExecute, which clears accountTask.
     */
    fun fetchAccountData(account: PHAccount) {
        accountTask = FetchAccountTask(account)
        accountTask!!.execute()
    }

    /**
     * Acts only for the device whose id matches the stored preference id and only while the log is
     * not finished. The device must also report a MAC address.
     */
    fun onDeviceBleLogCheck(device: BaseAppliance3) {
        val bindId = App.getInstance().preferences.getDdId()
        if (blelogStatus == 2 || bindId == null || bindId.isEmpty()) {
            return
        }
        // Non-matching devices leave blelogStatus untouched.
        if (device.getDeviceId() == bindId) {
            val macAddress: CharSequence? = device.getMacAddress()
            if (macAddress.isNullOrEmpty()) {
                return
            }
            Logger2.logDebug("Home", "DEBUG---Philips - Home - MXChip BLELog, blelogStatus = $blelogStatus, id = $bindId")
            // The status is checked again inside the post, because several callbacks can queue
            // posts before the first one runs.
            handler?.post { if (blelogStatus != 2) startBleLog(bindId) }
        }
    }

    /**
     * A task that is not running is left referenced. cancel(true) may interrupt its background
     * thread.
     */
    fun cancelSyncTask() {
        if (isTaskRunning(syncTask)) {
            syncTask!!.cancel(true)
            syncTask = null
        }
    }

    fun cancelRefreshTask() {
        if (isTaskRunning(refreshTask)) {
            refreshTask!!.cancel(true)
            refreshTask = null
        }
    }

    fun cancelWebTask() {
        if (isTaskRunning(webPagesTask)) {
            webPagesTask!!.cancel(true)
            webPagesTask = null
        }
    }

    /**
     * Pushes app.userInfo's current device list to the cloud in the background.
     */
    fun startDeviceSync() {
        syncTask = SyncDevicesTask()
        syncTask!!.execute()
    }

    /**
     * DICOMM devices also start their subscriptions, mxchip appliances only get the listener, and
     * ESP appliances are handled by attachEspListeners, which also connects them.
     */
    fun attachDeviceListeners() {
        deviceManager?.let { manager ->
            for (item in manager.getDevices()) {
                val device = item as Device2
                device.addListener(deviceListener)
                device.startSubscriptions()
            }
        }

        mxchipManager?.let { manager ->
            for (device in manager.getAppliances()) {
                (device as BaseAppliance3).addListener(deviceListener)
            }
        }
        attachEspListeners()
    }

    /**
     * Also calls view.refreshAll whenever espManager exists.
     */
    fun attachEspListeners() {
        val manager = espManager
        if (manager != null) {
            for (item in manager.getAppliances()) {
                val device = item as PdaAppliance
                device.addListener(deviceListener)
                device.connect()
            }
            view.refreshAll()
        }
    }

    /**
     * Detaches the shared listener from the deviceManager and mxchipManager devices.
     */
    fun unregisterSubscriptions() {
        deviceManager?.let { manager ->
            for (device in manager.getDevices()) {
                (device as Device2).removeListener(deviceListener)
            }
        }

        mxchipManager?.let { manager ->
            for (device in manager.getAppliances()) {
                (device as BaseAppliance3).removeListener(deviceListener)
            }
        }
    }

    fun setPlaceVisible(displayPlace: Boolean) {
        settings.setWeather(displayPlace)
    }

    /**
     * Needs a stored push token and a logged-in espManager. FirebaseApp is made ready first
     * because the installation-id request goes through it.
     */
    fun sendInstallationId() {
        val pushToken = settings.getFcmt()
        if (pushToken != null && espManager != null && espManager!!.isLoggedIn) {
            // Makes sure a default FirebaseApp exists before FirebaseInstallations is used.
            initHomeCareLog()
            FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
                onInstallationIdResult(
                    pushToken,
                    task
                )
            }
        }
    }

    /**
     * On success, registers this installation id with the push token for notifications. On
     * failure, it only logs.
     */
    private fun onInstallationIdResult(pushToken: String, task: Task<String>) {
        if (task.isSuccessful) {
            val installationId = task.result
            espManager?.registerNotifications(installationId, pushToken)
            Logger2.logDebug("MainActivity", "Installation ID: $installationId")
            return
        }
        Logger2.logDebug("MainActivity", "Unable to get Installation ID")
    }

    fun setLastSyncTime(time: Long) {
        settings.setLastSyncTime(time)
    }

    /**
     * A random UUID string becomes the new group's id.
     */
    fun createDeviceGroup(groupName: Editable, subDevices: ArrayList<Any>) {
        val coupleDevice = DeviceGroup(
            Objects.requireNonNull(UUID.randomUUID().toString()),
            groupName.toString(),
            subDevices
        )
        deviceStore.addDeviceGroup(coupleDevice)
    }

    fun deleteDeviceGroup(group: DeviceGroupItem) {
        deviceStore.deleteDeviceGroup(group.getId())
    }

    /**
     * Kotlin binds && tighter than ||, so null is returned when a user is logged in without a
     * pending logout, when the locale country is "CN", or when an account is required. For
     * example, a logged-in user with isLogoutPending set, a non-CN locale and no account
     * requirement gets the card.
     */
    fun getPlaceholderCard(): BaseItem? {
        if (!isLogoutPending && App.getInstance().userInfo != null || "CN".equals(
                App.getInstance().mLocale.country,
                ignoreCase = true
            ) || settings.isAccountRequired()
        ) {
            return null
        }
        // The same card object is returned on later calls.
        if (placeholderCard == null) {
            placeholderCard = BaseItem(7)
        }
        return placeholderCard
    }

    /**
     * Copies the stored PDI devices into the user's list and starts a sync. Exceptions are printed
     * and otherwise ignored.
     */
    fun saveDevicesToAccount() {
        val user = App.getInstance().userInfo
        if (user == null) {
            return
        }
        try {
            val list = deviceStore.getPdiDevices()
            user.setDeviceList(list)
            startDeviceSync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pause() {
        isSuspended = true
    }

    /**
     * Refreshes only for platform "V" accounts that are not restricted and have a refresh token. A
     * successful result keeps the local userId, copies the other fields and saves the user. A null
     * result changes nothing.
     */
    fun checkOneIdLogin() {
        val user = app.userInfo ?: return
        if ("V" != user.accountPlatform || user.isRestricted() || user.refreshToken == null) {
            return
        }
        val authenticate = DeviceRegistry.getInstance()!!.getOneIdAuth()
        val account = user.toPhAccount()
        // The result arrives asynchronously, after checkOneIdLogin has returned.
        authenticate.refreshToken(account, object : OneIdAuth.AccountCallback {
            override fun onAccountResult(account: PHAccount?) {
                if (account != null) {
                    account.userId = user.userId
                    user.fillFromPhAccount(account)
                    deviceStore.saveUser(user)
                }
            }
        })
    }

    /**
     * FirebaseApp.getInstance throws while no default app exists, and the catch initializes one.
     */
    fun initHomeCareLog() {
        try {
            FirebaseApp.getInstance()
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseApp.initializeApp(app)
        }
    }

    /**
     * Only DeviceViewModel items are handled: the device is removed from the store and its session
     * released, then the removal continues by platform. Other platforms stop after the local
     * removal.
     */
    fun onItemClick(item: BaseItem) {
        if (item is DeviceViewModel) {
            val device = item
            deviceStore.deleteDevice(device.getDevice().deviceId)
            app.getDeviceSession(device.getDevice().deviceId).release()
            val bean = device.getDevice()
            // "PDI", "PMC" and "PDA" select the deviceManager, mxchipManager and espManager paths.
            if ("PDI" == bean.platform) {
                onDeviceRemoved(bean)
            } else if ("PMC" == bean.platform) {
                onMxchipDeviceClick(bean)
            } else if ("PDA" == bean.platform) {
                onEspDeviceClick(device)
            }
        }
    }

    /**
     * Reports the removal, then a member with the USER role leaves the device and any other role
     * deletes it. Both report to onEspDeviceRemoved.
     */
    fun onEspDeviceClick(device: DeviceViewModel) {
        val deviceId = device.getDevice().deviceId
        if (deviceId != null) {
            cloudManager?.reportDevice(deviceId, "REMOVE", "FUS")

            val consumer = BiConsumer<PdaAppliance, Boolean> { espDevice, removed ->
                onEspDeviceRemoved(
                    deviceId,
                    espDevice,
                    removed
                )
            }
            val espDevice = DeviceRegistry.getInstance()!!
                .findItem(deviceId) as PdaAppliance
            // The registry entry for this id must be a PdaAppliance.
            if (espDevice.getDevice().myMemberRole == ResourceMemberRole.USER) {
                espManager?.removeUserFromDevice(espDevice, consumer)
            } else {
                espManager?.deleteDevice(deviceId, consumer)
            }
        }
    }

    /**
     * Success detaches the listener, records the removal and re-lists, which also refreshes the
     * view. Failure shows a network toast on the main thread.
     */
    private fun onEspDeviceRemoved(deviceId: String, device: PdaAppliance, removed: Boolean) {
        if (removed) {
            device.removeListener(deviceListener)
            AnalyticsTracker2.trackForgetProduct(deviceId, device.getModelId())
            listEspDevices()
            return
        }
        handler?.post { ToastUtil.showRes(R.string.Common_NetworkRequestInvalid) }
    }

    /**
     * Devices that are still bound are unbound in the cloud, and only errors are shown. The local
     * appliance is removed at once without waiting for that call.
     */
    fun onMxchipDeviceClick(bean: DeviceBean) {
        if (!bean.isUnbound) {
            cloudManager!!.unbindDevice(
                bean.deviceId,
                object : BindCallback<Any>() {
                    override fun onError(error: ApiError?) {
                        if (error != null) {
                            ToastUtil.showError(error.toString())
                        }
                    }
                })
        }

        // When no live appliance exists, the stored model id is used for the analytics event.
        val device = mxchipManager!!.removeAppliance(bean.deviceId)

        val deviceId = bean.deviceId
        val model = device?.getModelId() ?: bean.modelId
        AnalyticsTracker2.trackForgetProduct(deviceId, model)
    }

    /**
     * Reports the removal, removes the device from the account and syncs. It then removes the
     * device from deviceManager and drops the user id from it.
     */
    fun onDeviceRemoved(bean: DeviceBean) {
        cloudManager?.reportDevice(bean.deviceId, "REMOVE", "HSDP")
        val user = app.userInfo
        if (user != null) {
            user.removeDevice(bean)
            startDeviceSync()
        }

        // Requires deviceManager to be set.
        val device = deviceManager!!.removeDevice(bean.deviceId)
        if (user != null && device != null) {
            device.removeUserId(user.userId)
        }
        val id = bean.deviceId
        val model = device?.getModelId() ?: bean.modelId
        AnalyticsTracker2.trackForgetProduct(id, model)
    }

    /**
     * Only for devices with the "D03136" feature. An online device with a level above zero shows
     * the reminder the first time that level is seen and records it. Offline devices and level 0
     * get a dismissal.
     */
    fun checkDeviceReminder(device: Appliance) {
        if (device.hasFeature("D03136")) {
            val level = device.getWarningCode()
            // For example, level 2 seen for the first time is shown and recorded. The next report
            // of level 2 shows nothing. Level 0 dismisses.
            if (!device.isOffline() && level > 0) {
                val preferences = app.getDeviceSession(device.getDeviceId())
                if (!preferences.hasSeenNotice(level)) {
                    preferences.markNoticeSeen(level, System.currentTimeMillis())
                    view.updateDeviceReminder(device, false)
                }
            } else {
                view.updateDeviceReminder(device, true)
            }
        }
    }

    /**
     * Dropped while suspended. Each matching filter raises its own alert, so one event can show
     * several.
     */
    fun onAirPortEvent(device: AirPurifierApi) {
        if (isSuspended) {
            return
        }
        val filters = device.getFilters()

        if (filters != null && !filters.isEmpty()) {
            for (filter in filters) {
                // Only filters with actionType 2 (replaced, not cleaned) are checked against the
                // block rules.
                if (filter.actionType == 2) {
                    val deviceId = device.getDeviceId()
                    if (matchesFilter(deviceId, filter)) {
                        view.showFilterAlert(FilterAlert(Objects.requireNonNull(device.getDeviceId()), filter))
                    }
                }
            }
        }
    }

    // The first call turns the device's BLE log feature on; the next one connects to collect the log.
    private fun startBleLog(deviceId: String) {
        // Requires the appliance to be held by mxchipManager.
        val device = mxchipManager!!.findAppliance(deviceId)!! as BaseAppliance3
        // Second step: the device reports the "blelog" feature duration. Only a positive value
        // moves the status to 2 and connects; otherwise it stays at 1, so the next check tries
        // again.
        if (blelogStatus == 1) {
            val duration = device.getFeature("blelog") as Int?
            Logger2.logDebug("Home", "DEBUG---Philips - Home - MXChip BLELog, duration = $duration")
            if (duration != null && duration > 0) {
                blelogStatus = 2
                PhilipsBleManager.connectForLog(device.getMacAddress())
            }
            return
        }
        // First step: a log file named from the formatted current time, "_" and the MAC address is
        // opened. The BLE manager is set up with a result callback, and the feature command is
        // sent with the value 30.
        blelogStatus = 1
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH_mm_ss")
        bleLogFile = app.getLogger(format.format(Date()) + "_" + device.getMacAddress(), true)
        PhilipsBleManager.init(activity) { result: String? -> onBleLogResult(deviceId, result) }
        device.sendFeatureCommand("blelog", 30)
    }

    /**
     * Tells the view the log finished and appends any result text to the log file.
     */
    private fun onBleLogResult(deviceId: String, result: String?) {
        view.onBleLogFinished(deviceId)
        Logger2.logDebug("Home", "DEBUG---Philips - Home - MXChip BLELog result =  $result")
        if (result != null) {
            bleLogFile?.logMessageWithHeader(result, false)
        }
    }

    /**
     * Always starts with the My Devices card. An empty store adds only the add-device card.
     */
    fun buildCardList(): java.util.ArrayList<Any> {
        val cardList = java.util.ArrayList<Any>()
        cardList.add(myDevicesCard)
        val diffDevices = deviceStore.getAllDevices()
        if (!diffDevices.isEmpty()) {
            // With analytics enabled, the list holds the groups, the default-group devices and
            // then all stored PDI devices.
            if (app.isAnalyticsEnabled) {
                myDevicesCard.setHintVisible(true)
                addGroupItems(cardList)

                val items = deviceStore.getPdiDevices()
                convertDevices(items, cardList)
                return cardList
            }
            convertDevices(diffDevices, cardList)
            // convertDevices may remove PDA devices from diffDevices for a restricted user, so the
            // hint is shown when every device was PDA. For example, two PDA devices leave an empty
            // list and a visible hint.
            myDevicesCard.setHintVisible(diffDevices.isEmpty())
            return cardList
        }
        cardList.add(addDeviceCard)
        return cardList
    }

    /**
     * Adds one card per stored group, then the devices of the default group.
     */
    fun addGroupItems(cardList: java.util.ArrayList<Any>) {
        for (group in deviceStore.getDeviceGroups()) {
            val groupItem = DeviceGroupItem(
                Objects.requireNonNull(group as DeviceGroup)
            )
            cardList.add(groupItem)
        }
        val devices = deviceStore.getDefaultGroupDevices()
        convertDevices(devices, cardList)
    }

    /**
     * Changes the caller's list: for a restricted user, PDA devices are removed before view models
     * are built.
     */
    fun convertDevices(
        databaseDevices: java.util.ArrayList<*>,
        cardList: java.util.ArrayList<Any>
    ) {
        val user = app.userInfo
        if (user != null && user.isRestricted()) {
            // Reverse iteration keeps removeAt from shifting entries that are still to be checked.
            for (i in databaseDevices.indices.reversed()) {
                val device = databaseDevices[i] as DeviceBean
                if ("PDA" == device.platform) {
                    databaseDevices.removeAt(i)
                }
            }
        }

        for (devices in databaseDevices) {
            val dashboardItem = DeviceViewModel(devices as DeviceBean)
            cardList.add(dashboardItem)
        }
    }

    /**
     * Swaps the two devices' orderIndex values, saves both, then swaps their positions in the
     * list. For example, orderIndex 3 and 7 become 7 and 3. Both positions must hold
     * DeviceViewModel items.
     */
    fun saveDeviceOrder(devices: java.util.ArrayList<Any?>, fromIndex: Int, toIndex: Int) {
        val fromDevice = devices[fromIndex] as DeviceViewModel
        val fromBean = fromDevice.getDevice()

        val toDevice = devices[toIndex] as DeviceViewModel
        val toBean = toDevice.getDevice()

        Logger2.logInfo(
            "MainActivity",
            String.format(
                "swap---swapDeviceOrderIndex, %s-%s , %s-%s,",
                fromBean.orderIndex,
                fromBean.displayName,
                toBean.orderIndex,
                toBean.displayName
            )
        )

        // The from value is kept before being overwritten so the two values can be exchanged.
        val fromOrderNo = fromBean.orderIndex
        fromBean.orderIndex = toBean.orderIndex
        toBean.orderIndex = fromOrderNo

        deviceStore.updateDeviceOrders(arrayOf(fromBean, toBean))
        // The list swap comes after the store update and keeps the caller's list in line with the
        // saved order.
        Collections.swap(devices, fromIndex, toIndex)
    }

    /**
     * The country code "CN" selects "jpush", and every other code selects "fcm".
     */
    private fun registerPush() {
        val pushProvider = if ("CN" == app.countryCode) "jpush" else "fcm"
        // The upload runs off the main thread; it uses the push id read at launch time.
        GlobalScope.launch { cloudApiPush(pushProvider) }
    }

    /**
     * Runs on a GlobalScope coroutine, so it is not cancelled by destroy.
     */
    private fun cloudApiPush(pushProvider: String) {
        val cloudApi = CloudApi.getInstance(
            activity
        )
        cloudApi.registerPush(pushProvider, app.pushRegistrationId)
    }

    /**
     * Registers the receiver once. RECEIVER_NOT_EXPORTED keeps other apps from sending to it.
     */
    private fun registerReceiver() {
        if (actionReceiver != null) return
        actionReceiver = ActionReceiver()

        val userIntentFilter = IntentFilter()
        // Priority only orders delivery of ordered broadcasts.
        userIntentFilter.priority = 999
        userIntentFilter.addAction("com.philips.ph.homecare.PlaceChanged")
        userIntentFilter.addAction("com.philips.ph.homecare.PlaceDisplay")

        userIntentFilter.addAction("com.philips.ph.homecare.DICOMM_ADDED")
        userIntentFilter.addAction("com.philips.ph.homecare.MXCHIP_ADDED")
        userIntentFilter.addAction("com.philips.ph.homecare.ESP_ADDED")
        userIntentFilter.addAction("com.philips.ph.homecare.TUYA_ADDED")
        userIntentFilter.addAction("com.philips.ph.homecare.DELETED")
        userIntentFilter.addAction("com.philips.ph.homecare.DASHBOARDS_CHANGED")

        userIntentFilter.addAction("com.philips.ph.homecare.AccountLogout")
        userIntentFilter.addAction("com.user.authentication.failure.br")
        userIntentFilter.addAction(DeviceRegistry.ACCOUNT_TOKEN_FAILED_ACTION)
        ContextCompat.registerReceiver(
            activity,
            actionReceiver!!,
            userIntentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Receives everything the presenter shows. Some calls come through handler posts, others
     * directly from client callbacks or task results.
     */
    interface HomeView {
        fun onInitialized()

        fun refreshDevices()

        fun onDelayedStart()

        fun showWebPages(pages: ArrayList<FeedItem>)

        fun onDeviceAdded(deviceId: String)

        fun showPairingDevice(device: PairingDevice)

        fun onDeviceDeleted(deviceId: String)

        /**
         * Returns the device's card model, or null, which callers use to set a new name.
         */
        fun refreshDevice(device: Appliance, force: Boolean): DeviceViewModel?

        fun showFilterAlert(alert: FilterAlert)

        fun showFirmwareStatus(device: BaseAppliance3, status: Int)

        fun refreshAll()

        fun updateDeviceReminder(device: Appliance, dismissed: Boolean)

        fun showHomeCards(cards: ItemList2?)

        fun onBleLogFinished(deviceId: String)

        fun showAiNotice(notice: AINotice)
    }

    /**
     * actionCount lives as long as this receiver, so only the first three authentication-failure
     * broadcasts retry the login.
     */
    inner class ActionReceiver : BroadcastReceiver() {
        private var actionCount = 0
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            // Token failures are handled 3 s later, and only while the handler still exists.
            if (action == DeviceRegistry.ACCOUNT_TOKEN_FAILED_ACTION) {
                if (handler != null) {
                    handler!!.postDelayed({ onLoginRequired(this@HomePresenter, context) }, 3000)
                }
            } else if ("com.philips.ph.homecare.AccountLogout" == action) {
                espManager?.disconnectAllAppliances()

                view.refreshAll()
                startAccountSync()
            } else if ("com.philips.ph.homecare.DICOMM_ADDED" == action) {
                if (deviceManager == null) {
                    initDashboardManager()
                }

                val deviceId = intent.getStringExtra("device_id")
                if (deviceId == null) {
                    view.refreshAll()
                } else {
                    view.onDeviceAdded(deviceId)
                }

                saveDevicesToAccount()
            } else if ("com.philips.ph.homecare.MXCHIP_ADDED" == action) {
                if (mxchipManager == null) {
                    initCloudManagers()
                }

                listMxchipDevices()

                val mxId = intent.getStringExtra("device_id")
                if (mxId == null) {
                    view.refreshAll()
                } else {
                    val device = mxchipManager!!.findAppliance(mxId)
                    device?.registerListeners()
                    view.onDeviceAdded(mxId)
                }
            } else if ("com.philips.ph.homecare.ESP_ADDED" == action) {
                isLogoutPending = false
                if (espManager == null) loginEsp()

                listEspDevices()
            } else if ("com.philips.ph.homecare.DELETED" == action) {
                isDeleting = true
                val deviceId = intent.getStringExtra("device_id")!!
                view.onDeviceDeleted(deviceId)
            } else {
                // Broadcasts not handled in the earlier branches land here; any other action is
                // ignored.
                if ("com.philips.ph.homecare.DASHBOARDS_CHANGED" == action) {
                    view.refreshAll()
                } else if ("com.philips.ph.homecare.PlaceDisplay" == action) {
                    val displayChanged = intent.getBooleanExtra("status", true)
                    onPlaceDisplay(displayChanged)
                } else if ("com.philips.ph.homecare.PlaceChanged" == action) {
                    startLocationRequest()
                } else if ("com.user.authentication.failure.br" == action) {
                    // The post-increment compares the old count, so counts 0, 1 and 2 retry the
                    // login and later ones do not.
                    if (actionCount++ < 3) loginMxchipAccount()
                }
            }
        }

        /**
         * The first call sets isLogoutPending so later failures return early. It disconnects ESP
         * appliances, refreshes, and opens the account screen when an account is required.
         */
        private fun onLoginRequired(home: HomePresenter, context: Context) {
            if (home.isLogoutPending) {
                return
            }
            home.isLogoutPending = true

            home.espManager?.disconnectAllAppliances()
            home.view.refreshAll()

            if (home.settings.isAccountRequired()) {
                PhilipsAccountActivity.launcher.start(context, false, true)
            }
        }
    }

    /**
     * Runs on the main looper, so each message handled here touches the view on the main thread.
     */
    internal inner class MessageHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == msgUpdateDevice) {
                val device = msg.obj as Appliance
                view.refreshDevice(device, false)
            } else if (msg.what == msgRefreshDelayed) {
                view.refreshDevices()
            } else if (msg.what == msgRefreshCards) {
                view.onInitialized()
            } else if (msg.what == msgRefreshView) {
                view.onDelayedStart()
            } else if (msg.what == msgBleLog) {
                startBleScanner()
            }
        }
    }

    /**
     * One instance serves both deviceManager (DiscoveryCallback) and mxchipManager
     * (ApplianceDiscoveryListener).
     */
    inner class DiscoveryListener : DiscoveryCallback, ApplianceManager.ApplianceDiscoveryListener {
        /**
         * Paired devices are attached. Others go to the pairing prompt with typeFive.
         */
        override fun onDeviceFound(appliance: UnsupportedAppliance) {
            Logger2.logDebug("MainActivity", String.format("DEBUG---Philips - Discovery Found listener - %s", appliance))

            val device = appliance as Device2
            if (device.isPaired()) {
                attachDevice(device)
            } else {
                addBleDevice(appliance as Appliance, PairingDevice.typeFive())
            }
        }

        /**
         * Paired appliances get the shared listener and register their own listeners. Others go to
         * the pairing prompt with typeThree.
         */
        override fun onApplianceFound(appliance: BaseAppliance3) {
            Logger2.logDebug("MainActivity", String.format("DEBUG---Philips - Discovery Found listener - %s", appliance))

            if (appliance.isPaired()) {
                appliance.addListener(deviceListener)
                appliance.registerListeners()
            } else {
                addBleDevice(appliance, PairingDevice.typeThree())
            }
        }

        override fun onApplianceStatusChanged(appliance: BaseAppliance3) {
            Logger2.logDebug("MainActivity", String.format("DEBUG---Philips - Discovery Update listener - %s", appliance))
        }

        /**
         * Runs the same attach checks as a newly found paired device.
         */
        override fun onDeviceUpdated(appliance: UnsupportedAppliance) {
            Logger2.logDebug("MainActivity", String.format("DEBUG---Philips - Discovery Update listener - %s", appliance))

            attachDevice(appliance as Device2)
        }

        /**
         * Remote devices are left as they are. Local ones stop their subscriptions and are redrawn
         * through msgUpdateDevice.
         */
        override fun onDeviceLost(appliance: UnsupportedAppliance) {
            Logger2.logDebug("MainActivity", String.format("DEBUG---Philips - Discovery Lost listener - %s", appliance))

            if (appliance.isRemote()) {
                return
            }
            // hand the device over to the main thread
            val device = appliance as Device2
            device.stopSubscriptions()
            if (handler != null) {
                handler!!.sendMessage(handler!!.obtainMessage(msgUpdateDevice, device))
            }
        }

        /**
         * Dropped while suspended.
         */
        fun attachDevice(device: Device2) {
            if (isSuspended) {
                return
            }
            // Needs the device to be paired or already stored.
            if (!(device.isPaired() || deviceStore.hasDevice(device.getDeviceId()))) {
                return
            }
            // A stored but unpaired device is added to deviceManager first.
            if (!device.isPaired()) {
                deviceManager?.addDevice(device)
            }

            device.addListener(deviceListener)
            device.startSubscriptions()
        }
    }

    /**
     * No prompt while suspended, when prompts are disabled in settings, or when the id is on the
     * ignore list. A missing name becomes empty, and a missing model name falls back to the model
     * id.
     */
    fun addBleDevice(appliance: Appliance, type: Int) {
        if (isSuspended || !settings.isPairingPromptEnabled()) return

        val id = appliance.getDeviceId()
        if (isDevicePending(id)) return

        val name = appliance.getName() ?: ""
        val model = appliance.getModelName() ?: appliance.getModelId()
        val mac = appliance.getMacAddress()
        val needAuth = appliance.isSupported()
        val device = PairingDevice(
            name, model, type, mac, needAuth, null, appliance
        )
        view.showPairingDevice(device)
    }

    /**
     * Loads the account in the background and merges devices. Remote devices not stored locally
     * are saved, and the union is set on the user and synced. For example, local {A, B} and remote
     * {B, C} save C and sync {A, B, C}.
     */
    inner class FetchAccountTask(val account: PHAccount) : AsyncTask<Void?, Void?, AccountBean>() {
        override fun doInBackground(vararg voids: Void?): AccountBean {
            val service = CloudApi.getInstance(
                app
            )
            // The account id joins the userId and accessToken into one formatted string.
            val pId = String.format("PHILIPS:%s:%s", account.userId, account.accessToken)
            val user: AccountBean = service.loadAccount(pId, "V")
            user.fillFromPhAccount(account)

            try {
                if (user.isSuccess()) {
                    val remoteItems = user.parseDeviceList()
                    val localItems = deviceStore.getPdiDevices()
                    // With an empty remote list, the local devices alone become the user's list.
                    if (!Utils.isListEmpty(remoteItems)) {
                        for (item in localItems) {
                            remoteItems.remove(item)
                        }

                        deviceStore.saveDevices(remoteItems)
                        localItems.addAll(remoteItems)
                    }

                    // Runs only for a successful load.
                    user.setDeviceList(localItems)
                    service.syncDevice(user)
                }
                return user
            } catch (e: Exception) {
                e.printStackTrace()
                return user
            }
        }

        /**
         * Success clears flag bit 16 and refreshes. Failure shows a long toast with the error
         * code.
         */
        public override fun onPostExecute(user: AccountBean) {
            accountTask = null
            if (user.isSuccess()) {
                val authFlags = settings.getDsf()
                // For example, flags 24 become 8.
                if ((authFlags and 16) == 16) {
                    val newAuthFlags = authFlags and 16.inv()
                    settings.setDsf(newAuthFlags)
                }
                view.refreshAll()
            } else {
                ToastUtil.show(
                    String.format(
                        "%s  %s",
                        activity.getString(R.string.network_obtain_data_fail),
                        user.errorCode
                    ), Toast.LENGTH_LONG
                )
            }
        }
    }

    /**
     * Fetches nearby data for the stored place ids in the background and builds the home cards on
     * the main thread.
     */
    inner class LoadHomeDataTask : AsyncTask<Void?, Void?, StatusResult>() {
        override fun doInBackground(vararg params: Void?): StatusResult {
            val cloudApi = CloudApi.getInstance(
                activity
            )

            return cloudApi.fetchNearby(deviceStore.getPlaceIds() as ArrayList<String>)
        }

        /**
         * With weather enabled, the list is reused or created and then emptied, so each load
         * replaces its contents.
         */
        public override fun onPostExecute(result: StatusResult) {
            if (settings.isWeather()) {
                if (homeCardList == null) {
                    homeCardList = ItemList2()
                } else {
                    homeCardList!!.getItems()?.clear()
                }
                // Places are added only for a successful result. A failure leaves only the
                // trailing card.
                if (result.isSuccess()) {
                    val place = result.placeholder
                    app.place = place?.getPlace()

                    homeCardList!!.addAll(result.places)
                }

                // Without location access, an empty list gets the weather card and a non-empty one
                // gets the manage hint. With access, the manage hint is always added.
                if (!Utils.INSTANCE.hasLocationPermission(
                        activity
                    ) || !LocationHelper.getInstance(activity).isEnabled()
                ) {
                    if (Utils.isListEmpty(homeCardList!!.getItems())) {
                        if (weatherCard == null) {
                            weatherCard = buildWeatherCard()
                        }
                        homeCardList!!.addItem(weatherCard!!)
                    } else {
                        homeCardList!!.addItem(manageHintCard)
                    }
                } else {
                    homeCardList!!.addItem(manageHintCard)
                }
            }
            // Runs even with weather disabled, passing whatever homeCardList holds, possibly null.
            view.showHomeCards(homeCardList)
            startReadyTasks()
            sendInstallationId()
        }
    }

    /**
     * Joins the two unavailable-weather strings with a newline into a type 3 record.
     */
    private fun buildWeatherCard(): Record {
        val tip = activity.getString(R.string.Philips_WeatherUnavailableDescription)
        val or = activity.getString(R.string.Philips_WeatherUnavailableOr)
        return Record(tip + "\n" + or, 3)
    }

    /**
     * Turns scan results into pairing prompts and schedules the next scan.
     */
    inner class HomePresenterBleListener : BluetoothDiagnostics.ScanListener {
        override fun onDeviceAdded(device: PairingDevice) {
            if (isSuspended) return
            val bluetoothDevice: BluetoothDevice = device.getBleDevice()!!
            val mac = bluetoothDevice.address

            // The Bluetooth MAC address is checked against the ignore list.
            if (isDevicePending(mac)) return

            view.showPairingDevice(device)
        }

        /**
         * The next scan runs 10 s later through msgBleLog.
         */
        override fun onScanFinished(list: ArrayList<*>) {
            handler?.sendEmptyMessageDelayed(msgBleLog, 10000)
        }
    }

    /**
     * One instance handles the callbacks of all three device families. lastRefreshMs limits how
     * often offline ESP reports trigger a re-list.
     */
    inner class DeviceListener : Device2.DeviceListener, BaseAppliance3.ApplianceListener, PdaAppliance.StateListener {
        /**
         * Starts at 0, so the first offline report always re-lists.
         */
        var lastRefreshMs: Long = 0

        /**
         * Dropped while suspended. The action depends on the port type; ports of other types are
         * ignored.
         */
        override fun onPortChanged(device: Device2, port: DICommPort<*>) {
            if (isSuspended) {
                return
            }
            if (port is AirPort) {
                view.refreshDevice(device, false)

                onAirPortEvent(device as AirPurifierApi)
            } else if (port is RobotPort) {
                view.refreshDevice(device, false)

                AnalyticsTracker2.trackBatteryLevel(device as RvcAppliance)
            } else if (port is MaintenancePort) {
                AnalyticsTracker2.trackFilterMaintenance(device as RvcAppliance)
            } else {
                // A UserInfoPort change links the current user to the device.
                if (port is UserInfoPort) {
                    val user = app.userInfo
                    if (user != null) {
                        device.addUserId(user.userId)
                    }
                } else {
                    if (port is SensorPort) {
                        view.refreshDevice(device, false)
                    }
                }
            }
        }

        /**
         * The BLE log check needs the permission and Bluetooth on.
         */
        override fun onStateChanged(appliance: BaseAppliance3, stateChanged: Boolean) {
            if (Utils.INSTANCE.hasBluetoothOrLocationPermission(activity) && Utils.INSTANCE.isBluetoothEnabled()) onDeviceBleLogCheck(appliance)
            // A report (the device connected, or its readings changed) redraws its card.
            if (!isSuspended) handler?.post { view.refreshDevice(appliance, false) }
            // Firmware status 3 is shown only when the state changed, the device is online and its
            // upgrade is not complete.
            if (stateChanged && !appliance.isOffline() && !appliance.isUpgradeComplete()) {
                val firmware = appliance.getFirmwareInfo()
                val mcuFirmware = appliance.getNewerFirmware()
                // && binds before ||, so either firmware info having status 1 is enough.
                if (mcuFirmware != null && mcuFirmware.status == 1 || firmware != null && firmware.status == 1) {
                    view.showFirmwareStatus(appliance, 3)
                }
            }
        }

        /**
         * ESP callbacks are moved to the main thread before the handlers below run.
         */
        override fun onPortChanged(appliance: PdaAppliance, port: Port) {
            handler?.post { onPortChangedMessage(appliance, port) }
        }

        override fun onStateChanged(appliance: PdaAppliance, state: DeviceState) {
            handler?.post { onDeviceStateMessage(appliance) }
        }

        override fun onDisconnected(appliance: PdaAppliance) {
        }

        override fun onNameChanged(appliance: PdaAppliance, name: String) {
            handler?.post { onNameChangedMessage(appliance, name) }
        }

        /**
         * Updates the card, deviceManager and the store. No cloud report is made for these
         * devices.
         */
        override fun onNameChanged(device: Device2, name: String) {
            view.refreshDevice(device, false)?.setDeviceName(name)
            deviceManager?.updateDevice(device)
            deviceStore.updateDeviceName(name, device.getDeviceId())
        }

        /**
         * The BLE log check runs before the suspension check, so it also runs while suspended.
         */
        override fun onReachableChanged(appliance: BaseAppliance3, reachable: Boolean) {
            if (Utils.INSTANCE.hasBluetoothOrLocationPermission(activity) && Utils.INSTANCE.isBluetoothEnabled()) {
                onDeviceBleLogCheck(appliance)
            } else {
                Logger2.logDebug(
                    "MainActivity",
                    "DEBUG---Philips - Home - MXChip BLELog , "
                            + "BluetoothPermission = "
                            + Utils.INSTANCE.hasBluetoothOrLocationPermission(activity) + " - "
                            + "BluetoothEnabled = " + Utils.INSTANCE.isBluetoothEnabled() + " "
                )
            }

            if (isSuspended) return
            // A reachable device is redrawn at once with force true. An unreachable one waits for
            // the merged delayed refresh.
            if (reachable) {
                handler!!.post { view.refreshDevice(appliance, reachable) }
            } else {
                scheduleRefreshDelayed()
            }

            // The appliance must also implement AirPurifierApi for the cast below.
            checkDeviceReminder(appliance)

            onAirPortEvent(appliance as AirPurifierApi)
        }

        override fun onNameChanged(appliance: BaseAppliance3, name: String) {
            handler?.post { onNameChangedMessage(appliance, name) }
        }

        /**
         * Queues the appliance unless a refresh is running or it is already queued. When not
         * suspended, the queue is flushed at once, so the query waits for resume only while
         * suspended.
         */
        override fun onConnectionLost(appliance: BaseAppliance3) {
            if (!isRefreshing && !pendingDevices.contains(appliance)) {
                pendingDevices.add(appliance)
            }

            // For example, a loss while paused keeps the appliance in pendingDevices until resume.
            if (!isSuspended) {
                queryAiNotices(pendingDevices)
                pendingDevices.clear()
            }
        }

        /**
         * Offers an update, status 0, when one is needed, none is running and checks are enabled
         * for this device's session.
         */
        override fun onModelLoaded(appliance: BaseAppliance3) {
            val debugInfo =
                "DEBUG---Philips - MXCHIP-OTA- onDeviceMetaUpdate, Offline = " + appliance.isOffline() + ", OTAStatus=" + appliance.getUpgradeStatus()
            Logger2.logDebug("HomePresenter", debugInfo)

            if (appliance.isUpgradeNeeded() && !appliance.isUpgrading()) {
                val deviceId = appliance.getDeviceId()
                val session = app.getDeviceSession(deviceId)
                if (session.isCheckEnabled()) {
                    view.showFirmwareStatus(appliance, 0)
                }
            }
        }

        /**
         * Status 1 redraws the device through msgUpdateDevice. Status 3 shows only while an update
         * is still needed and checks are enabled. Statuses 2 and 4 are always shown, and any other
         * status is ignored.
         */
        override fun onUpgradeChanged(appliance: BaseAppliance3, status: Int) {
            val debugInfo = "DEBUG---Philips - MXCHIP-OTA- onFirmwareUpgrade - OTAStatus = $status"
            Logger2.logDebug("HomePresenter", debugInfo)

            // For example, status 5 fails both tests below and returns without any view call.
            if (status != 1) {
                if (status == 3) {
                    if (appliance.isUpgradeNeeded()) {
                        val deviceId = appliance.getDeviceId()
                        val session = app.getDeviceSession(deviceId)
                        if (session.isCheckEnabled()) {
                            handler!!.post { view.showFirmwareStatus(appliance, status) }
                        }
                    }
                    return
                } else if (status != 2 && status != 4) {
                    return
                }

                handler!!.post { view.showFirmwareStatus(appliance, status) }
            } else {
                // The message carries the appliance to MessageHandler, which redraws it with force
                // false.
                handler!!.sendMessage(handler!!.obtainMessage(msgUpdateDevice, appliance))
            }
        }

        /**
         * Data changes go through the merged delayed refresh instead of redrawing at once.
         */
        override fun onDataChanged(appliance: BaseAppliance3) {
            if (isSuspended) return
            scheduleRefreshDelayed()
        }

        /**
         * ESP names are reported to the cloud only and not stored locally.
         */
        private fun onNameChangedMessage(appliance: PdaAppliance, name: String) {
            view.refreshDevice(appliance, false)?.setDeviceName(name)
            updateCloudStatus(appliance.getDeviceId(), "FUS")
        }

        /**
         * Also saves the name locally before reporting it.
         */
        private fun onNameChangedMessage(appliance: BaseAppliance3, name: String) {
            view.refreshDevice(appliance, false)?.setDeviceName(name)
            deviceStore.updateDeviceName(name, appliance.getDeviceId())
            updateCloudStatus(appliance.getDeviceId(), "AWS-CH")
        }

        private fun onDeviceStateMessage(appliance: PdaAppliance) {
            if (isSuspended) return
            view.refreshDevice(appliance, false)
            // For example, with the last re-list at 0 ms, an offline report at 40000 ms re-lists
            // and one at 10000 ms does not.
            val now = System.currentTimeMillis()
            // an offline device triggers a new device list at most every 30 seconds
            if (appliance.isOffline() && now - lastRefreshMs > 30000) {
                lastRefreshMs = now
                listEspDevices()
            }
        }

        /**
         * Dropped while suspended. The reminder and the redraw run for every port.
         */
        private fun onPortChangedMessage(appliance: PdaAppliance, port: Port) {
            if (isSuspended) return
            checkDeviceReminder(appliance)
            view.refreshDevice(appliance, false)
            // Filter alerts run only for a change to the appliance's main port.
            if (appliance is AirPurifierApi && appliance.getMainPortName() == port.portName) {
                onAirPortEvent(appliance)
            }
        }
    }

    /**
     * Syncs the account and returns whether the stored PDI devices changed. A failed sync returns
     * false.
     */
    internal inner class RefreshDevicesTask : AsyncTask<Void?, Void?, Boolean>() {
        override fun doInBackground(vararg params: Void?): Boolean {
            val cloudApi = CloudApi.getInstance(
                app
            )
            val user = app.userInfo

            val items = cloudApi.syncAccount(user)
            if (items != null && items.isSuccess()) {
                val remoteItems = items.parseDeviceList()
                val localItems = deviceStore.getPdiDevices()
                // For example, an empty remote list with local {A} deletes A and clears
                // deviceManager, returning true. With no local devices either, it returns false.
                if (Utils.isListEmpty(remoteItems)) {
                    // the cloud list is empty, so the local devices are cleared
                    if (!Utils.isListEmpty(localItems)) {
                        deviceStore.deletePdiDevices()
                        deviceManager!!.clearDevices()
                        return true
                    } else {
                        return false
                    }
                } else {
                    // For example, local {A, B} and remote {B, C} delete A, save C and return
                    // true.
                    var mustNotify = false
                    for (item in localItems) {
                        val device = item as DeviceBean
                        val inBoth = remoteItems.remove(device)
                        if (inBoth) {
                            continue
                        }
                        deviceStore.deleteDevice(device.deviceId)
                        deviceManager!!.removeDevice(device.deviceId)
                        mustNotify = true
                    }

                    // After the loop, only devices that are remote and not stored remain.
                    if (!remoteItems.isEmpty()) {
                        deviceStore.saveDevices(remoteItems)
                        mustNotify = true
                    }

                    return mustNotify
                }
            }
            return false
        }

        /**
         * Refreshes the view only when the store changed.
         */
        public override fun onPostExecute(value: Boolean) {
            if (value) {
                view.refreshAll()
            }
        }
    }

    /**
     * Fetches the articles in the background, keeps only the "webview" items and tracks each newly
     * stored one once.
     */
    internal inner class LoadWebPagesTask : AsyncTask<Void?, Void?, ArticlesResponse>() {
        override fun doInBackground(vararg params: Void?): ArticlesResponse {
            val cloudApi = CloudApi.getInstance(
                activity
            )
            val result = cloudApi.fetchArticles(deviceStore.getPlaceIds() as ArrayList<String>)
            val list = result.items
            // Reverse iteration keeps removeAt from shifting entries that are still to be checked.
            for (i in list.indices.reversed()) {
                val data = list[i] as FeedItem
                if ("webview" != data.getType()) {
                    list.removeAt(i)
                } else {
                    // insertArticleIfAbsent returns true only for an article it stores now, so
                    // each card view is tracked once.
                    if (deviceStore.insertArticleIfAbsent(data)) {
                        AnalyticsTracker2.trackUniqueCardView(data.getId())
                    }
                }
            }

            return result
        }

        /**
         * A failed result keeps the previous list.
         */
        public override fun onPostExecute(result: ArticlesResponse) {
            if (!result.isSuccess()) {
                return
            }
            if (!webPageList.isEmpty()) {
                webPageList.clear()
            }
            webPageList.addAll(result.items)
            view.showWebPages(webPageList)
        }
    }

    /**
     * Pushes the user's device list in the background. It returns null without a user.
     */
    internal inner class SyncDevicesTask : AsyncTask<Void?, Void?, AccountBean?>() {
        override fun doInBackground(vararg params: Void?): AccountBean? {
            val cloudApi = CloudApi.getInstance(
                app
            )
            val user = app.userInfo
            if (user == null) {
                return null
            }

            cloudApi.syncDevice(user)

            // With no viewer or phone user stored, app.userInfo is cleared from the background
            // thread.
            if (deviceStore.getViewerOrPhoneUser() == null) {
                app.userInfo = null
            }

            return user
        }
    }

    /**
     * Ignores both results and errors. Bind and unbind calls use it when nothing has to follow.
     */
    internal inner class EmptyDevicesCallback : BindCallback<Any>() {
        override fun onError(error: ApiError?) {
        }

        fun onDevices(items: ArrayList<*>?) {
        }

        override fun onSuccess(result: Any?) {
            onDevices(result as ArrayList<*>?)
        }
    }
}
