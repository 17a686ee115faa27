/*
 * Collects the app's packed log file and a plain-text diagnostic report, then hands both to an
 * email app through an ACTION_SEND intent. sendLogs finds the activities that answer a mailto:
 * query and either picks the target itself or lets the user choose one from a bottom sheet.
 * sendLogTo then packs the logs asynchronously and passes the resulting file, with the chosen
 * component, to sendLogEmail. sendLogEmail builds the report from account, phone and appliance
 * data, attaches the file as a FileProvider content URI and starts the activity. The optional
 * listener hears when a target is picked and when packing has finished.
 */
package com.philips.ph.homecare.kit;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.philips.ph.homecare.App;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.AccountBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import unnamed.BaseAppliance3;
import unnamed.Appliance;
import unnamed.Device2;
import unnamed.DeviceManager;
import unnamed.DeviceRegistry;
import unnamed.FileLogger;
import unnamed.MxchipCloudClient;
import unnamed.PdaAppliance;
import unnamed.ToastUtil;
import java.nio.charset.StandardCharsets;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The Log Email Sender
 *
 */
public final class LogEmailSender {

    public final Context context;
    public final String subject;
    public final String header;
    public final String contactEmail;
    /**
     * Appliances to describe in the report; when null, the report stops after the account lines.
     */
    @Nullable
    public final ArrayList<? extends Appliance> devices;
    /**
     * Optional; every callback site checks it for null before calling it.
     */
    @Nullable
    public final LogSendListener listener;

    /**
     * The Log Send Listener
     */
    public interface LogSendListener {
        /**
         * On share option item selected.
         */
        void onTargetSelected();

        /**
         * Called once log packaging has finished.
         */
        void onPrepare();
    }

    public LogEmailSender(Context context, String subject, String header, String contactEmail,
                          @Nullable ArrayList<? extends Appliance> devices, @Nullable
                                  LogSendListener listener) {
        this.context = context;
        this.subject = subject;
        this.header = header;
        this.contactEmail = contactEmail;
        this.devices = devices;
        this.listener = listener;
    }

    @Nullable
    public final LogSendListener getListener() {
        return listener;
    }

    /**
     * Send logs to email.
     */
    public final void sendLogs() {
        ArrayList<Share.ShareItem> share_items = new ArrayList<Share.ShareItem>();
        //Retrieve all services that can match the given intent
        PackageManager pm = this.context.getPackageManager();
        // The SENDTO/mailto query only discovers apps that handle email; the intent actually sent
        // later is ACTION_SEND with an attachment, aimed at the component found here.
        Intent shareIntent = new Intent(Intent.ACTION_SENDTO);
        shareIntent.setData(Uri.parse("mailto:"));
        // MATCH_ALL lists every matching activity, not only the default ones, so each installed
        // mail client becomes a choice.
        List<ResolveInfo> resolves = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_ALL);
        Iterator iterator = resolves.iterator();

        while (iterator.hasNext()) {
            ResolveInfo resInfo = (ResolveInfo) iterator.next();
            Share.ShareItem item = new Share.ShareItem(resInfo, pm);
            share_items.add(item);
        }

        Share share = new Share(this.context);
        // With no candidate, a null item means no explicit component, so the system resolves the
        // ACTION_SEND itself. With exactly one, it is used without asking. In both cases
        // onTargetSelected is not called.
        if (share_items.isEmpty()) {
            this.sendLogTo((Share.ShareItem) null);
        } else if (share_items.size() == 1) {
            Object first = share_items.get(0);
            this.sendLogTo((Share.ShareItem) first);
        } else {
            share.showBottomSheet(this.context, share_items, (Share.ShareSelectListener) (new Share.ShareSelectListener() {
                @Override
                public void onItemSelected(Share.ShareItem item) {
                    // onTargetSelected fires only on this bottom-sheet path, before packing
                    // starts.
                    LogEmailSender.LogSendListener sendListener = LogEmailSender.this.getListener();
                    if (sendListener != null) {
                        sendListener.onTargetSelected();
                    }

                    LogEmailSender.sendVia(LogEmailSender.this, item);
                }
            }));
        }

    }

    /**
     * Bit-flag constructor: each set bit replaces one argument with null (2 subject, 4 header, 8
     * contactEmail, 16 devices, 32 listener), and context is always kept. For example, flags = 48
     * keeps the subject, header and contact but nulls devices and listener. The marker parameter
     * is only there to make the signature distinct.
     */
    public LogEmailSender(Context context, String subject, String header, String contactEmail,
                          ArrayList devices, LogSendListener listener, int flags,
                          DefaultConstructorMarker $constructor_marker) {
        this(context, (flags & 2) != 0 ? null : subject,
                (flags & 4) != 0 ? null : header,
                (flags & 8) != 0 ? null : contactEmail,
                (flags & 16) != 0 ? null : devices,
                (flags & 32) != 0 ? null : listener);
    }

    public final void sendLogTo(@Nullable Share.ShareItem shareItem) {
        // A component is built only when both the package and the activity name are present;
        // otherwise cn stays null and the intent is left implicit.
        ComponentName cn = (shareItem != null ? shareItem.getPackageName() : null) != null && shareItem.getActivityName() != null ?
                new ComponentName(shareItem.getPackageName(), shareItem.getActivityName()) : null;

        // cn is captured by the callback, so the target chosen now is used once packing finishes;
        // the file handed over may be null when packing fails.
        FileLogger.packLogs(this.context, "HomeCare Logs").onResult((file) ->
                sendLogEmail(LogEmailSender.this, cn, file));
    }

    /**
     * Reads region, backend name and account from the App singleton once, then appends one block
     * per supported appliance after the fixed phone and account lines. Each line ends in " . "
     * followed by a newline.
     */
    public final String buildReport() {
        App app = App.Companion.getInstance();
        String region = app.getRegionCode();
        String serviceKey = app.getBackendName();
        AccountBean userInfo = app.getUserInfo();

        StringBuilder builder;
        // A non-empty header comes first, followed by a blank line. Without it, the contact line
        // opens the report and gets the extra blank line instead.
        if (this.header != null && this.header.length() != 0) {
            builder = new StringBuilder(this.header + "   \n\n");
            builder.append("Contact: " + this.contactEmail + " . \n");
        } else {
            builder = new StringBuilder("Contact: " + this.contactEmail + " . \n\n");
        }

        builder.append("App Version: " + "3.21.0" + " . \n");
        builder.append("Device Type: " + android.os.Build.BRAND + "  " + android.os.Build.MODEL + " . \n");
        builder.append("Device OS: Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK + ") . \n");
        builder.append("Language: " + app.getLanguageCode() + " . \n");
        builder.append("Locale: " + app.getCountryCode() + " . \n");
        builder.append("Time Zone: " + TimeZone.getDefault().getID() + " . \n");
        builder.append("IDFV: " + app.getIdfv() + " . \n");
        if (userInfo == null) {
            builder.append("User ID: -- . \n");
        } else {
            builder.append("User ID: " + userInfo.userId + ", (" + userInfo.isExpired() + "). \n");
        }

        // Prints true when the expiry time is not after now. With no account, the 0L fallback
        // makes this true (0 <= now).
        builder.append("Account Status: " + ((userInfo != null ?
                userInfo.expiresAt : 0L) <= System.currentTimeMillis()) + " . \n\n");

        if (this.devices != null) {

            Iterator iterator = this.devices.iterator();
            while (iterator.hasNext()) {
                Appliance appliance = (Appliance) iterator.next();
                // The first matching type decides the block; an appliance matching none of the
                // three types adds nothing.
                if (appliance instanceof Device2) {
                    builder.append(this.buildMurataInfo((Device2) appliance, serviceKey, region));
                } else if (appliance instanceof BaseAppliance3) {
                    builder.append(this.buildMxchipInfo((BaseAppliance3) appliance,
                            serviceKey, region));
                } else if (appliance instanceof PdaAppliance) {
                    builder.append(this.buildApplianceInfo((PdaAppliance) appliance,
                            serviceKey, region));
                }
            }
        }

        return builder.toString();
    }

    /**
     * Builds the block for an appliance of type BaseAppliance3. Unlike the other blocks, it adds a
     * product key and the MxchipCloudClient client ID.
     */
    public final StringBuilder buildMxchipInfo(BaseAppliance3 appliance, String
            backendType, String region) {
        String productKey = "";

        try {
            String rawKey = appliance.getProductCode();

            byte[] keyBytes = rawKey.getBytes(StandardCharsets.UTF_8);

            // Flag 0 is Base64.DEFAULT, which ends the output with a newline, so the Model ID line
            // wraps after the key. Any exception while reading or encoding, such as a null code,
            // leaves productKey empty.
            productKey = Base64.encodeToString(keyBytes, 0);
        } catch (Exception e) {
        }

        MxchipCloudClient mxClient = MxchipCloudClient.getInstance();

        // Backend Type joins the backend name and the region with '-', printing ROW in place of
        // UK; for example, backend B with region UK gives "B-ROW".
        return (new StringBuilder())
                .append("Appliance Name: " + appliance.getName() + " . \n")
                .append("Device ID: " + appliance.getDeviceId() + " . \n")
                .append("Model ID: " + appliance.getModelId() + " - " +
                        productKey + " . \n")
                .append("Device FW: " + appliance.getFirmwareVersion() + " . \n")
                .append("WiFi FW: " + appliance.getWifiVersion() + " . \n")
                .append("Backend Type: " + backendType + '-' +
                        ("UK".equals(region) ? "ROW" : region) + " . \n")
                .append("Core Type: mxchip . \n")
                .append("Paired: " + appliance.isPaired() + " . \n")
                .append("Local Connected: " + appliance.isLocalConnected() + " . \n")
                .append("Remote Connected: " + appliance.isCloudConnected() + " . \n")
                .append("Status: " + appliance.getStatusCode() + " . \n")
                .append("Client ID: " + mxClient.getClientId() + " . \n\n");
    }

    public final StringBuilder buildMurataInfo(Device2 appliance, String backendType, String region) {
        DeviceRegistry deviceRegistry = DeviceRegistry.Companion.getInstance();
        DeviceManager manager;
        // cppId is null when either the registry or its main service is missing, and is then
        // printed as "null".
        String cppId = deviceRegistry != null ? (manager = deviceRegistry.getMainService(this.context)) != null ?
                manager.getAppEui64() : null : null;

        return (new StringBuilder())
                .append("Appliance Name: " + appliance.getName() + " . \n")
                .append("Device ID: " + appliance.getDeviceId() + " . \n")
                .append("Model ID: " + appliance.getModelId() + " -  " + appliance.getProductType() +
                        " - " + appliance.productKey + " . \n")
                .append("Device FW: " + appliance.getFirmwareVersion() + " . \n")
                .append("WiFi FW: " + appliance.getWifiVersion() + " . \n")
                .append("Backend Type: " + backendType + '-' +
                        ("UK".equals(region) ? "ROW" : region) + " . \n")
                .append("Core Type: murata . \n")
                .append("Paired: " + appliance.isPaired() + " . \n")
                .append("Connected: " + appliance.isConnected() + " . \n")
                .append("CppID: " + cppId + " . \n\n");
    }


    /**
     * PdaAppliance block: the product type and code go in parentheses after the model, the core
     * type is fixed, and the online status closes the block.
     */
    public final StringBuilder buildApplianceInfo(PdaAppliance appliance, String backendType,
                                                  String region) {
        return (new StringBuilder())
                .append("Appliance Name: " + appliance.getName() + " . \n")
                .append("Device ID: " + appliance.getDeviceId() + " . \n")
                .append("Model: " + appliance.getModelId() + " (" + appliance.getProductType() + '-' + appliance.getProductCode() +
                        "). \n")
                .append("Device FW: " + appliance.getFirmwareVersion() + " . \n")
                .append("WiFi FW: " + appliance.getWifiVersion() + " . \n")
                .append("Backend Type: " + backendType + '-' +
                        ("UK".equals(region) ? "ROW" : region) + " . \n")
                .append("Core Type: " + "c3" + " . \n")
                .append("Connected: " + appliance.isConnected() + " . \n")
                .append("Status: " + appliance.getOnlineStatus() + ". \n\n");
    }

    /**
     * Notifies onPrepare first, whether or not packing succeeded, so a listener can end any
     * progress display. Then it either reports the failure or sends the intent.
     */
    public static void sendLogEmail(LogEmailSender logEmailSender, ComponentName cn, File logFile) {
        LogSendListener sendListener = logEmailSender.listener;
        if (sendListener != null) {
            sendListener.onPrepare();
        }

        if (logFile == null) {
            ToastUtil.Companion.showMessage("Log packaging failed");
        } else {
            try {
                // The content URI uses the given authority string, which must match a FileProvider
                // declared for the app; the receiving app reads the attachment through it.
                Uri uri = FileProvider.getUriForFile(logEmailSender.context,
                        "com.philips.ph.homecare", logFile);

                // The report is built only now, after packing, so it reflects connection states at
                // send time.
                String report = logEmailSender.buildReport();

                Intent intent = new Intent(Intent.ACTION_SEND);
                // With cn set, the intent goes straight to that app. Without it, the system picks
                // a handler for ACTION_SEND.
                if (cn != null) {
                    intent.setComponent(cn);
                }

                // A wildcard MIME type lets any ACTION_SEND handler accept the attachment,
                // whatever the packed file's format.
                intent.setType("*/*");
                // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // EXTRA_EMAIL expects a String array of recipients, taken here from a resource
                // array, while contactEmail only appears in the report body.
                intent.putExtra(Intent.EXTRA_EMAIL,
                        logEmailSender.context.getResources().
                                getStringArray(R.array.contact_support_email));

                intent.putExtra(Intent.EXTRA_SUBJECT, logEmailSender.subject);
                intent.putExtra(Intent.EXTRA_TEXT, report);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                logEmailSender.context.startActivity(intent);


            } catch (ActivityNotFoundException e) {
                // Only a missing handler is reported here; the message comes from a string
                // resource, unlike the hard-coded packing-failure text.
                ToastUtil.Companion.showMessageRes(R.string.open_email_fail);
            }

        }
    }

    /**
     * Static bridge used by the bottom-sheet callback; it behaves exactly like calling sendLogTo
     * on the given sender.
     */
    public static final void sendVia(LogEmailSender logEmailSender, Share.ShareItem shareItem) {
        logEmailSender.sendLogTo(shareItem);
    }
}
