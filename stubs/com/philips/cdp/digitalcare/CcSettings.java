package com.philips.cdp.digitalcare;

import android.content.Context;

import com.philips.platform.uappframework.uappinput.UappSettings;

/** Stand-in for the consumer-care SDK's launch settings (not served): holds the context. */
public class CcSettings extends UappSettings {
    public CcSettings(Context context) {
        super(context);
    }
}
