/*
 * Adds another user's shared device from a QR code. The wizard's scan menu starts
 * QRCodeScanActivity for a result, and the test hands back a scanned share link carrying
 * MxchipCloudStandIn.FRIEND_SHARE. Accepting the share finishes the wizard, and home must then
 * show the shared device's card while the database holds "D3".
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.mxchip.MxchipCloudStandIn;
import unnamed.HomeCareDatabase;

/** Adding a device that another user shares, from the QR code of the share. */
@RunWith(RobolectricTestRunner.class)
public class PairingQrShareJobTest {

  /** A QR code of another user's share: the wizard's scan menu, the code read, the share accepted; the device's card on home. */
  @Test
  public void sharedDeviceFromAQrCodeIsAdded() throws Exception {
    MainActivity home = JobRun.home();
    PairingSteps.phoneOn("Home AP");
    PhilipsPairingActivity wizard = PairingSteps.openWizard(home);
    JobRun.menu(wizard, R.id.philips_pairing_toolbar, R.id.menu_qrcode_scan_id);
    // The scan screen is started for a result, so its intent is taken from the wizard's
    // started-for-result queue.
    Intent scan = shadowOf(wizard).getNextStartedActivityForResult().intent;
    assertEquals(QRCodeScanActivity.class.getName(), scan.getComponent().getClassName());
    // the camera can't run here: the scanner hands back what it read
    shadowOf(wizard).receiveResult(scan, Activity.RESULT_OK,
        new Intent().putExtra("text", "https://share.example/app/share/" + MxchipCloudStandIn.FRIEND_SHARE + "/"));
    // The wizard finishes once the cloud has accepted the share.
    JobRun.until("the share is accepted", wizard::isFinishing);
    PairingSteps.backHome(wizard, home);
    // The shared device appears on home under "Study" and is stored under id "D3".
    JobRun.until("home shows the shared device", () -> JobRun.card(home, "Study") != null);
    assertNotNull(HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication()).getDevice("D3"));
  }
}
