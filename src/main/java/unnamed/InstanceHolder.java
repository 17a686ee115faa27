/*
 * get() returns, cast to VersionInfo, whatever supplier yields; getVersion reads the version
 * through the static instance.
 */
package unnamed;

public final class InstanceHolder implements ValueSupplier {
   public static InstanceHolder instance = new InstanceHolder();
   public final ValueSupplier supplier = com.google.common.base.a.b(new VersionInfoSupplier());

   public static long getVersion() {
      return ((VersionInfo)instance.get()).getVersion();
   }

   @Override
   public final Object get() {
      return (VersionInfo)this.supplier.get();
   }
}
