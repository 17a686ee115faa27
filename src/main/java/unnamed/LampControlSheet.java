/*
 * Shows a bottom sheet where one lamp setting is picked from six toggle buttons, and reports the
 * choice as a (mode, subMode) pair. The constructor stores the current mode and sub-mode; show()
 * builds the dialog once, pre-checks the button matching them and fills the ambient value text
 * through formatDescription. onClick handles every tap: the toggles behave as a single-choice
 * group, apply maps the checked button back to a pair for the listener, and apply and cancel both
 * dismiss. The codes are 0 off, 1 humidity, and 2 with sub-modes 1 to 4 for warm, dawn, calm and
 * breath.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.philips.ph.homecare.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class LampControlSheet implements View.OnClickListener {

    /**
     * Resource id for the humidity title; -1 leaves the humidity toggle and title as the layout
     * defines them, any other value makes both visible with this text.
     */
    public final int humidityTitleRes;
    public Context context;
    /**
     * Null until the first show(); its presence is what marks the views below as built.
     */
    public BottomSheetDialog dialog;
    public View cancelView;
    public View applyView;
    public TextView titleView;
    /**
     * mode and subMode are read only by the first show() call, to pre-check a button; later
     * changes have no effect on a built dialog.
     */
    public int mode;
    public int subMode;
    public TextView ambientValueView;
    public TextView humidityTitleView;
    public ToggleButton humidityButton;
    public ToggleButton warmButton;
    public ToggleButton dawnButton;
    public ToggleButton calmButton;
    public ToggleButton breathButton;
    public ToggleButton offButton;
    /**
     * The same six toggles in a fixed order, filled by show(); onClick walks it to clear the other
     * checked buttons, so it must be set before any toggle tap.
     */
    public ArrayList<ToggleButton> toggleButtons;
    /**
     * May be null, in which case apply just dismisses the sheet.
     */
    public OnLampSelectedListener listener;

    public LampControlSheet(Context context, int mode, int subMode, int humidityTitleRes, OnLampSelectedListener listener) {
        super();
        this.context = context;
        this.mode = mode;
        this.subMode = subMode;
        this.humidityTitleRes = humidityTitleRes;
        this.listener = listener;
    }

    /**
     * Builds "Ambient: value", with the value part highlighted; only the prefix when there is no value.
     */
    public final CharSequence formatDescription(CharSequence value) {
        Context context = this.context;
        String ambientString;
        CharSequence string;
        // Without a context no prefix can be loaded and the whole result is null.
        if (context != null) {
            ambientString = context.getString(R.string.Philips_LightModeAmbient);
        } else {
            ambientString = null;
        }
        if (ambientString != null) {
            if (value != null && value.length() != 0) {
                String description = new StringBuilder(ambientString).append(": ").append(value).toString();
                // The span starts one past the prefix, at the space after the colon: with a
                // 7-character prefix and value "Calm" the text has 13 characters, and indices 8 up
                // to 13 (exclusive) are coloured, covering " Calm".
                int prefixLength = ambientString.length() + 1;
                SpannableString spannableString = new SpannableString(description);
                ForegroundColorSpan color = new ForegroundColorSpan(-13536807);
                spannableString.setSpan(color, prefixLength, description.length(), 33);
                string = spannableString;
            } else {
                string = ambientString;
            }
        } else {
            string = null;
        }
        return string;
    }

    public final void show() {
        // The dialog and all its views are built and bound only on the first call; later calls
        // just show the same dialog again, with whatever state the toggles last had.
        if (this.dialog == null) {
            // requireNonNull makes a null context fail here with NullPointerException on the first
            // show(), although formatDescription tolerates one.
            BottomSheetDialog dialog = new BottomSheetDialog(Objects.requireNonNull(this.context));
            this.dialog = dialog;
            dialog.setContentView(R.layout.dialog_control_sheet_lamp_layout);
            this.titleView = (TextView) dialog.findViewById(R.id.philips_control_sheet_title);
            this.ambientValueView = (TextView) dialog.findViewById(R.id.dialog_control_sheet_lamp_ambient_value);
            this.humidityTitleView = (TextView) dialog.findViewById(R.id.dialog_control_sheet_lamp_humidity_title);
            this.humidityButton = (ToggleButton) dialog.findViewById(R.id.dialog_control_sheet_lamp_humidity);
            this.warmButton = (ToggleButton) dialog.findViewById(R.id.dialog_control_sheet_lamp_warm);
            this.dawnButton = (ToggleButton) dialog.findViewById(R.id.dialog_control_sheet_lamp_dawn);
            this.calmButton = (ToggleButton) dialog.findViewById(R.id.dialog_control_sheet_lamp_calm);
            this.breathButton = (ToggleButton) dialog.findViewById(R.id.dialog_control_sheet_lamp_breath);
            this.offButton = (ToggleButton) dialog.findViewById(R.id.dialog_control_sheet_lamp_off);
            this.cancelView = dialog.findViewById(R.id.dialog_control_sheet_cancel);
            this.applyView = dialog.findViewById(R.id.dialog_control_sheet_apply);
            // Every toggle and both action views send their clicks to onClick on this object,
            // which tells them apart by view id.
            ToggleButton toggleButton = this.humidityButton;
            toggleButton = Objects.requireNonNull(toggleButton);
            toggleButton.setOnClickListener(this);
            toggleButton = this.warmButton;
            toggleButton = Objects.requireNonNull(toggleButton);
            toggleButton.setOnClickListener(this);
            toggleButton = this.dawnButton;
            toggleButton = Objects.requireNonNull(toggleButton);
            toggleButton.setOnClickListener(this);
            toggleButton = this.calmButton;
            toggleButton = Objects.requireNonNull(toggleButton);
            toggleButton.setOnClickListener(this);
            toggleButton = this.breathButton;
            toggleButton = Objects.requireNonNull(toggleButton);
            toggleButton.setOnClickListener(this);
            toggleButton = this.offButton;
            toggleButton = Objects.requireNonNull(toggleButton);
            toggleButton.setOnClickListener(this);
            View view = this.cancelView;
            view = Objects.requireNonNull(view);
            view.setOnClickListener(this);
            view = this.applyView;
            view = Objects.requireNonNull(view);
            view.setOnClickListener(this);
            // The array order, humidity, warm, dawn, calm, breath, off, is the order onClick scans
            // when clearing other buttons.
            ToggleButton[] buttons = new ToggleButton[6];
            ToggleButton button = this.humidityButton;
            button = Objects.requireNonNull(button);
            buttons[0] = button;
            button = this.warmButton;
            button = Objects.requireNonNull(button);
            buttons[1] = button;
            button = this.dawnButton;
            button = Objects.requireNonNull(button);
            buttons[2] = button;
            button = this.calmButton;
            button = Objects.requireNonNull(button);
            buttons[3] = button;
            button = this.breathButton;
            button = Objects.requireNonNull(button);
            buttons[4] = button;
            button = this.offButton;
            button = Objects.requireNonNull(button);
            buttons[5] = button;
            this.toggleButtons = CollectionsKt.arrayListOf(buttons);
            if (this.humidityTitleRes != -1) {
                TextView textView = this.humidityTitleView;
                textView = Objects.requireNonNull(textView);
                textView.setText(this.humidityTitleRes);
                view = this.humidityButton;
                view = Objects.requireNonNull(view);
                view.setVisibility(View.VISIBLE);
                view = this.humidityTitleView;
                view = Objects.requireNonNull(view);
                view.setVisibility(View.VISIBLE);
            }
            // Pre-check the button matching the stored state: 0 checks off, 1 checks humidity, 2
            // picks one of four ambient buttons by subMode; any other mode checks nothing.
            int mode = this.mode;
            if (mode == 0) {
                button = this.offButton;
                button = Objects.requireNonNull(button);
                button.setChecked(true);
            } else {
                if (mode == 1) {
                    button = this.humidityButton;
                    button = Objects.requireNonNull(button);
                    button.setChecked(true);
                } else {
                    if (mode == 2) {
                        CharSequence contentDescription;
                        // The ambient button's content description doubles as the value shown
                        // after the prefix; a subMode outside 1 to 4 checks no button and leaves
                        // the text as the bare prefix.
                        int subMode = this.subMode;
                        if (subMode == 1) {
                            button = this.warmButton;
                            button = Objects.requireNonNull(button);
                            button.setChecked(true);
                            View warmValue = this.warmButton;
                            warmValue = Objects.requireNonNull(warmValue);
                            contentDescription = warmValue.getContentDescription();
                        } else {
                            if (subMode == 2) {
                                button = this.dawnButton;
                                button = Objects.requireNonNull(button);
                                button.setChecked(true);
                                View dawnValue = this.dawnButton;
                                dawnValue = Objects.requireNonNull(dawnValue);
                                contentDescription = dawnValue.getContentDescription();
                            } else {
                                if (subMode == 3) {
                                    button = this.calmButton;
                                    button = Objects.requireNonNull(button);
                                    button.setChecked(true);
                                    View calmValue = this.calmButton;
                                    calmValue = Objects.requireNonNull(calmValue);
                                    contentDescription = calmValue.getContentDescription();
                                } else {
                                    if (subMode == 4) {
                                        button = this.breathButton;
                                        button = Objects.requireNonNull(button);
                                        button.setChecked(true);
                                        View breathValue = this.breathButton;
                                        breathValue = Objects.requireNonNull(breathValue);
                                        contentDescription = breathValue.getContentDescription();
                                    } else {
                                        contentDescription = null;
                                    }
                                }
                            }
                        }
                        TextView textView = this.ambientValueView;
                        textView = Objects.requireNonNull(textView);
                        textView.setText(formatDescription(contentDescription));
                    }
                }
            }
        }
        // Reached on every call; requireNonNull holds because the dialog was just created when it
        // was missing.
        Objects.requireNonNull(this.dialog).show();

    }

    @Override
    public void onClick(View view) {
        // Throws NullPointerException for a null view before any branch runs.
        view.getClass();
        int i = view.getId();
        // Apply: the first checked button in the order humidity, off, warm, dawn, calm, breath
        // decides the pair sent, e.g. dawn sends (2, 2); with none checked nothing is sent, but
        // the sheet is still dismissed.
        if (i == R.id.dialog_control_sheet_apply) {
            ToggleButton toggleButton = this.humidityButton;
            toggleButton = Objects.requireNonNull(toggleButton);
            if (toggleButton.isChecked()) {
                OnLampSelectedListener lampSelectedListener = this.listener;
                if (lampSelectedListener != null) {
                    lampSelectedListener.onLampSelected(1, 0);
                }
            } else {
                toggleButton = this.offButton;
                toggleButton = Objects.requireNonNull(toggleButton);
                if (toggleButton.isChecked()) {
                    OnLampSelectedListener lampSelectedListener = this.listener;
                    if (lampSelectedListener != null) {
                        lampSelectedListener.onLampSelected(0, 0);
                    }
                } else {
                    toggleButton = this.warmButton;
                    toggleButton = Objects.requireNonNull(toggleButton);
                    if (toggleButton.isChecked()) {
                        OnLampSelectedListener lampSelectedListener = this.listener;
                        if (lampSelectedListener != null) {
                            lampSelectedListener.onLampSelected(2, 1);
                        }
                    } else {
                        toggleButton = this.dawnButton;
                        toggleButton = Objects.requireNonNull(toggleButton);
                        if (toggleButton.isChecked()) {
                            OnLampSelectedListener lampSelectedListener = this.listener;
                            if (lampSelectedListener != null) {
                                lampSelectedListener.onLampSelected(2, 2);
                            }
                        } else {
                            toggleButton = this.calmButton;
                            toggleButton = Objects.requireNonNull(toggleButton);
                            if (toggleButton.isChecked()) {
                                OnLampSelectedListener lampSelectedListener = this.listener;
                                if (lampSelectedListener != null) {
                                    lampSelectedListener.onLampSelected(2, 3);
                                }
                            } else {
                                toggleButton = this.breathButton;
                                toggleButton = Objects.requireNonNull(toggleButton);
                                if (toggleButton.isChecked()) {
                                    OnLampSelectedListener lampSelectedListener = this.listener;
                                    if (lampSelectedListener != null) {
                                        lampSelectedListener.onLampSelected(2, 4);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Dismiss happens after the listener call, whether or not a listener or a checked
            // button existed.
            BottomSheetDialog bottomSheetDialog = this.dialog;
            if (bottomSheetDialog != null) {
                bottomSheetDialog.dismiss();
            }
        } else {
            // Cancel only dismisses; the listener is not called.
            if (i == R.id.dialog_control_sheet_cancel) {
                BottomSheetDialog bottomSheetDialog2 = this.dialog;
                if (bottomSheetDialog2 != null) {
                    bottomSheetDialog2.dismiss();
                }
            } else {
                // The toggles act as a radio group: a checked one cannot be unchecked by tapping it again
                Checkable button = (Checkable) view;
                // CompoundButton clicks flip the checked state before this listener runs, so an
                // unchecked button here is one the user just turned off; toggling it restores the
                // check.
                if (!button.isChecked()) {
                    button.toggle();
                } else {
                    // Otherwise the tapped button was just checked: every other checked toggle is
                    // cleared and the value text switches to the tapped button's content
                    // description, but the text is rewritten only when some other button was found
                    // checked.
                    Iterable list = this.toggleButtons;
                    Objects.requireNonNull(list);
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        ToggleButton otherButton = (ToggleButton) iterator.next();
                        // The identity check skips the tapped view itself, which is also in the
                        // list.
                        if (otherButton.isChecked() && otherButton != view) {
                            otherButton.setChecked(false);
                            TextView textView = this.ambientValueView;
                            textView = Objects.requireNonNull(textView);
                            CharSequence contentDescription = view.getContentDescription();
                            textView.setText(formatDescription(contentDescription));
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the pair chosen on apply, in the same codes show() reads: 0 off, 1 humidity, 2 with
     * subMode 1 to 4.
     */
    public interface OnLampSelectedListener {
        public void onLampSelected(int mode, int subMode);
    }
}
