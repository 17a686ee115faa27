/*
 * Runs the account sign-in flow end to end. The app opens a sign-in page in the browser. browse
 * plays the browser: it fetches that page over HTTP, fills in and posts its form, and returns the
 * redirect. returnToApp hands the redirect to the redirect receiver activity as the system would.
 * After each step the tests check the account screen's buttons, the app's user info and the
 * backend's accounts. firstRunDone lets only the class's first test go through the first run, and
 * signIn is public so other tests can reuse the whole path.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import com.bravotia.oneid.RedirectReceiverActivity;
import com.philips.ph.homecare.App;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.backend.BackendStandIn;
import standin.oneid.OneIdStandIn;

/** Sign-in (home menu -> account), sign-out, a cancelled sign-in, and deleting the account. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {
  /**
   * Static and never reset, so whichever test runs first takes the first run, whatever the order.
   */
  private static boolean firstRunDone;

  /** Home, through the first run for the class's first job; the phone keeps the user in its key store. */
  static MainActivity open() throws Exception {
    // Later tests reopen home through the launcher instead, since the app's state carries over
    // between tests in this class.
    MainActivity home = firstRunDone ? JobRun.reopen() : JobRun.home();
    firstRunDone = true;
    return home;
  }

  /**
   * Acts as the browser on the page the app opened: reads the sign-in form, sends it with the
   * user's answers, and returns where the service sends the browser next (the app's redirect), or
   * null when the service shows its page again.
   */
  static String browse(String pageUrl, String email, String password, String action) throws Exception {
    // This GET follows redirects by default, so html is the body of the page finally reached.
    HttpURLConnection page = (HttpURLConnection) new URL(pageUrl).openConnection();
    String html = read(page.getInputStream());
    Map<String, String> form = new LinkedHashMap<>();
    // Only hidden inputs written in exactly this attribute order and quoting are picked up. Their
    // values are unescaped for &quot; and &amp; because the whole form is URL-encoded again below.
    Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\">").matcher(html);
    while (hidden.find()) form.put(hidden.group(1), hidden.group(2).replace("&quot;", "\"").replace("&amp;", "&"));
    // Put after the hidden fields. In a LinkedHashMap a hidden field of the same name keeps its
    // position but takes the user's value.
    form.put("email", email);
    form.put("password", password);
    form.put("action", action);
    StringBuilder body = new StringBuilder();
    // Only values are URL-encoded; keys go out as they are. For example, fields a=1 and email=x@y
    // give the body a=1&email=x%40y.
    for (Map.Entry<String, String> field : form.entrySet()) {
      if (body.length() > 0) body.append('&');
      body.append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
    }
    // (?s) lets .* span lines, so the whole page is replaced by the form's action attribute. That
    // action is then resolved against the page URL, so a relative action stays on the same host.
    URL target = new URL(new URL(pageUrl), html.replaceAll("(?s).*<form method=\"post\" action=\"([^\"]+)\".*", "$1"));
    HttpURLConnection post = (HttpURLConnection) target.openConnection();
    // Without this the connection would follow the 302 toward the app's redirect address, and the
    // Location header would never be seen.
    post.setInstanceFollowRedirects(false);
    post.setDoOutput(true);
    post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    try (OutputStream out = post.getOutputStream()) {
      out.write(body.toString().getBytes(StandardCharsets.UTF_8));
    }
    // Any other status, such as the page shown again after a wrong password, gives null, which
    // callers assert for that case.
    return post.getResponseCode() == 302 ? post.getHeaderField("Location") : null;
  }

  static String read(InputStream in) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    in.transferTo(bytes);
    // Decoded as UTF-8, the same charset the posted form is encoded in.
    return bytes.toString(StandardCharsets.UTF_8);
  }

  /** Taps Sign in and returns the page the app opened in the browser. */
  static String signInPage(PhilipsAccountActivity account) {
    JobRun.tap(account, R.id.user_philips_login_btn);
    // The app starts the browser through the application context, so the intent is read from the
    // application's shadow.
    Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    return browser.getDataString();
  }

  /** The browser hands the service's redirect back to the app. */
  static void returnToApp(String redirect) {
    // The receiver handles the redirect during setup; the idle that follows lets work it posted
    // reach the account screen.
    Robolectric.buildActivity(RedirectReceiverActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup();
    JobRun.idle();
  }

  static boolean shown(PhilipsAccountActivity account, int id) {
    View view = account.findViewById(id);
    // isShown is false when the view or any ancestor is hidden, so this tells which of the sign-in
    // or sign-out buttons the account screen currently shows.
    return view != null && view.isShown();
  }

  /** Home menu -> account -> Sign in, through the browser, to the profile screen. */
  public static PhilipsAccountActivity signIn(MainActivity home) throws Exception {
    JobRun.menu(home, R.id.main_toolbar_id, R.id.main_menu_account_id);
    PhilipsAccountActivity account = JobRun.next(PhilipsAccountActivity.class);
    String redirect = browse(signInPage(account), OneIdStandIn.EMAIL, OneIdStandIn.PASSWORD, "signin");
    returnToApp(redirect);
    // Sign-in completes after the redirect on later turns of the looper, so the test waits for the
    // sign-out button instead of checking at once.
    JobRun.until("the profile", () -> shown(account, R.id.user_philips_logout_btn));
    return account;
  }

  @Test
  public void cancelledSignInLeavesTheUserOutThenSignInShowsTheProfileAndSignOutEndsIt() throws Exception {
    MainActivity home = open();
    JobRun.menu(home, R.id.main_toolbar_id, R.id.main_menu_account_id);
    PhilipsAccountActivity account = JobRun.next(PhilipsAccountActivity.class);

    // The user cancels on the sign-in page: the redirect brings no code, and nothing is signed in.
    String cancelled = browse(signInPage(account), "", "", "cancel");
    // The redirect itself is the failure message, so a failing run shows what came back.
    assertFalse(cancelled, cancelled.contains("code="));
    returnToApp(cancelled);
    assertTrue(shown(account, R.id.user_philips_login_btn));
    // No toast: a cancel is handled without reporting an error.
    assertNull(ShadowToast.getTextOfLatestToast());
    assertNull(App.Companion.getInstance().getUserInfo());

    // A wrong password keeps the browser on the page; the right one goes back to the app.
    String page = signInPage(account);
    // Both attempts post through the same page address, which the app opened once.
    assertNull(browse(page, OneIdStandIn.EMAIL, "lovelace?", "signin"));
    returnToApp(browse(page, OneIdStandIn.EMAIL, OneIdStandIn.PASSWORD, "signin"));
    JobRun.until("the profile", () -> shown(account, R.id.user_philips_logout_btn));
    assertEquals(account.getString(R.string.Settings_SyncPhilips), account.getSupportActionBar().getTitle().toString());
    assertEquals("u-ada-1815", App.Companion.getInstance().getUserInfo().userId);
    // The sign-in must also have created the account in the backend, not only in the app.
    assertTrue(BackendStandIn.start().accounts.containsKey("u-ada-1815"));

    JobRun.tap(account, R.id.user_philips_logout_btn);
    JobRun.until("the sign-in screen", () -> shown(account, R.id.user_philips_login_btn));
    assertNull(App.Companion.getInstance().getUserInfo());
  }

  @Test
  public void deleteAccountOnTheDeveloperScreenErasesTheBackendAccount() throws Exception {
    MainActivity home = open();
    // Going back closes the account screen, so home is on top again for the settings row.
    signIn(home).onBackPressed();
    BackendStandIn backend = BackendStandIn.start();
    assertNotNull(backend.accounts.get("u-ada-1815"));

    AboutDeveloperJobTest.settingsRow(home, R.string.Settings_About);
    AboutActivity about = JobRun.next(AboutActivity.class);
    // Nine taps on the version row open the developer screen; with fewer, the next screen would
    // not be DeveloperActivity.
    for (int i = 0; i < 9; i++) JobRun.tap(about, R.id.about_version_id);
    DeveloperActivity developer = JobRun.next(DeveloperActivity.class);
    JobRun.tap(developer, R.id.developer_account_delete_btn);
    // String.valueOf turns a missing toast into "null", so the check never throws while waiting
    // for the exact text.
    JobRun.until("the deletion", () -> "Delete Success".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    assertNull(backend.accounts.get("u-ada-1815"));
    assertNull(App.Companion.getInstance().getUserInfo());
  }
}
