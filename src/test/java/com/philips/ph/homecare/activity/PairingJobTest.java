/*
 * Checks the wizard's first step with Bluetooth and location off. Tapping start keeps the same
 * begin fragment in place and adds a child fragment tagged "Location" instead of moving on to a
 * search.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wizard's first step: without Bluetooth it asks for it instead of searching. */
@RunWith(RobolectricTestRunner.class)
public class PairingJobTest {

  /** Home's add menu with Bluetooth and location off: the start asks for them instead of searching. */
  @Test
  public void beginWithoutBluetoothShowsThePermissionSheet() throws Exception {
    MainActivity home = JobRun.home();
    JobRun.menu(home, R.id.main_toolbar_id, R.id.main_menu_add_id);
    PhilipsPairingActivity wizard = PairingSteps.nextWizard(home);
    Fragment begin = PairingSteps.step(wizard);
    JobRun.tap(wizard, R.id.philips_pairing_start_btn);
    // The same fragment instance is still current, so tapping start did not advance the wizard.
    assertEquals(begin, PairingSteps.step(wizard));
    // The request sheet is a child of the begin fragment, found by its "Location" tag rather than
    // in the activity's own fragment manager.
    assertTrue(begin.getChildFragmentManager().findFragmentByTag("Location") != null);
  }
}
