/*
 * Builds an AlertDialog with three buttons and replaces the default button handlers after show.
 * The class itself then decides when the dialog closes and whether the caller's listener runs.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.philips.ph.homecare.R;

/**
 * Reminder shown before a timer or schedule is set on a heating device. OK goes on to the action;
 * "Don't remind me again" turns the reminder off and goes on as well; Cancel does nothing.
 */
public class ActionDialog {
    private final Context context;
    private final View.OnClickListener listener;

    public ActionDialog(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.heating_remind_title)
                .setMessage(R.string.heating_remind_message)
                .setPositiveButton(R.string.Common_OK, null)
                .setNeutralButton(R.string.heating_remind_off, null)
                .setNegativeButton(R.string.Common_Cancel, null)
                .create();
        // getButton returns null until the dialog is shown, so the handlers can only be attached
        // after show().
        dialog.show();
        // A listener set directly on the button replaces the dialog's own handler, which would
        // have closed it, so dismiss is called explicitly.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClick(v);
        });
        // Cancel keeps the dialog's default handler, which closes the dialog without calling the
        // listener.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> {
            AppPreferences.getInstance().setHeatingRemind(false);
            dialog.dismiss();
            listener.onClick(v);
        });
    }
}
