package com.philips.ph.homecare.fragment;

import static com.philips.ph.homecare.JobRun.card;
import static com.philips.ph.homecare.JobRun.homeList;
import static com.philips.ph.homecare.fragment.HomeJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.activity.PurifierGroupEditActivity;
import com.philips.ph.homecare.activity.PurifierGroupSettingsActivity;
import com.philips.ph.homecare.activity.SettingsActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Manage mode of the home list: rename, reorder and group the appliances. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ManageHomeJobTest {

  /** The titles of the appliance cards on the home list, top to bottom (not inside groups). */
  static List<String> appliances(Activity home) {
    RecyclerView list = homeList(home);
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      View card = list.getChildAt(i);
      if (card.findViewById(R.id.dashboard_device_manage_id) != null && card.findViewById(R.id.dashboard_group_devices_id) == null) {
        titles.add(text(card, R.id.dashboard_card_title_id));
      }
    }
    return titles;
  }

  static void tapIn(View card, int id) {
    View button = card.findViewById(id);
    assertTrue(button.isShown());
    button.performClick();
    JobRun.idle();
  }

  /** Types a name into the dialog that asks for one, and confirms. */
  static void answer(String name) {
    AlertDialog dialog = JobRun.dialog(AlertDialog.class);
    ((EditText) dialog.findViewById(R.id.home_name_field_id)).setText(name);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    JobRun.idle();
  }

  @Test
  public void manageModeRenamesReordersAndGroupsTheAppliances() throws Exception {
    MainActivity home = JobRun.home();
    JobRun.advance(2500);
    JobRun.until("the cloud's devices", () -> card(home, "Living room") != null && card(home, "Bedroom") != null);
    assertEquals(Arrays.asList("Living room", "Bedroom", "Office", "Kitchen", "Hallway"), appliances(home));

    // Touch and hold a card: each card offers its actions.
    assertTrue(card(home, "Living room").performLongClick());
    JobRun.idle();
    tapIn(card(home, "Bedroom"), R.id.dashboard_device_rename_id);
    answer("Nursery");
    assertNull(card(home, "Bedroom"));
    assertEquals(Arrays.asList("Living room", "Nursery", "Office", "Kitchen", "Hallway"), appliances(home));

    // The first card can't move up; moved down, it comes second.
    tapIn(card(home, "Living room"), R.id.dashboard_device_up_id);
    assertEquals(Arrays.asList("Living room", "Nursery", "Office", "Kitchen", "Hallway"), appliances(home));
    tapIn(card(home, "Living room"), R.id.dashboard_device_down_id);
    assertEquals(Arrays.asList("Nursery", "Living room", "Office", "Kitchen", "Hallway"), appliances(home));
    // Home scrolled to the first card on the phone: a finger reaches its Remove, which asks first; No keeps the card.
    RecyclerView list = homeList(home);
    list.scrollToPosition(list.getChildAdapterPosition(card(home, "Nursery")));
    JobRun.touch(home, R.id.dashboard_device_remove_id);
    JobRun.dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    JobRun.idle();
    assertEquals(Arrays.asList("Nursery", "Living room", "Office", "Kitchen", "Hallway"), appliances(home));
    tapIn(cardWith(home, R.id.dashboard_manage_done_id), R.id.dashboard_manage_done_id);
    assertTrue(!card(home, "Nursery").findViewById(R.id.dashboard_device_manage_id).isShown());

    // Groups show on home once the group settings switch them on.
    JobRun.menu(home, R.id.main_toolbar_id, R.id.main_menu_settings_id);
    SettingsActivity settings = JobRun.next(SettingsActivity.class);
    JobRun.tapRow(findList(settings.getWindow().getDecorView()), settings.getString(R.string.Appliance_GroupSettingsTitle));
    PurifierGroupSettingsActivity groupSettings = JobRun.next(PurifierGroupSettingsActivity.class);
    JobRun.tap(groupSettings, R.id.group_settings_switch);
    // Adding a group lists the appliances on cards: each reading is one part (colour, name, value), none an id's text.
    shadowOf(groupSettings).clickMenuItem(R.id.menu_add_id);
    PurifierGroupEditActivity editor = JobRun.next(PurifierGroupEditActivity.class);
    RecyclerView cards = JobRun.laidOut(editor.findViewById(R.id.group_edit_device_list));
    assertEquals(5, cards.getChildCount());
    for (int i = 0; i < cards.getChildCount(); i++) assertNull(JobRun.idText(cards.getChildAt(i)));
    JobRun.back(editor);

    // Both appliances picked, a new group: its card lists them.
    assertTrue(card(home, "Nursery").performLongClick());
    JobRun.idle();
    card(home, "Nursery").performClick();
    card(home, "Living room").performClick();
    JobRun.idle();
    assertNull("a picked card opened a screen", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    tapIn(cardWith(home, R.id.dashboard_manage_group_id), R.id.dashboard_manage_group_id);
    answer("Upstairs");
    View group = card(home, "Upstairs");
    assertNotNull("no group card", group);
    ViewGroup rows = group.findViewById(R.id.dashboard_group_devices_id);
    assertEquals(2, rows.getChildCount());
    assertEquals("Nursery", text(rows.getChildAt(0), R.id.dashboard_card_title_id));
    assertEquals("Living room", text(rows.getChildAt(1), R.id.dashboard_card_title_id));
    assertEquals(Arrays.asList("Office", "Kitchen", "Hallway"), appliances(home));

    // The group is renamed in manage mode.
    assertTrue(rows.getChildAt(0).performLongClick());
    JobRun.idle();
    tapIn(card(home, "Upstairs"), R.id.dashboard_group_rename_id);
    answer("First floor");
    assertNotNull(card(home, "First floor"));
    assertNull(card(home, "Upstairs"));
  }

  /** The card of the home list that shows this view. */
  static View cardWith(Activity home, int id) {
    RecyclerView list = homeList(home);
    for (int i = 0; i < list.getChildCount(); i++) {
      View view = list.getChildAt(i).findViewById(id);
      if (view != null && view.isShown()) return list.getChildAt(i);
    }
    throw new AssertionError("no card with " + home.getResources().getResourceEntryName(id));
  }

  private static ListView findList(View view) {
    if (view instanceof ListView) return (ListView) view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        ListView found = findList(((ViewGroup) view).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }
}
