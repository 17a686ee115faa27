package com.philips.ph.homecare.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.activity.AboutActivity;
import com.philips.ph.homecare.activity.ContactDevActivity;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.AppPreferences;
import unnamed.DeviceRegistry;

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

  /** The row of the diagnostics' device list that shows this name. */
  static View deviceRow(ContactDevActivity contact, String name) {
    RecyclerView list = contact.findViewById(R.id.diagnosis_blelog_device_list);
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    for (int i = 0; i < list.getChildCount(); i++) if (JobRun.shows(list.getChildAt(i), name)) return list.getChildAt(i);
    return null;
  }

  /**
   * About, contact developer: diagnostics on with the purifier that logs over Bluetooth picked (the
   * app closes), then the log mail and off.
   */
  @Test
  public void diagnosticsTurnOnThenMailTheLogWithTheCaseIdAndTurnOff() throws Exception {
    MainActivity home = JobRun.home();
    JobRun.until("the purifiers connected", () -> {
      JobRun.advance(1000);
      return JobRun.card(home, "Bedroom") != null && DeviceRegistry.getInstance().findItem("D1") != null
          && DeviceRegistry.getInstance().findItem("D1").isConnected();
    });
    ContactDevActivity contact = openContactDeveloper(home);
    JobRun.tap(contact, R.id.diagnosis_step1_enable_btn);
    // Only the Living room purifier's model logs over Bluetooth: the Bedroom one can't be picked.
    View bedroom = deviceRow(contact, "Bedroom");
    assertTrue(JobRun.shows(bedroom, contact.getString(R.string.Philips_BLELogging_Unavailable)));
    assertFalse(bedroom.isEnabled());
    View living = deviceRow(contact, "Living room");
    assertTrue(JobRun.shows(living, contact.getString(R.string.Philips_BLELogging_Available)));
    living.performClick();
    JobRun.tap(contact, R.id.diagnosis_blelog_enable_btn);
    JobRun.dialog(androidx.appcompat.app.AlertDialog.class)
        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    JobRun.idle();
    AppPreferences preferences = AppPreferences.getInstance();
    assertTrue(preferences.isDiagnosticMode());
    assertEquals("D1", preferences.getDdId());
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
    // The attached log (the provider's external_cache path) holds what the app logged since diagnostics went on.
    File zip = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), log.getLastPathSegment());
    String logged = "";
    try (ZipInputStream entries = new ZipInputStream(new FileInputStream(zip))) {
      for (ZipEntry entry; (entry = entries.getNextEntry()) != null; ) {
        if (entry.getName().equals("HomeCare.log")) logged = new String(entries.readAllBytes(), StandardCharsets.UTF_8);
      }
    }
    assertTrue(logged, logged.contains("start, pid"));

    JobRun.tap(contact, R.id.diagnosis_step2_disable_btn);
    JobRun.dialog(androidx.appcompat.app.AlertDialog.class)
        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    JobRun.idle();
    assertEquals(false, preferences.isDiagnosticMode());
    assertNull(preferences.getDdId());
  }

  @Test
  public void reportWithoutHeaderStartsWithTheContactLine() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    String report = new LogEmailSender(activity, "s", null, "123", null, null).buildReport();
    assertTrue(report, report.startsWith("Contact: 123 . \n\nApp Version: "));
  }
}
