/*
 * Makes isEnabled() return false for every subclass that does not override it.
 */
package unnamed;

public abstract class DisabledFeature extends FeatureFlag {
   @Override public boolean isEnabled() {
      return false;
   }
}
