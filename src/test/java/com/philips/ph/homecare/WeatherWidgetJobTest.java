package com.philips.ph.homecare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import com.philips.ph.homecare.appwidget.WeatherAppWidgetWorker;
import java.util.List;
import androidx.startup.InitializationProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J12: placing the weather widget schedules its periodic refresh. */
@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetJobTest {

  @Before
  public void startWorkManager() {
    // The launcher process starts androidx.startup's initializers (WorkManager among them) from the
    // merged manifest; Robolectric does not create manifest providers on its own.
    Robolectric.setupContentProvider(InitializationProvider.class, "com.philips.ph.homecare.androidx-startup");
  }

  @Test
  public void widgetUpdateSchedulesOneRefreshEvenWhenRepeated() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    AppWidgetManager manager = AppWidgetManager.getInstance(app);
    int id = shadowOf(manager).createWidget(WeatherAppWidget.class, R.layout.appwidget_hint_layout);
    new WeatherAppWidget().onUpdate(app, manager, new int[] {id});
    new WeatherAppWidget().onUpdate(app, manager, new int[] {id});
    List<WorkInfo> work = WorkManager.getInstance(app)
        .getWorkInfosForUniqueWork(WeatherAppWidgetWorker.Companion.getTAG()).get();
    int pending = 0;
    for (WorkInfo info : work) if (!info.getState().isFinished()) pending++;
    assertEquals(1, pending);
  }
}
