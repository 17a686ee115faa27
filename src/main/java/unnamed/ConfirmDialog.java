/*
 * Builds a fixed confirmation prompt from a text layout. Each show call creates a fresh
 * AlertDialog, fills in the title, message and button texts, and wires the two buttons.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.philips.ph.homecare.R;

/**
 * Asks the user to confirm an action. OK closes the dialog and runs the listener with the clicked
 * view; Cancel only closes it.
 */
public final class ConfirmDialog {
    private final Context context;
    private final View.OnClickListener listener;
    private AlertDialog dialog;

    public ConfirmDialog(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void show() {
        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_text_layout, null);
        TextView title = view.findViewById(R.id.dialog_text_title);
        TextView message = view.findViewById(R.id.dialog_text_message);
        TextView ok = view.findViewById(R.id.dialog_text_ok);
        TextView cancel = view.findViewById(R.id.dialog_text_cancel);
        title.setText(R.string.Common_ConfirmTitle);
        message.setText(R.string.Common_ConfirmMessage);
        ok.setText(R.string.Common_OK);
        cancel.setText(R.string.Common_Cancel);
        dialog = new AlertDialog.Builder(context).setView(view).create();
        // The dialog is dismissed before the listener runs, so it is already closed even if the
        // listener throws. The view passed on is the OK button.
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClick(v);
        });
        cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
