package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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

/** J13: support, chat and feedback screens, with the brand's support settings from the app config. */
// AppConfig keeps the last brand loaded.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class SupportJobTest {

  static void brand(String json) throws Exception {
    AppConfig.getInstance().parseBrands(new JSONArray("[" + json + "]"));
  }

  static Activity caller() {
    return Robolectric.buildActivity(Activity.class).setup().get();
  }

  @Test
  public void supportScreenShowsThePhoneAndOpensFaqAndChat() throws Exception {
    brand("{\"key\":\"philips\",\"support_phone_number\":\"0800 123 456\","
        + "\"home_care_faq_url\":\"https://support.example/faq\",\"true_engage\":true}");
    Activity caller = caller();
    PhilipsSupportActivity.Companion.start(caller);
    Activity support = Robolectric.buildActivity(PhilipsSupportActivity.class,
        shadowOf(caller).getNextStartedActivity()).setup().get();

    TextView phone = support.findViewById(R.id.support_tel_id);
    assertEquals(View.VISIBLE, phone.getVisibility());
    assertEquals("0800 123 456", phone.getText().toString());

    support.findViewById(R.id.support_faq_id).performClick();
    Intent faq = shadowOf(support).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), faq.getComponent().getClassName());
    assertEquals("https://support.example/faq", faq.getStringExtra("url"));

    assertEquals(View.VISIBLE, support.findViewById(R.id.support_chat_views_id).getVisibility());
    support.findViewById(R.id.support_chat_btn).performClick();
    Intent chat = shadowOf(support).getNextStartedActivity();
    assertEquals(ContactUsActivity.class.getName(), chat.getComponent().getClassName());
    Activity contact = Robolectric.buildActivity(ContactUsActivity.class, chat).setup().get();
    WebView web = contact.findViewById(R.id.web_webview_id);
    String url = shadowOf(web).getLastLoadedUrl();
    assertTrue(url, url.startsWith("https://mobile.trueengage.com/TRUEENGAGE_APP_ID/?channel=channel_picker&app=breezy&locale="));
  }

  @Test
  public void brandWithoutPhoneOrFaqHidesThePhoneAndTheFaqOpensNothing() throws Exception {
    brand("{\"key\":\"philips\"}");
    Activity caller = caller();
    PhilipsSupportActivity.Companion.start(caller);
    Activity support = Robolectric.buildActivity(PhilipsSupportActivity.class,
        shadowOf(caller).getNextStartedActivity()).setup().get();
    assertEquals(View.GONE, support.findViewById(R.id.support_tel_id).getVisibility());
    assertEquals(View.GONE, support.findViewById(R.id.support_tel_section_id).getVisibility());
    support.findViewById(R.id.support_faq_id).performClick();
    assertEquals(null, shadowOf(support).getNextStartedActivity());
  }

  @Before
  public void startWorkManager() {
    Robolectric.setupContentProvider(InitializationProvider.class, "com.philips.ph.homecare.androidx-startup");
  }

  /** The home card with this title, once home shows it, scrolled to as a user would. */
  static View card(MainActivity home, String title) throws Exception {
    RecyclerView cards = home.findViewById(R.id.home_list_id);
    View[] found = new View[1];
    JobRun.until("the card " + title, () -> {
      for (int p = 0; p < cards.getAdapter().getItemCount() && found[0] == null; p++) {
        cards.scrollToPosition(p);
        JobRun.advance(20); // the next frame lays the list out
        for (int i = 0; i < cards.getChildCount(); i++) {
          TextView text = cards.getChildAt(i).findViewById(R.id.dashboard_card_title_id);
          if (text != null && title.contentEquals(text.getText())) found[0] = cards.getChildAt(i);
        }
      }
      return found[0] != null;
    });
    return found[0];
  }

  /**
   * Settings, Support (this brand has no phone line or chat); then the Bedroom purifier's settings,
   * Support: the support page's feedback button, an empty message that can't be mailed, the message
   * and a camera photo, mailed with the purifier's diagnostics.
   */
  @Test
  public void feedbackWithAPhotoIsMailedFromAPurifiersSettings() throws Exception {
    MainActivity home = JobRun.home();
    JobRun.advance(3000);
    AboutDeveloperJobTest.settingsRow(home, R.string.Common_Support);
    PhilipsSupportActivity support = JobRun.next(PhilipsSupportActivity.class);
    assertEquals(View.GONE, support.findViewById(R.id.support_tel_id).getVisibility());
    assertFalse(support.findViewById(R.id.support_chat_btn).isShown());
    assertTrue(support.findViewById(R.id.support_faq_id).isShown());
    support.onBackPressed();

    card(home, "Bedroom").performClick();
    AirControlActivity control = JobRun.next(AirControlActivity.class);
    shadowOf(control).clickMenuItem(R.id.menu_setting_id);
    AirSettingsActivity settings = JobRun.next(AirSettingsActivity.class);
    JobRun.tap(settings, R.id.philipsSetting_support_id);
    PhilipsFeedbackActivity feedback = JobRun.next(PhilipsFeedbackActivity.class);
    // the Bedroom purifier is a Nala, whose model names itself by its range
    assertEquals("Nala diagnostics", feedback.getIntent().getStringExtra("title"));

    // The support page's feedback button calls the page bridge.
    Object bridge = shadowOf((WebView) feedback.findViewById(R.id.feedback_webView_id)).getJavascriptInterface("foo");
    Method addFeedback = bridge.getClass().getMethod("addFeedback");
    addFeedback.setAccessible(true);
    addFeedback.invoke(bridge);
    JobRun.idle();
    MenuItem mail = shadowOf(feedback).getOptionsMenu().findItem(R.id.menu_text_id);
    assertTrue(mail.isVisible());
    assertFalse("an empty message can't be mailed", mail.isEnabled());
    JobRun.type(feedback, R.id.feedback_edit_id, "Fan is noisy at night");
    assertTrue(mail.isEnabled());

    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    RecyclerView images = feedback.findViewById(R.id.feedback_images_id);
    images.getChildAt(0).performClick();
    feedback.onContextItemSelected(new RoboMenuItem(R.id.feedback_image_camera));
    Intent camera = shadowOf(feedback).getNextStartedActivityForResult().intent;
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    shadowOf(feedback).receiveResult(camera, Activity.RESULT_OK,
        new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    JobRun.idle();
    assertEquals("1/5", ((TextView) feedback.findViewById(R.id.feedback_number_id)).getText().toString());

    shadowOf(feedback).clickMenuItem(R.id.menu_text_id);
    JobRun.idle();
    Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
    assertEquals("Nala diagnostics", sent.getStringExtra(Intent.EXTRA_SUBJECT));
    assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nFan is noisy at night"));
    List<Uri> attached = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    assertEquals(java.util.Collections.singletonList(photo), attached);
    assertEquals("com.philips.ph.homecare", photo.getAuthority());
  }
}
