/*
 * Drives the pairing wizard under Robolectric the way a user would, and sets up the emulated
 * phone's permissions, radios and Wi-Fi through shadows. A test calls phoneOn first, then
 * openWizard from home, which returns the wizard activity that every later step acts on.
 * nextWizard and backHome move home through pause, stop, restart and resume by reflection, so its
 * lifecycle follows the switch to and from the wizard. Each step ends by idling the main looper
 * through JobRun, so the next step sees the screen after all posted work has run. Rows of the
 * search list are found with a device predicate built by named or withId.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.adapter.BaseRecyclerAdapter;
import java.util.function.Predicate;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import unnamed.PairingDevice;

/** The pairing wizard's steps as a user goes through them, and the phone they use. */
final class PairingSteps {
  private PairingSteps() {}

  /** The user's phone: Bluetooth and location on, the app's permissions granted, joined to this Wi-Fi. */
  static void phoneOn(String ssid) {
    Context context = RuntimeEnvironment.getApplication();
    // Granting the runtime permissions up front makes the shadow application report them as
    // granted whenever the app checks them.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.NEARBY_WIFI_DEVICES);
    // The default adapter's shadow is switched on, so code that asks whether Bluetooth is enabled
    // gets true.
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
    // Wi-Fi comes last, so the receivers that joinWifi notifies already find permissions,
    // Bluetooth and location in their final state.
    joinWifi(ssid);
  }

  /** The phone joins this Wi-Fi network, and the system says so. */
  static void joinWifi(String ssid) {
    Context context = RuntimeEnvironment.getApplication();
    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    // Wi-Fi is enabled before the connection info is set, so the manager reports a radio that is
    // both on and joined to ssid.
    wifi.setWifiEnabled(true);
    WifiInfo info = ShadowWifiInfo.newInstance();
    shadowOf(info).setSSID(ssid);
    shadowOf(wifi).setConnectionInfo(info);
    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    // Networks left by an earlier call are cleared first, so a second join (joinInWifiSettings
    // after phoneOn) leaves one Wi-Fi network, not two.
    shadowOf(connectivity).clearAllNetworks();
    shadowOf(connectivity).addNetwork(ShadowNetwork.newInstance(1), network);
    // The per-type lookup and the active network both return the same connected info, whichever of
    // the two queries the app uses.
    shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
    shadowOf(connectivity).setActiveNetworkInfo(network);
    // Since Android 7 only receivers registered at run time hear of the change. The push SDK's is
    // left out: it binds a service, which Robolectric connects without a component name.
    Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network);
    // Every receiver held by the shadow application whose filter has the connectivity action gets
    // the intent through a direct onReceive on the test thread, with the context it was registered
    // with.
    for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
      if (wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)
          && !wrapper.getBroadcastReceiver().getClass().getName().startsWith("com.taobao.")) {
        wrapper.getBroadcastReceiver().onReceive(wrapper.getContext(), change);
      }
    }
    // Idling runs whatever the receivers posted to the main looper before the caller goes on.
    JobRun.idle();
  }

  /** Home's add menu, then the wizard's start: the device search. */
  static PhilipsPairingActivity openWizard(MainActivity home) {
    // nextWizard takes the wizard activity that the toolbar's add item started and sends home to
    // the background.
    JobRun.menu(home, R.id.main_toolbar_id, R.id.main_menu_add_id);
    PhilipsPairingActivity wizard = nextWizard(home);
    // Start is tapped before the wizard is returned, so callers begin on the device search and
    // never handle the intro.
    JobRun.tap(wizard, R.id.philips_pairing_start_btn);
    return wizard;
  }

  /** The wizard that home started comes on top; home goes to the background, as the system does. */
  static PhilipsPairingActivity nextWizard(MainActivity home) {
    PhilipsPairingActivity wizard = JobRun.next(PhilipsPairingActivity.class);
    // The framework lifecycle methods are hidden, so they are called by reflection. For
    // performStop, false and a reason string are the two arguments that its signature takes.
    ReflectionHelpers.callInstanceMethod(Activity.class, home, "performPause");
    ReflectionHelpers.callInstanceMethod(Activity.class, home, "performStop",
        ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "wizard"));
    // Idling lets work that home posts while stopping run before the wizard is used.
    JobRun.idle();
    return wizard;
  }

  /**
   * The Wi-Fi step's settings button: the system's Wi-Fi panel over the wizard, where the user
   * joins this network, then back to the wizard, which checks the network after 3 s.
   */
  static void joinInWifiSettings(PhilipsPairingActivity wizard, String ssid) {
    JobRun.tap(wizard, R.id.philips_pair_wifi_setting_btn);
    // Only pause is played, not stop, because the panel sits over the wizard. The wizard then
    // resumes without a restart.
    ReflectionHelpers.callInstanceMethod(Activity.class, wizard, "performPause");
    // The join happens while the wizard is paused, so on resume the wizard already finds the phone
    // on the new network.
    joinWifi(ssid);
    ReflectionHelpers.callInstanceMethod(Activity.class, wizard, "performResume",
        ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "panel"));
    // Advancing 3000 ms brings the clock to the wizard's delayed network check. A shorter advance
    // would return before that check ran.
    JobRun.advance(3000);
  }

  /** The wizard finished (its last step's OK): home comes back to the front. */
  static void backHome(PhilipsPairingActivity wizard, MainActivity home) {
    // If the wizard is not finishing, the test fails here with this message instead of bringing
    // home back.
    assertTrue("the wizard is still open", wizard.isFinishing());
    // nextWizard stopped home, so home goes through restart before resume, the order in which a
    // stopped activity returns.
    ReflectionHelpers.callInstanceMethod(Activity.class, home, "performRestart",
        ReflectionHelpers.ClassParameter.from(boolean.class, true));
    ReflectionHelpers.callInstanceMethod(Activity.class, home, "performResume",
        ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "wizard"));
    JobRun.idle();
  }

  /**
   * Returns the wizard's current step, the fragment now in the pairing container, or null. It
   * idles first so that pending fragment transactions are committed.
   */
  static Fragment step(PhilipsPairingActivity wizard) {
    JobRun.idle();
    return wizard.getSupportFragmentManager().findFragmentById(R.id.philips_pairing_container);
  }

  /** The row of the found devices' list for the device that passes, or null. */
  static View foundDevice(PhilipsPairingActivity wizard, Predicate<PairingDevice> which) {
    RecyclerView list = wizard.findViewById(R.id.philips_pairing_searching_devices);
    // as tall as the whole list: the user scrolls to the row
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
    // The layout matches the measured 1080 by 20000 pixels, so view holders are bound for every
    // position that fits in 20000 pixels. Rows beyond that have no holder and are skipped.
    list.layout(0, 0, 1080, 20000);
    BaseRecyclerAdapter<?, ?> adapter = (BaseRecyclerAdapter<?, ?>) list.getAdapter();
    // Before the search sets an adapter, the result is null. Otherwise the first passing row in
    // adapter order wins.
    for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
      RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
      // findViewHolderForAdapterPosition returns null for a position with no laid-out row, so the
      // holder is checked before its item is tested.
      if (row != null && which.test((PairingDevice) adapter.getItem(i))) return row.itemView;
    }
    return null;
  }

  /**
   * Waits until the search lists the device, then taps its row. Other test processes on this
   * machine announce appliances of the same names, so a LAN appliance is told by its id.
   */
  static void tapFoundDevice(PhilipsPairingActivity wizard, String what, Predicate<PairingDevice> which) throws InterruptedException {
    JobRun.until("the search lists " + what, () -> foundDevice(wizard, which) != null);
    // foundDevice runs once more after the wait, measuring and laying the list out again, and the
    // row it returns is clicked. Idling then runs the work the click posted.
    foundDevice(wizard, which).performClick();
    JobRun.idle();
  }

  /** The found device of this name (a BLE one), or the LAN appliance of this id. */
  static Predicate<PairingDevice> named(String name) {
    // A device whose name is null never matches, because the comparison starts from the given
    // name.
    return device -> name.equals(device.getName());
  }

  static Predicate<PairingDevice> withId(String deviceId) {
    // Devices without an appliance never match, and the appliance's id must equal deviceId
    // exactly.
    return device -> device.getAppliance() != null && deviceId.equals(device.getAppliance().getDeviceId());
  }

  /** The home Wi-Fi step: the network's name and password, then Next. */
  static void enterWifi(PhilipsPairingActivity wizard, String ssid, String password) {
    // Both fields are filled before Next is tapped once, so the step reads both values when the
    // button is tapped.
    JobRun.type(wizard, R.id.philips_pairing_wifi_input_ssid, ssid);
    JobRun.type(wizard, R.id.philips_pairing_wifi_input_password, password);
    JobRun.tap(wizard, R.id.philips_pairing_wifi_input_next_btn);
  }

  /** The name step: a name of the user's own (add), then Next. */
  static void nameDevice(PhilipsPairingActivity wizard, String name) {
    JobRun.tap(wizard, R.id.philips_pairing_name_add_btn);
    // The add button opens an AlertDialog. Its edit field takes the name, and its positive button
    // saves it.
    AlertDialog dialog = JobRun.dialog(AlertDialog.class);
    EditText field = dialog.findViewById(R.id.dialogEdit_edittext_id);
    field.setText(name);
    View done = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    // The test fails here with this message if the positive button is disabled, instead of
    // clicking a button that does nothing.
    assertTrue("the name is not taken", done.isEnabled());
    done.performClick();
    // Idling after the dialog closes lets the name reach the step before Next is tapped.
    JobRun.idle();
    JobRun.tap(wizard, R.id.philips_pairing_name_next_btn);
  }
}
