package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.philips.ph.homecare.BlePeripherals;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.fragment.PhilipsPairingErrorFragment;
import com.philips.ph.homecare.fragment.PhilipsPairingFinishFragment;
import com.philips.ph.homecare.fragment.PhilipsPairingHomeWifiCheckFragment;
import com.philips.ph.homecare.fragment.PhilipsPairingNameFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.mxble.MxchipBleStandIn;
import standin.mxchip.Purifier;
import unnamed.AppPreferences;
import unnamed.HomeCareDatabase;

/** Adding an MXCHIP appliance over BLE, from home's add menu. */
@RunWith(RobolectricTestRunner.class)
public class PairingMxchipBleJobTest {

  /**
   * The appliance advertises over BLE: listed, tapped, connected (the cloud's random and key), the
   * home Wi-Fi's name and password sent over BLE; the cloud binds it; named, it shows on home.
   */
  @Test
  public void mxchipApplianceOverBleJoinsTheWifiAndIsAddedUnderTheNameGiven() throws Exception {
    MainActivity home = JobRun.home();
    PairingSteps.phoneOn("Home AP");
    MxchipBleStandIn appliance = MxchipBleStandIn.start();
    PhilipsPairingActivity wizard = PairingSteps.openWizard(home);
    // Upstairs with a wrong password, then with none, then with one saved on the phone (a colon in
    // it), which the list offers when Upstairs is picked: the appliance can't join it, and the
    // error screen says so and names the network given; retry starts again from the search.
    AppPreferences.getInstance().savePlace("Upstairs", "blue:door 7");
    for (String password : new String[] {"blue door 8", "", "blue:door 7"}) {
      connect(wizard);
      if (password.contains(":")) {
        pickSaved(wizard, "Upstairs", password);
      } else {
        PairingSteps.enterWifi(wizard, "Upstairs", password);
      }
      JobRun.tap(wizard, R.id.philips_pairing_mode_next_btn);
      JobRun.until("the error screen", () -> PairingSteps.step(wizard) instanceof PhilipsPairingErrorFragment);
      assertEquals(wizard.getString(R.string.PhilipsPairErrorSettingWPFailedTitle), text(wizard, R.id.philips_pairing_error_title));
      String message = text(wizard, R.id.philips_pairing_error_message);
      assertTrue(message, message.startsWith("[Error]: " + wizard.getString(R.string.PhilipsPairErrorSettingWPFailedTitle)));
      assertTrue(message, message.endsWith("[Should connected Wi-Fi]: Upstairs"));
      assertFalse("these errors list no steps", wizard.findViewById(R.id.philips_pairing_error_step1_text).isShown());
      JobRun.tap(wizard, R.id.philips_pairing_error_retry_btn);
      JobRun.tap(wizard, R.id.philips_pairing_start_btn);
    }
    connect(wizard);
    PairingSteps.enterWifi(wizard, "Home AP", "sunflower 42");
    JobRun.tap(wizard, R.id.philips_pairing_mode_next_btn);
    JobRun.until("the appliance joins the Wi-Fi", () -> "Home AP".equals(appliance.joinedSsid));
    JobRun.advance(5000); // the app asks the cloud for the bind every 5 s
    JobRun.until("the cloud binds it", () -> PairingSteps.step(wizard) instanceof PhilipsPairingNameFragment);
    PairingSteps.nameDevice(wizard, "Kids room");
    JobRun.until("the appliance takes the name", () -> "Kids room".equals(Purifier.find(appliance.deviceId).get("name")));
    assertTrue(PairingSteps.step(wizard) instanceof PhilipsPairingFinishFragment);
    // No personalised info and a supported appliance: neither row shows.
    assertFalse(wizard.findViewById(R.id.philips_pair_finish_date).isShown());
    assertFalse(wizard.findViewById(R.id.philips_pair_finish_murata_hint).isShown());
    JobRun.tap(wizard, R.id.philips_pair_finish_ok_btn);
    PairingSteps.backHome(wizard, home);
    JobRun.until("home shows the card", () -> JobRun.card(home, "Kids room") != null);
    assertEquals("Kids room", HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication()).getDevice(appliance.deviceId).displayName);
  }

  /** The appliance advertises; the search lists it, the user taps it, and it connects and lists its networks. */
  private static void connect(PhilipsPairingActivity wizard) throws Exception {
    MxchipBleStandIn appliance = MxchipBleStandIn.start();
    BluetoothDevice device = BlePeripherals.advertise(appliance.address, appliance.name,
        BlePeripherals.record(appliance.name, appliance.manufacturerData()));
    BlePeripherals.serveGatt(device, appliance::onWrite);
    PairingSteps.tapFoundDevice(wizard, "the appliance", PairingSteps.named("AC0850"));
    JobRun.advance(600);
    JobRun.until("the appliance connects and lists its networks", () -> PairingSteps.step(wizard) instanceof PhilipsPairingHomeWifiCheckFragment);
  }

  /** The Wi-Fi step's change: the network picked from the list, its saved password offered and taken. */
  private static void pickSaved(PhilipsPairingActivity wizard, String ssid, String saved) {
    JobRun.tap(wizard, R.id.philips_pairing_wifi_input_change);
    RecyclerView list = JobRun.laidOut(wizard.findViewById(R.id.philips_pairing_searching_list));
    for (int i = 0; i < list.getChildCount(); i++) {
      if (JobRun.shows(list.getChildAt(i), ssid)) list.getChildAt(i).performClick();
    }
    AlertDialog dialog = JobRun.dialog(AlertDialog.class);
    assertEquals(saved, ((EditText) dialog.findViewById(R.id.dialogEdit_edittext_id)).getText().toString());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    JobRun.idle();
  }

  private static String text(PhilipsPairingActivity wizard, int id) {
    return ((TextView) wizard.findViewById(id)).getText().toString();
  }
}
