/*
 * Walks one DA appliance through BLE pairing end to end. DaBleStandIn plays the appliance,
 * PdaStandIn the cloud and OneIdStandIn the sign-in, while BlePeripherals feeds advertisements
 * into Robolectric's Bluetooth shadows. The appliance advertises twice: once for the wizard's
 * search, and again after sign-in, once the provisioning scan's OnboardingScanCallback is
 * registered. A wrong password leaves appliance.ssid null and returns the wizard to the Wi-Fi
 * input; the right one sets it, and the clock is moved 1 s per poll until the name step. The
 * result is checked in the cloud record, the home card, the database row and the model text of the
 * settings list.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.philips.cl.daconnect.OnboardingScanCallback;
import com.philips.ph.homecare.BlePeripherals;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.fragment.PhilipsPairingFinishFragment;
import com.philips.ph.homecare.fragment.PhilipsPairingHomeWifiCheckFragment;
import com.philips.ph.homecare.fragment.PhilipsPairingNameFragment;
import com.philips.ph.homecare.fragment.PhilipsPairingWifiInputFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.dable.DaBleStandIn;
import standin.oneid.OneIdStandIn;
import standin.pda.PdaDevice;
import standin.pda.PdaStandIn;
import unnamed.HomeCareDatabase;

/** Adding a DA IoT appliance over BLE, from home's add menu. */
@RunWith(RobolectricTestRunner.class)
public class PairingDaBleJobTest {

  /**
   * The appliance in pairing mode advertises over BLE: listed, tapped, the user signs in, the app
   * connects through the provisioning library; a mistyped Wi-Fi password is refused by the
   * appliance and typed again; the cloud claims it; named, it shows on home.
   */
  @Test
  public void daApplianceOverBleJoinsTheWifiAfterAWrongPasswordAndIsAddedUnderTheNameGiven() throws Exception {
    MainActivity home = JobRun.home();
    PairingSteps.phoneOn("Home AP");
    DaBleStandIn.Device appliance = DaBleStandIn.start().device("D0:5F:B8:00:00:01");
    PdaStandIn cloud = PdaStandIn.start();
    PhilipsPairingActivity wizard = PairingSteps.openWizard(home);
    // The advertisement carries only the name, with no manufacturer data; the wizard's row is then
    // picked by the name matcher.
    BlePeripherals.advertise(appliance.address, appliance.name, BlePeripherals.record(appliance.name, null));
    PairingSteps.tapFoundDevice(wizard, "the appliance", PairingSteps.named("AC0850"));

    // adding a DA IoT appliance takes the user's account
    JobRun.dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    JobRun.idle();
    PhilipsAccountActivity account = JobRun.next(PhilipsAccountActivity.class);
    // without its own screen it opens the sign-in page in the browser straight away
    String page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    SignInJobTest.returnToApp(SignInJobTest.browse(page, OneIdStandIn.EMAIL, OneIdStandIn.PASSWORD, "signin"));
    // The account screen finishes once the sign-in result has come back into the app.
    JobRun.until("signed in", account::isFinishing);
    shadowOf(wizard).getNextStartedActivityForResult(); // the browser, the last one started
    // Hands the account screen's result to the wizard, which then continues with the provisioning
    // scan.
    JobRun.returnResult(account, wizard);
    // the appliance keeps advertising: the provisioning scan (no filters, names checked by the app) hears it
    JobRun.until("the app scans for appliances to set up", () -> shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
        .getScanCallbacks().stream().anyMatch(callback -> callback instanceof OnboardingScanCallback));
    BlePeripherals.advertise(appliance.address, appliance.name, BlePeripherals.record(appliance.name, null));

    // The Wi-Fi check step appears only once the provisioning library has connected to the
    // appliance.
    JobRun.until("the appliance connects", () -> PairingSteps.step(wizard) instanceof PhilipsPairingHomeWifiCheckFragment);
    PairingSteps.enterWifi(wizard, "Home AP", "sunflower 24");
    JobRun.tap(wizard, R.id.philips_pairing_mode_next_btn);
    JobRun.until("the appliance refuses the password", () -> PairingSteps.step(wizard) instanceof PhilipsPairingWifiInputFragment);
    // After the refusal the wizard is back at Wi-Fi input, and the appliance has recorded no
    // network.
    assertNull("the appliance stays off the Wi-Fi", appliance.ssid);
    PairingSteps.enterWifi(wizard, "Home AP", "sunflower 42");
    JobRun.tap(wizard, R.id.philips_pairing_mode_next_btn);
    JobRun.until("the appliance joins the Wi-Fi", () -> "Home AP".equals(appliance.ssid));
    // the user waits while the app asks the cloud for the claim and then for the appliance's state,
    // again every few seconds until it is online (at the latest it checks the cloud's list after 3 min)
    JobRun.until("the appliance comes online in the cloud", () -> {
      if (PairingSteps.step(wizard) instanceof PhilipsPairingNameFragment) return true;
      JobRun.advance(1000);
      return false;
    });
    PairingSteps.nameDevice(wizard, "Hallway");
    // The cloud's record is found by the appliance's thingName; get() throws if the cloud holds no
    // such device, which fails the test.
    PdaDevice added = cloud.devices.values().stream().filter(d -> appliance.thingName.equals(d.thingName)).findFirst().get();
    JobRun.until("the cloud takes the name", () -> "Hallway".equals(added.friendlyName));
    assertTrue(PairingSteps.step(wizard) instanceof PhilipsPairingFinishFragment);
    assertEquals(wizard.getString(R.string.pair_finish_success), ((TextView) wizard.findViewById(R.id.philips_pair_finish_success_text)).getText().toString());
    JobRun.tap(wizard, R.id.philips_pair_finish_ok_btn);
    PairingSteps.backHome(wizard, home);
    JobRun.until("home shows the card", () -> JobRun.card(home, "Hallway") != null);
    // The database row is keyed by the cloud's device id, not by the BLE address.
    assertEquals("Hallway", HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication()).getDevice(added.id).displayName);

    // The settings' appliance list (laid out as on a tall screen) shows it as a supported model.
    AboutDeveloperJobTest.settingsRow(home, R.string.Settings_DeviceSettings);
    RecyclerView rows = JobRun.next(DeviceListActivity.class).findViewById(R.id.device_settings_list_id);
    // Measuring and laying out at 1080×6000 makes the RecyclerView attach every row as a child, so
    // the loop below can reach rows a normal-height screen would leave unattached.
    rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
    rows.layout(0, 0, 1080, 6000);
    TextView model = null;
    // The loop keeps the last row showing "Hallway". If none matches, model stays null and the
    // assertion line throws.
    for (int i = 0; i < rows.getChildCount(); i++) {
      if (JobRun.shows(rows.getChildAt(i), "Hallway")) model = rows.getChildAt(i).findViewById(R.id.appliance_item_model);
    }
    // A supported model's text never contains the EWS_UnsupportedModel string.
    assertFalse(model.getText().toString().contains(wizard.getString(R.string.EWS_UnsupportedModel)));
  }
}
