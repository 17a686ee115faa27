package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.philips.ph.homecare.App;
import com.philips.ph.homecare.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutDeveloperJobTest {

  static Activity openAboutFromSettings() {
    Activity settings = AppSettingsJobTest.openSettingsFromHome();
    ListView rows = AppSettingsJobTest.findList(settings);
    int about = -1;
    for (int i = 0; i < rows.getAdapter().getCount(); i++) {
      if (settings.getString(R.string.Settings_About).equals(rows.getAdapter().getItem(i))) about = i;
    }
    rows.performItemClick(null, about, about);
    Intent next = shadowOf(settings).getNextStartedActivity();
    assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
    Activity activity = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  @Test
  public void nineQuickTapsOnTheVersionOpenTheDeveloperTools() {
    Activity about = openAboutFromSettings();
    TextView version = about.findViewById(R.id.about_version_id);
    assertEquals(App.Companion.getInstance().getVersionName(), version.getText().toString());
    for (int i = 0; i < 8; i++) version.performClick();
    assertNull("eight taps are not enough", shadowOf(about).getNextStartedActivity());
    version.performClick();
    Intent next = shadowOf(about).getNextStartedActivity();
    assertEquals(DeveloperActivity.class.getName(), next.getComponent().getClassName());
    Activity developer = Robolectric.buildActivity(DeveloperActivity.class, next).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(false, developer.isFinishing());
  }

  @Test
  public void aSlowTapStartsTheCountAgain() throws Exception {
    Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    View version = about.findViewById(R.id.about_version_id);
    for (int i = 0; i < 5; i++) version.performClick();
    Thread.sleep(900);
    for (int i = 0; i < 8; i++) version.performClick();
    assertNull(shadowOf(about).getNextStartedActivity());
    version.performClick();
    assertEquals(DeveloperActivity.class.getName(),
        shadowOf(about).getNextStartedActivity().getComponent().getClassName());
  }
}
