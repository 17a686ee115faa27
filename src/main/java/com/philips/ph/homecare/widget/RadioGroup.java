/*
 * Keeps one RadioButton child checked at a time inside a LinearLayout and reports the checked
 * child's index rather than its id. HierarchyChangeForwarder attaches the shared
 * CheckedChangeHandler to each RadioButton added as a direct child and detaches it on removal. The
 * handler unchecks the previously checked child and records the new index. The suppressing flag is
 * raised around the group's own unchecking so the handler ignores the callbacks that this
 * triggers. CheckedPositionListener is told only when the stored index actually changes.
 */
package com.philips.ph.homecare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Radio group that tracks the checked button by its child position.
 */
public class RadioGroup extends LinearLayout {
    /**
     * Index among all children, not just RadioButtons; -1 means nothing is checked.
     */
    public int checkedPosition = -1;
    public CompoundButton.OnCheckedChangeListener buttonCheckListener;
    public HierarchyChangeForwarder hierarchyListener;
    /**
     * True while the group itself changes a child's checked state, so that CheckedChangeHandler
     * returns early instead of reacting to those changes.
     */
    public boolean suppressing = false;
    public CheckedPositionListener checkListener;

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public final void initListeners() {
        hierarchyListener = new HierarchyChangeForwarder();
        buttonCheckListener = new CheckedChangeHandler();
        // Installed through super because this class's own setOnHierarchyChangeListener only
        // stores a caller's listener for pass-through, so the group's wiring is never replaced.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // addView can record a position during inflation when an XML button arrives already
        // checked; the child is checked again under suppression, and setCheckedPosition sees the
        // same value and returns without notifying.
        if (checkedPosition != -1) {
            suppressing = true;
            setChildChecked(checkedPosition, true);
            suppressing = false;
            setCheckedPosition(checkedPosition);
        }
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // The caller's listener is chained behind the forwarder instead of replacing it, so
        // buttons still get the check handler.
        hierarchyListener.passThroughListener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A button that arrives checked takes over: the old checked child is unchecked under
        // suppression, then the new index is stored, e.g. index -1 with 3 children records
        // position 3.
        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;
            if (button.isChecked()) {
                suppressing = true;
                if (checkedPosition != -1) {
                    setChildChecked(checkedPosition, false);
                }
                suppressing = false;
                // the child is not attached yet, so use the position it will be added at
                setCheckedPosition(index < 0 ? getChildCount() : index);
            }
        }
        super.addView(child, index, params);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof RadioGroup.LayoutParams;
    }

    @Override
    public RadioGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RadioGroup.LayoutParams(getContext(), attrs);
    }

    /**
     * Passing -1 clears the selection, and the currently checked position is a no-op. Unchecking
     * and checking children also runs CheckedChangeHandler, so the listener may already be
     * notified there, and the final setCheckedPosition then returns early.
     */
    public void checkPosition(int position) {
        if (position == -1 || position != checkedPosition) {
            if (checkedPosition != -1) {
                setChildChecked(checkedPosition, false);
            }

            if (position != -1) {
                setChildChecked(position, true);
            }
            setCheckedPosition(position);
        }
    }

    public int getCheckedRadioButtonPosition() {
        return checkedPosition;
    }

    public void setOnCheckedChangeListener(CheckedPositionListener listener) {
        checkListener = listener;
    }

    /**
     * With nothing checked, getChildAt(-1) gives null, so this returns null; a non-RadioButton
     * child at that index would fail the cast.
     */
    public RadioButton getCheckedRadioButton() {
        return (RadioButton) getChildAt(checkedPosition);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The enabled state is pushed to every child so that the buttons follow the group.
        super.setEnabled(enabled);

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            view.setEnabled(enabled);
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return RadioGroup.class.getName();
    }

    private void setCheckedPosition(int position) {
        // The listener is notified only on a real change, which lets callers store the same value
        // repeatedly without duplicate callbacks.
        if (position == checkedPosition) {
            return;
        }
        checkedPosition = position;
        if (null != checkListener) {
            checkListener.onCheckedPositionChanged(this, checkedPosition);
        }
    }

    /**
     * Positions with no child, or with a child that is not a RadioButton, are ignored silently.
     */
    public final void setChildChecked(int position, boolean checked) {
        View view = getChildAt(position);
        if (null != view && view instanceof RadioButton) {
            ((RadioButton) view).setChecked(checked);
        }
    }

    @Override
    public LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * A missing layout_width or layout_height falls back to WRAP_CONTENT, so child XML may
         * omit them.
         */
        @Override
        public void setBaseAttributes(TypedArray a,
                                      int widthAttr, int heightAttr) {

            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }
    }

    public class HierarchyChangeForwarder implements ViewGroup.OnHierarchyChangeListener {
        public ViewGroup.OnHierarchyChangeListener passThroughListener;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct RadioButton children of this group get the check handler; views added to
            // other parents are just forwarded.
            if (parent == RadioGroup.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(buttonCheckListener);
            }

            if (passThroughListener != null) {
                passThroughListener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Detaching the handler keeps a removed button from changing this group's state.
            if (parent == RadioGroup.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
            }

            if (passThroughListener != null) {
                passThroughListener.onChildViewRemoved(parent, child);
            }
        }
    }

    public interface CheckedPositionListener {

        void onCheckedPositionChanged(RadioGroup group, int checkedPosition);
    }

    public class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (suppressing) {
                return;
            }

            // The old child is unchecked under suppression so that its uncheck callback does not
            // re-enter here.
            suppressing = true;
            if (checkedPosition != -1) {
                setChildChecked(checkedPosition, false);
            }
            suppressing = false;
            // indexOfChild counts every child, matching how checkedPosition is stored elsewhere.
            setCheckedPosition(indexOfChild(buttonView));
        }
    }
}
