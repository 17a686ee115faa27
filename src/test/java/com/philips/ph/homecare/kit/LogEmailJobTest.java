/*
 * Runs diagnostics from About, contact developer. Diagnostics go on with the Living room purifier
 * picked. A relaunch then gets the purifier asked to log over Bluetooth, its log is served through
 * BlePeripherals, and the mail's zipped attachment must hold both the app's log and the
 * purifier's. reportAfterRelaunch relaunches home and waits for a fan-speed report, so the app is
 * known to be linked again before anything is checked. deviceLogs and decrypt read the app's log
 * files back from the external cache.
 */
package com.philips.ph.homecare.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import com.philips.ph.homecare.BlePeripherals;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.activity.AboutActivity;
import com.philips.ph.homecare.activity.ContactDevActivity;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.mxble.MxchipBleLog;
import standin.mxchip.Purifier;
import unnamed.AppPreferences;
import unnamed.BaseAppliance3;
import unnamed.DeviceRegistry;

/** About, contact developer: diagnostics on, then the log goes out by e-mail with an app report, and off. */
@RunWith(RobolectricTestRunner.class)
public class LogEmailJobTest {

  @Before
  public void startWorkManager() {
    // The authority is the package name plus androidx-startup, the name under which
    // androidx.startup's provider is set up.
    Robolectric.setupContentProvider(InitializationProvider.class, "com.philips.ph.homecare.androidx-startup");
  }

  /** The launcher again, once the app has been closed. */
  static MainActivity relaunch() {
    android.content.Context context = RuntimeEnvironment.getApplication();
    // Building MainActivity from the launch intent repeats a start from the launcher; idling
    // afterwards runs the work that start posts.
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    JobRun.idle();
    return home;
  }

  static ContactDevActivity openContactDeveloper(MainActivity home) {
    // Reuses AboutDeveloperJobTest's settings-row helper to open About.
    com.philips.ph.homecare.activity.AboutDeveloperJobTest.settingsRow(home, R.string.Settings_About);
    AboutActivity about = JobRun.next(AboutActivity.class);
    JobRun.tap(about, R.id.about_contact_dev_id);
    return JobRun.next(ContactDevActivity.class);
  }

  /** The row of the diagnostics' device list that shows this name. */
  static View deviceRow(ContactDevActivity contact, String name) {
    RecyclerView list = contact.findViewById(R.id.diagnosis_blelog_device_list);
    // The list has no window here, so it is measured and laid out by hand at 1080 by 1920; without
    // that it would hold no child rows to search.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    // The first laid-out row that shows the name wins; the result is null when none does.
    for (int i = 0; i < list.getChildCount(); i++) if (JobRun.shows(list.getChildAt(i), name)) return list.getChildAt(i);
    return null;
  }

  /**
   * About, contact developer, Bluetooth on: with no device picked the purifier is asked for nothing;
   * diagnostics on with the purifier that logs over Bluetooth picked (the app closes), it is asked
   * for its Bluetooth log and sends it; then the log mail, which holds the app's log and the
   * purifier's, and off.
   */
  @Test
  public void diagnosticsTurnOnThenMailTheLogWithTheCaseIdAndTurnOff() throws Exception {
    // Grants both Bluetooth runtime permissions and turns the adapter on before home starts.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    MainActivity home = JobRun.home();
    // Each pass moves the clock on by 1000 ms. D1 must be both registered and connected before its
    // reports can be awaited.
    JobRun.until("the purifiers connected", () -> {
      JobRun.advance(1000);
      return JobRun.card(home, "Bedroom") != null && DeviceRegistry.getInstance().findItem("D1") != null
          && DeviceRegistry.getInstance().findItem("D1").isConnected();
    });
    Purifier purifier = Purifier.find("D1");
    // Before diagnostics, a report after relaunch must leave blelog at 0 and create no log file
    // for the purifier.
    MainActivity again = reportAfterRelaunch(purifier, 2);
    assertEquals(0, purifier.get("blelog"));
    assertEquals(0, deviceLogs(purifier).length);
    ContactDevActivity contact = openContactDeveloper(again);
    JobRun.tap(contact, R.id.diagnosis_step1_enable_btn);
    // Only the Living room purifier's model logs over Bluetooth: the Bedroom one can't be picked.
    View bedroom = deviceRow(contact, "Bedroom");
    assertTrue(JobRun.shows(bedroom, contact.getString(R.string.Philips_BLELogging_Unavailable)));
    assertFalse(bedroom.isEnabled());
    View living = deviceRow(contact, "Living room");
    assertTrue(JobRun.shows(living, contact.getString(R.string.Philips_BLELogging_Available)));
    // Picking the row selects D1, which getDdId returns once the dialog is confirmed.
    living.performClick();
    JobRun.tap(contact, R.id.diagnosis_blelog_enable_btn);
    JobRun.dialog(androidx.appcompat.app.AlertDialog.class)
        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    JobRun.idle();
    AppPreferences preferences = AppPreferences.getInstance();
    assertTrue(preferences.isDiagnosticMode());
    assertEquals("D1", preferences.getDdId());
    // Confirming closes the screen, and the relaunch below starts the app again.
    assertTrue(contact.isFinishing());

    // Its next report asks it to log over Bluetooth for 30 s: it advertises at its MAC plus one,
    // and the app connects and takes its log.
    MainActivity reopened = reportAfterRelaunch(purifier, 3);
    // The request reaches the purifier some time after the relaunch report, so it is polled.
    JobRun.until("the purifier asked to log", () -> Integer.valueOf(30).equals(purifier.get("blelog")));
    MxchipBleLog module = new MxchipBleLog(purifier);
    // MxchipBleLog takes its advertised address and name from the purifier; serveLog answers the
    // app's connection with module::frames.
    BlePeripherals.serveLog(BlePeripherals.advertise(module.address, module.name, BlePeripherals.record(module.name, null)), module::frames);
    // Each pass advances 200 ms so the Bluetooth transfer can make progress. The loop is done once
    // any of the purifier's log files holds data.
    JobRun.until("the purifier's log at the app", () -> {
      JobRun.advance(200);
      return Arrays.stream(deviceLogs(purifier)).anyMatch(file -> file.length() > 0);
    });
    contact = openContactDeveloper(reopened);
    // No contact yet: nothing can be sent.
    assertEquals(false, contact.findViewById(R.id.diagnosis_step2_sent_btn).isEnabled());
    // The case id leads the mail subject, joined to a fixed title by "---".
    JobRun.type(contact, R.id.diagnosis_step2_case_edit, "4711");
    JobRun.type(contact, R.id.diagnosis_step2_contact_edit, "user@example.com");
    JobRun.tap(contact, R.id.diagnosis_step2_sent_btn);
    // Sending happens after the click returns, so the ACTION_SEND intent is polled with peek
    // before it is taken.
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
    String purifierLog = "";
    try (ZipInputStream entries = new ZipInputStream(new FileInputStream(zip))) {
      for (ZipEntry entry; (entry = entries.getNextEntry()) != null; ) {
        String text = new String(entries.readAllBytes(), StandardCharsets.UTF_8);
        if (entry.getName().equals("HomeCare.log")) logged = text;
        // The purifier's log may be split over several files whose names end in _<mac>.log; the
        // non-empty ones are decrypted and joined in entry order.
        if (entry.getName().endsWith("_" + purifier.mac + ".log") && !text.isEmpty()) purifierLog += decrypt(text);
      }
    }
    // If the start marker is missing, the assertion message shows the whole log.
    assertTrue(logged, logged.contains("start, pid"));
    // and the purifier's log over Bluetooth, each of its lines as it sent them
    assertEquals(module.text(), purifierLog);

    // Turning diagnostics off must clear both the mode and the picked device id.
    JobRun.tap(contact, R.id.diagnosis_step2_disable_btn);
    JobRun.dialog(androidx.appcompat.app.AlertDialog.class)
        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    JobRun.idle();
    assertEquals(false, preferences.isDiagnosticMode());
    assertNull(preferences.getDdId());
  }

  /**
   * The launcher again, then a change made at the purifier (its fan speed), whose report the app
   * has seen: the app started again keeps its links, so the purifier reports only a change.
   */
  private static MainActivity reportAfterRelaunch(Purifier purifier, int fanSpeed) throws Exception {
    // fanSpeed must differ from the purifier's last value because only a change is reported, which
    // is why the test passes 2 and then 3.
    MainActivity home = relaunch();
    // For example, fanSpeed 2 sends {"state":{"desired":{"D0310D":2}}}, and the app's registry
    // must then show 2 for that feature.
    purifier.command("{\"state\":{\"desired\":{\"D0310D\":" + fanSpeed + "}}}");
    JobRun.until("the purifier's report", () -> Integer.valueOf(fanSpeed).equals(
        ((BaseAppliance3) DeviceRegistry.getInstance().findItem(purifier.id)).getFeature("D0310D")));
    JobRun.idle();
    return home;
  }

  /** The app's files of this purifier's Bluetooth log (named by its MAC), in the folder that the mail zips. */
  private static File[] deviceLogs(Purifier purifier) {
    // listFiles returns null when the folder does not exist yet; that becomes an empty array, so
    // callers can use length and stream safely.
    File[] files = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "HomeCare Logs")
        .listFiles((dir, name) -> name.endsWith("_" + purifier.mac + ".log"));
    return files != null ? files : new File[0];
  }

  /** A log that the app wrote enciphered: its first line holds the key and IV, each next line one entry. */
  private static String decrypt(String file) throws Exception {
    String[] lines = file.split("\n");
    String[] keyAndIv = lines[0].split(":");
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(keyAndIv[0], Base64.NO_WRAP), "AES"),
        new IvParameterSpec(Base64.decode(keyAndIv[1], Base64.NO_WRAP)));
    StringBuilder text = new StringBuilder();
    // Each line goes through doFinal on its own. doFinal resets the cipher to its initialised key
    // and IV, so every entry is deciphered from the same IV.
    for (int i = 1; i < lines.length; i++) text.append(new String(cipher.doFinal(Base64.decode(lines[i], Base64.NO_WRAP)), StandardCharsets.UTF_8));
    return text.toString();
  }

  @Test
  public void reportWithoutHeaderStartsWithTheContactLine() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Built with no header, the report must begin straight with the contact line, then a blank
    // line and the app version.
    String report = new LogEmailSender(activity, "s", null, "123", null, null).buildReport();
    assertTrue(report, report.startsWith("Contact: 123 . \n\nApp Version: "));
  }
}
