/*
 * Owns one progress dialog holding an indeterminate large ProgressBar, created on the first
 * showDialog and reused after that. Show and dismiss swallow exceptions, and cancel also clears
 * the key listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.philips.ph.homecare.R;

public class ProgressDialogHelper {

    public Dialog dialog;

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    public void cancelDialog() {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.cancel();
        }
        dialog.setOnKeyListener(null);
    }

    public void showDialog(Context context) {
        // Built only once, with the first caller's context; later calls reuse it whatever context
        // they pass.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.AppTheme_Dialog);
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
            progressBar.setIndeterminateTintList(context.getResources().getColorStateList(R.color.colorBtnNormal));
            progressBar.setIndeterminate(true);
            // The user cannot close it with the back key or an outside touch, so only
            // dismissDialog or cancelDialog hide it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(progressBar);
        }
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
