package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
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
import standin.pda.PdaDevice;
import standin.pda.PdaStandIn;

/** A DA IoT ("PDA") purifier's air quality history, from its control screen's readings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PdaHistoryJobTest {

  /**
   * The walk is depth first, parents before children, so charts are collected in view-tree order.
   * drawn relies on that order to pair each chart with its sensor key.
   */
  static void charts(View view, List<AirChartView> found) {
    if (view instanceof AirChartView) found.add((AirChartView) view);
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      charts(((ViewGroup) view).getChildAt(i), found);
    }
  }

  /** Waits until both readings' charts show {@code points} points, and checks them against the stand-in's history. */
  private static void drawn(AirQualityActivity screen, PdaDevice study, int points) throws Exception {
    List<AirChartView> charts = new ArrayList<>();
    charts(screen.getWindow().getDecorView(), charts);
    // Any count other than two fails before the wait starts.
    assertEquals(2, charts.size());
    JobRun.until(points + " points in each chart", () -> {
      JobRun.advance(200);
      return charts.stream().allMatch(c -> c.isShown() && c.dataList != null && c.dataList.size() == points);
    });
    // The stand-in's history goes round each sensor's present value; the first reading is the
    // allergen index, the second PM2.5.
    String[] sensors = {"D03120", "D03221"};
    for (int c = 0; c < 2; c++) {
      for (int i = 0; i < points; i++) {
        // Worked example for a present value of 10: points 0 to 4 give 9, 10, 11, 12, 9, because i
        // % 4 - 1 runs -1, 0, 1, 2. The max with 1 keeps a present value of 1 from giving 0. The
        // delta of 0 demands exact values.
        assertEquals(Math.max(1, study.status(sensors[c]) + i % 4 - 1), charts.get(c).dataList.get(i).value, 0f);
      }
    }
  }

  @Test
  public void theReadingsOpenChartsOfTheStandInsHistory() throws Exception {
    PdaStandIn cloud = PdaStandIn.start();
    PdaDevice study = cloud.device("pda-1");
    MainActivity home = PdaJobs.signedInHome();
    PdaJobs.card(home, "Study", home.getString(R.string.Philips_IAIAllergensName)).performClick();
    AirControlActivity control = JobRun.next(AirControlActivity.class);
    // The readings container only shows once the screen has readings, so the test polls for it
    // before tapping.
    JobRun.until("the readings", () -> { JobRun.advance(200); return control.findViewById(R.id.purifier_control_reading_container).isShown(); });
    JobRun.tap(control, R.id.purifier_control_reading_container);
    AirQualityActivity quality = JobRun.next(AirQualityActivity.class);
    // The last 24 hours first, hour by hour; then the last 12 months.
    drawn(quality, study, 24);
    // Tapping the year period reloads the same two charts, which drawn then finds again.
    JobRun.tap(quality, R.id.air_quality_period_year);
    drawn(quality, study, 12);
  }
}
