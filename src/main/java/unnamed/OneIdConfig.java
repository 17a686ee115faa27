/*
 * A plain holder read by OneIdAuth. Every endpoint getter appends a fixed path to the one base
 * URL, logging is fixed on and file logging off, and the context is always the application
 * instance.
 */
package unnamed;

import android.content.Context;

import com.philips.ph.homecare.App;

/**
 * Where OneIdAuth signs in: the sign-in service's endpoints under one base URL, the client id
 * and the app's redirect URIs (scheme com.philips.air, hosts loginredirect and
 * accounteditredirect, received by RedirectReceiverActivity). The base URL is the setting
 * "homecare.oneid.url" (a system property), by default a service on this machine.
 */
public class OneIdConfig {
    /**
     * Read when the object is built, so changing the property later affects only new instances;
     * the same holds for the client id.
     */
    private final String baseUrl = System.getProperty("homecare.oneid.url", "http://localhost:8091");
    private final String clientId = System.getProperty("homecare.oneid.client", "homecare");
    private final boolean logEnabled = true;
    private final boolean fileLogEnabled = false;

    public Context getContext() {
        return App.Companion.getInstance();
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isFileLogEnabled() {
        return fileLogEnabled;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Both redirect URIs are fixed strings and depend on neither the base URL nor any setting.
     */
    public String getLoginRedirectUri() {
        return "com.philips.air://loginredirect";
    }

    public String getProfileRedirectUri() {
        return "com.philips.air://accounteditredirect";
    }

    public String getAuthUrl() {
        return baseUrl + "/oauth2/authorize";
    }

    public String getTokenUrl() {
        return baseUrl + "/oauth2/token";
    }

    /**
     * Returns the same URL as getTokenUrl, so token and refresh requests go to one endpoint.
     */
    public String getRefreshTokenUrl() {
        return baseUrl + "/oauth2/token";
    }

    public String getAutoLoginUrl() {
        return baseUrl + "/oauth2/autologin";
    }

    public String getUidUrl() {
        return baseUrl + "/users/me/uid";
    }

    public String getUserInfoUrl() {
        return baseUrl + "/users/me";
    }

    public String getProfileUrl() {
        return baseUrl + "/profile";
    }

    public String getConsentsUrl() {
        return baseUrl + "/consents";
    }

    public String getConsentGrantUrl() {
        return baseUrl + "/consents/grant";
    }
}
