/*
 * Runs Robolectric tests for SchedulePresenter's default schedules. Each test builds a presenter
 * for a fixed device id on a Robolectric-built PhilipsScheduleActivity. It then checks the time
 * buildDefaultSchedule gives for each schedule type, and how hasScheduleType treats a pair of
 * types.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.philips.ph.homecare.activity.PhilipsScheduleActivity;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SchedulePresenter (DA IoT schedules): the default schedules a local purifier's list is filled with. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobTest {

  /**
   * buildActivity(...).get() returns the activity without running its lifecycle callbacks, so the
   * presenter must work with an activity that never ran onCreate.
   */
  private static SchedulePresenter presenter() {
    return new SchedulePresenter("c3298ca1-f220-4e99-9dbc-ede0d39f716a",
        Robolectric.buildActivity(PhilipsScheduleActivity.class).get());
  }

  @Test
  public void defaultSchedulesHaveTheirFixedTimesEveryDay() {
    SchedulePresenter presenter = presenter();
    // Each type maps to a fixed time shown in the description: type 2 is 7:30, type 4 is 22:00 and
    // type 8 is 21:45. All three have "*" in the day field, so they run every day, and each item
    // keeps the type it was built for.
    TaskScheduleItem morning = presenter.buildDefaultSchedule(2);
    assertEquals(7, morning.hour);
    assertEquals(30, morning.minute);
    assertEquals("30 7 * * * *", morning.getDescription());
    assertTrue(morning.isEnabled());
    assertEquals(2, morning.getScheduleType());
    TaskScheduleItem night = presenter.buildDefaultSchedule(4);
    assertEquals("0 22 * * * *", night.getDescription());
    assertEquals("45 21 * * * *", presenter.buildDefaultSchedule(8).getDescription());
  }

  @Test
  public void aScheduleTypePairCountsAsPresentWhenEitherTypeIsListed() {
    SchedulePresenter presenter = presenter();
    ArrayList<TaskScheduleItem> items = new ArrayList<>();
    // An empty list has neither type. After a type-8 default is added, the pair (7, 8) counts as
    // present because 8 alone is enough, while (1, 2) is still absent.
    assertFalse(presenter.hasScheduleType(items, 7, 8));
    items.add(presenter.buildDefaultSchedule(8));
    assertTrue(presenter.hasScheduleType(items, 7, 8));
    assertFalse(presenter.hasScheduleType(items, 1, 2));
  }
}
