/*
 * Keeps a single RadioButton among its direct children checked by unchecking the previous one
 * whenever another becomes checked, and reports the selection by child position. The checked view
 * is the reference; checkedPosition is recomputed from it before use, because adding or removing
 * children can shift indices. A hierarchy listener attaches CheckedChangeHandler to each
 * RadioButton child as it is added, and the syncing flag marks changes the group makes itself so
 * the handler skips them. OnPositionSelectedListener hears only of positions that differ from the
 * stored one.
 */
package io.bravotia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class RadioGroup extends LinearLayout {
    /**
     * -1 means no selection; the value can be stale until syncCheckedPosition recomputes it from
     * checkedView.
     */
    public int checkedPosition = -1;
    /**
     * Set by setCheckedPosition from the child at the recorded position; null when nothing is
     * selected or that position has no child.
     */
    private View checkedView;

    public CheckedChangeHandler checkedChangeHandler;
    public HierarchyChangeForwarder hierarchyChangeListener;
    public OnPositionSelectedListener checkedListener;

    /**
     * True while the group changes a button's state itself, so the handler's callback returns at
     * once instead of treating the change as a new selection.
     */
    public boolean syncing = false;

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public final void initListeners() {
        hierarchyChangeListener = new HierarchyChangeForwarder();
        checkedChangeHandler = new CheckedChangeHandler();
        // Goes to super because this class's own setOnHierarchyChangeListener only stores a
        // delegate; the forwarder stays installed and passes events on.
        super.setOnHierarchyChangeListener(hierarchyChangeListener);
    }

    public class HierarchyChangeForwarder implements ViewGroup.OnHierarchyChangeListener {
        public ViewGroup.OnHierarchyChangeListener delegate;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct RadioButton children get the handler; buttons nested deeper are not
            // tracked.
            if (parent == RadioGroup.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(checkedChangeHandler);
            }

            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Clearing the listener keeps a removed button from changing this group's selection.
            if (parent == RadioGroup.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
            }

            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }

    public class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // ignores changes made by the group itself while syncing buttons
            if (syncing) return;
            // isChecked is not read: any reported change makes buttonView the selection. The old
            // button is unchecked under syncing so its own callback returns at once, and
            // setCheckedPosition then notifies with the new index.
            syncCheckedPosition();
            syncing = true;
            if (checkedPosition != -1) {
                setButtonChecked(checkedPosition, false);
            }
            syncing = false;
            setCheckedPosition(indexOfChild(buttonView));
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        boolean checked = false;
        // A checked button joining the group takes over the selection: the current one is
        // unchecked first under syncing, and the new position is recorded only after super.addView
        // has placed the child.
        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;
            if (button.isChecked()) {
                syncing = true;
                syncCheckedPosition();
                if (checkedPosition != -1) {
                    setButtonChecked(checkedPosition, false);
                }
                syncing = false;
                checked = true;
            }
        }

        super.addView(child, index, params);
        if (checked) {
            // the child is added now, so use the position it got
            setCheckedPosition(indexOfChild(child));
        } else {
            // An unchecked child can still shift the checked view's index, for example inserting
            // at 0 moves a selection at 1 to 2, so the position is recomputed.
            syncCheckedPosition();
        }
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    // Re-applies the checked position once inflation is done
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // A checked position exists here only if a checked button was added during inflation;
        // since the value passed equals checkedPosition, setCheckedPosition only refreshes
        // checkedView and does not notify.
        if (checkedPosition != -1) {
            syncing = true;
            setButtonChecked(checkedPosition, true);
            syncing = false;
            setCheckedPosition(checkedPosition);
        }
    }

    public final void setButtonChecked(int index, boolean checked) {
        // getChildAt returns null for an index with no child, so out-of-range indexes and children
        // that aren't RadioButtons are ignored.
        View button = getChildAt(index);
        if (button != null && button instanceof RadioButton) {
            ((RadioButton) button).setChecked(checked);
        }
    }

    private void syncCheckedPosition() {
        // indexOfChild returns -1 for a view that is no longer a child, so removing the checked
        // button clears the position here.
        checkedPosition = checkedView == null ? -1 : indexOfChild(checkedView);
    }

    private void setCheckedPosition(int position) {
        // checkedView is updated on every call, but the listener only hears of a changed position;
        // setting -1 when nothing is selected stays silent.
        checkedView = getChildAt(position);
        if (position == checkedPosition) {
            return;
        }

        checkedPosition = position;

        if (checkedListener != null) {
            checkedListener.onPositionSelected(this, checkedPosition);
        }
    }

    /**
     * Checks the button at index, or clears the selection if -1.
     *
     * @param index Index of button to select, or -1 for no button.
     */
    public void check(int index) {
        syncCheckedPosition();
        // don't even bother
        if (index != -1 && (index == checkedPosition)) {
            return;
        }

        // These calls run without syncing, so the buttons' own callbacks re-enter
        // CheckedChangeHandler: unchecking the old button records its own position again, and
        // checking index records index and notifies, so the final setCheckedPosition finds nothing
        // new. With -1, or an index that isn't a RadioButton, that final call is the one that
        // notifies.
        if (checkedPosition != -1) {
            setButtonChecked(checkedPosition, false);
        }

        if (index != -1) {
            setButtonChecked(index, true);
        }

        setCheckedPosition(index);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return RadioGroup.class.getName();
    }

    /**
     * <p>Sets a listener to be notified when the selection changes.</p>
     *
     * @param listener the listener to notify
     */
    public void setOnCheckedChangeListener(OnPositionSelectedListener listener) {
        checkedListener = listener;
    }

    /**
     * <p>Sets the on-hierarchy-change listener.</p>
     *
     * @param listener the hierarchy-change listener to notify
     */
    @Override
    public void setOnHierarchyChangeListener(android.view.ViewGroup.OnHierarchyChangeListener listener) {
        hierarchyChangeListener.delegate = listener;
    }

    /**
     * Returns the current selected index, or -1 if none is currently selected
     */
    public int getCheckedRadioButtonPosition() {
        syncCheckedPosition();
        return checkedPosition;
    }

    /**
     * Returns the button currently Selected
     */
    public RadioButton getCheckedRadioButton() {
        syncCheckedPosition();
        // With no selection this is getChildAt(-1), which returns null.
        return (RadioButton) this.getChildAt(checkedPosition);
    }

    /**
     * Clears all of the RadioButton Selection in the group
     */
    public void clearCheck() {
        // Notifies the listener with -1 only when something was selected; with nothing selected it
        // is silent.
        check(-1);
    }

    /**
     * Returns a set of default Layout parameters for this ViewGroup.
     *
     * @return a set of default layout parameters
     */
    @Override
    public RadioGroup.LayoutParams generateDefaultLayoutParams() {
        // Both dimensions wrap content, whatever the orientation.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        int childCount = getChildCount();
        // Applies the same enabled state to every direct child, RadioButton or not.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setEnabled(b);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public interface OnPositionSelectedListener {
        void onPositionSelected(RadioGroup group, int selectPosition);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        // Falls back to wrap_content when a dimension is missing
        @Override
        public void setBaseAttributes(TypedArray a,
                                      int widthAttr, int heightAttr) {

            // getLayoutDimension throws when the attribute is absent, so each read is guarded by
            // hasValue.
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
}
