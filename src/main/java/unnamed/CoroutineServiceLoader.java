/*
 * Loads ApplianceSource implementations through java.util.ServiceLoader once, in the static
 * initializer, and keeps the ServiceProvider built from the source reporting the largest getSize.
 * The static block creates the instance, sets a system property and then loads, in that order. So
 * service is fixed for the life of the class, and it is null when no provider results or when
 * loading throws.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

public final class CoroutineServiceLoader {

  public static final CoroutineServiceLoader instance;

  public static final ServiceProvider service;

  static {
    instance = new CoroutineServiceLoader();
    SystemProps.setBoolean("kotlinx.coroutines.fast.service.loader", true);
    service = instance.loadService();
  }

  public final ServiceProvider loadService() {
    try {
      List list = ListUtils.toList(
          SequenceUtils.iterator(ServiceLoader.load(ApplianceSource.class,
                  ApplianceSource.class.getClassLoader()).iterator()));
      // pick the source with the largest size
      Iterator iterator = list.iterator();
      ApplianceSource best = null;
      if (iterator.hasNext()) {
        best = (ApplianceSource) iterator.next();
        if (iterator.hasNext()) {
          // The comparison is strict, so on equal sizes the earlier source in load order is kept.
          int bestSize = best.getSize();
          do {
            ApplianceSource next = (ApplianceSource) iterator.next();
            int size = next.getSize();
            if (bestSize < size) {
              best = next;
              bestSize = size;
            }
          } while (iterator.hasNext());
        }
      }
      if (best != null) {
        ServiceProvider created = ServiceLogger.createService(best, list);
        if (created != null) {
          return created;
        }
      }
      // Reached when no source was found or createService returned null; this case logs with code
      // 3, while a thrown failure below logs with code 2.
      ServiceLogger.log(null, null, 3, null);
      return null;
    } catch (Throwable t) {
      ServiceLogger.log(t, null, 2, null);
      return null;
    }
  }

}
