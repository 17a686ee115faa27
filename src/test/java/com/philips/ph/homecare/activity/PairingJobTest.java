package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.AppPreferences;

/** The wizard's first step: without Bluetooth it asks for it instead of searching. */
@RunWith(RobolectricTestRunner.class)
public class PairingJobTest {

  private static Intent addFromHomeMenu() {
    Context context = RuntimeEnvironment.getApplication();
    AppPreferences preferences = AppPreferences.getInstance(context);
    preferences.setWelcomeVersion(1);
    preferences.setTerms("1");
    Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    ((Toolbar) main.findViewById(R.id.main_toolbar_id)).getMenu().performIdentifierAction(R.id.main_menu_add_id, 0);
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(PhilipsPairingActivity.class.getName(), next.getComponent().getClassName());
    return next;
  }

  private static Fragment step(PhilipsPairingActivity activity) {
    shadowOf(Looper.getMainLooper()).idle();
    return activity.getSupportFragmentManager().findFragmentById(R.id.philips_pairing_container);
  }

  /** Without Bluetooth the first step asks for it instead of searching. */
  @Test
  public void beginWithoutBluetoothShowsThePermissionSheet() {
    PhilipsPairingActivity activity = Robolectric.buildActivity(PhilipsPairingActivity.class, addFromHomeMenu()).setup().get();
    Fragment begin = step(activity);
    activity.findViewById(R.id.philips_pairing_start_btn).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(begin, step(activity));
    assertTrue(begin.getChildFragmentManager().findFragmentByTag("Location") != null);
  }
}
