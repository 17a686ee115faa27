/*
 * Shows a confirmation alert with a cancel and a continue button; only continue reaches the
 * listener.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.philips.ph.homecare.R;

/**
 * Asks the user to sign in before adding an appliance; the listener gets the continue button.
 */
public final class LoginRequiredDialog {
    private final Context context;
    private final DialogInterface.OnClickListener listener;

    public LoginRequiredDialog(Context context, DialogInterface.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void show() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.PhilipsPair_LoginHeadline)
                .setMessage(R.string.PhilipsPair_LoginBody)
                .setNegativeButton(R.string.Common_Cancel, null)
                .setPositiveButton(R.string.PhilipsPair_LoginContinue, listener)
                .show();
    }
}
