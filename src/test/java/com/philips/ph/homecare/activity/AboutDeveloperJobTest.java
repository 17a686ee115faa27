/*
 * Walks from home to About, opens the developer screen by tapping the version nine times, switches
 * two backend environments and checks the info text, then leaves and answers the restart prompt.
 * settingsRow() is the shared way into a settings row. onScreen() and tapRowOnScreen() bring a
 * view or list row into sight on a 360 by 640 dp screen before it is tapped, as a user must scroll
 * to it.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.philips.ph.homecare.App;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** About, the developer screen behind nine quick taps on the version, and its backend lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AboutDeveloperJobTest {

  /** Home menu, Settings, then the settings row with this label. */
  public static SettingsActivity settingsRow(MainActivity home, int label) {
    // Settings shows its options as a ListView, the first child of fragment_container_id, and the
    // row is matched by its localized label.
    JobRun.menu(home, R.id.main_toolbar_id, R.id.main_menu_settings_id);
    SettingsActivity settings = JobRun.next(SettingsActivity.class);
    JobRun.tapRow((ListView) ((android.view.ViewGroup) settings.findViewById(R.id.fragment_container_id)).getChildAt(0),
        settings.getString(label));
    return settings;
  }

  /** Scrolls the screen until the view shows, as a user would, and checks that it shows there. */
  static void onScreen(View view) {
    JobRun.advance(20); // the next frame lays the screen out
    // Only the first 100 px of the view are asked for, so a view taller than the screen can still
    // be brought in; immediate set to true scrolls without animation.
    view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), Math.min(view.getHeight(), 100)), true);
    JobRun.advance(20);
    Rect seen = new Rect();
    // Some visible height is enough here; unlike JobRun.reach, the view need not lie wholly inside
    // the window.
    assertTrue("not on the screen", view.isShown() && view.getGlobalVisibleRect(seen) && seen.height() > 0);
  }

  /** Scrolls the list to the row that shows this text, and the screen to the row, and taps it. */
  static void tapRowOnScreen(ListView list, String text) {
    for (int p = 0; p < list.getAdapter().getCount(); p++) {
      if (!JobRun.shows(list.getAdapter().getView(p, null, list), text)) continue;
      // setSelection scrolls the list so that position p comes first where it can; after the
      // frame, the row's child index is p minus the first visible position, e.g. position 12 with
      // 9 shown first is child 3.
      list.setSelection(p);
      JobRun.advance(20);
      View row = list.getChildAt(p - list.getFirstVisiblePosition());
      // Null means that no child was laid out for that position, as in a list with no height.
      assertNotNull("the list shows no rows", row);
      onScreen(row);
      // getItemIdAtPosition gives the adapter's id for the row, passed along as a real item click
      // would pass it.
      list.performItemClick(row, p, list.getItemIdAtPosition(p));
      JobRun.idle();
      return;
    }
    throw new AssertionError("no row " + text);
  }

  @Test
  public void versionTapsOpenTheDeveloperScreenWhoseBackendRowsSwitchTheBackend() throws Exception {
    settingsRow(JobRun.home(), R.string.Settings_About);
    AboutActivity about = JobRun.next(AboutActivity.class);
    TextView version = about.findViewById(R.id.about_version_id);
    // The version row shows exactly the app's version name.
    assertEquals(App.Companion.getInstance().getVersionName(), version.getText().toString());

    // Eight quick taps are not enough; the ninth opens the developer screen.
    for (int i = 0; i < 8; i++) JobRun.tap(about, R.id.about_version_id);
    // peek leaves the queue as it is, so the next() after the ninth tap still finds
    // DeveloperActivity.
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    JobRun.tap(about, R.id.about_version_id);
    DeveloperActivity developer = JobRun.next(DeveloperActivity.class);

    // A phone's screen (360x640 dp) holds about 15 of the screen's rows: the user scrolls to the
    // row, then to the backend list it opens, and taps what shows there.
    onScreen(developer.findViewById(R.id.developer_philips_env_btn));
    JobRun.tap(developer, R.id.developer_philips_env_btn);
    tapRowOnScreen(developer.findViewById(R.id.developer_env_list), "China - Staging");
    // Back closes the backend list but keeps the developer screen, on which the next button is
    // scrolled to.
    developer.onBackPressed();
    JobRun.idle();
    onScreen(developer.findViewById(R.id.developer_fusion_env_btn));
    JobRun.tap(developer, R.id.developer_fusion_env_btn);
    tapRowOnScreen(developer.findViewById(R.id.developer_env_list), "Ref Box");
    developer.onBackPressed();
    JobRun.idle();
    onScreen(developer.findViewById(R.id.developer_info_btn));
    JobRun.tap(developer, R.id.developer_info_btn);
    onScreen(developer.findViewById(R.id.developer_appInfo_id));
    String info = ((TextView) developer.findViewById(R.id.developer_appInfo_id)).getText().toString();
    // Traced: the China - Staging row gives backend CN with environment Staging, and the Ref Box
    // row gives Ref-Box Config; the whole info text serves as the failure message.
    assertTrue(info, info.contains("PhilipsBackend = CN") && info.contains("PhilipsEnvironment = Staging"));
    assertTrue(info, info.contains("FusionEnvironment = Ref-Box Config"));

    // Back at the root, the switch asks for a restart; Got it closes the app.
    developer.onBackPressed();
    JobRun.idle();
    // The first Back left the info view; this one, at the root, raises the restart prompt.
    developer.onBackPressed();
    // Found as the newest AlertDialog that still shows.
    AlertDialog dialog = JobRun.dialog(AlertDialog.class);
    assertEquals(developer.getString(R.string.settings_reboot_content),
        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    JobRun.idle();
    // Got it finishes the developer screen; the test checks isFinishing, not that the screen was
    // destroyed.
    assertTrue(developer.isFinishing());
  }
}
