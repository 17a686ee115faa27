/*
 * Launches the app as the system's launcher would and checks its first run: the welcome screen,
 * then the terms screen, whose continue button needs both boxes ticked, then home, and a second
 * launch that skips welcome and terms. launch() and shown() are shared with JobRun and the job
 * tests; launch() records its controller in JobRun.screens, so that end() can take the screen down
 * later.
 */
package com.philips.ph.homecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.startup.InitializationProvider;
import com.philips.ph.homecare.fragment.PreConfigFragment;
import com.philips.ph.homecare.fragment.WelcomeFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /** Starts the activity that the manifest names as launcher, as the home screen would. */
  static Activity launch() throws Exception {
    // The app's process starts the manifest's providers first: androidx.startup's initializers
    // (WorkManager among them). Robolectric doesn't create manifest providers on its own.
    Robolectric.setupContentProvider(InitializationProvider.class, "com.philips.ph.homecare.androidx-startup");
    // The launcher intent comes from the package manager, so the test follows whichever activity
    // the manifest marks as launcher.
    Context context = RuntimeEnvironment.getApplication();
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    assertNotNull("no launcher activity in the manifest", intent);
    Class<? extends Activity> cls =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    // setup() drives the screen to resumed and visible, and its controller joins JobRun.screens
    // like those from next().
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
    JobRun.screens.add(controller);
    shadowOf(Looper.getMainLooper()).idle();
    return controller.get();
  }

  static Fragment shown(Activity activity) {
    // Null while no fragment has been committed to main_container_id.
    return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_container_id);
  }

  @Test
  public void firstRunShowsWelcomeThenTermsWhoseContinueNeedsBothBoxesAndIsRemembered() throws Exception {
    Activity activity = launch();
    assertTrue(activity.getApplication() instanceof App);
    assertTrue(shown(activity) instanceof WelcomeFragment);

    // After the click and an idle, PreConfigFragment has replaced the welcome fragment.
    activity.findViewById(R.id.welcome_enter_app_btn).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(shown(activity) instanceof PreConfigFragment);

    View continueButton = activity.findViewById(R.id.config_continue_id);
    // Traced: with no box ticked, continue is disabled; with privacy only, still disabled; with
    // both, enabled; privacy tapped again unticks it and disables continue again, so each row
    // toggles its own box.
    assertFalse(continueButton.isEnabled());
    // The button's state changes inside the click itself, so no looper idle is needed between
    // these checks.
    activity.findViewById(R.id.config_privacy_layout_id).performClick();
    assertFalse(continueButton.isEnabled());
    activity.findViewById(R.id.config_terms_layout_id).performClick();
    assertTrue(continueButton.isEnabled());
    activity.findViewById(R.id.config_privacy_layout_id).performClick();
    assertFalse(continueButton.isEnabled());

    // Accepting the terms leads home, and a later start doesn't ask again.
    activity.findViewById(R.id.config_privacy_layout_id).performClick();
    // Privacy was ticked again just above, so both boxes hold when continue is clicked.
    continueButton.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(shown(activity) instanceof com.philips.ph.homecare.fragment.HomeFragment);
    // The second launch reads what the first run stored; the assertion allows any fragment but
    // welcome and terms.
    Activity again = launch();
    assertFalse(shown(again) instanceof WelcomeFragment || shown(again) instanceof PreConfigFragment);
  }
}
