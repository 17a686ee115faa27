package com.philips.cdp.registration;

import android.content.Context;

import com.philips.platform.uappframework.launcher.FragmentLauncher;

/**
 * Stand-in for the maker's user-registration SDK sign-in (not served). The SDK's sign-in screens
 * are not here, so no one can sign in: login always reports "not signed in" through
 * LoginCallback.onFailure.
 */
public class LoginService {
    /** The error code login reports: the user is not signed in. */
    public static final int NOT_SIGNED_IN = 1;

    public interface LoginCallback {
        void onSuccess(String userId, String token);

        void onFailure(int errorCode, String errorStr);
    }

    public final Context context;

    public LoginService(Context context) {
        this.context = context;
    }

    /** The launcher, app name and extras are not used: there is no sign-in screen to show. */
    public void login(FragmentLauncher launcher, String appName, LoginCallback callback, Object extras) {
        callback.onFailure(NOT_SIGNED_IN, "Not signed in");
    }
}
