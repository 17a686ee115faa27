package com.philips.ph.homecare.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import androidx.startup.InitializationProvider;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.activity.AboutActivity;
import com.philips.ph.homecare.activity.ContactDevActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import unnamed.AppPreferences;

/** J13: About, contact developer: diagnostics on, then the log goes out by e-mail with an app report, and off. */
@RunWith(RobolectricTestRunner.class)
public class LogEmailJobTest {

  @Before
  public void startWorkManager() {
    Robolectric.setupContentProvider(InitializationProvider.class, "com.philips.ph.homecare.androidx-startup");
  }

  /** The launcher again, once the app has been closed. */
  static MainActivity relaunch() {
    android.content.Context context = RuntimeEnvironment.getApplication();
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    JobRun.idle();
    return home;
  }

  static ContactDevActivity openContactDeveloper(MainActivity home) {
    com.philips.ph.homecare.activity.AboutDeveloperJobTest.settingsRow(home, R.string.Settings_About);
    AboutActivity about = JobRun.next(AboutActivity.class);
    JobRun.tap(about, R.id.about_contact_dev_id);
    return JobRun.next(ContactDevActivity.class);
  }

  /** About, contact developer: diagnostics on (the app closes), then the log mail and off. */
  @Test
  public void diagnosticsTurnOnThenMailTheLogWithTheCaseIdAndTurnOff() throws Exception {
    ContactDevActivity contact = openContactDeveloper(JobRun.home());
    JobRun.tap(contact, R.id.diagnosis_step1_enable_btn);
    AppPreferences preferences = AppPreferences.getInstance();
    assertTrue(preferences.isDiagnosticMode());
    assertTrue(contact.isFinishing());

    contact = openContactDeveloper(relaunch());
    // No contact yet: nothing can be sent.
    assertEquals(false, contact.findViewById(R.id.diagnosis_step2_sent_btn).isEnabled());
    JobRun.type(contact, R.id.diagnosis_step2_case_edit, "4711");
    JobRun.type(contact, R.id.diagnosis_step2_contact_edit, "user@example.com");
    JobRun.tap(contact, R.id.diagnosis_step2_sent_btn);
    JobRun.until("the log mail", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertEquals("4711---Air+ Email Diagnostic", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Contact: user@example.com . "));
    android.net.Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("com.philips.ph.homecare", log.getAuthority());

    JobRun.tap(contact, R.id.diagnosis_step2_disable_btn);
    ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    JobRun.idle();
    assertEquals(false, preferences.isDiagnosticMode());
  }

  @Test
  public void reportWithoutHeaderStartsWithTheContactLine() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    String report = new LogEmailSender(activity, "s", null, "123", null, null).buildReport();
    assertTrue(report, report.startsWith("Contact: 123 . \n\nApp Version: "));
  }
}
