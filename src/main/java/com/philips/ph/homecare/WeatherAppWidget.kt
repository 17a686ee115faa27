/*
 * Answers each widget update broadcast, whatever ids it names, by asking WeatherAppWidgetWorker to
 * enqueue its periodic work, leaving the refresh to that worker.
 */
package com.philips.ph.homecare

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import com.philips.ph.homecare.appwidget.WeatherAppWidgetWorker

/**
 * The nearby-weather home-screen widget; its refresh runs in WeatherAppWidgetWorker.
 */
class WeatherAppWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        WeatherAppWidgetWorker.enqueuePeriodicWork(context)
    }
}
