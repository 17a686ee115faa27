package com.philips.platform.appinfra;

import android.content.Context;

import com.philips.platform.pif.chi.datamodel.ConsentDefinition;

import java.util.ArrayList;

/**
 * Stand-in for the set-up of the maker's SDKs (not served): hands out the app's one AppInfra, and
 * the consents the user-registration SDK defines, of which this stand-in has none.
 */
public class AppInfraFactory {
    private static AppInfra appInfra;

    public final Context context;

    public AppInfraFactory(Context context) {
        this.context = context;
    }

    public AppInfra getAppInfra() {
        synchronized (AppInfraFactory.class) {
            if (appInfra == null) {
                appInfra = new AppInfra();
            }
            return appInfra;
        }
    }

    public ArrayList<ConsentDefinition> getConsentDefinitions() {
        return new ArrayList<>();
    }
}
