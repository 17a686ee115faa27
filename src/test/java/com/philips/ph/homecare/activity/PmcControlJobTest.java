package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.widget.ControlButton;
import com.philips.ph.homecare.widget.PickerView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import standin.mxchip.MxchipBrokerStandIn;
import standin.mxchip.MxchipLanStandIn;
import standin.mxchip.Purifier;
import standin.oneid.OneIdStandIn;

/**
 * MXCHIP purifiers from the launcher, for a user who signs in on the first run: home lists the
 * cloud's devices, one found on the LAN is controlled there and over MQTT.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PmcControlJobTest {

  /** The phone's Wi-Fi (Robolectric starts with it disconnected). */
  static void wifi(boolean connected) {
    ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
        connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, connected, connected));
  }

  static String reading(View card) {
    if (card == null) return "";
    View primary = card.findViewById(R.id.dashboard_primary_reading_layout);
    return primary.getVisibility() == View.VISIBLE
        ? ((TextView) card.findViewById(R.id.dashboard_primary_reading_name)).getText() + " "
            + ((TextView) card.findViewById(R.id.dashboard_primary_reading_value)).getText()
        : "";
  }

  /** Opens a control's sheet, picks the row showing this text and applies it. */
  static void pick(AirControlActivity screen, int control, String row) {
    JobRun.touch(screen, control);
    Dialog sheet = JobRun.dialog(R.id.philips_control_sheet_list);
    JobRun.tapRow((ListView) sheet.findViewById(R.id.philips_control_sheet_list), row);
    sheet.findViewById(R.id.dialog_control_sheet_apply).performClick();
    JobRun.idle();
  }

  /** Opens a control's wheel, turns it to the value showing this text and applies it. */
  static void wheel(AirControlActivity screen, int control, int label) {
    JobRun.touch(screen, control);
    Dialog sheet = JobRun.dialog(R.id.philips_control_sheet_picker);
    PickerView picker = sheet.findViewById(R.id.philips_control_sheet_picker);
    for (int i = 0; i < picker.getAdapter().getCount(); i++) {
      if (screen.getString(label).equals(picker.getAdapter().getLabel(i))) picker.setSelectedItemPosition(i);
    }
    sheet.findViewById(R.id.dialog_control_sheet_apply).performClick();
    JobRun.idle();
  }

  /** Waits until the control is enabled again and shows the text of what the device reported. */
  static void shows(AirControlActivity screen, int control, int label) throws Exception {
    JobRun.until(screen.getString(label) + " on screen", () ->
        screen.findViewById(control).isEnabled() && screen.getString(label).equals(value(screen, control)));
  }

  /**
   * Whether a toggle is enabled, shows this state and has taken the device's report: the tap's
   * pending tag is cleared (the screen re-enables its controls on each reading refresh, before the
   * device answers); its next tap sends the opposite of that report.
   */
  static boolean toggled(View toggle, boolean on) {
    return toggle.isEnabled() && ((Checkable) toggle).isChecked() == on && toggle.getTag() == null;
  }

  /**
   * Leaves a control screen by Back, ended as the system does; home's card still shows the device's
   * readings afterwards, and opens the screen again.
   */
  @SuppressWarnings("unchecked")
  static <T extends Activity> T leave(MainActivity home, T screen, String name) throws Exception {
    JobRun.back(screen);
    JobRun.until(name + "'s readings on its card", () -> {
      JobRun.advance(1000);
      return showsReadings(JobRun.card(home, name));
    });
    JobRun.card(home, name).performClick();
    T again = (T) JobRun.next(screen.getClass());
    assertEquals(name, String.valueOf(again.getTitle()));
    return again;
  }

  /** Whether a home card shows its device's readings, not "Connecting". */
  static boolean showsReadings(View card) {
    String state = reading(card);
    return !state.isEmpty() && !state.contains("Connecting");
  }

  static String value(AirControlActivity screen, int control) {
    return ((ControlButton) screen.findViewById(control)).valueText;
  }

  @Test
  public void homeListsTheCloudsPurifiersAndTheOneOnTheLanIsControlledThereAndOverMqtt() throws Exception {
    // With the phone on Wi-Fi, the user signs in on the terms screen, before home: the account
    // screen, the browser's page, back to the app; then the consent, whose sign-in offer the
    // signed-in user leaves.
    wifi(true);
    MainActivity home = JobRun.terms();
    JobRun.tap(home, R.id.config_sign_in_id);
    PhilipsAccountActivity account = JobRun.next(PhilipsAccountActivity.class);
    String page = SignInJobTest.signInPage(account);
    SignInJobTest.returnToApp(SignInJobTest.browse(page, OneIdStandIn.EMAIL, OneIdStandIn.PASSWORD, "signin"));
    JobRun.until("signed in", account::isFinishing);
    // The browser, started after the account screen, returns no result.
    shadowOf(home).getNextStartedActivityForResult();
    JobRun.returnResult(account, home);
    JobRun.tap(JobRun.next(ConsentActivity.class), R.id.consent_accept_btn);
    assertEquals(PhilipsAccountActivity.class.getName(),
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    Purifier device = MxchipLanStandIn.start().device;
    List<String> lan = MxchipLanStandIn.start().commands;
    List<String> mqtt = MxchipBrokerStandIn.start().commands;

    // Both of the account's purifiers are listed; the one on the LAN shows its readings once found.
    JobRun.until("the LAN purifier's state on its card", () -> {
      JobRun.advance(1000);
      String state = reading(JobRun.card(home, "Living room"));
      return !state.isEmpty() && !state.contains("Connecting");
    });
    assertNotNull(JobRun.card(home, "Bedroom"));

    JobRun.card(home, "Living room").performClick();
    AirControlActivity screen = JobRun.next(AirControlActivity.class);
    ToggleButton power = screen.findViewById(R.id.philips_control_power_btn_id);
    assertTrue(power.isChecked());
    // Its Auto+ layer: the cloud's two AI actions of the last 24 hours (its button opens them: PmcCloudJobTest).
    JobRun.until("the Auto+ layer", () -> screen.findViewById(R.id.purifier_control_autoplus_btn).isShown());
    assertEquals(screen.getString(R.string.Philips_AILast24HoursSummary, 2),
        ((TextView) screen.findViewById(R.id.purifier_control_autoplus_activated)).getText().toString());
    // Its most worn filters, as it reports their hours left: the pre-filter (90 of 360), then the wick (1200 of 2400).
    ViewGroup health = screen.findViewById(R.id.purifier_control_healths);
    JobRun.until("the filters' life", () -> health.getChildCount() == 2 && JobRun.shows(health.getChildAt(0), "25%")
        && JobRun.shows(health.getChildAt(1), "50%"));
    // Its parts show no text of their own; with no firmware update its firmware part is hidden, rows and all.
    for (String part : new String[] {"firmware container", "health container", "pr layout", "reading container"}) {
      assertFalse(part, JobRun.shows(screen.getWindow().getDecorView(), "Purifier control " + part));
    }
    assertFalse(screen.findViewById(R.id.philips_firmware_current_version).isShown());
    // Its new-feature card (Sleep mode in schedules) shows until its close icon is touched.
    TextView feature = screen.findViewById(R.id.control_new_feature_msg);
    assertEquals(screen.getString(R.string.Philips_SleepInSchedulerNewFeature), feature.getText().toString());
    assertTrue(feature.isShown());
    JobRun.touch(screen, R.id.control_new_feature_close);
    assertFalse(feature.isShown());

    // Power off and on again over the LAN; the screen follows what the device reports.
    JobRun.touch(screen, R.id.philips_control_power_btn_id);
    JobRun.until("the device off", () -> Integer.valueOf(0).equals(device.get("")));
    JobRun.until("the screen off", () -> toggled(power, false));
    JobRun.touch(screen, R.id.philips_control_power_btn_id);
    JobRun.until("the screen on", () -> toggled(power, true) && Integer.valueOf(1).equals(device.get("")));

    // A mode sheet left by Cancel sends nothing; Medium is one command, and the device reports it.
    int sent = lan.size();
    JobRun.touch(screen, R.id.philips_control_auto_btn_id);
    JobRun.dialog(R.id.philips_control_sheet_list).findViewById(R.id.dialog_control_sheet_cancel).performClick();
    JobRun.idle();
    assertEquals(sent, lan.size());
    pick(screen, R.id.philips_control_auto_btn_id, "Medium");
    JobRun.until("the device in Medium", () -> Integer.valueOf(19).equals(device.get("D0310C")));
    JobRun.until("Medium on screen", () -> "Medium".equals(value(screen, R.id.philips_control_auto_btn_id)));

    // Fan speed 3: the device runs at it and the screen shows it.
    pick(screen, R.id.philips_control_fanspeed_btn_id, "3");
    JobRun.until("speed 3 on screen", () -> "3".equals(value(screen, R.id.philips_control_fanspeed_btn_id))
        && Integer.valueOf(3).equals(device.get("D0310D")));
    assertTrue(lan.get(lan.size() - 1).contains("\"D0310C\":3"));
    assertTrue(mqtt.isEmpty());

    // The light off and on, its mode Ambient, its brightness Bright and then Low: each as the device reports it.
    ControlButton light = screen.findViewById(R.id.philips_control_light_btn_id);
    JobRun.touch(screen, R.id.philips_control_light_btn_id);
    JobRun.until("the light off", () -> toggled(light, false) && Integer.valueOf(0).equals(device.get("D03105")));
    JobRun.touch(screen, R.id.philips_control_light_btn_id);
    JobRun.until("the light on", () -> toggled(light, true));
    wheel(screen, R.id.philips_control_light_mode_btn_id, R.string.Philips_LightModeAmbient);
    shows(screen, R.id.philips_control_light_mode_btn_id, R.string.Philips_LightModeAmbient);
    JobRun.until("Ambient on the device", () -> Integer.valueOf(2).equals(device.get("D03104")));
    wheel(screen, R.id.philips_control_light_brightness_btn_id, R.string.Philips_BrightnessBright);
    shows(screen, R.id.philips_control_light_brightness_btn_id, R.string.Philips_BrightnessBright);
    wheel(screen, R.id.philips_control_light_brightness_btn_id, R.string.Philips_BrightnessLow);
    shows(screen, R.id.philips_control_light_brightness_btn_id, R.string.Philips_BrightnessLow);
    JobRun.until("Low on the device", () -> Integer.valueOf(115).equals(device.get("D03105")));

    // A lost connection (the presenter hides its loading) greys the screen and hides its controls, until the device reports again.
    screen.hideLoading();
    assertFalse(screen.findViewById(R.id.philips_control_section_id).isShown());
    device.command("{\"state\":{\"desired\":{\"D03105\":115}}}");
    JobRun.until("the controls back", () -> screen.findViewById(R.id.philips_control_section_id).isShown() && power.isEnabled());

    // With the LAN off (no Wi-Fi) the same controls go over MQTT.
    wifi(false);
    JobRun.touch(screen, R.id.philips_control_power_btn_id);
    JobRun.until("the device off over MQTT", () -> Integer.valueOf(0).equals(device.get("")));
    assertTrue(mqtt.get(mqtt.size() - 1).contains("\"\":0"));
    JobRun.until("the screen off", () -> toggled(power, false));
    JobRun.touch(screen, R.id.philips_control_power_btn_id);
    JobRun.until("the screen on", () -> toggled(power, true) && Integer.valueOf(1).equals(device.get("")));
    sent = lan.size();
    pick(screen, R.id.philips_control_fanspeed_btn_id, "2");
    JobRun.until("speed 2 on screen", () -> "2".equals(value(screen, R.id.philips_control_fanspeed_btn_id)));
    assertTrue(mqtt.get(mqtt.size() - 1).contains("\"D0310C\":2"));
    assertEquals(sent, lan.size());

    JobRun.back(leave(home, screen, "Living room"));
  }
}
