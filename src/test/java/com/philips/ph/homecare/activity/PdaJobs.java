package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.bravotia.oneid.RedirectReceiverActivity;
import com.philips.ph.homecare.App;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import standin.oneid.OneIdStandIn;

/** Steps the DA IoT ("PDA") jobs share: signing in, finding a home card, list rows and dialogs. */
final class PdaJobs {
  private PdaJobs() {}

  /** From the launcher to home, signed in from home's account menu (the browser fills the form). */
  static MainActivity signedInHome() throws Exception {
    MainActivity home = JobRun.home();
    JobRun.menu(home, R.id.main_toolbar_id, R.id.main_menu_account_id);
    Activity account = JobRun.next(PhilipsAccountActivity.class);
    JobRun.tap(account, R.id.user_philips_login_btn);
    // The login button starts a browser intent. Its data is the sign-in page, and its query
    // parameters go back into the form.
    Uri page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
    StringBuilder form = new StringBuilder();
    for (String key : page.getQueryParameterNames()) {
      // Each query parameter becomes a URL-encoded form field followed by '&', so the credentials
      // can be appended after the last one.
      form.append(key).append('=').append(URLEncoder.encode(page.getQueryParameter(key), "UTF-8")).append('&');
    }
    form.append("email=").append(URLEncoder.encode(OneIdStandIn.EMAIL, "UTF-8"))
        .append("&password=").append(OneIdStandIn.PASSWORD).append("&action=signin");
    // The form is posted to the page's scheme, authority and path, without its query.
    HttpURLConnection post = (HttpURLConnection) new URL(page.getScheme() + "://" + page.getAuthority() + page.getPath()).openConnection();
    // Redirects are not followed, so the 302's Location header can be read and handed to the app's
    // redirect activity.
    post.setInstanceFollowRedirects(false);
    post.setDoOutput(true);
    try (OutputStream out = post.getOutputStream()) {
      out.write(form.toString().getBytes(StandardCharsets.UTF_8));
    }
    // Any status other than 302 fails the test before the Location header is read.
    assertEquals(302, post.getResponseCode());
    // Setting up the redirect activity with a VIEW intent on that Location plays the browser
    // returning to the app.
    Robolectric.buildActivity(RedirectReceiverActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse(post.getHeaderField("Location")))).setup();
    JobRun.until("signed in", () -> App.Companion.getInstance().getUserInfo() != null);
    // The user comes back home from the account screen: home pauses and resumes.
    Method pause = Activity.class.getDeclaredMethod("performPause");
    Method resume = Activity.class.getDeclaredMethod("performResume", boolean.class, String.class);
    pause.setAccessible(true);
    resume.setAccessible(true);
    pause.invoke(home);
    resume.invoke(home, false, "back");
    JobRun.idle();
    return home;
  }

  /** The home card with this title, scrolling down to it, once it shows {@code state}. */
  static View card(MainActivity home, String title, String state) throws Exception {
    RecyclerView list = home.findViewById(R.id.home_list_id);
    // A one-element array lets the polling lambda hand back the card it found.
    View[] found = new View[1];
    JobRun.until("the card " + title + " showing " + state, () -> {
      JobRun.advance(100);
      for (int i = 0; i < list.getChildCount(); i++) {
        View card = list.getChildAt(i);
        TextView text = card.findViewById(R.id.dashboard_card_title_id);
        if (text != null && title.contentEquals(text.getText())) {
          found[0] = card;
          // Once the title is on screen, the list is no longer scrolled, and the poll waits on the
          // state. A null state accepts the card at once.
          return state == null || JobRun.shows(card, state);
        }
      }
      // Scrolling half a list height per poll keeps a card from being passed over between two
      // polls.
      list.scrollBy(0, list.getHeight() / 2);
      return false;
    });
    return found[0];
  }

  /** The schedule rows the list shows. */
  static List<View> rows(Activity screen) {
    RecyclerView list = screen.findViewById(R.id.schedule_list_recycler_id);
    List<View> rows = new ArrayList<>();
    // A hidden list gives an empty result. Children without a command time view are skipped.
    for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
      if (list.getChildAt(i).findViewById(R.id.schedule_item_command_time) != null) rows.add(list.getChildAt(i));
    }
    return rows;
  }

  /** The schedule row that shows this time. */
  static View row(Activity screen, String time) {
    for (View row : rows(screen)) if (JobRun.shows(row, time)) return row;
    // No matching row throws an AssertionError naming the time asked for.
    throw new AssertionError("no schedule at " + time);
  }

  /** Taps the schedule row that shows this time. */
  static void tapRow(Activity screen, String time) {
    RecyclerView list = screen.findViewById(R.id.schedule_list_recycler_id);
    View row = row(screen, time);
    // The row's centre, in the list's coordinates, is where the down and up events land, 50 ms
    // apart. They go through the list's own touch dispatch rather than a click on the row.
    float x = row.getLeft() + row.getWidth() / 2f;
    float y = row.getTop() + row.getHeight() / 2f;
    long now = SystemClock.uptimeMillis();
    list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    JobRun.idle();
  }

  /** Answers the alert on screen with its positive button. */
  static void confirm() {
    JobRun.dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    JobRun.idle();
  }
}
