/*
 * Covers the screens that explain air quality and the pages of advice and readings. From a cloud
 * purifier's control screen the user opens the explanation and its indoor and outdoor topics, and
 * from the Auto+ history the learn-more screen. DimWebActivity's openAdvice and openReadings are
 * checked for the URL and extras they put in the intent. The last three tests start from a bare
 * Activity host and only read the intent it started, never launching it.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.startup.InitializationProvider;
import com.philips.ph.homecare.App;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import unnamed.Advice;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AirQualityInfoJobTest {

  private Activity host() {
    // A plain Activity, fully set up, gives openAdvice and openReadings a context whose shadow
    // records the intents it starts.
    return Robolectric.buildActivity(Activity.class).setup().get();
  }

  @Before
  public void startWorkManager() {
    // Runs before every test, so the tests that build only a bare host also get the startup
    // initializers.
    Robolectric.setupContentProvider(InitializationProvider.class, "com.philips.ph.homecare.androidx-startup");
  }

  /**
   * Bedroom's control screen explains air quality: the overview, a topic over it, Back to the
   * overview (the screen stays), then another topic.
   */
  @Test
  public void aPurifiersControlScreenExplainsAirQualityTopics() throws Exception {
    MainActivity home = PmcCloudJobTest.home();
    // Moves the clock 3000 ms so that the posts delayed within that time run before the card is
    // looked up.
    JobRun.advance(3000);
    SupportJobTest.card(home, "Bedroom").performClick();
    AirControlActivity control = JobRun.next(AirControlActivity.class);
    // touch rather than tap: the explain button must also be laid out inside the window, scrolled
    // into it if needed.
    JobRun.touch(control, R.id.purifier_control_explain);
    PhilipsAQIExplainActivity explain = JobRun.next(PhilipsAQIExplainActivity.class);
    assertEquals(explain.getString(R.string.air_quality_explained), String.valueOf(explain.getTitle()));
    // idText returns null when no shown text under the toolbar shadow merely spells out its own
    // view's id.
    assertNull(JobRun.idText(explain.findViewById(R.id.toolbar_shadow_id)));

    JobRun.tap(explain, R.id.lbl_indoor_colors_explained);
    // The topics are added as fragments under the tags indoor and outdoor.
    assertTrue(explain.getSupportFragmentManager().findFragmentByTag("indoor").isVisible());
    // Back goes through the dispatcher, so the topic fragment is popped first and the screen
    // stays, as the isFinishing check confirms.
    explain.getOnBackPressedDispatcher().onBackPressed();
    JobRun.idle();
    assertNull(explain.getSupportFragmentManager().findFragmentByTag("indoor"));
    assertFalse(explain.isFinishing());
    // The title goes back to the overview's once the topic closes.
    assertEquals(explain.getString(R.string.air_quality_explained), String.valueOf(explain.getTitle()));

    JobRun.tap(explain, R.id.lbl_outdoor_colors_explained);
    assertTrue(explain.getSupportFragmentManager().findFragmentByTag("outdoor").isVisible());
  }

  /**
   * Living room's Auto+ report, learn more: the title above the message, and none of the
   * instruction lines, which only a caller that passes instructions fills and shows.
   */
  @Test
  public void autoPlusReportsLearnMoreShowsItsTitleAboveItsMessage() throws Exception {
    // PmcCloudJobTest's helpers bring up Living room's control screen and its Auto+ history; touch
    // scrolls the learn-more link into reach.
    JobRun.touch(PmcCloudJobTest.autoPlusHistory(PmcCloudJobTest.control("Living room")), R.id.ai_history_report_more);
    LearnMoreActivity more = JobRun.next(LearnMoreActivity.class);
    TextView title = more.findViewById(R.id.learn_more_title);
    TextView msg = more.findViewById(R.id.learn_more_msg);
    // reach lays out the window, so the getTop values compared below are laid-out positions.
    JobRun.reach(msg);
    assertEquals(more.getString(R.string.Philips_AIReport_LearnMoreTitle), title.getText().toString());
    assertEquals(more.getString(R.string.Philips_AIReport_LearnMoreContent), msg.getText().toString());
    // getTop is measured from each view's parent, so this order comparison assumes both views
    // share one parent.
    assertTrue("the title above the message", title.isShown() && title.getTop() < msg.getTop());
    assertNull(JobRun.idText(more.getWindow().getDecorView()));
    for (int line : new int[] {R.id.learn_more_instruction1_text, R.id.learn_more_instruction2_text, R.id.learn_more_instruction3_text}) {
      // isShown is false whenever the view or any of its ancestors is not VISIBLE.
      assertFalse("an instruction line shows", more.findViewById(line).isShown());
    }
  }

  /** Advice pages carry category, app language and advice key, and are shown transparent. */
  @Test
  public void adviceUrlIsBuiltFromCategoryLanguageAndKey() {
    Activity host = host();
    Advice advice = new Advice();
    advice.category = "mask";
    advice.key = "3";
    // With category mask and key 3, the url carries type=mask, the app's language code as lang,
    // and level=3.
    DimWebActivity.Companion.openAdvice(host, advice, "advice_page");
    Intent next = shadowOf(host).getNextStartedActivity();
    assertEquals(DimWebActivity.class.getName(), next.getComponent().getClassName());
    String lang = App.Companion.getInstance().getLanguageCode();
    assertEquals("https://pollution-info.example/advice/index.html?type=mask&lang=" + lang + "&level=3",
        next.getStringExtra("url"));
    // The default is false, so only an extra set to true passes.
    assertTrue(next.getBooleanExtra("transparent", false));
    assertEquals("advice_page", next.getStringExtra("page_name"));
  }

  @Test
  public void missingAdviceOrReadingOpensNothing() {
    Activity host = host();
    // Neither a null advice nor a null reading id starts a screen.
    DimWebActivity.Companion.openAdvice(host, null, "advice_page");
    DimWebActivity.Companion.openReadings(host, null, "readings_page");
    assertNull(shadowOf(host).getNextStartedActivity());
  }

  /** Reading pages put the language before the reading id and are opaque. */
  @Test
  public void readingUrlPutsLanguageBeforeId() {
    Activity host = host();
    // A null page name is accepted here; only the url and the transparent extra are checked.
    DimWebActivity.Companion.openReadings(host, "pm25", null);
    Intent next = shadowOf(host).getNextStartedActivity();
    String lang = App.Companion.getInstance().getLanguageCode();
    assertEquals("https://pollution-info.example/readings/" + lang + "/pm25.html", next.getStringExtra("url"));
    // The default is true, so only an extra set to false passes.
    assertTrue(!next.getBooleanExtra("transparent", true));
  }
}
