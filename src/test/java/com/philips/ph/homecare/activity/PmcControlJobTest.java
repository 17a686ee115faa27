package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.widget.ControlButton;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import standin.mxchip.MxchipBrokerStandIn;
import standin.mxchip.MxchipLanStandIn;
import standin.mxchip.Purifier;

/** MXCHIP purifiers from the launcher: home lists the cloud's devices, one found on the LAN is controlled there and over MQTT. */
@RunWith(RobolectricTestRunner.class)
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
    JobRun.tap(screen, control);
    Dialog sheet = ShadowDialog.getLatestDialog();
    JobRun.tapRow((ListView) sheet.findViewById(R.id.philips_control_sheet_list), row);
    sheet.findViewById(R.id.dialog_control_sheet_apply).performClick();
    JobRun.idle();
  }

  static String value(AirControlActivity screen, int control) {
    return ((ControlButton) screen.findViewById(control)).valueText;
  }

  @Test
  public void homeListsTheCloudsPurifiersAndTheOneOnTheLanIsControlledThereAndOverMqtt() throws Exception {
    MainActivity home = JobRun.home();
    wifi(true);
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

    // Power off and on again over the LAN; the screen follows what the device reports.
    JobRun.tap(screen, R.id.philips_control_power_btn_id);
    JobRun.until("the device off", () -> Integer.valueOf(0).equals(device.get("")));
    JobRun.until("the screen off", () -> power.isEnabled() && !power.isChecked());
    JobRun.tap(screen, R.id.philips_control_power_btn_id);
    JobRun.until("the screen on", () -> power.isEnabled() && power.isChecked());
    assertEquals(Integer.valueOf(1), device.get(""));

    // A mode sheet left by Cancel sends nothing; Medium is one command, and the device reports it.
    int sent = lan.size();
    JobRun.tap(screen, R.id.philips_control_auto_btn_id);
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_control_sheet_cancel).performClick();
    JobRun.idle();
    assertEquals(sent, lan.size());
    pick(screen, R.id.philips_control_auto_btn_id, "Medium");
    JobRun.until("the device in Medium", () -> Integer.valueOf(19).equals(device.get("D0310C")));
    JobRun.until("Medium on screen", () -> "Medium".equals(value(screen, R.id.philips_control_auto_btn_id)));

    // Fan speed 3: the device runs at it and the screen shows it.
    pick(screen, R.id.philips_control_fanspeed_btn_id, "3");
    JobRun.until("speed 3 on screen", () -> "3".equals(value(screen, R.id.philips_control_fanspeed_btn_id)));
    assertEquals(Integer.valueOf(3), device.get("D0310D"));
    assertTrue(lan.get(lan.size() - 1).contains("\"D0310C\":3"));
    assertTrue(mqtt.isEmpty());

    // With the LAN off (no Wi-Fi) the same controls go over MQTT.
    wifi(false);
    JobRun.tap(screen, R.id.philips_control_power_btn_id);
    JobRun.until("the device off over MQTT", () -> Integer.valueOf(0).equals(device.get("")));
    assertTrue(mqtt.get(mqtt.size() - 1).contains("\"\":0"));
    JobRun.until("the screen off", () -> power.isEnabled() && !power.isChecked());
    JobRun.tap(screen, R.id.philips_control_power_btn_id);
    JobRun.until("the screen on", () -> power.isEnabled() && power.isChecked());
    sent = lan.size();
    pick(screen, R.id.philips_control_fanspeed_btn_id, "2");
    JobRun.until("speed 2 on screen", () -> "2".equals(value(screen, R.id.philips_control_fanspeed_btn_id)));
    assertTrue(mqtt.get(mqtt.size() - 1).contains("\"D0310C\":2"));
    assertEquals(sent, lan.size());
  }
}
