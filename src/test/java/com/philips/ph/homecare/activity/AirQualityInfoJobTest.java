package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.philips.ph.homecare.App;
import com.philips.ph.homecare.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.Advice;

@RunWith(RobolectricTestRunner.class)
public class AirQualityInfoJobTest {

  private Activity host() {
    return Robolectric.buildActivity(Activity.class).setup().get();
  }

  /** The explanation screen opens on its overview; a topic opens over it and Back returns. */
  @Test
  public void explainScreenShowsOverviewAndATopicOverIt() {
    Activity host = host();
    PhilipsAQIExplainActivity.AqiExplainLauncher.start(host);
    Intent next = shadowOf(host).getNextStartedActivity();
    PhilipsAQIExplainActivity activity =
        Robolectric.buildActivity(PhilipsAQIExplainActivity.class, next).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(activity.getString(R.string.air_quality_explained), String.valueOf(activity.getTitle()));

    activity.findViewById(R.id.lbl_indoor_colors_explained).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.getSupportFragmentManager().findFragmentByTag("indoor").isVisible());

    activity.getOnBackPressedDispatcher().onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("indoor"));
    assertEquals(activity.getString(R.string.air_quality_explained), String.valueOf(activity.getTitle()));
  }

  /** Advice pages carry category, app language and advice key, and are shown transparent. */
  @Test
  public void adviceUrlIsBuiltFromCategoryLanguageAndKey() {
    Activity host = host();
    Advice advice = new Advice();
    advice.category = "mask";
    advice.key = "3";
    DimWebActivity.Companion.openAdvice(host, advice, "advice_page");
    Intent next = shadowOf(host).getNextStartedActivity();
    assertEquals(DimWebActivity.class.getName(), next.getComponent().getClassName());
    String lang = App.Companion.getInstance().getLanguageCode();
    assertEquals("https://pollution-info.example/advice/index.html?type=mask&lang=" + lang + "&level=3",
        next.getStringExtra("url"));
    assertTrue(next.getBooleanExtra("transparent", false));
    assertEquals("advice_page", next.getStringExtra("page_name"));
  }

  @Test
  public void missingAdviceOrReadingOpensNothing() {
    Activity host = host();
    DimWebActivity.Companion.openAdvice(host, null, "advice_page");
    DimWebActivity.Companion.openReadings(host, null, "readings_page");
    assertNull(shadowOf(host).getNextStartedActivity());
  }

  /** Reading pages put the language before the reading id and are opaque. */
  @Test
  public void readingUrlPutsLanguageBeforeId() {
    Activity host = host();
    DimWebActivity.Companion.openReadings(host, "pm25", null);
    Intent next = shadowOf(host).getNextStartedActivity();
    String lang = App.Companion.getInstance().getLanguageCode();
    assertEquals("https://pollution-info.example/readings/" + lang + "/pm25.html", next.getStringExtra("url"));
    assertTrue(!next.getBooleanExtra("transparent", true));
  }
}
