/*
 * Makes ControlButton a toggle: a click flips the checked state, and the value line switches
 * between the on and off texts, which fall back to the plain value text when either attribute is
 * empty.
 */
package com.philips.ph.homecare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.philips.ph.homecare.R;

public class ControlToggleButton extends ControlButton {
    public String textOn;
    public String textOff;

    public ControlToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ControlToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributeArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ControlToggleButton, defStyleAttr, 0);

        textOn = attributeArray.getString(R.styleable.ControlToggleButton_android_textOn);
        textOff = attributeArray.getString(R.styleable.ControlToggleButton_android_textOff);

        attributeArray.recycle();

        // With one text missing, that state shows the value text from the base attributes.
        if (TextUtils.isEmpty(textOn)) {
            textOn = valueText;
        }

        if (TextUtils.isEmpty(textOff)) {
            textOff =valueText;
        }

        // During the base constructor this override already ran while textOn and textOff were
        // still null, so only layoutText happened; calling it again applies the on or off text for
        // the initial state.
        setChecked(isChecked());
    }

    @Override
    public boolean performClick() {
        // Toggling first means click listeners run after the state has changed.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // The value text is swapped only when both texts exist.
        if ((textOn != null) && (textOff != null)) {
            valueText = checked ? textOn : textOff;
        }

        layoutText();

        super.setChecked(checked);
    }
}
