/*
 * Checks Schedule and TaskScheduleItem in plain JUnit. Each test makes an item for device id
 * "dev1", sets its public fields or params directly, and asserts what the item's readers report.
 * Together the tests fix three day encodings: comma-separated indexes, a seven-character mask and
 * "*". They also fix power-off under two param keys, conflict by the same time on a shared day,
 * and the JSON record's string fields and round trip. Last comes the six-field description that a
 * TaskScheduleItem is parsed from and copied with.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** Days, power-off, conflicts and the MXCHIP timer record of a schedule. */
public class ScheduleItemTest {
    @Test
    public void daysReadAsIndexesMaskOrStar() {
        Schedule s = new Schedule("dev1");
        // With "1,3" the indexes name days directly, so day 3 is on and day 0 is off, and a list
        // that leaves days out is not every day.
        s.days = "1,3";
        assertTrue(s.isDayEnabled(3));
        assertFalse(s.isDayEnabled(0));
        assertFalse(s.isEveryDay());
        // A seven-character mask reads by position: "0100000" has a 1 only at index 1, so day 1 is
        // on and day 0 is off.
        s.days = "0100000";
        assertTrue(s.isOnDay(1));
        assertFalse(s.isOnDay(0));
        s.days = "*";
        assertTrue(s.isEveryDay());
    }

    @Test
    public void powerOffUnderEachPlatformKey() {
        Schedule s = new Schedule("dev1");
        // "D03102" set to the int 0 reads as power-off, while "pwr" as the string "1" reads as on
        // and active; clear() between the two checks lets "pwr" be judged on its own.
        s.setParam("D03102", 0);
        assertTrue(s.isPowerOff());
        s.clear();
        s.setParam("pwr", "1");
        assertFalse(s.isPowerOff());
        assertTrue(s.isActive());
    }

    @Test
    public void sameTimeOnASharedDayConflicts() {
        Schedule a = new Schedule("dev1");
        Schedule b = new Schedule("dev1");
        a.hour = b.hour = 7;
        a.minute = b.minute = 30;
        // Both items are at 7:30, and "1,2" and "2,5" share day 2, so they conflict; once b is on
        // day "5" only, they share no day and do not.
        a.days = "1,2";
        b.days = "2,5";
        assertTrue(a.isConflicting(b));
        b.days = "5";
        assertFalse(a.isConflicting(b));
    }

    @Test
    public void timerRecordRoundTripsThroughJson() throws Exception {
        Schedule s = new Schedule("dev1");
        s.hour = 6;
        s.minute = 5;
        // The item is 6:05 on days 0 and 6, disabled, with "om" at 2. The JSON carries hour and
        // day_of_week as strings, and a Schedule built back from it keeps the time, the disabled
        // state and gear mode 2.
        s.days = "0,6";
        s.enabled = 0;
        s.setParam("om", 2);
        JSONObject json = s.toJson();
        assertEquals("6", json.getString("hour"));
        assertEquals("0,6", json.getString("day_of_week"));
        Schedule back = new Schedule(json);
        assertEquals(6, back.hour);
        assertEquals(5, back.minute);
        assertFalse(back.isEnabled());
        assertEquals(2, back.getGearMode());
        Schedule later = new Schedule("dev1");
        // later has hour 7 against back's 6, so back sorts first.
        later.hour = 7;
        assertTrue(back.compareTo(later) < 0);
    }

    @Test
    public void pdaTaskReadsAndWritesItsCronTime() {
        TaskScheduleItem task = new TaskScheduleItem("dev1");
        // The fields are read as minute then hour, so "30 7 * * 1,3 *" gives 7:30, and the fifth
        // field "1,3" gives the days, so day 3 is on and the task recurs.
        task.setDescription("30 7 * * 1,3 *");
        assertEquals(7, task.hour);
        assertEquals(30, task.minute);
        assertTrue(task.isDayEnabled(3));
        assertTrue(task.isRecurring());
        // setPowerFlag(false) makes this a power-off task, and the copy must keep both the
        // description text and that flag.
        task.setPowerFlag(false);
        assertTrue(task.isPowerOff());
        TaskScheduleItem copy = (TaskScheduleItem) task.copy();
        assertEquals("30 7 * * 1,3 *", copy.getDescription());
        assertTrue(copy.isPowerOff());
    }
}
