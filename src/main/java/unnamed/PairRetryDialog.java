/*
 * show builds and shows a new dialog each time and keeps the latest in dialog; one click listener
 * serves all three buttons.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.philips.ph.homecare.R;

/**
 * Offered after a failed pairing: the neutral button retries, the positive one sends the logs and
 * the negative one closes.
 */
public final class PairRetryDialog {
    private final Context context;
    private final DialogInterface.OnClickListener listener;
    private AlertDialog dialog;

    public PairRetryDialog(Context context, DialogInterface.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void show() {
        // The listener tells the buttons apart by its which argument: BUTTON_NEUTRAL for retry,
        // BUTTON_POSITIVE for send and BUTTON_NEGATIVE for close.
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.Pair24_RetryDialog_title)
                .setMessage(R.string.Pair24_RetryDialog_message)
                .setNeutralButton(R.string.Pair24_RetryDialog_retry, listener)
                .setPositiveButton(R.string.Pair24_RetryDialog_send, listener)
                .setNegativeButton(R.string.Common_Cancel, listener)
                .show();
    }

    public final void dismiss() {
        // Does nothing before the first show or once the dialog is closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
