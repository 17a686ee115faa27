package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import standin.mxchip.MxchipCloudStandIn;
import standin.pda.PdaDevice;
import standin.pda.PdaStandIn;

/** A DA IoT ("PDA") purifier's settings from the launcher: notifications, name, info, share, remove and leave. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PdaSettingsJobTest {

  /** From home, the card's control screen, then its settings. */
  private static AirSettingsActivity settings(MainActivity home, String title, String state) throws Exception {
    PdaJobs.card(home, title, state).performClick();
    AirControlActivity control = JobRun.next(AirControlActivity.class);
    JobRun.tap(control, R.id.purifier_control_settings);
    return JobRun.next(AirSettingsActivity.class);
  }

  private static void rename(AirSettingsActivity settings, String name) {
    JobRun.tap(settings, R.id.philipsSetting_name_id);
    Dialog dialog = JobRun.dialog(R.id.dialog_name_edit);
    ((EditText) dialog.findViewById(R.id.dialog_name_edit)).setText(name);
    dialog.findViewById(R.id.dialog_name_apply).performClick();
    JobRun.idle();
  }

  @Test
  public void aPurifiersSettingsChangeItInTheCloud() throws Exception {
    PdaStandIn cloud = PdaStandIn.start();
    PdaDevice study = cloud.device("pda-1");
    MainActivity home = PdaJobs.signedInHome();
    AirSettingsActivity settings = settings(home, "Study", home.getString(R.string.pm25));

    // Notifications: the settings' switch for this kind of purifier turns the device's off, then on again.
    CompoundButton notify = settings.findViewById(R.id.philipsSetting_notification_switch);
    JobRun.until("the device's notification setting", () -> { JobRun.advance(300); return notify.isShown() && notify.isEnabled() && notify.isChecked(); });
    JobRun.tap(settings, R.id.philipsSetting_notification_switch);
    JobRun.until("notifications off", () -> { JobRun.advance(300); return !study.notificationsEnabled && notify.isEnabled() && !notify.isChecked(); });
    JobRun.tap(settings, R.id.philipsSetting_notification_switch);
    JobRun.until("notifications on", () -> { JobRun.advance(300); return study.notificationsEnabled && notify.isEnabled() && notify.isChecked(); });

    // A new name is sent once; an empty one is refused by the cloud, and the name stays.
    TextView name = settings.findViewById(R.id.philipsSetting_name_id);
    rename(settings, "Reading nook");
    JobRun.until("renamed", () -> { JobRun.advance(300); return "Reading nook".contentEquals(name.getText()) && "Reading nook".equals(study.friendlyName); });
    assertEquals(1, cloud.count("PATCH /device/pda-1"));
    rename(settings, "  ");
    JobRun.until("the empty name refused", () -> { JobRun.advance(300); return ShadowToast.getTextOfLatestToast() != null; });
    assertEquals("Reading nook", String.valueOf(name.getText()));
    assertEquals("Reading nook", study.friendlyName);
    assertEquals(2, cloud.count("PATCH /device/pda-1"));

    // Device info shows the firmware the device reports.
    JobRun.tap(settings, R.id.philipsSetting_info_id);
    Activity info = JobRun.next(PhilipsDeviceInfoActivity.class);
    assertEquals(study.hostFirmwareVersion, String.valueOf(((TextView) info.findViewById(R.id.philips_pair_wifi_version)).getText()));
    info.finish();

    // Share: the DA IoT cloud makes the invitation's code, the share link names the share made of it.
    JobRun.tap(settings, R.id.philipsSetting_share_id);
    PdaJobs.confirm();
    JobRun.until("a share code", () -> { JobRun.advance(300); return study.shareCodes.size() == 1; });
    MxchipCloudStandIn shares = MxchipCloudStandIn.start();
    JobRun.until("the share", () -> { JobRun.advance(300); return shares.shares("pda-1").size() == 1; });
    JSONObject share = shares.shares("pda-1").get(0);
    Intent[] chooser = new Intent[1];
    JobRun.until("the share sheet", () -> {
      JobRun.advance(300);
      for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
        if (Intent.ACTION_CHOOSER.equals(started.getAction())) chooser[0] = started;
      }
      return chooser[0] != null;
    });
    String link = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    assertTrue(link, link.endsWith("/share/" + share.getString("invitation_id")));

    // Personalize: question 1 lists each of its choices as a box, question 2 each of its own as a
    // button, and the survey then ends.
    JobRun.tap(settings, R.id.philipsSetting_personalize_id);
    PhilipsPersonalizeActivity personalize = JobRun.next(PhilipsPersonalizeActivity.class);
    ViewGroup boxes = personalize.findViewById(R.id.personalize_questionnaire_choices);
    assertEquals(home.getString(R.string.Philips_PersonalizeChoices1).split("\\|").length, boxes.getChildCount());
    boxes.getChildAt(1).performClick();
    JobRun.tap(personalize, R.id.personalize_questionnaire_next);
    View question2 = personalize.getSupportFragmentManager().getFragments().get(1).requireView();
    ViewGroup buttons = question2.findViewById(R.id.personalize_questionnaire_choices);
    assertEquals(home.getString(R.string.Philips_PersonalizeChoices2).split("\\|").length, buttons.getChildCount());
    buttons.getChildAt(2).performClick();
    question2.findViewById(R.id.personalize_questionnaire_next).performClick();
    JobRun.idle();
    assertTrue("the survey ends", personalize.isFinishing());

    // Removed as its owner: the cloud deletes it, and its card goes.
    JobRun.tap(settings, R.id.philipsSetting_remove_id);
    PdaJobs.confirm();
    JobRun.until("deleted from the cloud", () -> { JobRun.advance(300); return cloud.device("pda-1") == null; });

    // The shared purifier: removed, the user leaves it.
    AirSettingsActivity nursery = settings(home, "Nursery", null);
    JobRun.tap(nursery, R.id.philipsSetting_remove_id);
    PdaJobs.confirm();
    JobRun.until("left in the cloud", () -> { JobRun.advance(300); return cloud.device("pda-2") == null; });
    assertEquals(1, cloud.count("DELETE /device/pda-2/users/" + cloud.userId));
    assertEquals(0, cloud.count("DELETE /device/pda-2"));
  }
}
