/*
 * Refreshes the weather widgets from a foreground service. Each start shows a notification,
 * rebuilds the renderer and, when the intent carries widget ids and location permission is
 * granted, requests the location. With a location fix, or a timeout that still has a location, it
 * stores the location on App and fetches nearby data off the main thread in an AsyncTask. It then
 * renders the data or shows an error message. Missing permission or a failed location shows a
 * message instead, and every finished attempt calls stopSelf for its start id.
 */
package com.philips.ph.homecare.appwidget

import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.location.Location
import android.os.AsyncTask
import android.os.IBinder
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import unnamed.CloudApi
import unnamed.LocationHelper
import unnamed.Logger as Logger2
import unnamed.NotificationHelper
import unnamed.StatusResult
import unnamed.Utils
import unnamed.WeatherWidgetRenderer

class WeatherAppWidgetService : Service() {

    private var app: App? = null
    private var widgetManager: AppWidgetManager? = null
    private var weatherUpdater: WeatherWidgetRenderer? = null

    /**
     * Wraps the base context with the app's locale before anything else runs, so strings the
     * service resolves follow the app's chosen language.
     */
    override fun attachBaseContext(base: Context) {
        app = App.getInstance()
        super.attachBaseContext(Utils.INSTANCE.withLocale(base, app!!.mLocale))
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        // Also removes the notification that onStartCommand showed.
        stopForeground(true)
        app = null
        weatherUpdater = null
        widgetManager = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = NotificationHelper.INSTANCE.buildNotification(applicationContext, "Nearby Weather data updating ......", null)
        // The start id doubles as the notification id.
        startForeground(startId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)

        if (app == null) app = App.getInstance()
        if (widgetManager == null) widgetManager = AppWidgetManager.getInstance(applicationContext)
        weatherUpdater = WeatherWidgetRenderer(applicationContext, widgetManager!!)

        intent?.let { requestLocationAndUpdate(it, startId) }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun requestLocationAndUpdate(intent: Intent, startId: Int) {
        // An intent without widget ids leaves nothing to update.
        val appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS) ?: return
        val context = applicationContext
        if (Utils.INSTANCE.hasLocationPermission(context)) {
            val locationHelper = LocationHelper.getInstance(context)
            locationHelper.request(object : LocationHelper.Callback {

                // A timeout may still carry a location. Only a null location ends with the
                // unable-location message.
                override fun onTimeout(location: Location?) {
                    Logger2.logInfo("WeatherAppWidgetService", "Location Timeout")
                    if (location == null) {
                        weatherUpdater?.showMessage(appWidgetIds, R.string.AppWidget_UnableLocation)
                        stopSelf(startId)
                    } else {
                        app?.location = location
                        WeatherUpdateTask(appWidgetIds, startId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    }
                }

                override fun onFinished(location: Location) {
                    Logger2.logInfo("WeatherAppWidgetService", "Location Finished")
                    app?.location = location
                    WeatherUpdateTask(appWidgetIds, startId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }
            })
            locationHelper.start()
        } else {
            weatherUpdater?.showMessage(appWidgetIds, R.string.AppWidget_NoPermission)
            stopSelf(startId)
        }
    }

    private inner class WeatherUpdateTask(private val appWidgetIds: IntArray, private val startId: Int) : AsyncTask<Void, Void, StatusResult>() {

        /**
         * Runs on the thread pool, keeping the network fetch off the main thread.
         */
        override fun doInBackground(vararg params: Void?): StatusResult {
            val cloud = CloudApi.getInstance(app)
            return cloud.fetchNearbyConfig()
        }

        /**
         * Runs on the main thread. A success with null data draws nothing. stopSelf(startId) runs
         * in every branch; by Android's rules it stops the service only if no newer start has
         * arrived.
         */
        override fun onPostExecute(validWeather: StatusResult) {
            if (validWeather.isSuccess()) {
                val data = validWeather.placeholder
                data?.let {
                    weatherUpdater?.render(appWidgetIds, data)
                }
            } else weatherUpdater?.showMessage(appWidgetIds, R.string.Common_NetworkRequestInvalid)
            stopSelf(startId)
        }
    }
}
