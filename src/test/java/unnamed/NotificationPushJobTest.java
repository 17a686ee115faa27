/*
 * Posts push messages through NotificationHelper and reads the resulting system notification back
 * from Robolectric's NotificationManager shadow, then follows its tap intent as the system would.
 * A device push taps into a broadcast that AppReceiver turns into a MainActivity start carrying
 * the device id. A redirect push opens TrampolineActivity, which forwards the URL to MainActivity
 * and finishes. A push with neither goes to a plain launch broadcast.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.philips.ph.homecare.AppReceiver;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.TrampolineActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push becomes a system notification, and tapping it opens what the push points at. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPushJobTest {

  static Notification post(Bundle push) {
    Application app = RuntimeEnvironment.getApplication();
    NotificationHelper.INSTANCE.showPushMessage(app, push);
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    List<Notification> posted = shadowOf(manager).getAllNotifications();
    // Each test starts with an empty notification manager, so the single posted notification is
    // the one just shown.
    assertEquals(1, posted.size());
    return posted.get(0);
  }

  /**
   * Builds a bundle with the push title, message and notification id keys; the optional extra
   * holds the push's JSON payload.
   */
  static Bundle push(int id, String extra) {
    Bundle data = new Bundle();
    data.putString("cn.jpush.android.TITLE", "Air quality");
    data.putString("cn.jpush.android.MESSAGE", "Filter needs cleaning");
    data.putInt("cn.jpush.android.NOTIFICATION_ID", id);
    if (extra != null) data.putString("cn.jpush.android.EXTRA", extra);
    return data;
  }

  @Test
  public void devicePushShowsItsTextAndItsTapOpensTheDevice() {
    Bundle data = push(7, null);
    // cppId ties the push to one device, and the tap carries it through to MainActivity.
    data.putString("cppId", "a0b1c2d3e4f5");
    Notification notification = post(data);
    assertEquals("Air quality", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Filter needs cleaning", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertEquals("AirQuality", notification.getChannelId());

    // getSavedIntent gives the intent wrapped in the PendingIntent, here a broadcast action
    // handled by AppReceiver.
    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals("com.philips.ph.homecare.DEVICE_NOTIFICATION_OPEN", tap.getAction());
    Application app = RuntimeEnvironment.getApplication();
    // The receiver is called directly, and the activity it starts is then read from the
    // application shadow.
    new AppReceiver().onReceive(app, tap);
    Intent opened = shadowOf(app).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals("a0b1c2d3e4f5", opened.getStringExtra(MainActivity.EXTRA_DEVICE_ID));
  }

  @Test
  public void urlPushTapGoesThroughTheTrampolineToTheMainScreen() {
    Notification notification = post(push(8, "{\"redirect_url\":\"https://app.example/news\"}"));
    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
    // A redirect URL makes the tap target TrampolineActivity itself instead of the broadcast.
    assertEquals(TrampolineActivity.class.getName(), tap.getComponent().getClassName());

    Activity trampoline = Robolectric.buildActivity(TrampolineActivity.class, tap).create().get();
    Intent opened = shadowOf(trampoline).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals("https://app.example/news", opened.getStringExtra(MainActivity.EXTRA_URL));
    // The trampoline finishes once it has forwarded the URL.
    assertEquals(true, trampoline.isFinishing());
  }

  @Test
  public void pushWithAnEmptyRedirectOpensTheAppWithoutADevice() {
    // JSON with no redirect_url and no cppId falls to the LAUNCH action, so MainActivity opens
    // with no device id.
    Notification notification = post(push(9, "{\"other\":1}"));
    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals("com.philips.ph.homecare.LAUNCH", tap.getAction());
    Application app = RuntimeEnvironment.getApplication();
    new AppReceiver().onReceive(app, tap);
    Intent opened = shadowOf(app).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    assertNull(opened.getStringExtra(MainActivity.EXTRA_DEVICE_ID));
  }

  @Test
  public void fcmTypedMessageFollowsAlertUrlAndFallsBackToAlertTitle() {
    Application app = RuntimeEnvironment.getApplication();
    // The message carries only data fields; with notification_type aq, the helper reads
    // alert_title, alert_body and alert_url.
    com.google.firebase.messaging.RemoteMessage message =
        new com.google.firebase.messaging.RemoteMessage.Builder("sender")
            .addData("notification_type", "aq")
            .addData("alert_title", "Outdoor air")
            .addData("alert_body", "Pollution is high")
            .addData("alert_url", "https://app.example/aq")
            .build();
    NotificationHelper.INSTANCE.handleRemoteMessage(app, message);
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = shadowOf(manager).getAllNotifications().get(0);
    assertEquals("Outdoor air", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Pollution is high", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // The URL travels as the url extra of the tap intent.
    assertEquals("https://app.example/aq",
        shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("url"));
  }
}
