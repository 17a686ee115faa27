/*
 * Covers the support, chat and feedback screens as the brand settings in AppConfig shape them.
 * brand loads one brand object straight into AppConfig. Because AppConfig keeps the last brand
 * loaded, the class fixes method order by name, so the brand-only test runs before the full flow,
 * which takes its brand from the backend through home. The full test goes from home to settings
 * and Support, checks the phone, FAQ, website and chat, then opens a purifier's feedback screen
 * and checks the mail intent. card finds a home card by title and is reused by other test classes.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import java.lang.reflect.Method;
import java.util.List;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.AppConfig;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.fragment.HomeJobTest;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import standin.backend.BackendStandIn;

/** Support, chat and feedback screens, with the brand's support settings from the app config. */
// AppConfig keeps the last brand loaded.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class SupportJobTest {

  /**
   * parseBrands takes an array, so the one object is wrapped in brackets.
   */
  static void brand(String json) throws Exception {
    AppConfig.getInstance().parseBrands(new JSONArray("[" + json + "]"));
  }

  static Activity caller() {
    return Robolectric.buildActivity(Activity.class).setup().get();
  }

  @Test
  public void brandWithoutPhoneOrFaqHidesThePhoneAndTheFaqOpensNothing() throws Exception {
    // Only the key is set, so the brand has no phone and no FAQ address.
    brand("{\"key\":\"philips\"}");
    Activity caller = caller();
    PhilipsSupportActivity.Companion.start(caller);
    Activity support = Robolectric.buildActivity(PhilipsSupportActivity.class,
        shadowOf(caller).getNextStartedActivity()).setup().get();
    assertEquals(View.GONE, support.findViewById(R.id.support_tel_id).getVisibility());
    assertEquals(View.GONE, support.findViewById(R.id.support_tel_section_id).getVisibility());
    support.findViewById(R.id.support_faq_id).performClick();
    // With no FAQ address, the FAQ tap starts no activity at all.
    assertEquals(null, shadowOf(support).getNextStartedActivity());
  }

  /**
   * Runs before every test and sets up the androidx.startup provider under the app's authority.
   * The startup initializers, WorkManager's among them, are then in place before the first
   * activity is built.
   */
  @Before
  public void startWorkManager() {
    Robolectric.setupContentProvider(InitializationProvider.class, "com.philips.ph.homecare.androidx-startup");
  }

  /** The home card with this title, once home shows it, scrolled to as a user would. */
  static View card(MainActivity home, String title) throws Exception {
    RecyclerView cards = home.findViewById(R.id.home_list_id);
    // A one-element array lets the lambda keep the match, since a lambda can only capture
    // effectively final locals.
    View[] found = new View[1];
    JobRun.until("the card " + title, () -> {
      // Scrolls one position at a time so every card gets laid out, and stops at the first match.
      // Each round of until scans the list again from the top.
      for (int p = 0; p < cards.getAdapter().getItemCount() && found[0] == null; p++) {
        cards.scrollToPosition(p);
        JobRun.advance(20); // the next frame lays the list out
        for (int i = 0; i < cards.getChildCount(); i++) {
          TextView text = cards.getChildAt(i).findViewById(R.id.dashboard_card_title_id);
          // Only an exact title matches: "Bedroom" would not match a card titled "Bedroom
          // purifier".
          if (text != null && title.contentEquals(text.getText())) found[0] = cards.getChildAt(i);
        }
      }
      return found[0] != null;
    });
    return found[0];
  }

  /**
   * Settings, Support (the brand's from the backend: its phone line, chat, FAQ and website); then the
   * Bedroom purifier's settings, Support: the brand's support page, its feedback button, an empty
   * message that can't be mailed, the message and a camera photo, mailed with the purifier's diagnostics.
   */
  @Test
  public void feedbackWithAPhotoIsMailedFromAPurifiersSettings() throws Exception {
    MainActivity home = JobRun.home();
    // The reply that brings home its place's weather brings the brand's support settings.
    JobRun.until("home's weather", () -> {
      // Each round moves app time 500 ms before checking the place text.
      JobRun.advance(500);
      return HomeJobTest.placeText(home).startsWith("Amsterdam");
    });
    AboutDeveloperJobTest.settingsRow(home, R.string.Common_Support);
    PhilipsSupportActivity support = JobRun.next(PhilipsSupportActivity.class);
    // This URL is the base that every support address checked below is compared with.
    String backend = BackendStandIn.start().url;
    assertEquals("0800 555 0100", ((TextView) support.findViewById(R.id.support_tel_id)).getText().toString());
    // The phone's dialer takes the number.
    ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");
    // Registering a dialer that accepts ACTION_DIAL with the tel scheme gives the tap an activity
    // to resolve to.
    shadowOf(support.getPackageManager()).addActivityIfNotPresent(dialer);
    IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
    dial.addCategory(Intent.CATEGORY_DEFAULT);
    dial.addDataScheme("tel");
    shadowOf(support.getPackageManager()).addIntentFilterForActivity(dialer, dial);
    JobRun.tap(support, R.id.support_tel_id);
    Intent call = shadowOf(support).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, call.getAction());
    // The number goes after "tel:" exactly as shown, spaces included.
    assertEquals("tel:0800 555 0100", call.getDataString());
    JobRun.tap(support, R.id.support_faq_id);
    assertEquals(backend + "/support/faq", ThirdPartyServicesJobTest.loaded(JobRun.next(WebActivity.class)));
    JobRun.tap(support, R.id.support_website_id);
    assertEquals(backend + "/support/website", ThirdPartyServicesJobTest.loaded(JobRun.next(WebActivity.class)));
    JobRun.tap(support, R.id.support_chat_btn);
    String chat = shadowOf((WebView) JobRun.next(ContactUsActivity.class).findViewById(R.id.web_webview_id)).getLastLoadedUrl();
    // Only the prefix is checked; the locale value at the end is left open.
    assertTrue(chat, chat.startsWith("https://mobile.trueengage.com/TRUEENGAGE_APP_ID/?channel=channel_picker&app=breezy&locale="));
    // Back closes Support so home's card list can be used again.
    support.onBackPressed();

    card(home, "Bedroom").performClick();
    AirControlActivity control = JobRun.next(AirControlActivity.class);
    shadowOf(control).clickMenuItem(R.id.menu_setting_id);
    AirSettingsActivity settings = JobRun.next(AirSettingsActivity.class);
    JobRun.tap(settings, R.id.philipsSetting_support_id);
    PhilipsFeedbackActivity feedback = JobRun.next(PhilipsFeedbackActivity.class);
    // the Bedroom purifier is a Nala, whose model names itself by its range
    assertEquals("Nala diagnostics", feedback.getIntent().getStringExtra("title"));
    // the brand's purifier support page (its TrueEngage one: the brand has chat)
    assertEquals(backend + "/support/purifier-chat",
        shadowOf((WebView) feedback.findViewById(R.id.feedback_webView_id)).getLastLoadedUrl());

    // The support page's feedback button calls the page bridge.
    Object bridge = shadowOf((WebView) feedback.findViewById(R.id.feedback_webView_id)).getJavascriptInterface("foo");
    // The bridge object the page registered is called by reflection, as the page script would call
    // it; setAccessible covers a method whose class is not public.
    Method addFeedback = bridge.getClass().getMethod("addFeedback");
    addFeedback.setAccessible(true);
    addFeedback.invoke(bridge);
    // The idle lets whatever addFeedback posted run before the options menu is read.
    JobRun.idle();
    MenuItem mail = shadowOf(feedback).getOptionsMenu().findItem(R.id.menu_text_id);
    assertTrue(mail.isVisible());
    // The mail item is visible but stays disabled until the message has text.
    assertFalse("an empty message can't be mailed", mail.isEnabled());
    JobRun.type(feedback, R.id.feedback_edit_id, "Fan is noisy at night");
    assertTrue(mail.isEnabled());

    // The camera permission is granted before the camera is chosen, so the choice leads straight
    // to the capture intent.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    RecyclerView images = feedback.findViewById(R.id.feedback_images_id);
    images.getChildAt(0).performClick();
    // The camera item is picked directly on the feedback screen's context menu that the image
    // cell's click opens.
    feedback.onContextItemSelected(new RoboMenuItem(R.id.feedback_image_camera));
    Intent camera = shadowOf(feedback).getNextStartedActivityForResult().intent;
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    // Kept so that the mailed attachments can be compared with this same uri.
    Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    // An 8 by 8 bitmap under "data" stands as the camera's result; after it the counter reads 1/5.
    shadowOf(feedback).receiveResult(camera, Activity.RESULT_OK,
        new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    JobRun.idle();
    assertEquals("1/5", ((TextView) feedback.findViewById(R.id.feedback_number_id)).getText().toString());

    shadowOf(feedback).clickMenuItem(R.id.menu_text_id);
    JobRun.idle();
    Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
    assertEquals("Nala diagnostics", sent.getStringExtra(Intent.EXTRA_SUBJECT));
    // The message follows two newlines after the diagnostics; the text before it is not checked
    // here.
    assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nFan is noisy at night"));
    List<Uri> attached = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    assertEquals(java.util.Collections.singletonList(photo), attached);
    // The photo is shared under the app's own authority.
    assertEquals("com.philips.ph.homecare", photo.getAuthority());
  }
}
