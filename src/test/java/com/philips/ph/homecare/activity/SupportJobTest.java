package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.AppConfig;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import org.json.JSONArray;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import unnamed.AppPreferences;

/** J13: support, chat and feedback screens, with the brand's support settings from the app config. */
// AppConfig keeps the last brand loaded, so the test without any brand runs first.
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

  @Test
  public void deviceFeedbackLoadsTheBrandSupportPageAndMailsTheMessage() throws Exception {
    brand("{\"key\":\"philips\",\"home_care_purifier_support_url\":\"https://support.example/purifier\"}");
    Activity caller = caller();
    PhilipsFeedbackActivity.Companion.start(caller, "AC2889", "Living room");
    Activity feedback = Robolectric.buildActivity(PhilipsFeedbackActivity.class,
        shadowOf(caller).getNextStartedActivity()).setup().get();
    WebView web = feedback.findViewById(R.id.feedback_webView_id);
    assertEquals("https://support.example/purifier", shadowOf(web).getLastLoadedUrl());

    ((EditText) feedback.findViewById(R.id.feedback_edit_id)).setText("Fan is noisy");
    shadowOf(feedback).clickMenuItem(R.id.menu_text_id);
    shadowOf(Looper.getMainLooper()).idle();
    Intent mail = shadowOf(feedback).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
    assertEquals("AC2889", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("Living room\n\nFan is noisy", mail.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void appWithoutBrandConfigFeedbackFallsBackToTheFixedFaqPage() {
    Activity caller = caller();
    PhilipsFeedbackActivity.Companion.start(caller, "AC2889", "Living room");
    Activity feedback = Robolectric.buildActivity(PhilipsFeedbackActivity.class,
        shadowOf(caller).getNextStartedActivity()).setup().get();
    WebView web = feedback.findViewById(R.id.feedback_webView_id);
    assertEquals("https://support.example/app/faq/US.html", shadowOf(web).getLastLoadedUrl());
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
    AboutDeveloperJobTest.settingsRow(home, R.string.Settings_About);
    AboutActivity about = JobRun.next(AboutActivity.class);
    JobRun.tap(about, R.id.about_contact_dev_id);
    return JobRun.next(ContactDevActivity.class);
  }

  /** About, contact developer: diagnostics on (the app closes), then the log mail and off. */
  @Test
  public void diagnosticsTurnOnThenMailTheLogWithTheCaseIdAndTurnOff() throws Exception {
    ContactDevActivity contact = openContactDeveloper(JobRun.home());
    JobRun.tap(contact, R.id.diagnosis_step1_enable_btn);
    AppPreferences preferences = AppPreferences.getInstance();
    assertTrue(preferences.isDiagnosticMode());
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

    JobRun.tap(contact, R.id.diagnosis_step2_disable_btn);
    ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    JobRun.idle();
    assertEquals(false, preferences.isDiagnosticMode());
  }
}
