package com.philips.ph.homecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.MaterialToolbar;
import com.philips.ph.homecare.activity.ConsentActivity;
import com.philips.ph.homecare.activity.PhilipsAccountActivity;
import com.philips.ph.homecare.fragment.HomeFragment;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import io.bravotia.widget.FITextView;
import standin.StandIns;

/**
 * Runs a job as a new user would: the stand-ins of the app's hosts on this machine, then the
 * launcher (welcome, terms, home), then the screens that the user's taps start.
 */
public final class JobRun {
  private JobRun() {}

  /**
   * The controller of each screen that next() or the launcher started, to end it as the system
   * does; a screen that is recreated (a theme change) keeps its controller.
   */
  static final List<ActivityController<?>> screens = new ArrayList<>();

  /** Starts the stand-ins and the launcher, walks the welcome, terms and consent screens, and returns home. */
  public static MainActivity home() throws Exception {
    Activity activity = terms();
    tap(activity, R.id.config_later_id);
    // The analytics consent (asked once), then the sign-in it offers, which the user leaves for later.
    tap(next(ConsentActivity.class), R.id.consent_accept_btn);
    Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(PhilipsAccountActivity.class.getName(), signIn.getComponent().getClassName());
    assertTrue(MainActivityTest.shown(activity) instanceof HomeFragment);
    return (MainActivity) activity;
  }

  /** Starts the stand-ins and the launcher, and walks the welcome to the terms screen, both boxes ticked. */
  public static MainActivity terms() throws Exception {
    StandIns.startAll();
    Activity activity = MainActivityTest.launch();
    tap(activity, R.id.welcome_enter_app_btn);
    tap(activity, R.id.config_privacy_layout_id);
    tap(activity, R.id.config_terms_layout_id);
    return (MainActivity) activity;
  }

  /** The home screen's fragment. */
  public static HomeFragment homeFragment(MainActivity home) {
    return (HomeFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.main_container_id);
  }

  /** The screen that was started last, by any context, created and shown as the system would. */
  public static <T extends Activity> T next(Class<T> expected) {
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertNotNull("no screen was started", intent);
    assertEquals(expected.getName(), intent.getComponent().getClassName());
    ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
    screens.add(controller);
    idle();
    return controller.get();
  }

  /** Leaves a screen that next() or the launcher started by Back, and ends it as the system does. */
  public static void back(Activity screen) {
    screen.onBackPressed();
    idle();
    end(screen);
  }

  /** Ends a screen that next() or the launcher started and that finished, as the system does: pause, stop, destroy. */
  public static void end(Activity screen) {
    assertTrue(screen.isFinishing());
    ActivityController<?> controller = screens.stream().filter(c -> c.get() == screen).findFirst().get();
    screens.remove(controller);
    controller.pause().stop().destroy();
    idle();
  }

  /** Hands the result of a screen that finished back to the screen that started it for a result. */
  public static void returnResult(Activity finished, Activity caller) {
    assertTrue(finished.isFinishing());
    Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
    shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    idle();
  }

  /** Taps the view with this id, as a user would, and lets the screen react. */
  public static void tap(Activity activity, int id) {
    View view = activity.findViewById(id);
    assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
    assertTrue("not shown: " + activity.getResources().getResourceEntryName(id), view.isShown());
    assertTrue("disabled: " + activity.getResources().getResourceEntryName(id), view.isEnabled());
    view.performClick();
    idle();
  }

  /**
   * Taps the view with this id as a finger does: the screen is laid out at the window's size, its
   * scroll parents bring the view into the window, and the tap fails unless it has a size there.
   */
  public static void touch(Activity activity, int id) {
    View view = activity.findViewById(id);
    assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
    reach(view);
    tap(activity, id);
  }

  /** Lays the window of this view out, scrolls the view into it, and fails unless a finger can reach it. */
  public static void reach(View view) {
    View root = view.getRootView();
    android.util.DisplayMetrics window = view.getResources().getDisplayMetrics();
    root.measure(View.MeasureSpec.makeMeasureSpec(window.widthPixels, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(window.heightPixels, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, window.widthPixels, window.heightPixels);
    view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
    android.graphics.Rect shown = new android.graphics.Rect();
    String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
    assertTrue("out of reach: " + name, view.isShown() && view.getGlobalVisibleRect(shown)
        && shown.width() > 0 && shown.height() > 0 && new android.graphics.Rect(0, 0, window.widthPixels, window.heightPixels).contains(shown));
  }

  /** Types into a text field. */
  public static void type(Activity activity, int id, String text) {
    TextView field = activity.findViewById(id);
    field.setText(text);
    idle();
  }

  /** Picks an item of the screen's toolbar menu. */
  public static void menu(Activity activity, int toolbarId, int itemId) {
    MaterialToolbar toolbar = activity.findViewById(toolbarId);
    assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
    idle();
  }

  /**
   * The dialog that a tap opened: the last one shown that still shows and holds this view. An
   * Auto+ notice sheet (AINotifyLayerFragment) opens over home or a purifier's control screen
   * whenever the cloud answers with one, so it may come after that dialog.
   */
  public static Dialog dialog(int view) {
    return last(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(view), dialog -> dialog.findViewById(view) != null);
  }

  /** The same for an alert: the last dialog of this kind that still shows. */
  public static <T extends Dialog> T dialog(Class<T> kind) {
    return kind.cast(last(kind.getSimpleName(), kind::isInstance));
  }

  private static Dialog last(String what, Predicate<Dialog> wanted) {
    List<Dialog> shown = ShadowDialog.getShownDialogs();
    for (int i = shown.size() - 1; i >= 0; i--) {
      if (shown.get(i).isShowing() && wanted.test(shown.get(i))) return shown.get(i);
    }
    throw new AssertionError("no dialog with " + what);
  }

  /** Runs what is due on the main looper. */
  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Moves the app's clock on (delayed posts, timeouts, polls), running what falls due. */
  public static void advance(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /**
   * Lets background work (requests to the stand-ins and their replies) reach the main looper until
   * {@code done} holds; fails after 60 s of real time (a loaded machine runs two test JVMs at once).
   */
  public static void until(String what, BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 60_000;
    while (true) {
      idle();
      if (done.getAsBoolean()) return;
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      Thread.sleep(20);
    }
  }

  /** Taps the row of a list that shows this text, as a user would pick it. */
  public static void tapRow(android.widget.AdapterView<?> list, String text) {
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      View row = list.getAdapter().getView(i, null, list);
      if (shows(row, text)) {
        list.performItemClick(row, i, list.getAdapter().getItemId(i));
        idle();
        return;
      }
    }
    throw new AssertionError("no row " + text);
  }

  /** Whether this view or one inside it shows the text. */
  public static boolean shows(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
    }
    return false;
  }

  /** The baseline at which this view draws its top label, or 0 if it draws none. */
  public static float topTextBaseline(FITextView view) {
    final float[] baseline = {0};
    view.drawTexts(new Canvas() {
      @Override
      public void drawText(String text, float x, float y, Paint paint) {
        if (text.equals(view.topText)) baseline[0] = y;
      }
    }, view.getWidth(), view.getHeight());
    return baseline[0];
  }

  /**
   * The first text shown in this view, or one inside it, that only spells out its own view's id
   * ("pair_firmware_layout" for philips_pair_firmware_layout's "Pair firmware layout"), or null.
   */
  public static String idText(View view) {
    if (!view.isShown()) return null;
    if (view instanceof TextView && view.getId() > 0xffffff) {
      String text = String.valueOf(((TextView) view).getText()).toLowerCase().replace(' ', '_');
      String id = view.getResources().getResourceEntryName(view.getId()).replaceAll("_id$", "");
      if (text.contains("_") && id.endsWith(text)) return text;
    }
    if (view instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
        String found = idText(((android.view.ViewGroup) view).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  /**
   * Starts the launcher again for a user past the first run (a later job in the same process,
   * whose data outlives the one before), and returns home.
   */
  public static MainActivity reopen() throws Exception {
    StandIns.startAll();
    Activity activity = MainActivityTest.launch();
    assertTrue(MainActivityTest.shown(activity) instanceof HomeFragment);
    return (MainActivity) activity;
  }

  /** The home list, laid out as on a tall phone screen. */
  public static RecyclerView homeList(Activity home) {
    return laidOut(home.findViewById(R.id.home_list_id));
  }

  /** A list laid out as on a tall phone screen, so that each of its rows shows. */
  public static RecyclerView laidOut(RecyclerView list) {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 6000);
    return list;
  }

  /** The home card (or a group's row) titled so, as a user finds it on the list, or null. */
  public static View card(Activity home, String title) {
    RecyclerView list = homeList(home);
    for (int i = 0; i < list.getChildCount(); i++) {
      View found = titled(list.getChildAt(i), title);
      if (found != null) return found;
    }
    return null;
  }

  private static View titled(View view, String title) {
    TextView text = view.findViewById(R.id.dashboard_card_title_id);
    if (text != null && title.contentEquals(text.getText())) return view;
    View rows = view.findViewById(R.id.dashboard_group_devices_id);
    if (rows instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) rows).getChildCount(); i++) {
        View found = titled(((android.view.ViewGroup) rows).getChildAt(i), title);
        if (found != null) return found;
      }
    }
    return null;
  }
}
