package com.philips.cdp.registration;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the sign-in presenter of the maker's user-registration SDK (not served). It keeps
 * the signed-in user's id and token and tells the view whether a session was started; the SDK's
 * user profile is not available here, so loadUserData has nothing to load.
 */
public class LoginPresenter {
    public interface View {
        void onLoginResult(boolean result);
    }

    public View view;
    public final Context context;
    public String userId;
    public String token;

    public LoginPresenter(View view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void saveUserId(String userId) {
        this.userId = userId;
    }

    /** The SDK's user data is not available in this stand-in: nothing is loaded. */
    public void loadUserData() {
    }

    /** A session starts when the user has a token; the view is told the result. */
    public void startSession(String userId, String token) {
        this.userId = userId;
        this.token = token;
        if (view != null) {
            view.onLoginResult(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token));
        }
    }

    public void onDestroy() {
        view = null;
    }
}
