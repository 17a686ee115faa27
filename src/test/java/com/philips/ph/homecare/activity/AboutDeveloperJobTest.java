package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowDialog;

/** J16: About, the developer screen behind nine quick taps on the version, and its backend lists. */
@RunWith(RobolectricTestRunner.class)
public class AboutDeveloperJobTest {

  /** Home menu, Settings, then the settings row with this label. */
  static SettingsActivity settingsRow(MainActivity home, int label) {
    JobRun.menu(home, R.id.main_toolbar_id, R.id.main_menu_settings_id);
    SettingsActivity settings = JobRun.next(SettingsActivity.class);
    JobRun.tapRow((ListView) ((android.view.ViewGroup) settings.findViewById(R.id.fragment_container_id)).getChildAt(0),
        settings.getString(label));
    return settings;
  }

  @Test
  public void versionTapsOpenTheDeveloperScreenWhoseBackendRowsSwitchTheBackend() throws Exception {
    settingsRow(JobRun.home(), R.string.Settings_About);
    AboutActivity about = JobRun.next(AboutActivity.class);
    TextView version = about.findViewById(R.id.about_version_id);
    assertEquals(App.Companion.getInstance().getVersionName(), version.getText().toString());

    // Eight quick taps are not enough; the ninth opens the developer screen.
    for (int i = 0; i < 8; i++) JobRun.tap(about, R.id.about_version_id);
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    JobRun.tap(about, R.id.about_version_id);
    DeveloperActivity developer = JobRun.next(DeveloperActivity.class);

    JobRun.tap(developer, R.id.developer_philips_env_btn);
    JobRun.tapRow(developer.findViewById(R.id.developer_env_list), "China - Staging");
    developer.onBackPressed();
    JobRun.idle();
    JobRun.tap(developer, R.id.developer_fusion_env_btn);
    ListView fusion = developer.findViewById(R.id.developer_env_list);
    JobRun.tapRow(fusion, "Ref Box");
    developer.onBackPressed();
    JobRun.idle();
    JobRun.tap(developer, R.id.developer_info_btn);
    String info = ((TextView) developer.findViewById(R.id.developer_appInfo_id)).getText().toString();
    assertTrue(info, info.contains("PhilipsBackend = CN") && info.contains("PhilipsEnvironment = Staging"));
    assertTrue(info, info.contains("FusionEnvironment = Ref-Box Config"));

    // Back at the root, the switch asks for a restart; Got it closes the app.
    developer.onBackPressed();
    JobRun.idle();
    developer.onBackPressed();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(developer.getString(R.string.settings_reboot_content),
        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    JobRun.idle();
    assertTrue(developer.isFinishing());
  }
}
