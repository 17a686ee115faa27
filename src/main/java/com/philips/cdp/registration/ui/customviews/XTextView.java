/*
 * Makes a text view whose typeface comes from its layout's fontAssetName attribute. The
 * constructor reads that attribute and applies it through the FontLoader singleton, and
 * setTypeface can change the font later.
 */
package com.philips.cdp.registration.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.philips.cdp.registration.ui.utils.FontLoader;

public class XTextView extends AppCompatTextView {

    // Namespace of the custom "fontAssetName" layout attribute
    private static final String XSD_NAMESPACE = "http://reg.lib/schema";

    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AttributeSet attributeSet = attrs;
        // Returns null when the layout omits the attribute, and that null is passed on unchanged.
        String fontName = attributeSet.getAttributeValue(XSD_NAMESPACE, "fontAssetName");
        applyTypeface(this, context, fontName);

    }

    public final void applyTypeface(final TextView textView, final Context context, final String fontAssetName) {
        FontLoader.getInstance().setTypeface(textView,fontAssetName);
    }

    /**
     * Overloads TextView's setTypeface to take a font asset name instead of a Typeface.
     */
    public void setTypeface(String fontAssetName) {
        FontLoader.getInstance().setTypeface(this,fontAssetName);
    }
}
