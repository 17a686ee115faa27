/*
 * Applies a translation that centres the view on the requested x offset by subtracting half its
 * width. onSizeChanged reapplies the stored offset, so a later resize keeps the view centred; e.g.
 * an offset of 300 with width 100 gives 250.
 */
package com.philips.ph.homecare.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TranslationTextView extends AppCompatTextView {
    public int width;
    public float translationX;

    public TranslationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        super.setTranslationX(translationX - width / 2);
    }

    @Override
    public void setTranslationX(float translationX) {
        this.translationX = translationX;
        // width / 2 is integer division, so an odd width of 101 shifts the view by 50.
        super.setTranslationX(this.translationX - width / 2);
    }
}
