/*
 * Shows a bottom-sheet confirmation for resetting a filter, with a message, a checkbox that
 * enables the apply button, and apply and cancel buttons. show builds the dialog and wires its
 * listeners only on the first call, then sets the message and shows it every time. This object
 * handles both button clicks, running the caller's applyListener on apply before dismissing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.philips.ph.homecare.R;

public final class ResetFilterDialog implements View.OnClickListener {

    /**
     * These stay null until the first show; onResetCheckChanged and onClick check for that.
     */
    public View applyButton, cancelButton;
    public BottomSheetDialog dialog;
    public TextView messageView;
    public CheckBox resetCheckBox;
    public final Context context;
    public final int messageResId;
    public final View.OnClickListener applyListener;

    public ResetFilterDialog(Context context, int messageResId, View.OnClickListener applyListener) {
        // getClass() acts as a null check, so a null context or listener fails here with
        // NullPointerException.
        context.getClass();
        applyListener.getClass();
        this.context = context;
        this.messageResId = messageResId;
        this.applyListener = applyListener;
    }

    public final void show() {
        // Reusing the dialog keeps its views, including the checkbox state from the previous
        // showing.
        if (this.dialog == null) {
            this.dialog = new BottomSheetDialog(this.context);
            Dialog newDialog = this.dialog;
            newDialog.setContentView(R.layout.dialog_filter_reset_layout);

            this.messageView = (TextView) newDialog.findViewById(R.id.dialog_filter_reset_message);
            this.resetCheckBox = (CheckBox) newDialog.findViewById(R.id.dialog_filter_reset_check);
            this.cancelButton = newDialog.findViewById(R.id.dialog_filter_reset_cancel);
            this.applyButton = newDialog.findViewById(R.id.dialog_filter_reset_apply);
            CompoundButton checkBox = this.resetCheckBox;
            // getClass() throws NullPointerException if the layout lacks the checkbox id; the same
            // applies to the two buttons below.
            checkBox.getClass();
            checkBox.setOnCheckedChangeListener((button, isChecked) -> onResetCheckChanged(this, button, isChecked));
            View view = this.applyButton;
            view.getClass();
            view.setOnClickListener(this);
            view = this.cancelButton;
            view.getClass();
            view.setOnClickListener(this);
        }

        TextView messageView = this.messageView;
        messageView.getClass();
        // Set on every show, even when the dialog is reused.
        messageView.setText(this.messageResId);
        Dialog shownDialog = this.dialog;
        shownDialog.show();
    }

    @Override
    public void onClick(View v) {
        v.getClass();
        int viewId = v.getId();
        // Apply passes the clicked view to the caller's listener and then dismisses; clicks from
        // other view ids are ignored.
        if (viewId == R.id.dialog_filter_reset_apply) {
            this.applyListener.onClick(v);
            Dialog dialog = this.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (viewId == R.id.dialog_filter_reset_cancel) {
            Dialog dialog = this.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * The apply button follows the checkbox: checked enables it and unchecked disables it. Nothing
     * happens before the view exists.
     */
    public static void onResetCheckChanged(ResetFilterDialog resetFilterDialog, CompoundButton button, boolean isChecked) {
        button.getClass();
        View applyButton = resetFilterDialog.applyButton;
        if (applyButton != null) {
            applyButton.setEnabled(isChecked);
        }

    }
}
