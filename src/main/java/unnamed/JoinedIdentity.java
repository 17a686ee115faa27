/*
 * Builds a user-agent string from components as space-separated "name/version" tokens. The tokens
 * for the injected component set are fixed at construction. Tokens for the ObserverRegistry
 * listeners are added each time getUserAgent is called.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;

public class JoinedIdentity implements Component2 {
    public final ObserverRegistry agentProvider;
    public final String tags;

    public JoinedIdentity(Set apps, ObserverRegistry agentProvider) {
        this.tags = joinIdentifiers(apps);
        this.agentProvider = agentProvider;
    }

    public static ComponentBuilder getComponent() {
        return ComponentBuilder.builder(Component2.class)
                .add(Dependencies.setOf(Component.class))
                .factory(container -> new JoinedIdentity(
                        container.setOf(Component.class),
                        ObserverRegistry.getInstance()))
                .build();
    }

    /**
     * Example: components a at 1.0 and b at 2.0 give "a/1.0 b/2.0" in the set's iteration order;
     * an empty set gives an empty string.
     */
    public static String joinIdentifiers(Set components) {
        StringBuilder builder = new StringBuilder();
        for (Iterator iter = components.iterator(); iter.hasNext(); ) {
            Component item = (Component) iter.next();
            builder.append(item.getLibraryName())
                   .append('/')
                   .append(item.getVersion());
            if (iter.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String getUserAgent() {
        // Listeners are read on every call, so ones registered after construction are included;
        // with none, only the fixed tags are returned.
        if (agentProvider.getListeners().isEmpty()) {
            return tags;
        } else {
            return tags + ' ' + joinIdentifiers(agentProvider.getListeners());
        }
    }
}
