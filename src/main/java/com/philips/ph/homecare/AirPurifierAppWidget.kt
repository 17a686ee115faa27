/*
 * Home-screen widget provider that hands its work to other classes: deletion passes the removed
 * ids to WidgetCleanup, and updates go to a periodic worker on newer Android versions or to a
 * service, with the ids, on older ones.
 */
package com.philips.ph.homecare

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Build
import com.philips.ph.homecare.appwidget.AirPurifierAppWidgetService
import com.philips.ph.homecare.appwidget.AirPurifierAppWidgetWorker
import unnamed.Logger
import unnamed.WidgetCleanup

/**
 * Implementation of App Widget functionality.
 */
class AirPurifierAppWidget: AppWidgetProvider() {
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        Logger.logDebug("AirPurifierAppWidget", "onDeleted() - $appWidgetIds")

        WidgetCleanup.cleaner.removeWidgets(context, appWidgetIds)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // SDK_INT above R means Android 12 or later; this worker branch does not use appWidgetIds.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            AirPurifierAppWidgetWorker.enqueuePeriodicWork(context)
        } else {
            AirPurifierAppWidgetService.requestUpdateAll(context, appWidgetIds)
        }
    }
}
