/*
 * In release builds every flag reports enabled with no lookup. Otherwise isFlagEnabled asks the
 * shared FlagStore reader.
 */
package unnamed;

public final class FlagEvaluator {
   public final boolean overridesEnabled;

   public FlagEvaluator(BuildInfo buildInfo) {
      Checks.checkNotNull(buildInfo, "BuildInfo must be non-null");
      this.overridesEnabled = !buildInfo.isReleaseBuild();
   }

   public final boolean isFlagEnabled(String flagName) {
      Checks.checkNotNull(flagName, "flagName must not be null");
      if (!this.overridesEnabled) {
         return true;
      }

      return ((FlagReader) FlagStore.READER.get()).isEnabled(flagName);
   }
}
