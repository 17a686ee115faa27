/*
 * Checks TimePickFragment.toDisplayHour, which maps a 24-hour value to a 12-hour picker value and
 * marks PM with a negative sign: 0 shows as 12, 13 as -1.
 */
package com.philips.ph.homecare.fragment.sheet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TimePickFragment: a schedule's 24-hour time shown on the 12-hour pickers. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobTest {

  @Test
  public void hoursMapToTwelveHourValuesNegativeForPm() {
    TimePickFragment picker = new TimePickFragment();
    assertEquals(12, picker.toDisplayHour(0));
    assertEquals(11, picker.toDisplayHour(11));
    // Noon counts as PM, so it maps to -12, not 12.
    assertEquals(-12, picker.toDisplayHour(12));
    assertEquals(-1, picker.toDisplayHour(13));
    assertEquals(-11, picker.toDisplayHour(23));
  }
}
