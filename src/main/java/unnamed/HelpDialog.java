/*
 * Shows the dry-wipe help unless the user has turned it off, and the dialog's negative button
 * turns it off.
 */
package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.philips.ph.homecare.R;

/**
 * Explains dry wipe when the robot's dry wipe is switched on, until the user asks not to see it
 * again (preference DirWipeDialog).
 */
public final class HelpDialog {
    public final void show(Activity activity) {
        AppPreferences preferences = AppPreferences.getInstance();
        // Once the flag is false, every later call returns here without a dialog.
        if (!preferences.isDirWipeDialog()) {
            return;
        }
        // OK only closes the dialog and leaves the flag set, so the help comes back next time.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.Vacuum_DryWipeHelpTitle)
                .setMessage(R.string.Vacuum_DryWipeHelpMessage)
                .setNegativeButton(R.string.Vacuum_DryWipeHelpDontShow, (dialog, which) -> preferences.setDirWipeDialog(false))
                .setPositiveButton(R.string.Common_OK, null)
                .show();
    }
}
