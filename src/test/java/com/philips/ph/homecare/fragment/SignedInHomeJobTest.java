/*
 * Runs sign-in end to end. The sign-in card opens an external page, signInPage plays the browser
 * against OneIdStandIn, and the redirect goes to RedirectReceiverActivity. Home, resumed by
 * comeBackTo, then loads the account's devices from PdaStandIn into HomeCareDatabase. A purifier
 * from DiCommStandIn, added from its sheet, is synced to BackendStandIn, and removing the owned
 * purifier deletes it from the account's cloud. Each step depends on the user stored by the steps
 * before it, and a reopened home must still find that user in the store.
 */
package com.philips.ph.homecare.fragment;

import static com.philips.ph.homecare.JobRun.card;
import static com.philips.ph.homecare.fragment.ManageHomeJobTest.tapIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import androidx.appcompat.app.AlertDialog;
import com.bravotia.oneid.RedirectReceiverActivity;
import com.philips.ph.homecare.App;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.activity.AirControlActivity;
import com.philips.ph.homecare.activity.AlexaActivity;
import com.philips.ph.homecare.activity.PhilipsAccountActivity;
import com.philips.ph.homecare.bean.DeviceBean;
import com.philips.ph.homecare.fragment.sheet.DeviceConnectLayerFragment;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.backend.BackendStandIn;
import standin.dicomm.DiCommStandIn;
import standin.oneid.OneIdStandIn;
import standin.pda.PdaStandIn;
import unnamed.HomeCareDatabase;

/** Signing in from home's sign-in card brings the account's cloud devices home. */
@RunWith(RobolectricTestRunner.class)
public class SignedInHomeJobTest {

  /** The browser: the sign-in page's form sent with the user's e-mail and password; its redirect. */
  public static Uri signInPage(Uri page, String email, String password) throws Exception {
    // Every query parameter of the page is echoed back as a URL-encoded form field before the
    // credentials and action=signin are appended; for example, a page with state=a b gives
    // state=a+b&email=…
    StringBuilder form = new StringBuilder();
    for (String key : page.getQueryParameterNames()) {
      form.append(key).append('=').append(URLEncoder.encode(page.getQueryParameter(key), "UTF-8")).append('&');
    }
    form.append("email=").append(URLEncoder.encode(email, "UTF-8"))
        .append("&password=").append(URLEncoder.encode(password, "UTF-8")).append("&action=signin");
    // The form posts to the page's scheme, authority and path only, because the query has already
    // gone into the body.
    HttpURLConnection post = (HttpURLConnection) new URL(page.getScheme() + "://" + page.getEncodedAuthority() + page.getEncodedPath()).openConnection();
    // Redirects are not followed, so the Location header that carries the app's redirect can be
    // read. When there is no Location, as with a wrong password, the method returns null.
    post.setInstanceFollowRedirects(false);
    post.setDoOutput(true);
    try (OutputStream out = post.getOutputStream()) {
      out.write(form.toString().getBytes(StandardCharsets.UTF_8));
    }
    String location = post.getHeaderField("Location");
    return location == null ? null : Uri.parse(location);
  }

  /** The user goes back to this screen from the one on top: it pauses and resumes, as the system does. */
  public static void comeBackTo(Activity screen) throws Exception {
    // performPause and performResume are reached by reflection with setAccessible, so the screen
    // gets the same pause and resume callbacks as when it returns from another screen.
    Method pause = Activity.class.getDeclaredMethod("performPause");
    Method resume = Activity.class.getDeclaredMethod("performResume", boolean.class, String.class);
    pause.setAccessible(true);
    resume.setAccessible(true);
    pause.invoke(screen);
    resume.invoke(screen, false, "back");
    JobRun.idle();
  }

  @Test
  public void signingInFromTheSignInCardBringsTheAccountsDevicesHome() throws Exception {
    PdaStandIn cloud = PdaStandIn.start();
    MainActivity home = JobRun.home();
    JobRun.advance(2500);
    String signIn = home.getString(R.string.Philips_SignIn);
    JobRun.until("the sign-in card", () -> card(home, signIn) != null);
    card(home, signIn).performClick();
    PhilipsAccountActivity account = JobRun.next(PhilipsAccountActivity.class);
    JobRun.tap(account, R.id.user_philips_login_btn);
    // The login button starts an external activity whose data Uri is the sign-in page, taken here
    // from the application's queue of started activities.
    Uri page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();

    // A mistyped password keeps the browser on the sign-in page; the right one returns to the app.
    assertEquals(null, signInPage(page, OneIdStandIn.EMAIL, "lovelace?"));
    Uri back = signInPage(page, OneIdStandIn.EMAIL, OneIdStandIn.PASSWORD);
    // The redirect is delivered as an ACTION_VIEW intent, as a browser would send it, to the
    // receiver that completes sign-in; the stored user info is then awaited.
    Robolectric.buildActivity(RedirectReceiverActivity.class, new Intent(Intent.ACTION_VIEW, back)).setup();
    JobRun.until("signed in", () -> App.Companion.getInstance().getUserInfo() != null);

    // Back home: the account's DA IoT devices come, and the sign-in card goes.
    comeBackTo(home);
    // The device is first awaited in the database, because the card's text is its stored display
    // name.
    HomeCareDatabase store = HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication());
    JobRun.until("the account's purifier stored", () -> store.getDevice("pda-1") != null);
    String name = store.getDevice("pda-1").displayName;
    JobRun.until("its card", () -> card(home, name) != null && card(home, signIn) == null);

    // The purifier found nearby, added from its sheet (another is left), is synced to the account;
    // the user stays signed in, with the account's cards.
    DiCommStandIn nearby = DiCommStandIn.start();
    BackendStandIn backend = BackendStandIn.start();
    // Each pass adds the sheet of DiCommStandIn's purifier and cancels any other. The loop ends
    // only when the backend's account record lists that purifier's id, so it waits for the sync,
    // not just the add.
    JobRun.until("the nearby purifier synced", () -> {
      DeviceConnectLayerFragment sheet = HomeJobTest.sheet(home);
      if (sheet != null && sheet.getDialog() != null) {
        boolean ours = sheet.getPairingDevice().getAppliance().getDeviceId().equals(nearby.purifier.cppId);
        sheet.getDialog().findViewById(ours ? R.id.device_connect_layer_add : R.id.device_connect_layer_cancel).performClick();
      }
      return backend.accounts.get("u-ada-1815").toString().contains(nearby.purifier.cppId);
    });
    // Waiting until AsyncTask's pool has no active threads keeps the later checks from racing work
    // still running there.
    JobRun.until("the sync done", () -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
    // Syncing must not sign the user out.
    assertNotNull(App.Companion.getInstance().getUserInfo());
    comeBackTo(home);
    assertTrue(card(home, name) != null && card(home, "Nursery") != null && card(home, signIn) == null);

    card(home, name).performClick();
    // The click starts AirControlActivity with a DeviceBean under the extra "object"; its deviceId
    // ties the card to pda-1.
    Intent control = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(AirControlActivity.class.getName(), control.getComponent().getClassName());
    assertEquals("pda-1", ((DeviceBean) control.getParcelableExtra("object")).deviceId);

    // Removed from home, the owner's purifier is deleted from the account's cloud.
    assertTrue(card(home, name).performLongClick());
    JobRun.idle();
    tapIn(card(home, name), R.id.dashboard_device_remove_id);
    JobRun.dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    JobRun.until("deleted from the cloud", () -> !cloud.devices.containsKey("pda-1"));
    JobRun.until("its card gone", () -> card(home, name) == null);
    DeviceBean other = store.getDevice("pda-2");
    assertNotNull("the shared purifier stays", other);

    // A later start in the same process still has the user, read back from the phone's store.
    MainActivity again = JobRun.reopen();
    assertEquals("u-ada-1815", store.getViewerOrPhoneUser().userId);
    JobRun.until("the later start's cards", () -> card(again, other.displayName) != null && card(again, signIn) == null);

    // The account-link redirect that the account screen's Alexa linking names comes back to the app.
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.api.appliance.example/applink/alexa?code=c&state=s"))
        .addCategory(Intent.CATEGORY_BROWSABLE);
    // resolveActivity matches the manifest's intent filters, so this shows that the account-link
    // redirect is routed to the expected activity without starting it.
    ResolveInfo receiver = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
    assertEquals(AlexaActivity.class.getName(), receiver.activityInfo.name);
  }
}
