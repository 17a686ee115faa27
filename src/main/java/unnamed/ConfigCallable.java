/*
 * Wraps a ConfigHolder so that call() builds a ConfigSnapshot from its current values.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class ConfigCallable implements Callable {
    public ConfigHolder config;

    public ConfigCallable(ConfigHolder holder) {
      this.config = holder;
   }

    @Override
   public final Object call() {
      // The values are read when call() runs, not when the callable is built.
      return new ConfigSnapshot(this.config.values);
   }
}
