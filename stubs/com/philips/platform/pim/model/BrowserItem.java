package com.philips.platform.pim.model;

import android.graphics.drawable.Drawable;

import net.openid.appauth.browser.BrowserDescriptor;

/**
 * Stand-in for the sign-in SDK's browser list item (not served): a browser with its label and icon.
 */
public class BrowserItem {

    private final BrowserDescriptor browser;
    private final String label;
    private final Drawable icon;

    public BrowserItem(BrowserDescriptor browser, String label, Drawable icon) {
        this.browser = browser;
        this.label = label;
        this.icon = icon;
    }
}
