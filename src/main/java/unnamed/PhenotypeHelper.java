/*
 * Decides once per process whether the phenotype content provider can be used. A URI with any
 * other authority is rejected and logged without touching the cache. Otherwise the answer is
 * computed under a lock with double-checked locking on a volatile field and stored in cachedFlag,
 * so later calls return the cached value.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.util.Log;

public abstract class PhenotypeHelper {
   public static volatile CachedResult cachedFlag = CachedResult.absent();
   public static final Object lock = new Object();

   public static boolean isGmsSystemApp(Context context) {
      PackageManager packageManager = context.getPackageManager();
      ApplicationInfo info;
      try {
         info = packageManager.getApplicationInfo("com.google.android.gms", 0);
      } catch (PackageManager.NameNotFoundException e) {
         return false;
      }

      // Returns true if either bit in the 129 mask (1 or 128) is set in the package's flags. A
      // missing package returns false.
      return (info.flags & 129) != 0;
   }

   public static boolean isPhenotypeEnabled(Context context, Uri uri) {
      String authority = uri.getAuthority();
      boolean enabled = false;
      if (!"com.google.android.gms.phenotype".equals(authority)) {
         Log.e("PhenotypeClientHelper", authority + " is an unsupported authority. Only com.google.android.gms.phenotype authority is supported.");
         return false;
      }

      // This fast path reads the volatile field without locking once a value has been cached.
      if (cachedFlag.isPresent()) {
         return (Boolean)cachedFlag.get();
      }

      synchronized(lock) {
         // The check is repeated inside the lock so that threads that waited on it reuse the first
         // thread's result.
         if (cachedFlag.isPresent()) {
            return (Boolean)cachedFlag.get();
         }

         // The provider must be served by the GMS package, which in turn must be a system app
         boolean servedByGms = "com.google.android.gms".equals(context.getPackageName());
         if (!servedByGms) {
            // When the app itself is not the GMS package, the code looks up which package serves
            // the authority. A null result leaves servedByGms false.
            ProviderInfo provider = context.getPackageManager().resolveContentProvider("com.google.android.gms.phenotype", 268435456);
            servedByGms = provider != null && "com.google.android.gms".equals(provider.packageName);
         }

         if (servedByGms && isGmsSystemApp(context)) {
            enabled = true;
         }

         // A false result is cached too, so a negative answer is never recomputed in this process.
         cachedFlag = CachedResult.of(enabled);
      }

      return (Boolean)cachedFlag.get();
   }
}
