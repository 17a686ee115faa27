/*
 * Replaces the inherited typeface with a thin, light or medium sans-serif family chosen by an
 * integer attribute. Both constructors pass their attributes on, and the default style too when
 * one is given, so the choice is applied right after the superclass is built.
 */
package io.bravotia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class FontTextView extends AppCompatTextView {
    /**
     * These numbers must match the integer values of the textFontFamily attribute.
     */
    public final int fontNormal = 0;
    public final int fontThin = 1;
    public final int fontLight = 2;
    public final int fontMedium = 3;

    /**
     * Holds the attribute value read in applyFontFamily, or 0 if the attribute is absent.
     */
    public int fontFamily = fontNormal;

    public FontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyFontFamily(attrs, 0);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFontFamily(attrs, defStyleAttr);
    }

    public final void applyFontFamily(@Nullable AttributeSet attrs, int defStyle) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.FontTextView,
                defStyle, 0);
        fontFamily = attributes.getInt(R.styleable.FontTextView_textFontFamily, fontNormal);
        attributes.recycle();
        switch (fontFamily) {
            case fontThin:
                setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                break;
            case fontLight:
                setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                break;
            case fontMedium:
                setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                break;
            // Normal (0) and any unknown value keep whatever typeface the style and superclass
            // set.
            default:
                break;
        }
    }
}
