/*
 * Opens MainActivity under Robolectric with the first-run preferences already set. It then forces
 * the home RecyclerView through a measure and layout pass at phone size so the list creates its
 * card views. Cards are found by their title text and clicked to check which activity each one
 * starts. The tests share the app's singletons, so the order by name makes the empty-home test run
 * before the stored-appliance test.
 */
package com.philips.ph.homecare.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.activity.AirControlContainerActivity;
import com.philips.ph.homecare.activity.PhilipsPairingActivity;
import com.philips.ph.homecare.bean.DeviceBean;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.AppPreferences;
import unnamed.HomeCareDatabase;

// The app's singletons outlive a test within this class, so the empty home is seen first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

  /** A user past the first run opens the app; the home list is laid out as on a phone screen. */
  static RecyclerView openHome(Activity[] out) {
    Context context = RuntimeEnvironment.getApplication();
    AppPreferences preferences = AppPreferences.getInstance(context);
    // These values are written before the activity is built, so they are in place when it starts.
    preferences.setWelcomeVersion(1);
    preferences.setTerms("1");
    preferences.setAnalyticsConsent("Y");
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Idling the main looper runs whatever setup posted before the list is looked up.
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView list = activity.findViewById(R.id.home_list_id);
    assertNotNull("no home list", list);
    // A RecyclerView creates child views only during layout. Without this exact 1080 by 1920 pass,
    // getChildCount stays 0 and cardTitled finds nothing.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    // The activity goes out through the one-element array because the method already returns the
    // list.
    out[0] = activity;
    return list;
  }

  static View cardTitled(RecyclerView list, String title) {
    // Only attached children are searched, so a card outside the laid-out area counts as absent;
    // null means that no child's title matches.
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView text = list.getChildAt(i).findViewById(R.id.dashboard_card_title_id);
      // contentEquals compares the title with the view's CharSequence directly, so styled text
      // needs no conversion.
      if (text != null && title.contentEquals(text.getText())) return list.getChildAt(i);
    }
    return null;
  }

  /**
   * Sorted by name, emptyHome... runs before homeLists... because 'e' comes before 'h', so the
   * device stored here can't appear in the empty-home check.
   */
  @Test
  public void homeListsStoredAppliancesAndTheirCardOpensTheControlScreen() {
    DeviceBean bean = new DeviceBean();
    bean.deviceId = "1c5a6bfffe123456";
    bean.displayName = "Bedroom purifier";
    // A DiComm purifier opens the container; DA IoT and MXCHIP devices open the air control screen.
    bean.platform = "PDI";
    bean.type = "DIP";
    // The device is stored before home opens, so the list has it when it first loads.
    HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication()).addDevice(bean);

    Activity[] activity = new Activity[1];
    RecyclerView list = openHome(activity);
    View card = cardTitled(list, "Bedroom purifier");
    assertNotNull("the stored appliance has no card", card);
    card.performClick();
    Intent next = shadowOf(activity[0]).getNextStartedActivity();
    // The platform and type set above decide the target, here the container activity.
    assertEquals(AirControlContainerActivity.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void emptyHomeOffersToAddAnAppliance() {
    Activity[] activity = new Activity[1];
    RecyclerView list = openHome(activity);
    // The add card is found by its title from the string resource.
    View add = cardTitled(list, activity[0].getString(R.string.PhilipsPair_StartTitle));
    assertNotNull("no add card on an empty home", add);
    // An empty home still shows the My Devices card next to the add card.
    assertTrue(cardTitled(list, activity[0].getString(R.string.Dashboard_MyDevices)) != null);
    add.performClick();
    assertEquals(PhilipsPairingActivity.class.getName(),
        shadowOf(activity[0]).getNextStartedActivity().getComponent().getClassName());
  }
}
