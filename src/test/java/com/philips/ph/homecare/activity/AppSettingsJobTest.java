/*
 * Robolectric scenarios for the settings path reached from home. They cover reaching Settings from
 * the toolbar menu, and a Languages result that asks the app to quit being passed up through
 * Display to Settings. They also cover leaving the weather-place screen, which broadcasts once,
 * the group screen's empty state opening its editor in Add mode, and a home recreated by theme
 * changes and by Back keeping its appliances connected. The static helpers are package-visible and
 * other cases call them: they reach Settings, count broadcasts by action, find the settings list
 * and wait for every home card's readings.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.fragment.ManageHomeJobTest;
import com.philips.ph.homecare.widget.ControlButton;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import standin.mxchip.Purifier;
import standin.pda.PdaStandIn;
import unnamed.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsJobTest {

  /** A set-up user opens Settings from the home menu. */
  static Activity openSettingsFromHome() {
    // Both values are written before MainActivity is built, so home starts as it does for the
    // set-up user the doc comment names.
    AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    preferences.setWelcomeVersion(1);
    preferences.setTerms("1");
    Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Runs the work the activity posted to the main looper during setup, so the toolbar and its
    // menu are settled before they are used.
    shadowOf(Looper.getMainLooper()).idle();
    MaterialToolbar toolbar = home.findViewById(R.id.main_toolbar_id);
    // Fires the Settings item as a tap would; Robolectric only records the resulting intent, so
    // the next lines read it and build SettingsActivity from it by hand.
    toolbar.getMenu().performIdentifierAction(R.id.main_menu_settings_id, 0);
    Intent next = shadowOf(home).getNextStartedActivity();
    assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    Activity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return settings;
  }

  /**
   * Counts the recorded broadcasts whose action equals the given one; action.equals is called on
   * the argument, so an intent without an action does not match, and the result is 0 when none
   * match.
   */
  static int broadcasts(String action) {
    int n = 0;
    for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
      if (action.equals(i.getAction())) n++;
    }
    return n;
  }

  /**
   * Relies on the settings list being the first child of the fragment container; anything else
   * placed first fails the ListView cast.
   */
  static ListView findList(Activity activity) {
    android.view.ViewGroup container = activity.findViewById(R.id.fragment_container_id);
    return (ListView) container.getChildAt(0);
  }

  @Test
  public void languageChangeThatQuitsTheAppClosesDisplayAndSettingsToo() {
    Activity settings = openSettingsFromHome();
    ListView rows = findList(settings);
    // Scans every row instead of assuming a position, so the row order can change; the last row
    // whose item equals the Display string is used.
    int display = -1;
    for (int i = 0; i < rows.getAdapter().getCount(); i++) {
      if (settings.getString(R.string.Philips_Display).equals(rows.getAdapter().getItem(i))) display = i;
    }
    // Clicks the Display row by position, with that position also passed as the id; no row view is
    // needed.
    rows.performItemClick(null, display, display);
    Intent toDisplay = shadowOf(settings).getNextStartedActivity();
    DisplaySettingsActivity screen =
        Robolectric.buildActivity(DisplaySettingsActivity.class, toDisplay).setup().get();
    screen.findViewById(R.id.display_language).performClick();
    Intent toLanguages = shadowOf(screen).getNextStartedActivity();
    assertEquals(LanguagesActivity.class.getName(), toLanguages.getComponent().getClassName());

    // The result Languages hands back when the chosen language needs the app to quit: quit_app set
    // to true.
    Intent quit = new Intent().putExtra("quit_app", true);
    // Delivers that result to Display as if Languages had finished; Display must then finish
    // itself with RESULT_OK.
    shadowOf(screen).receiveResult(toLanguages, Activity.RESULT_OK, quit);
    assertTrue(screen.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    // Forwards whatever intent Display set as its result, so the quit flag must survive this
    // second hop for Settings to finish too.
    shadowOf(settings).receiveResult(toDisplay, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    assertTrue(settings.isFinishing());
  }

  @Test
  public void addOpensThePlaceSearchAndLeavingThePlacesScreenTellsTheHome() {
    // Built with no intent, so Display starts on its own, with no Settings screen under it.
    DisplaySettingsActivity display = Robolectric.buildActivity(DisplaySettingsActivity.class).setup().get();
    display.findViewById(R.id.display_weather_location).performClick();
    Intent next = shadowOf(display).getNextStartedActivity();
    assertEquals(PlaceActivity.class.getName(), next.getComponent().getClassName());
    Activity places = Robolectric.buildActivity(PlaceActivity.class, next).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    // The add button swaps PlacesFragment into the fragment container; the looper is idled so that
    // transaction is done before the check below.
    places.findViewById(R.id.places_edit_add_id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(((androidx.fragment.app.FragmentActivity) places).getSupportFragmentManager()
        .findFragmentById(R.id.fragment_container_id) instanceof com.philips.ph.homecare.fragment.PlacesFragment);
    // Back on the places screen must send exactly one PlaceChanged broadcast and leave RESULT_OK
    // as the screen's result.
    places.onBackPressed();
    assertEquals(1, broadcasts("com.philips.ph.homecare.PlaceChanged"));
    assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
  }

  @Test
  public void withoutGroupsTheGroupScreenShowsItsEmptyStateAndAddOpensTheEditorForAdding() {
    // No group is stored in this case's application, so the empty view shows and the edit button
    // is gone.
    Activity groups = Robolectric.buildActivity(PurifierGroupSettingsActivity.class).setup().get();
    assertEquals(android.view.View.VISIBLE, groups.findViewById(R.id.group_settings_list_empty).getVisibility());
    assertEquals(android.view.View.GONE, groups.findViewById(R.id.group_settings_edit_btn).getVisibility());
    shadowOf(groups).clickMenuItem(R.id.menu_add_id);
    Intent next = shadowOf(groups).getNextStartedActivity();
    assertEquals(PurifierGroupEditActivity.class.getName(), next.getComponent().getClassName());
    // The editor learns its mode from the intent string extra, which must be Add when the menu's
    // add item opened it.
    assertEquals("Add", next.getStringExtra("intent"));
    org.robolectric.android.controller.ActivityController<PurifierGroupEditActivity> editor = Robolectric.buildActivity(PurifierGroupEditActivity.class, next).setup();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(editor.get().isFinishing());
    // Ended as the system ends a screen, so a later case's theme change does not recreate it.
    editor.pause().stop().destroy();
  }

  /** Every card of home shows its appliance's readings (none "Connecting"). */
  static void allReadings(MainActivity home) throws Exception {
    // The seven cards of the signed-in home; one card that still lacks readings keeps the whole
    // check waiting.
    String[] names = {"Living room", "Bedroom", "Office", "Kitchen", "Hallway", "Study", "Nursery"};
    JobRun.until("every card's readings", () -> {
      // Each retry first advances the test clock by 500, so work scheduled on it runs before the
      // cards are checked again.
      JobRun.advance(500);
      for (String name : names) if (!PmcControlJobTest.showsReadings(JobRun.card(home, name))) return false;
      return true;
    });
  }

  /**
   * A home recreated by a theme change (dark, then light), then one left with Back and started
   * again, keeps its MXCHIP and DA IoT appliances connected: each card shows its readings, a
   * command from each kind's control screen reaches its appliance, and the DA IoT purifier's screen
   * shows the speed the purifier reports. First, Group settings > add offers the MXCHIP purifiers
   * (the DA IoT ones stay out of groups) and one is picked.
   */
  @Test
  @Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void aRecreatedHomeKeepsItsAppliancesConnected() throws Exception {
    // The DA IoT cloud is started before the signed-in home is built, and cloud is kept to read
    // and change the purifier's status later.
    PdaStandIn cloud = PdaStandIn.start();
    MainActivity home = PdaJobs.signedInHome();
    allReadings(home);
    SettingsActivity settings = AboutDeveloperJobTest.settingsRow(home, R.string.Appliance_GroupSettingsTitle);
    PurifierGroupSettingsActivity groups = JobRun.next(PurifierGroupSettingsActivity.class);
    JobRun.tap(groups, R.id.group_settings_switch);
    shadowOf(groups).clickMenuItem(R.id.menu_add_id);
    PurifierGroupEditActivity editor = JobRun.next(PurifierGroupEditActivity.class);
    // The editor offers exactly the first five cards, in home order; Study and Nursery are not
    // offered.
    assertEquals(Arrays.asList("Living room", "Bedroom", "Office", "Kitchen", "Hallway"), ManageHomeJobTest.cardNames(editor));
    ManageHomeJobTest.pick(editor, "Office");
    // Backs out of editor, groups and settings in turn, so home is the top screen again before
    // Display is opened.
    JobRun.back(editor);
    JobRun.back(groups);
    JobRun.back(settings);
    // The created list is read after each theme tap, because a theme change replaces the screens
    // in hand; last picks the newest instance of a class.
    List<Activity> created = DisplayJobTest.created();
    AboutDeveloperJobTest.settingsRow(home, R.string.Philips_Display);
    JobRun.tap(JobRun.next(DisplaySettingsActivity.class), R.id.display_theme_dark);
    // The dark tap recreated Display, so the light tap goes to the newest Display, not to the one
    // that next returned.
    JobRun.tap(DisplayJobTest.last(created, DisplaySettingsActivity.class), R.id.display_theme_light);
    // home now means the MainActivity recreated by the theme changes; every later step must use
    // it, not the first one.
    home = DisplayJobTest.last(created, MainActivity.class);
    assertNotNull("home was not recreated", home);
    // Then each round: every card's readings, and a command from each kind's control screen: the
    // heater's light (on, then off), the fan's speed (1, then 2), the DA IoT purifier's (3, then 1).
    for (int round : new int[] {0, 1}) {
      allReadings(home);
      AirControlActivity office = PmcCloudJobTest.control(home, "Office");
      int light = R.id.philips_control_light_btn_id;
      // Waits until the light toggle shows the state the last round left (off in round 0, on in
      // round 1), so the tap flips it the intended way.
      JobRun.until("the heater's light", () -> PmcControlJobTest.toggled(office.findViewById(light), round == 1));
      JobRun.tap(office, light);
      // 100 - 100 * round gives 100, then 0; boxing it lets equals compare with the heater's
      // stored value, and a null there simply gives false.
      JobRun.until("the light at the heater", () -> Integer.valueOf(100 - 100 * round).equals(Purifier.find("D6").get("D03105")));
      int speed = R.id.philips_control_fanspeed_btn_id;
      AirControlActivity kitchen = PmcCloudJobTest.control(home, "Kitchen");
      // The speed control is used only once it is enabled, and it is looked up on this round's
      // kitchen screen.
      JobRun.until("the fan's speed", () -> kitchen.findViewById(speed).isEnabled());
      PmcKindsJobTest.wheel(kitchen, speed, round);
      // round + 1 turns the wheel position 0 or 1 into the reported speed 1 or 2 under the fan's
      // key.
      JobRun.until("the speed at the fan", () -> Integer.valueOf(round + 1).equals(Purifier.find("D7").get("D0310D")));
      AirControlActivity study = PmcCloudJobTest.control(home, "Study");
      JobRun.until("the purifier's speed", () -> study.findViewById(speed).isEnabled());
      JobRun.tap(study, speed);
      // 2 - 2 * round picks list position 2 in round 0 and position 0 in round 1.
      PdaControlJobTest.pick(2 - 2 * round);
      JobRun.until("the speed at the purifier", () -> cloud.device("pda-1").status("D0312C") == (round == 0 ? 7 : 1));
      // The screen follows what the purifier reports: the command's speed, then (after the theme
      // change) one set at the purifier itself, not from the app.
      ControlButton fan = study.findViewById(speed);
      // The label expected for this round's command: the speed-3 short label in round 0, the
      // speed-1 one in round 1.
      String sent = study.getString(round == 0 ? R.string.Philips_FanSpeed3Short : R.string.Philips_FanSpeed1Short);
      PdaControlJobTest.shown("the reported " + sent, fan, () -> sent.equals(fan.valueText));
      // Round 1 ends the case here, so the cloud-side change and the reopen below run once,
      // between the rounds.
      if (round == 1) return;
      // Sets D0312C to 4 for pda-1 at the cloud under Control, without the app; the screen must
      // then show the speed-2 short label.
      cloud.change("pda-1", "Control", Map.of("D0312C", 4));
      String changed = study.getString(R.string.Philips_FanSpeed2Short);
      PdaControlJobTest.shown("the reported " + changed, fan, () -> changed.equals(fan.valueText));
      // Back leaves home (the system ends it), then the launcher starts the app again.
      JobRun.back(home);
      // home is reassigned to the reopened instance, and round 1 works on that one.
      home = JobRun.reopen();
    }
  }
}
