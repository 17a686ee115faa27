package com.philips.ph.homecare.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J13: the diagnostics log goes out as an e-mail with the packed logs and an app report. */
@RunWith(RobolectricTestRunner.class)
public class LogEmailJobTest {

  @Test
  public void sendLogsMailsTheZippedLogsWithTheReport() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    new LogEmailSender(activity, "Pairing failed", "Error 12", "user@example.com", null, null).sendLogs();
    Intent mail = null;
    for (int i = 0; i < 50 && mail == null; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
      mail = shadowOf(activity).getNextStartedActivity();
    }
    assertNotNull("no e-mail was sent", mail);
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertEquals("Pairing failed", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    String report = mail.getStringExtra(Intent.EXTRA_TEXT);
    assertTrue(report, report.startsWith("Error 12   \n\nContact: user@example.com . \n"));
    assertTrue(report, report.contains("User ID: -- . \n"));
    Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("com.philips.ph.homecare", attachment.getAuthority());
  }

  @Test
  public void reportWithoutHeaderStartsWithTheContactLine() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    String report = new LogEmailSender(activity, "s", null, "123", null, null).buildReport();
    assertTrue(report, report.startsWith("Contact: 123 . \n\nApp Version: "));
  }
}
