/*
 * Shows a simple AlertDialog built from resource ids. The constructor only stores its arguments;
 * nothing is built until show(), which assembles the builder, adds the negative button only when
 * its id is given, and displays the dialog in one step.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A plain message dialog from string resources: title, message, a positive button and an optional
 * negative one (null leaves it out). Both buttons report to the listener, which may be null.
 */
public class AlertDialogBuilder {
    private final int titleRes;
    private final int messageRes;
    private final int positiveRes;
    private final Integer negativeRes;
    private final Context context;
    private final DialogInterface.OnClickListener listener;

    public AlertDialogBuilder(int titleRes, int messageRes, int positiveRes, Integer negativeRes, Context context, DialogInterface.OnClickListener listener) {
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.positiveRes = positiveRes;
        this.negativeRes = negativeRes;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Both buttons share one listener, so it must tell them apart by its which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE). Each call builds and shows a new dialog, and the one
     * returned is the dialog now on screen.
     */
    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(positiveRes, listener);
        if (negativeRes != null) {
            builder.setNegativeButton(negativeRes, listener);
        }
        return builder.show();
    }
}
