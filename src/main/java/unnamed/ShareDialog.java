/*
 * Builds and shows a new alert dialog on every call to show, so calling it twice shows two
 * dialogs. The listener is kept as given and runs only from the positive button.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.philips.ph.homecare.R;

/**
 * Asks whether to share the appliance (named by its product name resource) with another user;
 * Share runs the listener, Cancel only closes the dialog.
 */
public final class ShareDialog {
    private final Context context;
    private final int productNameRes;
    private final DialogInterface.OnClickListener listener;

    public ShareDialog(Context context, int productNameRes, DialogInterface.OnClickListener listener) {
        this.context = context;
        this.productNameRes = productNameRes;
        this.listener = listener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.Philips_ShareDevice);
        // With 0 there is no product name, and the dialog shows only the title and buttons.
        if (productNameRes != 0) {
            builder.setMessage(productNameRes);
        }
        builder.setPositiveButton(R.string.Common_Share, listener);
        builder.setNegativeButton(R.string.Common_Cancel, null);
        builder.show();
    }
}
