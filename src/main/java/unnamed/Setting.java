/*
 * Immutable record of a named setting with a value and an enabled flag, read through getters.
 */
package unnamed;

public final class Setting {
   public final boolean enabled;
   public final String name;
   public final String value;

   public Setting(String name, String value, boolean flag, int number, boolean enabled) {
      this.name = name;
      this.value = value;
      this.enabled = enabled;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   public final String getName() {
      return this.name;
   }

   public final String getValue() {
      return this.value;
   }
}
