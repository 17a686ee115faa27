/*
 * Makes a text view that, when built from layout attributes, sets its typeface to the icon font
 * asset through the shared FontLoader singleton.
 */
package com.philips.cdp.registration.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.philips.cdp.registration.ui.utils.FontLoader;

public class XIconTextView extends AppCompatTextView {

    public final String iconFontName;

    public XIconTextView(Context context, AttributeSet attrs) {
         super(context, attrs);
         iconFontName = "PUIIcon.ttf";
         applyAttributes(this, "PUIIcon.ttf");
    }

    /**
     * Takes any TextView, not only this one, so the same font can be applied to other views.
     */
    public final void applyAttributes(final TextView textView, final String fontName) {
        FontLoader.getInstance().setTypeface(textView,fontName);
    }
}
