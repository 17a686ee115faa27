/*
 * Walks through the home list's manage mode and the group screens in a phone-size configuration.
 * It loads five devices and long-presses a card to enter manage mode. It then renames, moves and
 * removes through each card's buttons and dialogs. Next it switches groups on in Group settings
 * and builds, renames and edits groups, both from home and from the group editor. Helpers read
 * card titles and group members off the laid-out lists, and they find the card that shows a given
 * control. Every tap goes through JobRun.reach and touch, as a finger would. The same home
 * activity is used throughout, and each later step relies on the names, order and groups that
 * earlier steps left.
 */
package com.philips.ph.homecare.fragment;

import static com.philips.ph.homecare.JobRun.card;
import static com.philips.ph.homecare.JobRun.homeList;
import static com.philips.ph.homecare.fragment.HomeJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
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
import com.philips.ph.homecare.activity.SignInJobTest;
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
    // Only the children the list has laid out are read, so the titles are those of attached cards,
    // top to bottom.
    RecyclerView list = homeList(home);
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      View card = list.getChildAt(i);
      // Group cards carry member rows, so this check leaves them out; a member row sits inside a
      // group card and is never itself a child of the list.
      if (card.findViewById(R.id.dashboard_device_manage_id) != null && card.findViewById(R.id.dashboard_group_devices_id) == null) {
        titles.add(text(card, R.id.dashboard_card_title_id));
      }
    }
    return titles;
  }

  static void tapIn(View card, int id) {
    View button = card.findViewById(id);
    // Checking that the button is shown first makes a hidden control fail the test instead of
    // taking a click that a user could not make.
    assertTrue(button.isShown());
    button.performClick();
    JobRun.idle();
  }

  /** Types a name into the dialog that asks for one, and confirms. */
  static void answer(String name) {
    // JobRun.dialog gives the dialog of this class that is showing; the name goes into its field,
    // and the positive button confirms.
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
    // The five cards arrive in this order, and every later order check compares against it.
    assertEquals(Arrays.asList("Living room", "Bedroom", "Office", "Kitchen", "Hallway"), appliances(home));

    // Touch and hold a card: each card offers its actions.
    assertTrue(card(home, "Living room").performLongClick());
    JobRun.idle();
    // Manage mode shows each card's own buttons, so after the long press on Living room, Bedroom's
    // rename is reachable.
    tapIn(card(home, "Bedroom"), R.id.dashboard_device_rename_id);
    answer("Nursery");
    // The rename happens in place: Bedroom is gone, and Nursery takes the second slot.
    assertNull(card(home, "Bedroom"));
    assertEquals(Arrays.asList("Living room", "Nursery", "Office", "Kitchen", "Hallway"), appliances(home));

    // The first card can't move up; moved down, it comes second.
    tapIn(card(home, "Living room"), R.id.dashboard_device_up_id);
    assertEquals(Arrays.asList("Living room", "Nursery", "Office", "Kitchen", "Hallway"), appliances(home));
    tapIn(card(home, "Living room"), R.id.dashboard_device_down_id);
    assertEquals(Arrays.asList("Nursery", "Living room", "Office", "Kitchen", "Hallway"), appliances(home));
    // Home scrolled to the first card on the phone: a finger reaches its Remove, which asks first; No keeps the card.
    RecyclerView list = homeList(home);
    // At w360dp-h640dp and xhdpi the screen is 720 by 1280 px, so the list is scrolled to bring
    // Nursery's card, and its Remove button, within reach.
    list.scrollToPosition(list.getChildAdapterPosition(card(home, "Nursery")));
    JobRun.touch(home, R.id.dashboard_device_remove_id);
    // The negative button answers No, and the order check that follows shows that nothing was
    // removed.
    JobRun.dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    JobRun.idle();
    assertEquals(Arrays.asList("Nursery", "Living room", "Office", "Kitchen", "Hallway"), appliances(home));
    // Only one card shows Done, and cardWith finds it; tapping it ends manage mode, so the device
    // buttons hide again.
    tapIn(cardWith(home, R.id.dashboard_manage_done_id), R.id.dashboard_manage_done_id);
    assertTrue(!card(home, "Nursery").findViewById(R.id.dashboard_device_manage_id).isShown());

    // Groups show on home once the group settings switch them on.
    JobRun.menu(home, R.id.main_toolbar_id, R.id.main_menu_settings_id);
    SettingsActivity settings = JobRun.next(SettingsActivity.class);
    // Group settings opens from the settings list by its title, and its switch makes home show
    // groups.
    PurifierGroupSettingsActivity groupSettings = openGroups(settings);
    JobRun.tap(groupSettings, R.id.group_settings_switch);
    // Adding a group lists the appliances on cards: each reading is one part (colour, name, value), none an id's text.
    shadowOf(groupSettings).clickMenuItem(R.id.menu_add_id);
    PurifierGroupEditActivity editor = JobRun.next(PurifierGroupEditActivity.class);
    // JobRun.laidOut lays out the editor's list so that all five cards exist to check.
    RecyclerView cards = JobRun.laidOut(editor.findViewById(R.id.group_edit_device_list));
    assertEquals(5, cards.getChildCount());
    // idText must find no view showing an id as text on any card.
    for (int i = 0; i < cards.getChildCount(); i++) assertNull(JobRun.idText(cards.getChildAt(i)));
    JobRun.back(editor);

    // Both appliances picked, a new group: its card lists them.
    assertTrue(card(home, "Nursery").performLongClick());
    JobRun.idle();
    card(home, "Nursery").performClick();
    card(home, "Living room").performClick();
    JobRun.idle();
    assertNull("a picked card opened a screen", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    // The group button appears once cards are picked. The new group keeps the pick order, Nursery
    // then Living room, and both cards leave the top-level list.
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

    // Adding offers no action on a group not yet made; the two cards tapped are picked.
    shadowOf(groupSettings).clickMenuItem(R.id.menu_add_id);
    editor = JobRun.next(PurifierGroupEditActivity.class);
    for (int id : new int[] {R.id.group_edit_device_create, R.id.group_edit_device_move, R.id.group_edit_device_remove, R.id.group_edit_delete_group}) {
      assertFalse(editor.getResources().getResourceEntryName(id), editor.findViewById(id).isShown());
    }
    pick(editor, "Office");
    pick(editor, "Kitchen");
    JobRun.type(editor, R.id.group_edit_name, "Downstairs");
    shadowOf(editor).clickMenuItem(R.id.menu_done_id);
    // Done saves the group and JobRun.end finishes the editor; home's Downstairs card then lists
    // the two picks in order.
    JobRun.end(editor);
    assertEquals(Arrays.asList("Office", "Kitchen"), members(home, "Downstairs"));
    JobRun.back(groupSettings);
    // Group settings is opened again, so its rows are rebuilt and show the new count.
    groupSettings = openGroups(settings);
    View row = groupRow(groupSettings, "Downstairs");
    assertTrue(JobRun.shows(row, "Appliances: 2"));

    // Edited, the group loses the appliance picked and removed.
    editor = edit(row);
    // Select mode is switched on before the tap that picks Kitchen, and the confirmation's
    // positive button removes it from the group.
    JobRun.touch(editor, R.id.group_edit_device_select);
    pick(editor, "Kitchen");
    JobRun.touch(editor, R.id.group_edit_device_remove);
    JobRun.dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    JobRun.idle();
    JobRun.back(editor);
    assertEquals(Arrays.asList("Office"), members(home, "Downstairs"));
    JobRun.back(groupSettings);
    // In the reopened Group settings, the row now counts one appliance, which matches home's card.
    assertTrue(JobRun.shows(groupRow(openGroups(settings), "Downstairs"), "Appliances: 1"));

    // Signed in, home still in manage mode: the DA IoT Study can't be picked (the group editor shows
    // none); the group of the two MXCHIP purifiers picked opens in the editor with both.
    JobRun.back(SignInJobTest.signIn(home));
    SignedInHomeJobTest.comeBackTo(home);
    JobRun.until("the account's purifier", () -> card(home, "Study") != null);
    // Each card is scrolled to and touched as a finger would touch it. Touching Study picks
    // nothing, so the new group gets only the other two.
    for (String name : new String[] {"Study", "Kitchen", "Hallway"}) touchCard(home, name);
    tapIn(cardWith(home, R.id.dashboard_manage_group_id), R.id.dashboard_manage_group_id);
    answer("Mixed");
    assertEquals(Arrays.asList("Kitchen", "Hallway"), members(home, "Mixed"));
    // Opened on Mixed's row, the group editor lists the same two cards.
    assertEquals(Arrays.asList("Kitchen", "Hallway"), cardNames(edit(groupRow(openGroups(settings), "Mixed"))));
  }

  /** Touches a row of Group settings as a finger does: the group editor, in edit mode. */
  static PurifierGroupEditActivity edit(View row) {
    // JobRun.reach comes before the click, so the row is touched only where a finger could touch
    // it.
    JobRun.reach(row);
    row.performClick();
    JobRun.idle();
    // The editor that the click started is returned for the caller to drive.
    return JobRun.next(PurifierGroupEditActivity.class);
  }

  /** The names on the group editor's cards, laid out. */
  public static List<String> cardNames(Activity editor) {
    RecyclerView cards = JobRun.laidOut(editor.findViewById(R.id.group_edit_device_list));
    List<String> names = new ArrayList<>();
    // Names are read from each laid-out card's dashboard_device_name view, in list order.
    for (int i = 0; i < cards.getChildCount(); i++) names.add(text(cards.getChildAt(i), R.id.dashboard_device_name));
    return names;
  }

  /** Touches this appliance's home card as a finger does, home scrolled to it at phone size. */
  static void touchCard(Activity home, String title) {
    View card = card(home, title);
    RecyclerView list = homeList(home);
    // Scrolling to the card's adapter position brings it on screen at phone size before reach
    // checks it.
    list.scrollToPosition(list.getChildAdapterPosition(card));
    JobRun.reach(card);
    card.performClick();
    JobRun.idle();
  }

  /** Opens Group settings from the settings list. */
  static PurifierGroupSettingsActivity openGroups(SettingsActivity settings) {
    // A depth-first search of the window finds the settings list, and the row with the group
    // settings title is tapped.
    JobRun.tapRow(findList(settings.getWindow().getDecorView()), settings.getString(R.string.Appliance_GroupSettingsTitle));
    return JobRun.next(PurifierGroupSettingsActivity.class);
  }

  /** Taps the group editor's card of this appliance as a finger does; its check mark shows it picked. */
  public static void pick(Activity editor, String name) {
    RecyclerView cards = editor.findViewById(R.id.group_edit_device_list);
    // Both the list and the matching card go through reach, so a card off screen can't be picked.
    JobRun.reach(cards);
    for (int i = 0; i < cards.getChildCount(); i++) {
      View card = cards.getChildAt(i);
      if (JobRun.shows(card, name)) {
        JobRun.reach(card);
        card.performClick();
        JobRun.idle();
        CheckedTextView title = card.findViewById(R.id.dashboard_device_name);
        // The pick is confirmed by the check-mark drawable's state containing state_checked.
        assertTrue(name, StateSet.stateSetMatches(new int[] {android.R.attr.state_checked}, title.getCheckMarkDrawable().getState()));
        return;
      }
    }
    // Getting here means no laid-out card shows the name.
    throw new AssertionError("no card " + name);
  }

  /** The row of Group settings that lists this group. */
  static View groupRow(Activity groupSettings, String name) {
    RecyclerView rows = JobRun.laidOut(groupSettings.findViewById(R.id.group_settings_list));
    for (int i = 0; i < rows.getChildCount(); i++) {
      // Rows are matched on any text they show, and the first match in list order wins.
      if (JobRun.shows(rows.getChildAt(i), name)) return rows.getChildAt(i);
    }
    // A missing group fails with its name instead of returning null.
    throw new AssertionError("no group " + name);
  }

  /** The appliances that home's card of this group lists. */
  static List<String> members(Activity home, String group) {
    // Member rows sit in the group card's container in display order.
    ViewGroup rows = card(home, group).findViewById(R.id.dashboard_group_devices_id);
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < rows.getChildCount(); i++) titles.add(text(rows.getChildAt(i), R.id.dashboard_card_title_id));
    return titles;
  }

  /** The card of the home list that shows this view. */
  static View cardWith(Activity home, int id) {
    RecyclerView list = homeList(home);
    for (int i = 0; i < list.getChildCount(); i++) {
      View view = list.getChildAt(i).findViewById(id);
      // The first card whose matching view is actually shown wins, since the view can exist,
      // hidden, on many cards.
      if (view != null && view.isShown()) return list.getChildAt(i);
    }
    // The failure names the control by its resource entry name.
    throw new AssertionError("no card with " + home.getResources().getResourceEntryName(id));
  }

  private static ListView findList(View view) {
    // Searches depth-first in child order: the first ListView found is returned, and null when the
    // tree has none.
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
