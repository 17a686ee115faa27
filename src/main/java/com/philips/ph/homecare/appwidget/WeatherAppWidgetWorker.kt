/*
 * Refreshes the weather home-screen widgets on a schedule. doWork looks up the widget ids for a
 * fixed component. It may promote the run to a foreground location service, then asks
 * LocationHelper for a fix. Either location callback stores the fix on the shared App instance and
 * starts WeatherLoadTask, which fetches nearby data off the main thread and has
 * WeatherWidgetRenderer draw the result or an error message. enqueuePeriodicWork is the entry
 * point that schedules the worker under its unique name.
 */
package com.philips.ph.homecare.appwidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.ServiceInfo
import android.location.Location
import android.os.AsyncTask
import android.os.Build
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import java.util.concurrent.TimeUnit
import unnamed.CloudApi
import unnamed.LocationHelper
import unnamed.Logger2
import unnamed.NotificationHelper
import unnamed.StatusResult
import unnamed.Utils
import unnamed.WeatherWidgetRenderer

class WeatherAppWidgetWorker(private val appContext: Context, private val params: WorkerParameters) : CoroutineWorker(appContext, params) {
    /**
     * The same id is handed to every ForegroundInfo built by getForegroundInfo.
     */
    private val foregroundNotificationId = 1010101010
    private val app = App.getInstance()
    private val appWidgetManager = AppWidgetManager.getInstance(app)
    private val widgetHelper = WeatherWidgetRenderer(appContext, appWidgetManager)

    init {
        logMessage("init - $this")
    }

    private fun logMessage(msg: String) {
        // Each line is tagged with the WorkManager request id, so logs from overlapping runs can
        // be told apart.
        Logger2.logInfo(TAG, "$msg,   id = $id")
    }

    /**
     * Without location permission, no request is made and only the NoPermission message is shown.
     * Otherwise the callback is registered before start(), so the result is not missed.
     */
    private fun fetchLocationAndUpdate(ids: IntArray) {
        var isPermissionAvailable = Utils.INSTANCE.hasLocationPermission(appContext)

        if (isPermissionAvailable) {
            val locationHelper = LocationHelper.getInstance(appContext)
            locationHelper.request(object : LocationHelper.Callback {
                // A timeout can still deliver a location; a non-null one is used exactly as in
                // onFinished.
                override fun onTimeout(location: Location?) {
                    Logger2.logInfo(TAG, "Location Timeout")
                    if (location == null) {
                        widgetHelper?.showMessage(ids, R.string.AppWidget_UnableLocation)
                    } else {
                        // The location goes onto the shared App instance before the task starts;
                        // the task itself receives only the widget ids.
                        app?.location = location
                        WeatherLoadTask(ids).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    }
                }

                override fun onFinished(location: Location) {
                    Logger2.logInfo(TAG, "Location Finished")
                    app?.location = location
                    WeatherLoadTask(ids).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }
            })
            locationHelper.start()
        } else {
            widgetHelper?.showMessage(ids, R.string.AppWidget_NoPermission)
        }
    }

    /**
     * With no widget ids, the foreground step and location fetch are skipped entirely. The run
     * then pauses and reports success.
     */
    override suspend fun doWork(): Result {
        logMessage("do work - start - $this")
        val name = ComponentName("com.philips.ph.homecare", "com.philips.ph.homecare.WeatherAppWidget")
        val ids = appWidgetManager.getAppWidgetIds(name)

        if (!Utils.isIntArrayEmpty(ids)) {
            try {
                // Foreground info is only requested below Android 13
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    setForegroundAsync(getForegroundInfo())
                }
            } catch (e: Exception) {
                Log.w(TAG, e)
            } finally {
                // Placed in finally, so the location fetch runs even when setForegroundAsync
                // throws.
                fetchLocationAndUpdate(ids)
            }
        }

        // doWork returns only after this 60 000 ms (60 s) pause; the location callbacks and the
        // load task run on their own and are not awaited.
        Thread.sleep(60 * 1000)

        logMessage("do work - end - $this")

        // Success is returned on every path, including no widgets, missing permission or a failed
        // fetch.
        return Result.success()
    }

    /**
     * The location service type matches the location request made while the worker is in the
     * foreground.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        val notification = NotificationHelper.INSTANCE.buildNotification(appContext, "Nearby Weather data updating", null)
        return ForegroundInfo(
            foregroundNotificationId,
            notification,
            ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
        )
    }

    /**
     * doInBackground runs on AsyncTask's thread pool; onPostExecute runs on the main thread, where
     * the renderer is called.
     */
    inner class WeatherLoadTask(private val ids: IntArray) : AsyncTask<Void, Void, StatusResult>() {
        override fun doInBackground(vararg p: Void): StatusResult {
            return CloudApi.getInstance(app).fetchNearbyConfig()
        }

        override fun onPostExecute(result: StatusResult) {
            // A success with a null placeholder leaves the widgets unchanged and shows no message.
            if (result.isSuccess) {
                val placeholder = result.placeholder
                if (placeholder != null) {
                    widgetHelper?.render(ids, placeholder)
                }
                return
            }
            widgetHelper?.showMessage(ids, R.string.Common_NetworkRequestInvalid)
        }
    }

    companion object {

        val TAG = WeatherAppWidgetWorker::class.java.simpleName

        /**
         * 900000 ms is a 15-minute interval; REPLACE cancels any work already queued under TAG and
         * enqueues this new request.
         */
        fun enqueuePeriodicWork(context: Context) {
            val workManager = WorkManager.getInstance(context)
            val request = PeriodicWorkRequest.Builder(WeatherAppWidgetWorker::class.java, 900000L, TimeUnit.MILLISECONDS).build()
            workManager.enqueueUniquePeriodicWork(TAG, ExistingPeriodicWorkPolicy.REPLACE, request)

        }
    }
}
