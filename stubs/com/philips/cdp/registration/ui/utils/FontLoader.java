package com.philips.cdp.registration.ui.utils;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the registration SDK's FontLoader (not served): loads a typeface from the app's
 * assets by file name (under fonts/), caches it, and sets it on a text view. A null name, or a
 * font that is not in the assets, leaves the view's typeface as it is.
 */
public class FontLoader {

    private static final FontLoader INSTANCE = new FontLoader();

    private final Map<String, Typeface> cache = new HashMap<>();

    public static FontLoader getInstance() {
        return INSTANCE;
    }

    public void setTypeface(TextView view, String fontAssetName) {
        if (view == null || fontAssetName == null) {
            return;
        }
        Typeface typeface;
        synchronized (cache) {
            typeface = cache.get(fontAssetName);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/" + fontAssetName);
                } catch (RuntimeException e) {
                    return;
                }
                cache.put(fontAssetName, typeface);
            }
        }
        view.setTypeface(typeface);
    }
}
