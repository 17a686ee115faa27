package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import com.google.android.material.appbar.MaterialToolbar;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import unnamed.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsJobTest {

  /** A set-up user opens Settings from the home menu. */
  static Activity openSettingsFromHome() {
    AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    preferences.setWelcomeVersion(1);
    preferences.setTerms("1");
    Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    MaterialToolbar toolbar = home.findViewById(R.id.main_toolbar_id);
    toolbar.getMenu().performIdentifierAction(R.id.main_menu_settings_id, 0);
    Intent next = shadowOf(home).getNextStartedActivity();
    assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    Activity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return settings;
  }

  static int broadcasts(String action) {
    int n = 0;
    for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
      if (action.equals(i.getAction())) n++;
    }
    return n;
  }

  static ListView findList(Activity activity) {
    android.view.ViewGroup container = activity.findViewById(R.id.fragment_container_id);
    return (ListView) container.getChildAt(0);
  }

  @Test
  public void languageChangeThatQuitsTheAppClosesDisplayAndSettingsToo() {
    Activity settings = openSettingsFromHome();
    ListView rows = findList(settings);
    int display = -1;
    for (int i = 0; i < rows.getAdapter().getCount(); i++) {
      if (settings.getString(R.string.Philips_Display).equals(rows.getAdapter().getItem(i))) display = i;
    }
    rows.performItemClick(null, display, display);
    Intent toDisplay = shadowOf(settings).getNextStartedActivity();
    DisplaySettingsActivity screen =
        Robolectric.buildActivity(DisplaySettingsActivity.class, toDisplay).setup().get();
    screen.findViewById(R.id.display_language).performClick();
    Intent toLanguages = shadowOf(screen).getNextStartedActivity();
    assertEquals(LanguagesActivity.class.getName(), toLanguages.getComponent().getClassName());

    Intent quit = new Intent().putExtra("quit_app", true);
    shadowOf(screen).receiveResult(toLanguages, Activity.RESULT_OK, quit);
    assertTrue(screen.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    shadowOf(settings).receiveResult(toDisplay, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    assertTrue(settings.isFinishing());
  }

  @Test
  public void addOpensThePlaceSearchAndLeavingThePlacesScreenTellsTheHome() {
    DisplaySettingsActivity display = Robolectric.buildActivity(DisplaySettingsActivity.class).setup().get();
    display.findViewById(R.id.display_weather_location).performClick();
    Intent next = shadowOf(display).getNextStartedActivity();
    assertEquals(PlaceActivity.class.getName(), next.getComponent().getClassName());
    Activity places = Robolectric.buildActivity(PlaceActivity.class, next).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    places.findViewById(R.id.places_edit_add_id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(((androidx.fragment.app.FragmentActivity) places).getSupportFragmentManager()
        .findFragmentById(R.id.fragment_container_id) instanceof com.philips.ph.homecare.fragment.PlacesFragment);
    places.onBackPressed();
    assertEquals(1, broadcasts("com.philips.ph.homecare.PlaceChanged"));
    assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
  }

  @Test
  public void withoutGroupsTheGroupScreenShowsItsEmptyStateAndAddOpensTheEditorForAdding() {
    Activity groups = Robolectric.buildActivity(PurifierGroupSettingsActivity.class).setup().get();
    assertEquals(android.view.View.VISIBLE, groups.findViewById(R.id.group_settings_list_empty).getVisibility());
    assertEquals(android.view.View.GONE, groups.findViewById(R.id.group_settings_edit_btn).getVisibility());
    shadowOf(groups).clickMenuItem(R.id.menu_add_id);
    Intent next = shadowOf(groups).getNextStartedActivity();
    assertEquals(PurifierGroupEditActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("Add", next.getStringExtra("intent"));
    Activity editor = Robolectric.buildActivity(PurifierGroupEditActivity.class, next).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(editor.isFinishing());
  }
}
