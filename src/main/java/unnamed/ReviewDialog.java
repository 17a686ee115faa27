/*
 * Shows an app review prompt with "Not now" and "Rate" buttons, records the time it was shown in
 * AppPreferences and logs a screen view. Both buttons share one click listener that logs the
 * choice and, for Rate, opens the market page; dismissing the dialog then clears the activity,
 * preferences and listener references.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.philips.ph.homecare.R;

public final class ReviewDialog {
	public Activity activity;
	public AppPreferences preferences = AppPreferences.getInstance();

	/**
	 * Read once by showDialog when the buttons are set, so the built dialog keeps this listener
	 * even after clear nulls the field.
	 */
	public DialogInterface.OnClickListener clickListener = (dialog, which) -> onRateDialogClick(this, dialog, which);

	// -2 is the negative ("Not now") button, -1 the positive ("Rate") button
	public static void onRateDialogClick(ReviewDialog reviewDialog, DialogInterface dialog, int which) {
		Utils utils = Utils.INSTANCE;
		Activity activity = reviewDialog.activity;
		activity.getClass();
		String msgTxt = utils.getEnglishString(activity.getApplicationContext(), R.string.Review_DialogMessage);
		// Any button other than negative or positive logs nothing but still dismisses.
		if (which != DialogInterface.BUTTON_NEGATIVE) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				Utils.openMarketPage$default(utils, activity, null, 2, null);
				AnalyticsTracker2.trackInAppNotification(msgTxt, "To Rate");
			}
		} else {
			AnalyticsTracker2.trackInAppNotification(msgTxt, "Not Now");
		}
		dialog.dismiss();
	}

	public static void onDismiss(ReviewDialog reviewDialog, DialogInterface dialog) {
		reviewDialog.clear();
	}

	public final void clear() {
		this.activity = null;
		this.preferences = null;
		this.clickListener = null;
	}

	/**
	 * Must run before the first dismissal, since clear leaves preferences and activity null and
	 * the later calls here would throw.
	 */
	public final void showDialog(Activity activityToShow) {
		if (activityToShow == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activityToShow);
		builder.setMessage(R.string.Review_DialogMessage);
		builder.setNegativeButton(R.string.Share_ReviewRequestNotNow, clickListener);
		builder.setPositiveButton(R.string.Review_App_Dialog_Go, clickListener);
		builder.setOnDismissListener(dismissedDialog -> onDismiss(this, dismissedDialog));
		Dialog dialog = builder.create();
		dialog.getClass();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		this.activity = activityToShow;
		AppPreferences appPreferences = this.preferences;
		appPreferences.getClass();
		appPreferences.setAppReviewDate(System.currentTimeMillis());
		Utils utils = Utils.INSTANCE;
		Activity activity = this.activity;
		activity.getClass();
		AnalyticsTracker2.trackScreenView(utils.getEnglishString(activity.getApplicationContext(), R.string.Review_DialogMessage));
	}
}
