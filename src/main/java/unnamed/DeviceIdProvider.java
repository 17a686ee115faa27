/*
 * Produces a device identifier by trying sources in a fixed order and returning the first one that
 * passes isUsableId, with a random UUID as the last fallback. The hashed candidate is an MD5 hex
 * digest of the brand, the model, an optional stored id, the Android ID and the first install time
 * of a fixed package.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdProvider {
    /**
     * Random UUID with its hyphens removed, leaving 32 hex characters.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Returns null when the package is not installed, because getPackageInfo then throws
     * NameNotFoundException.
     */
    public final String computeHashedId(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.philips.ph.homecare", PackageManager.GET_SIGNATURES);
            StringBuilder builder = new StringBuilder();
            builder.append(Build.BRAND);
            builder.append(Build.MODEL);

            String id = getStoredId(context);
            if (isUsableId(id))
                builder.append(id);

            builder.append(getAndroidId(context));
            builder.append(packageInfo.firstInstallTime);

            return Utils.INSTANCE.md5Hex(builder.toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    // Rejects empty, placeholder and too short ids.
    public final boolean isUsableId(String hashedId) {
        if (TextUtils.isEmpty(hashedId))
            return false;

        if ("".equals(hashedId)) return false;

        if ("".equals(hashedId)) return false;

        if (hashedId.startsWith("")) return false;

        if (hashedId.endsWith("")) return false;

        if (hashedId.startsWith("00000000")) return false;

        if (hashedId.length() < 8.0f) return false;

        return true;
    }

    public final String getAndroidId(Context context) {
        // Reads the Android ID through the content resolver's secure settings.
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    public final String getStoredId(Context context) {
        return null;
    }

    /**
     * Tries the stored id, then the hashed id, then the Android ID, then a fresh UUID. The UUID is
     * generated anew on each call and is not checked with isUsableId.
     */
    public String getDeviceId(Context context) {
        String id = getStoredId(context);
        if (isUsableId(id))
            return id;

        String hashId = computeHashedId(context);
        if (isUsableId(hashId))
            return hashId;

        String androidId = getAndroidId(context);
        if (isUsableId(androidId))
            return androidId;


        return generateUuid();
    }
}
