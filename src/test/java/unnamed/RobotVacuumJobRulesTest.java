/*
 * Robolectric tests of RvcController and RobotScheduleAdapter. controllerFor stores a robot bean
 * in the local database, makes the device registry's main service reload its devices, and only
 * then builds a controller, so the controller can find a device port for the bean. Each test uses
 * its own device id. Recorder logs each listener call as text and keeps the last schedule list it
 * received. The controller tests push events straight into the controller's port and schedule
 * listeners, or advance the main looper clock, and then read the log.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.philips.cdp.dicommclient.port.common.DevicePortProperties;
import com.philips.cdp.dicommclient.port.common.ScheduleListPortInfo;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.adapter.RobotScheduleAdapter;
import com.philips.ph.homecare.bean.DeviceBean;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of RvcController, the robot vacuum's control logic, and of its schedule list. */
@RunWith(RobolectricTestRunner.class)
public class RobotVacuumJobRulesTest {

  /**
   * Every callback appends a fixed token, with its argument where it has one, so a test can search
   * the log for both the call and what it carried.
   */
  static class Recorder implements RvcController.Listener {
    final StringBuilder calls = new StringBuilder();
    ArrayList<ScheduleListPortInfo> schedules;
    public void refreshAll() { calls.append("refresh;"); }
    public void onTitleChanged(String title) { calls.append("title:").append(title).append(';'); }
    public void onSchedulesLoaded(ArrayList<ScheduleListPortInfo> list) { schedules = list; calls.append("schedules;"); }
    public void onRefreshed() { calls.append("refreshed;"); }
    public void onPropertiesChanged(DevicePortProperties properties) { calls.append("properties;"); }
    public void onDisconnected() { calls.append("disconnected;"); }
  }

  private static RvcController controllerFor(String id) {
    DeviceBean bean = new DeviceBean();
    bean.deviceId = id;
    bean.displayName = "Robot " + id;
    bean.platform = "PDI";
    bean.type = "DIR";
    bean.modelId = "FC8822";
    HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication()).addDevice(bean);
    // Reloading after addDevice lets the registry pick up the bean just stored; the assertion
    // below checks that a port was found for it.
    DeviceRegistry.Companion.getInstance().getMainService(RuntimeEnvironment.getApplication()).loadDevices();
    RvcController controller = new RvcController(bean);
    assertNotNull("stored robot not found", controller.getDevicePort());
    return controller;
  }

  @Test
  public void robotNotReadyWithinTenSecondsIsReportedDisconnected() {
    RvcController controller = controllerFor("1c5a6bfffe000001");
    Recorder recorder = new Recorder();
    controller.setListener(recorder);
    // Nine seconds in, the listener has heard nothing at all, not even a disconnect.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
    assertEquals("", recorder.calls.toString());
    // The tenth second passes the controller's wait, and a disconnect is reported.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(recorder.calls.toString().contains("disconnected;"));
  }

  @Test
  public void renamedRobotIsStoredAndRetitled() {
    RvcController controller = controllerFor("1c5a6bfffe000002");
    Recorder recorder = new Recorder();
    controller.setListener(recorder);
    // Calling the port listener directly delivers a name change without any device being involved.
    controller.portListener.onNameChanged(controller.getDevicePort(), "Upstairs robot");
    // The new name is written back to the database entry with the same id.
    assertEquals("Upstairs robot",
        HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication()).getDevice("1c5a6bfffe000002").displayName);
    assertTrue(recorder.calls.toString().contains("title:Upstairs robot;"));
  }

  @Test
  public void aSwitchBelowARemovedScheduleTogglesItsOwnSchedule() {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    ScheduleListPortInfo morning = new ScheduleListPortInfo();
    ScheduleListPortInfo weekend = new ScheduleListPortInfo();
    // A mutable ArrayList copy is passed because Arrays.asList is fixed-size and removeItem has to
    // take an entry out.
    RobotScheduleAdapter adapter = new RobotScheduleAdapter(new ArrayList<>(Arrays.asList(morning, weekend)), activity);
    ArrayList<Object> toggled = new ArrayList<>();
    adapter.setOnItemClickListener(new RobotScheduleAdapter.ScheduleListener() {
      public void onItemClick(View view, int position) {}
      // The switch carries its position as a tag, and looking the item up by that tag at toggle
      // time shows whether the tag was updated after the removal.
      public void onToggle(SwitchCompat view) { toggled.add(adapter.getItem((Integer) view.getTag())); }
    });
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    list.setAdapter(adapter);
    activity.setContentView(list);
    JobRun.laidOut(list);
    adapter.removeItem(0);
    JobRun.laidOut(list);
    // After morning is removed, the first row belongs to weekend, and its switch must resolve to
    // weekend rather than to the position it had before.
    list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.schedule_item_enable).performClick();
    assertEquals(Collections.singletonList(weekend), toggled);
  }

  @Test
  public void eachScheduleReplyReplacesTheList() {
    RvcController controller = controllerFor("1c5a6bfffe000003");
    Recorder recorder = new Recorder();
    controller.setListener(recorder);
    ScheduleListPortInfo first = new ScheduleListPortInfo();
    // The first reply holds two schedules, so the listener's list has two entries.
    controller.scheduleListener.onSchedulesReceived(Arrays.asList(first, new ScheduleListPortInfo()));
    assertEquals(2, recorder.schedules.size());
    // An empty reply clears the list rather than being ignored, so each reply replaces the list
    // instead of being merged into it.
    controller.scheduleListener.onSchedulesReceived(Collections.emptyList());
    assertEquals(0, recorder.schedules.size());
  }
}
