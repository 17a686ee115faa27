package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import com.bravotia.oneid.RedirectReceiverActivity;
import com.google.android.material.appbar.MaterialToolbar;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import unnamed.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

  @Test
  public void signedOutUserLogsInThroughTheBrowserAndAFailedTokenExchangeSaysLoginFailed()
      throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    AppPreferences preferences = AppPreferences.getInstance(app);
    preferences.setWelcomeVersion(1);
    preferences.setTerms("1");
    Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    MaterialToolbar toolbar = home.findViewById(R.id.main_toolbar_id);
    toolbar.getMenu().performIdentifierAction(R.id.main_menu_account_id, 0);
    Intent next = shadowOf(home).getNextStartedActivity();
    assertEquals(PhilipsAccountActivity.class.getName(), next.getComponent().getClassName());

    Activity account = Robolectric.buildActivity(PhilipsAccountActivity.class, next).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    // Signed out: the login screen, and no Skip since the menu doesn't allow skipping.
    assertEquals(View.VISIBLE, account.findViewById(R.id.user_philips_login_btn).getVisibility());
    assertTrue(account.findViewById(R.id.user_philips_skip).getVisibility() != View.VISIBLE);

    account.findViewById(R.id.user_philips_login_btn).performClick();
    Intent browser = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    Uri auth = browser.getData();
    assertTrue(auth.toString(), auth.toString().startsWith("http://localhost:8091/oauth2/authorize?"));
    assertEquals("homecare", auth.getQueryParameter("client_id"));
    assertEquals("code", auth.getQueryParameter("response_type"));
    assertEquals("com.philips.air://loginredirect", auth.getQueryParameter("redirect_uri"));
    assertNotNull(auth.getQueryParameter("code_challenge"));

    // The browser comes back with a code; the token service can't be reached here.
    Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("com.philips.air://loginredirect?code=abc"));
    Robolectric.buildActivity(RedirectReceiverActivity.class, redirect).setup();
    for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertEquals(account.getString(R.string.Login_Failed), ShadowToast.getTextOfLatestToast());
    assertTrue("the login screen stays for another try", !account.isFinishing());
    assertNull(com.philips.ph.homecare.App.Companion.getInstance().getUserInfo());
  }
}
