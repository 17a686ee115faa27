/*
 * Completes one pending access-token request once the account service reports the result of a
 * session refresh. A null account fails the request through the provider's emitError. Otherwise
 * the refreshed account keeps the old user id, is copied into the app's stored user info and the
 * token database, and its access token goes to the waiting RxJava SingleObserver.
 */
package unnamed;

import com.bravotia.oneid.OneIdAuth;
import com.bravotia.oneid.PHAccount;
import com.philips.cl.daconnect.authentication.models.AccessToken;
import com.philips.ph.homecare.App;
import com.philips.ph.homecare.bean.AccountBean;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

public final class AccessTokenRefreshCallback implements OneIdAuth.AccountCallback {
    public final DeviceRegistry.AuthenticationProvider provider;
    public final SingleObserver observer;
    public final PHAccount previousAccount;

    public AccessTokenRefreshCallback(DeviceRegistry.AuthenticationProvider provider, SingleObserver observer, PHAccount previousAccount) {
        this.provider = provider;
        this.observer = observer;
        this.previousAccount = previousAccount;
    }

    @Override
    public void onAccountResult(PHAccount account) {
        if (account == null) {
            DeviceRegistry.AuthenticationProvider.access$emitError(provider, "Failed to get Token", observer);
            return;
        }
        // The refreshed account takes the user id of the account that was sent for refresh, so the
        // stored user info and the database row keep the same id.
        account.userId = previousAccount.userId;
        App.Companion companion = App.Companion;
        AccountBean userInfo = companion.getInstance().getUserInfo();
        if (userInfo != null) {
            userInfo.fillFromPhAccount(account);
        }
        Logger.logDebug("AuthenticationProvider", "AccessToken, Refresh Session Success, Account = " + account);
        HomeCareDatabase.getInstance(companion.getInstance()).updateUserTokens(account);
        // An already-disposed Disposable meets the SingleObserver rule that onSubscribe comes
        // before onSuccess, and cancelling then does nothing.
        observer.onSubscribe(Disposable.disposed());
        SingleObserver target = observer;
        String token = account.accessToken;
        // A null access token throws NullPointerException here, before onSuccess is reached.
        token.getClass();
        target.onSuccess(new AccessToken(token));
    }
}
