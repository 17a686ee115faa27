/*
 * handle reduces the scanned text to a share id and fails at once through onError when none is
 * left. Otherwise it accepts the share with the app's push platform and registration id, and the
 * answer comes back asynchronously. release drops the callback, so an answer that arrives after it
 * is ignored.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.philips.ph.homecare.App;

/**
 * Adds a shared appliance from a scanned QR code. The code holds a share link that ends with the
 * share id (".../share/<id>") or the bare id; the share is accepted through the MXCHIP cloud and
 * the callback learns whether the appliance was added.
 */
public final class QrScanner {
    public final Context context;
    public Callback callback;

    public interface Callback {
        void onError();

        void onResult(boolean success);
    }

    public QrScanner(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void handle(String qrProfile) {
        String shareId = qrProfile == null ? null : qrProfile.trim();
        if (shareId != null && shareId.endsWith("/")) {
            // Only one trailing slash is cut: ".../share/abc/" becomes "abc", but "abc//" leaves
            // nothing after the last slash and fails.
            shareId = shareId.substring(0, shareId.length() - 1);
        }
        if (shareId != null) {
            // A bare id has no slash, so lastIndexOf gives minus one and the whole text is kept.
            shareId = shareId.substring(shareId.lastIndexOf('/') + 1);
        }
        if (TextUtils.isEmpty(shareId)) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        App app = App.Companion.getInstance();
        MxchipCloudClient client = DeviceRegistry.getInstance().getSyncClient((Application) context.getApplicationContext());
        client.acceptShare(shareId, app.getPushPlatform(), app.getPushRegistrationId(), new MxchipCloudClient.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Success always reports true; the callback field is read when the answer arrives,
                // which can be after a release.
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    public void release() {
        callback = null;
    }
}
