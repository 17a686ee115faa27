/*
 * Reads two measurement flags that control whether safelists are stored, both defaulting to true,
 * and reports itself enabled without consulting any flag.
 */
package unnamed;

public final class SafelistFlags implements SafelistConfig {
   public static final PurifierModeSync storeNullSafelistFlag;
   public static final PurifierModeSync storeSafelistFlag;

   static {
      // One factory, configured for a single flag source, creates all three flags.
      FlagFactory factory = new FlagFactory(FlagSource.of("com.google.android.gms.measurement")).configure().finish();
      factory.createFlag("measurement.collection.event_safelist", true);
      storeNullSafelistFlag = factory.createFlag("measurement.service.store_null_safelist", true);
      storeSafelistFlag = factory.createFlag("measurement.service.store_safelist", true);
   }

   @Override
   public final boolean storeSafelist() {
      // getValue is cast to Boolean, matching the boolean defaults given when the flags were
      // created.
      return (Boolean)storeSafelistFlag.getValue();
   }

   @Override
   public final boolean storeNullSafelist() {
      return (Boolean)storeNullSafelistFlag.getValue();
   }

   @Override
   public final boolean isEnabled() {
      return true;
   }
}
