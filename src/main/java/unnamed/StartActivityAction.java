/*
 * Holds an intent, an activity and a request code, and starts the intent for a result from that
 * activity. A null intent makes startActivity do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Action that starts an activity for a result
 */
public final class StartActivityAction extends ActivityAction {

    public final int requestCode;
    public final Intent intent;
    public final Activity activity;

    @SuppressWarnings("JavaDoc")
    public StartActivityAction(Intent intent, Activity activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void startActivity() {
        Intent intent = this.intent;
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
