/*
 * Robolectric scenarios for a purifier's settings screen. One stores a PMC device, opens it in the
 * control container through the object extra and then opens its settings from the menu; Yes in the
 * remove dialog must delete the stored row, finish with RESULT_OK and a delete flag, and broadcast
 * DELETED with the device id. The other opens settings for a PDA id no presenter finds and expects
 * the screen to be finishing as soon as setup returns.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.DeviceBean;
import com.valtedor.sdk.http.HttpRequestManager;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import unnamed.DeviceRegistry;
import unnamed.HomeCareDatabase;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsJobTest {

  /** Control screen menu, settings, remove, Yes: the stored device is gone and the caller is told. */
  @Test
  public void removingAPurifierFromItsSettingsDeletesIt() {
    // A PMC device of type MCP; deviceId is the key used later to read it back and the id the
    // DELETED broadcast must carry.
    DeviceBean bean = new DeviceBean();
    bean.deviceId = "a0b1c2d3e4f6";
    bean.displayName = "Study purifier";
    bean.platform = "PMC";
    bean.type = "MCP";
    bean.modelType = "Nala";
    HomeCareDatabase database = HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication());
    database.addDevice(bean);
    // The region's cloud host is an encrypted literal whose key is withheld here; keep the
    // client on its localhost default so its calls simply fail.
    DeviceRegistry.Companion.getInstance().getSyncClient(RuntimeEnvironment.getApplication());
    HttpRequestManager.getInstance().setHost("http://localhost:8094");

    Intent open = new Intent(RuntimeEnvironment.getApplication(), AirControlContainerActivity.class);
    open.putExtra("object", bean);
    AirControlContainerActivity control =
        Robolectric.buildActivity(AirControlContainerActivity.class, open).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    // Calls the menu handler directly with a RoboMenuItem, so no toolbar menu has to be inflated.
    control.onOptionsItemSelected(new RoboMenuItem(R.id.menu_setting_id));
    Intent next = shadowOf(control).getNextStartedActivity();
    assertEquals(AirSettingsActivity.class.getName(), next.getComponent().getClassName());

    AirSettingsActivity settings = Robolectric.buildActivity(AirSettingsActivity.class, next).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    settings.findViewById(R.id.philipsSetting_remove_id).performClick();
    // The remove tap must have shown an androidx AlertDialog; its positive button is the Yes
    // answer.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idles the looper so any work posted by the Yes click runs before the checks.
    shadowOf(Looper.getMainLooper()).idle();

    assertNull(database.getDevice("a0b1c2d3e4f6"));
    assertTrue(settings.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("delete", false));
    List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    // Only the last broadcast is checked, so the DELETED notice must come after any other
    // broadcast from the removal.
    Intent deleted = sent.get(sent.size() - 1);
    assertEquals("com.philips.ph.homecare.DELETED", deleted.getAction());
    assertEquals("a0b1c2d3e4f6", deleted.getStringExtra("device_id"));
  }

  /** Settings for a device that no presenter can find close straight away. */
  @Test
  public void settingsForAnUnknownCloudDeviceClose() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirSettingsActivity.class);
    // Type PDA with an id no stored device has; setup alone must leave the screen finishing.
    intent.putExtra("type", "PDA");
    intent.putExtra("id", "unknown-device");
    AirSettingsActivity settings = Robolectric.buildActivity(AirSettingsActivity.class, intent).setup().get();
    assertTrue(settings.isFinishing());
  }
}
