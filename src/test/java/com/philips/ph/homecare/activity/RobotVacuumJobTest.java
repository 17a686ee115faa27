/*
 * Robolectric tests for the robot vacuum control screen, reached the way the app reaches it. A
 * plain host activity calls RvcControlActivity's launcher, the intent it starts is taken from the
 * host's shadow, and that intent builds the real activity. The main looper is then drained so work
 * posted during creation has run before anything is asserted. A helper builds a device bean with
 * fixed platform, type and model fields. The two tests differ only in whether the bean is first
 * stored in the local database, and that decides whether the control fragment or the hint fragment
 * fills the detail container.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.DeviceBean;
import com.philips.ph.homecare.fragment.PhilipsControlHintFragment;
import com.philips.ph.homecare.fragment.RvcControlFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import io.bravotia.widget.FITextView;
import unnamed.HomeCareDatabase;

@RunWith(RobolectricTestRunner.class)
public class RobotVacuumJobTest {

  private static RvcControlActivity open(DeviceBean bean) {
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    RvcControlActivity.Launcher.start(host, bean);
    // The launcher only records a start request on the host, so the intent is read back here to
    // carry its extras into the activity under test.
    Intent next = shadowOf(host).getNextStartedActivity();
    RvcControlActivity activity = Robolectric.buildActivity(RvcControlActivity.class, next).setup().get();
    // Without idling, work the activity posts to the main thread during setup would not yet have
    // run, and the fragment or title could still be missing.
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  private static DeviceBean robot(String id, String name) {
    DeviceBean bean = new DeviceBean();
    bean.deviceId = id;
    bean.displayName = name;
    bean.platform = "PDI";
    bean.type = "DIR";
    bean.modelId = "FC8822";
    return bean;
  }

  /** A stored robot vacuum's card opens the robot control screen, titled with its name. */
  @Test
  public void storedRobotOpensItsControlScreen() {
    DeviceBean bean = robot("1c5a6bfffe654321", "Hall robot");
    // Storing the bean is what makes the screen show the control fragment; the unknown-robot test
    // leaves this step out and gets the hint fragment instead.
    HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication()).addDevice(bean);

    RvcControlActivity activity = open(bean);
    Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.philips_detail_container_id);
    assertEquals(RvcControlFragment.class, shown.getClass());
    assertEquals("Hall robot", String.valueOf(activity.getTitle()));
  }

  /** A robot the device manager does not know gets the hint screen, titled with the card's name. */
  @Test
  public void unknownRobotShowsHintTitledWithCardName() {
    RvcControlActivity activity = open(robot("1c5a6bfffe000000", "Unknown robot"));
    Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.philips_detail_container_id);
    assertEquals(PhilipsControlHintFragment.class, shown.getClass());
    assertEquals("Unknown robot", String.valueOf(activity.getTitle()));

    // The card's name is drawn above the model, inside the name row.
    FITextView name = shown.requireView().findViewById(R.id.philips_detail_name_id);
    assertEquals("Unknown robot", name.topText);
    // The baseline must fall between the view's top edge and its top padding, in the band above
    // the main text row.
    float nameY = JobRun.topTextBaseline(name);
    assertTrue(nameY > 0 && nameY < name.getPaddingTop());
  }
}
