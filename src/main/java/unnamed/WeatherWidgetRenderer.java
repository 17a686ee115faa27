/*
 * Pushes the hint layout to every given widget id, setting both its title and its message text.
 * showMessage blanks the title and shows one string resource; render takes the place name and the
 * Celsius text from DeviceInfo2, with empty text for whatever is missing.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.PlaceBean;

/**
 * Draws the nearby-weather widgets: the place and its temperature, or a message when no weather
 * can be shown.
 */
public class WeatherWidgetRenderer {
    public final Context context;
    public final AppWidgetManager appWidgetManager;

    public WeatherWidgetRenderer(Context context, AppWidgetManager appWidgetManager) {
        this.context = context;
        this.appWidgetManager = appWidgetManager;
    }

    public void showMessage(int[] appWidgetIds, int messageResId) {
        for (int appWidgetId : appWidgetIds) {
            // The package passed here is the one RemoteViews loads the layout from.
            RemoteViews views = new RemoteViews("com.philips.ph.homecare", R.layout.appwidget_hint_layout);
            views.setTextViewText(R.id.appwidget_hint_title, "");
            views.setTextViewText(R.id.appwidget_hint_message, context.getString(messageResId));
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    public void render(int[] appWidgetIds, DeviceInfo2 data) {
        PlaceBean place = data.getPlace();
        WeatherInfo weather = data.getWeather();
        String title = place != null ? place.getPlaceName() : null;
        // Computed once before the loop, so every widget gets identical text; for example, with no
        // weather the message is empty while the place name still shows.
        String message = weather != null ? weather.temperatureText(context.getResources()) : null;
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews("com.philips.ph.homecare", R.layout.appwidget_hint_layout);
            views.setTextViewText(R.id.appwidget_hint_title, title != null ? title : "");
            views.setTextViewText(R.id.appwidget_hint_message, message != null ? message : "");
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
