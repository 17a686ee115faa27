/*
 * Shows a non-cancellable dialog with a cancel button and a share button. Share looks up apps that
 * handle mailto links and sends straight to the only match, to no specific app when none match, or
 * to the choice from a bottom sheet. The send uses a SEND_MULTIPLE intent carrying support
 * addresses, a fixed subject and a text report. Both buttons share one click listener that tells
 * them apart by tag. Every outcome that sends, or fails for lack of an app, finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.philips.ph.homecare.App;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.AccountBean;
import com.philips.ph.homecare.kit.Share;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public final class SupportFeedbackHelper {
  public final Activity activity;

  /**
   * File paths whose existence is reported by index in buildReport.
   */
  public final String[] logFiles;
  
  /**
   * Created lazily on the first showDialog and reused afterwards.
   */
  public AlertDialog dialog;

  public final View.OnClickListener clickListener;

  public SupportFeedbackHelper(Activity activity, String[] logFiles) {
    activity.getClass();
    logFiles.getClass();
    this.activity = activity;
    this.logFiles = logFiles;
    this.clickListener = it -> SupportFeedbackHelper.handleButtonClick(this, it);
  }

  /**
   * A button tagged -1 (share) starts the target lookup. Any other tag, including the cancel
   * button's -2 or a non-numeric tag, finishes the activity.
   */
  public static void handleButtonClick(SupportFeedbackHelper supportFeedbackHelper, View it) {
    Object tag = it.getTag();
    Object tagCode = null;
    if (tag != null && tag instanceof Number) {
      tagCode = ((Number)tag).intValue();
    }

    if (tagCode != null && ((Integer)tagCode).intValue() == -1) {
      supportFeedbackHelper.pickShareTarget();
    } else {
      supportFeedbackHelper.activity.finish();
    }

  }
  
  public static final void sendWithTarget(SupportFeedbackHelper supportFeedbackHelper, Share.ShareItem shareItem) {
	  sendFeedbackEmail(supportFeedbackHelper, shareItem);
  }
  
  /**
   * A component is set only when the item has both a package and an activity name; otherwise the
   * intent stays implicit. The activity is finished after a send or after an
   * ActivityNotFoundException toast, but other exceptions propagate without finishing.
   */
  public static final void sendFeedbackEmail(SupportFeedbackHelper supportFeedbackHelper, Share.ShareItem shareItem) {
	    ComponentName component = null;

	    try {
	      if (shareItem != null && shareItem.getPackageName() != null && shareItem.getActivityName() != null) {
	        component = new ComponentName(shareItem.getPackageName(), shareItem.getActivityName());
	      }

	      Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
	      if (component != null) {
	        intent.setComponent(component);
	      }

	      intent.setType("*/*");
	      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	      intent.putExtra("android.intent.extra.EMAIL", supportFeedbackHelper.activity.getResources().getStringArray(R.array.contact_support_email));
	      intent.putExtra("android.intent.extra.SUBJECT", "Air+ feedback");
	      intent.putExtra("android.intent.extra.TEXT", supportFeedbackHelper.buildReport());
	      supportFeedbackHelper.activity.startActivity(intent);
	    } catch (ActivityNotFoundException e) {
	      ToastUtil.INSTANCE.showError(R.string.open_email_fail);
	    }

	    supportFeedbackHelper.activity.finish();
	  }

  /**
   * The first call builds the dialog and caches it; later calls show the same instance. The button
   * row fills the width and wraps its height, and END gravity aligns the buttons to the end side.
   */
  public final void showDialog() {
    AlertDialog alertDialog;
    if (this.dialog == null) {
      int padding = this.activity.getResources().getDimensionPixelSize(R.dimen.dip_20);
      int vertical = this.activity.getResources().getDimensionPixelSize(R.dimen.dip_30);
      LinearLayout buttons = new LinearLayout(this.activity);
      buttons.setGravity(Gravity.END);
      buttons.setPadding(padding, vertical, padding, vertical);
      buttons.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
      AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.AlertDialogTheme);
      builder.setCancelable(false);
      builder.setMessage(R.string.Philips_RootNotSupported);
      builder.setView(buttons);
      // The cancel button gets tag -2 and no tint. The share button gets tag -1 and the blue
      // selector.
      buttons.addView(this.createButton(-2, R.string.Philips_MarketOptInCancel, (Integer)null));
      buttons.addView(this.createButton(-1, R.string.Common_Share, R.color.btn_blue_selector));
      alertDialog = builder.create();
      this.dialog = alertDialog;
    }

    alertDialog = this.dialog;
    alertDialog.getClass();
    alertDialog.show();
  }

  /**
   * The tag carries the button code that handleButtonClick checks. With a color, the text becomes
   * white (-1 is opaque white) and the background is tinted from that color resource.
   */
  public final Button createButton(int which, int title, Integer color) {
    Button button = new Button(this.activity);
    button.setTag(which);
    button.setText(title);
    if (color != null) {
      int colorRes = color.intValue();
      button.setTextColor(-1);
      button.setBackgroundTintList(this.activity.getColorStateList(colorRes));
    }

    button.setOnClickListener(this.clickListener);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
    lp.setMarginStart(this.activity.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
    button.setLayoutParams(lp);
    return button;
  }

  /**
   * The "Rooted" line lists the zero-based indices of logFiles that exist, each followed by a
   * space. For example, ["/a", "/b", "/c"] with only /a and /c present gives "0 2 ". With no user,
   * the last line lacks the trailing blank lines.
   */
  public final String buildReport() {
    StringBuilder logs = new StringBuilder();
    int ix = 0;

    for (String fileData : this.logFiles) {
      int i = ix++;
      if ((new File(fileData)).exists()) {
        logs.append(i + " ");
      }
    }
    
    App app = App.Companion.getInstance();
    AccountBean user = app.getUserInfo();
    StringBuilder report = new StringBuilder("App: \nName: " + app.getString(R.string.app_name) + " \n");
    report.append("App Version: 3.21.0 . \n");
    report.append("Device Type: " + Build.BRAND + "  " + Build.MODEL + " . \n");
    report.append("Device OS: Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK + ") . \n");
    report.append("Language: " + app.getLanguageCode() + " . \n");
    report.append("Locale: " + app.getCountryCode() + " . \n");
    report.append("Time Zone: " + TimeZone.getDefault().getID() + " . \n");
    report.append("IDFV: " + app.getIdfv() + " . \n");
    report.append("Rooted: " + logs + " . \n");
    if (user == null) {
      report.append("Nordvale User ID: -- . ");
    } else {
      report.append("Nordvale User ID: " + user.userId + ", (" + user.isExpired() + "). \n\n");
    }

    return report.toString();
  }

  /**
   * Finds every app that handles a mailto SENDTO intent, but the chosen app then receives a
   * SEND_MULTIPLE intent. Zero matches send without a component, one match sends to it directly,
   * and more open a bottom sheet whose selection sends to the chosen app.
   */
  public final void pickShareTarget() {
    Context context = this.activity.getApplicationContext();
    ArrayList fileShareItems = new ArrayList();
    context.getClass();
    PackageManager packageManager = context.getPackageManager();
    packageManager.getClass();
    Intent sendTo = new Intent("android.intent.action.SENDTO");
    sendTo.setData(Uri.parse("mailto:"));
    List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(sendTo, 131072);
    resolveInfos.getClass();

    for (ResolveInfo info : resolveInfos) {
      fileShareItems.add(new Share.ShareItem(info, packageManager));
    }

    Share share = new Share(context);
    if (fileShareItems.isEmpty()) {
    	SupportFeedbackHelper.sendFeedbackEmail(this, (Share.ShareItem)null);
    } else if (fileShareItems.size() == 1) {
    	SupportFeedbackHelper.sendFeedbackEmail(this, (Share.ShareItem)fileShareItems.get(0));
    } else {
      share.showBottomSheet(this.activity, fileShareItems, new Share.ShareSelectListener() {
         
		  @Override
		  public void onItemSelected(Share.ShareItem shareItem) {
			  shareItem.getClass();
		      SupportFeedbackHelper.sendWithTarget(SupportFeedbackHelper.this, shareItem);
		  }
      });
    }

  }
}
