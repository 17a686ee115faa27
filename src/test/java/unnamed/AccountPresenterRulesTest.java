/*
 * Exercises AccountPresenter against the app-wide user held by App and the DSF flags kept in
 * AppPreferences. Both are shared between the tests of one run, so the order the tests run in
 * matters. Presenter callbacks are recorded as strings in events, in the order they fire.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravotia.oneid.PHAccount;
import com.philips.ph.homecare.App;
import com.philips.ph.homecare.bean.AccountBean;
import java.util.ArrayList;
import java.util.List;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The saved account outlives its test, so it is saved last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class AccountPresenterRulesTest {

  /**
   * Each callback appends its name and flag, so the order and count of callbacks compare as a
   * list.
   */
  final List<String> events = new ArrayList<>();

  AccountPresenter presenter() {
    return new AccountPresenter(new AccountPresenter.Listener() {
      @Override public void onDataReady(boolean result) { events.add("data " + result); }
      @Override public void onAccountReady(boolean result) { events.add("account " + result); }
      @Override public void onLogoutState(boolean logout) { events.add("logout " + logout); }
    }, RuntimeEnvironment.getApplication());
  }

  @Test
  public void onlyAnUnexpiredSignedInUserCountsAsBound() {
    App app = App.Companion.getInstance();
    app.setUserInfo(null);
    // With no user set, the presenter reports nothing bound.
    assertFalse(presenter().hasBoundDevice());

    AccountBean user = new AccountBean();
    app.setUserInfo(user);
    assertFalse("no stored expiry reads as expired", presenter().hasBoundDevice());
    user.expiresAt = System.currentTimeMillis() - 1000;
    assertFalse(presenter().hasBoundDevice());

    user.expiresAt = System.currentTimeMillis() + 3_600_000;
    assertTrue(presenter().hasBoundDevice());
  }

  @Test
  public void savedAccountBecomesTheAppUserAsAViewerAccount() throws Exception {
    PHAccount account = new PHAccount("{\"access_token\":\"t0k\",\"refresh_token\":\"r\",\"expires_in\":3600}");
    account.userId = "user-1";
    account.email = "someone@example.com";
    // 24 equals (1 << 3) | (1 << 4), the value start records in the last test, and saving an
    // account must bring it back to 0.
    AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setDsf(24);
    presenter().saveAccount(account);

    AccountBean user = App.Companion.getInstance().getUserInfo();
    assertEquals("user-1", user.userId);
    // The auth token joins a fixed prefix, the user id and the access token with colons. An
    // expires_in of 3600 leaves the user unexpired.
    assertEquals("PHILIPS:user-1:t0k", user.getAuthToken());
    assertFalse(user.isExpired());
    assertEquals(0, AppPreferences.getInstance().getDsf());
  }

  @Test
  public void readyAtOnceWithoutAStoredAccountAndRecordsBothHalves() {
    App.Companion.getInstance().setUserInfo(null);
    presenter().start();
    // With no stored account, only onDataReady(true) fires; onAccountReady and onLogoutState stay
    // silent.
    assertEquals(List.of("data true"), events);
    assertEquals((1 << 3) | (1 << 4), AppPreferences.getInstance().getDsf());
  }
}
