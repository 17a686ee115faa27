/*
 * Decides whether the app runs as an instant app and caches the answer for the application context
 * last checked.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.util.PlatformVersion;

public abstract class InstantApps {
   public static Context cachedContext;
   public static Boolean cachedInstantApp;

   /**
    * synchronized guards the two static cache fields; the cache is used only when the same
    * application context is passed again.
    */
   public static synchronized boolean isInstantApp2(Context context) {
      Context applicationContext = context.getApplicationContext();
      if (cachedContext != null && cachedInstantApp != null && cachedContext == applicationContext) {
         return cachedInstantApp;
      } else {
         // The previous answer is dropped before a new lookup.
         cachedInstantApp = null;
         // On Android O and later the package manager answers directly.
         if (PlatformVersion.isAtLeastO()) {
            cachedInstantApp = applicationContext.getPackageManager().isInstantApp();
            cachedContext = applicationContext;
            return cachedInstantApp;
         } else {
            Boolean result;
            // Older platforms expose instant apps only through the supervisor runtime class.
            try {
               // Loading succeeds for true, and ClassNotFoundException means false.
               context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
               result = Boolean.TRUE;
               cachedInstantApp = result;
            } catch (ClassNotFoundException e) {
               result = Boolean.FALSE;
               cachedInstantApp = result;
            }

            // Either result is cached for this application context.
            cachedContext = applicationContext;
            return cachedInstantApp;
         }
      }
   }
}
