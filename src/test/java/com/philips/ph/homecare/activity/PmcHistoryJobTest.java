/*
 * Opens a purifier's control screen from home, then follows its readings into the air quality
 * screen and checks the PM2.5 chart at two periods. drawn gathers the screen's charts once, polls
 * the first until it is shown with the expected number of points, then checks every point's value.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.widget.charts.AirChartView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import unnamed.ChartPoint;

/** An MXCHIP purifier's air quality history, from its control screen's readings: what the MXCHIP cloud keeps of its sensors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PmcHistoryJobTest {

  /** Waits until the PM2.5 chart (the first) shows {@code points} points, each within one of the 20 µg/m³ that the purifier measures. */
  private static void drawn(AirQualityActivity screen, int points) throws Exception {
    List<AirChartView> charts = new ArrayList<>();
    // The charts are gathered before polling and the same list is read on each poll; the first
    // chart is taken as the PM2.5 one.
    PdaHistoryJobTest.charts(screen.getWindow().getDecorView(), charts);
    JobRun.until(points + " points in the chart", () -> {
      JobRun.advance(200);
      // dataList can still be null before the chart has data, so it is checked before its size.
      return charts.get(0).isShown() && charts.get(0).dataList != null && charts.get(0).dataList.size() == points;
    });
    // Each point must lie from 19 to 21, one either side of 20; a failure reports the point's
    // value.
    for (ChartPoint point : charts.get(0).dataList) assertTrue(String.valueOf(point.value), point.value >= 19 && point.value <= 21);
  }

  @Test
  public void theReadingsOpenChartsOfTheCloudsHistory() throws Exception {
    MainActivity home = JobRun.home();
    JobRun.until("the purifier's card", () -> { JobRun.advance(1000); return JobRun.card(home, "Bedroom") != null; });
    JobRun.card(home, "Bedroom").performClick();
    AirControlActivity control = JobRun.next(AirControlActivity.class);
    // The readings container is polled every 200 ms until it becomes visible.
    JobRun.until("the readings", () -> { JobRun.advance(200); return control.findViewById(R.id.purifier_control_reading_container).isShown(); });
    // Its Auto+ history in the cloud is empty: no Auto+ layer, nor its button.
    assertFalse(control.findViewById(R.id.purifier_control_autoplus_btn).isShown());
    JobRun.touch(control, R.id.purifier_control_reading_container);
    AirQualityActivity quality = JobRun.next(AirQualityActivity.class);
    // The last 24 hours, hour by hour; then the last 12 months.
    drawn(quality, 24);
    JobRun.tap(quality, R.id.air_quality_period_year);
    drawn(quality, 12);
  }
}
