/*
 * Creates ComponentBuilder registrations for Component values. The first factory method uses a
 * fixed name and version. The second method declares a required Context dependency and computes
 * the second value from that Context when the container requests the component.
 */
package unnamed;

import android.content.Context;

public abstract class ProviderFactory2 {
   public static ComponentBuilder create(String name, String version) {
      // The Component is built immediately, so both strings are fixed when this method is called.
      return ComponentBuilder.of(Component.of(name, version), Component.class);
   }

   public static ComponentBuilder createWithContext(final String name, final ContextNameResolver resolver) {
      return ComponentBuilder.builder(Component.class).dependsOn(Dependencies.required(Context.class)).factory(new ComponentFactory() {
         public Component get(ComponentContainer container) {
            // The resolver runs each time the container calls this factory. It receives the
            // Context that the declared dependency supplies.
            return Component.of(name, resolver.resolve((Context)container.get(Context.class)));
         }
      }).build();
   }

   public interface ContextNameResolver {
      String resolve(Object context);
   }
}
