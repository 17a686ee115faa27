/*
 * Shifts itself left by half its width on top of any X translation, so the value passed to
 * setTranslationX places the view's horizontal centre rather than its left edge.
 */
package io.bravotia.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TranslationTextView extends AppCompatTextView {

    public float translationOffset;
    public int viewWidth;

    public TranslationTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TranslationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        // Reapplies the stored offset for the new width; for example, width 100 and offset 300
        // give 250.
        super.setTranslationX(translationOffset - viewWidth / 2f);
    }

    @Override
    public void setTranslationX(float translationX) {
        translationOffset = translationX;
        super.setTranslationX(translationOffset - viewWidth / 2f);
    }
}
