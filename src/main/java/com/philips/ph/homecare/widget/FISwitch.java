/*
 * A SwitchCompat that remembers its checked-change listener so setCheckedNotNotify can change the
 * state without calling it: the listener is detached, the state set, then the stored listener
 * reattached.
 */
package com.philips.ph.homecare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

public class FISwitch extends SwitchCompat {

    public CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public FISwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Storing the listener is what lets setCheckedNotNotify restore it afterwards.
        this.checkedChangeListener = listener;

        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedNotNotify(boolean checked) {
        super.setOnCheckedChangeListener(null);

        super.setChecked(checked);

        super.setOnCheckedChangeListener(checkedChangeListener);
    }
}
