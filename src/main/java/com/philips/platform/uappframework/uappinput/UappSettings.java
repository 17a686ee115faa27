package com.philips.platform.uappframework.uappinput;

import android.content.Context;

import java.io.Serializable;

/**
 * The {@code UappSettings} class wraps the setting of a microapplication.
 * <p>
 * It wraps the {@link Context} of the setting.
 *
 */
public class UappSettings implements Serializable {

    private static final long serialVersionUID = -8187303062569754675L;

    /**
     * Not transient, so serialising these settings also tries to serialise the Context.
     */
    public Context mContext;

    /**
     * Instantiates a new Uapp settings.
     *
     * @param context the context
     */
    public UappSettings(final Context context) {

        mContext = context;
    }

    /**
     * Gets the context of the settings.
     *
     * @return the context
     */
    public Context getContext() {
        return mContext;
    }
}
