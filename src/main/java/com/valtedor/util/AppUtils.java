/*
 * Builds a user-agent string from the app's package name, its installed version name, the Android
 * release and the device model.
 */
package com.valtedor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppUtils {

    /** "package/version (Android release; model)". */
    public static String getUserAgent(Context context) {
        String version = "";
        try {
            // If the package lookup fails, the version stays "" and the result reads "package/
            // (Android …)".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
