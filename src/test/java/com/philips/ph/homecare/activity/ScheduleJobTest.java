/*
 * Drives the schedule screen for a purifier stored in the database, as device settings opens it.
 * The test records first-run preferences, builds home and points the HTTP client at a local host.
 * It then launches the schedule activity through its launcher and builds it from the recorded
 * intent. It waits for the toast that reports the failed load, then taps create and toggles day
 * buttons in the editor. top drains the main looper and returns the fragment added last, so each
 * check sees what the latest action put on top.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import androidx.fragment.app.Fragment;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.DeviceBean;
import com.philips.ph.homecare.fragment.PhilipsScheduleEditFragment;
import com.philips.ph.homecare.fragment.PhilipsSchedulesFragment;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import unnamed.AppPreferences;
import com.valtedor.sdk.http.HttpRequestManager;
import unnamed.HomeCareDatabase;
import unnamed.MxchipCloudClient;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScheduleJobTest {

  /**
   * getFragments lists fragments in the order they were added, so the last entry is the one the
   * latest transaction showed; an empty list would throw here.
   */
  private static Fragment top(Activity activity) {
    shadowOf(Looper.getMainLooper()).idle();
    List<Fragment> fragments = ((PhilipsScheduleActivity) activity).getSupportFragmentManager().getFragments();
    return fragments.get(fragments.size() - 1);
  }

  /** A stored MXCHIP purifier's schedules (as device settings opens them): the list shows, a failed load is reported, "create" opens the editor. */
  @Test
  public void schedulesOfAStoredPurifierListAndOpenTheEditor() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // These preferences are written before MainActivity is built, so they are already in place
    // when it starts.
    AppPreferences preferences = AppPreferences.getInstance(context);
    preferences.setWelcomeVersion(1);
    preferences.setTerms("1");
    DeviceBean bean = new DeviceBean();
    bean.deviceId = "a0b1c2d3e4f5";
    bean.displayName = "Bedroom purifier";
    bean.platform = "PMC";
    bean.modelId = "AC4558/50";
    HomeCareDatabase.getInstance(context).addDevice(bean);
    Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    // The cloud host comes from withheld key resources; point it at the local default.
    MxchipCloudClient.getInstance();
    HttpRequestManager.getInstance().setHost("http://localhost:8094");

    // The launcher's intent is recorded on the application rather than on main, so it is read from
    // the application's shadow.
    PhilipsScheduleActivity.Companion.getLauncher().launch(main, bean.deviceId, "PMC");
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(PhilipsScheduleActivity.class.getName(), intent.getComponent().getClassName());

    PhilipsScheduleActivity activity = Robolectric.buildActivity(PhilipsScheduleActivity.class, intent).setup().get();
    // The screen finishing during setup means the device id did not resolve, and this catches that
    // before the fragment checks.
    assertFalse("the screen closed: no such device", activity.isFinishing());
    assertTrue(top(activity) instanceof PhilipsSchedulesFragment);
    // The load answers on another thread, so the loop sleeps real time and drains the main looper
    // in between. It runs up to 50 rounds of 100 ms, about five seconds, and stops as soon as any
    // toast appears.
    for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertNotNull("a failed load is not reported", ShadowToast.getTextOfLatestToast());

    // Clicking the empty list's create button pushes the editor, so top must now return the edit
    // fragment.
    activity.findViewById(R.id.schedule_empty_create_btn).performClick();
    assertTrue(top(activity) instanceof PhilipsScheduleEditFragment);
    // On a phone the editor scrolls to its last rows: Sunday off, then the weekend on again.
    JobRun.touch(activity, R.id.schedule_sunday_btn);
    JobRun.touch(activity, R.id.schedule_weekends_btn);
    // The order of the two taps matters: ending on the weekend button is what leaves Sunday
    // checked.
    assertTrue(((CompoundButton) activity.findViewById(R.id.schedule_sunday_btn)).isChecked());
  }
}
