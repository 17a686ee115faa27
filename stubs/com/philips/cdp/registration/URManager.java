package com.philips.cdp.registration;

import android.content.Context;

import com.philips.platform.uappframework.launcher.FragmentLauncher;

/**
 * Stand-in for the maker's user-registration SDK (not served). The SDK's registration screens are
 * not here, so no account can be made: register always reports "not signed in" through
 * LoginService.LoginCallback.onFailure.
 */
public class URManager {
    public final Context context;

    public URManager(Context context) {
        this.context = context;
    }

    /** The launcher, app name and extras are not used: there is no registration screen to show. */
    public void register(FragmentLauncher launcher, String appName, LoginService.LoginCallback callback, Object extras) {
        callback.onFailure(LoginService.NOT_SIGNED_IN, "Not signed in");
    }
}
