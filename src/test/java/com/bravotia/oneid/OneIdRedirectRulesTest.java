/*
 * Runs under Robolectric and drives redirect URIs through a OneIdAuth that has both a login
 * callback and a profile callback registered. Each callback records what it receives as a string
 * in events. The tests pin which redirects hand on a code, which count as a profile change, which
 * are dropped, and which URI the profile page opens with.
 */
package com.bravotia.oneid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.OneIdConfig;

@RunWith(RobolectricTestRunner.class)
public class OneIdRedirectRulesTest {

  /**
   * JUnit builds a new test instance for each test, so every test starts with an empty list.
   */
  final List<String> events = new ArrayList<>();

  OneIdAuth startLogin() {
    OneIdAuth auth = new OneIdAuth(new OneIdConfig());
    auth.startLoginCustomTab(new OneIdAuth.LoginCallback() {
      @Override public void onLoginResult(PHAccount account) { events.add("result"); }
      @Override public void onAuthCode(String code) { events.add("code " + code); }
    });
    auth.startProfileCustomTab(() -> events.add("profile"));
    return auth;
  }

  void redirect(OneIdAuth auth, String uri) {
    auth.onUriCallback(Uri.parse(uri));
    // Idling the main looper runs anything the auth code posted, so events is complete before the
    // assertions read it.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void loginRedirectWithACodeHandsTheCodeOn() {
    OneIdAuth auth = startLogin();
    redirect(auth, "com.philips.air://loginredirect?code=c0de&state=x");
    // Only the code callback fires: the redirect itself never reaches onLoginResult.
    assertEquals(List.of("code c0de"), events);
  }

  @Test
  public void loginRedirectWithoutACodeOrForALogoutIsAProfileChange() {
    OneIdAuth auth = startLogin();
    redirect(auth, "com.philips.air://loginredirect?error=access_denied");
    // A code does not count as a login when the redirect also carries reason=logout.
    redirect(auth, "com.philips.air://loginredirect?code=c0de&reason=logout");
    redirect(auth, "com.philips.air://accounteditredirect");
    assertEquals(List.of("profile", "profile", "profile"), events);
  }

  @Test
  public void redirectsForOtherSchemesAreIgnored() {
    OneIdAuth auth = startLogin();
    redirect(auth, "https://loginredirect?code=c0de");
    assertTrue(events.isEmpty());
  }

  @Test
  public void profilePageOpensOnTheConfiguredServiceWithTheEditRedirect() {
    // This is a fresh instance with no login started, so the next started activity can only be the
    // profile page.
    new OneIdAuth(new OneIdConfig()).startProfileCustomTab(() -> events.add("profile"));
    Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    Uri uri = profile.getData();
    assertEquals("localhost", uri.getHost());
    assertEquals(8091, uri.getPort());
    assertEquals("/profile", uri.getPath());
    assertEquals("homecare", uri.getQueryParameter("client_id"));
    assertEquals("com.philips.air://accounteditredirect", uri.getQueryParameter("redirect_uri"));
    assertTrue((profile.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
  }
}
