/*
 * Sets a TextView's typeface from a font-style attribute read once in the constructor. Values 1, 2
 * and 3 each pick one of three font files bundled in the app assets; any other value, including
 * the default 0, keeps the inherited typeface. Each typeface is loaded from assets on first use
 * and kept in a field of this instance, so every view loads its own copy.
 */
package com.philips.ph.homecare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.philips.ph.homecare.R;

public class FontTextView extends TextView {
    private static final int LIGHT_TEXT = 2;
    private static final int THIN_TEXT = 1;
    private static final int REGULAR_TEXT = 3;
    public Typeface thinTypeface;
    public Typeface lightTypeface;
    public Typeface regularTypeface;
    /**
     * Holds the value read from the attribute, 0 when none is set.
     */
    public int fontStyle = 0;

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontAttributes(attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        applyFontAttributes(attrs, defStyle);
    }

    public final void applyFontAttributes(AttributeSet attributionSet, int defStyle) {
        // Passes defStyle through, so a theme style can also supply the font style.
        TypedArray fontStyleAttrs = getContext().obtainStyledAttributes(attributionSet,
                R.styleable.FontTextView, defStyle, 0);
        fontStyle = fontStyleAttrs.getInt(0, 0);
        // The value is copied before recycling, since the array must not be read afterwards.
        fontStyleAttrs.recycle();
        switch (fontStyle) {
            case THIN_TEXT:
                this.setTypeface(getRobotoThin());
                break;
            case LIGHT_TEXT:
                this.setTypeface(getRobotoLight());
                break;
            case REGULAR_TEXT:
                this.setTypeface(getRobotoRegular());
                break;
        }

    }

    private Typeface getRobotoRegular() {
        if (regularTypeface == null) {
            regularTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
        }
        return regularTypeface;
    }

    private Typeface getRobotoLight() {
        if (lightTypeface == null) {
            lightTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");
        }
        return lightTypeface;
    }

    private Typeface getRobotoThin() {
        if (thinTypeface == null) {
            thinTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Thin.ttf");
        }
        return thinTypeface;
    }

}
