/*
 * A registry of protobuf extensions looked up by containing message and field number, with two
 * lazily published shared instances. getEmptyRegistry and getGeneratedRegistry both use a volatile
 * field and double-checked locking on the class object, so each shared instance is set at most
 * once. findExtensionByNumber wraps its arguments in an ExtensionKey and reads the map with it.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;

import java.util.Collections;
import java.util.Map;

public class ExtensionRegistry2 {

    /**
     * Prebuilt instance that getEmptyRegistry publishes on first call.
     */
    public static final ExtensionRegistry2 EMPTY = new ExtensionRegistry2(true);

    /**
     * Volatile so that a thread reading outside the lock sees a fully built registry.
     */
    public static volatile ExtensionRegistry2 emptyRegistry;

    public static volatile ExtensionRegistry2 generatedRegistry;
    /**
     * The constructor always sets this to Collections.emptyMap(), an immutable map.
     */
    public final Map extensionsByNumber;

    public ExtensionRegistry2(boolean empty) {
        this.extensionsByNumber = Collections.emptyMap();
    }

    public static ExtensionRegistry2 getEmptyRegistry() {
        ExtensionRegistry2 registry = emptyRegistry;
        // A second null check inside the lock keeps two racing threads from both assigning the
        // field.
        if (registry == null) {
            synchronized (ExtensionRegistry2.class) {
                registry = emptyRegistry;
                if (registry == null) {
                    registry = EMPTY;
                    emptyRegistry = registry;
                }
            }
        }
        return registry;
    }

    public static ExtensionRegistry2 getGeneratedRegistry() {
        ExtensionRegistry2 registry = generatedRegistry;
        if (registry != null) {
            return registry;
        }
        synchronized (ExtensionRegistry2.class) {
            // Re-read under the lock: another thread may have created the registry after the
            // unlocked check failed.
            ExtensionRegistry2 current = generatedRegistry;
            if (current != null) {
                return current;
            }
            ExtensionRegistry2 created = new ExtensionRegistry2(false);
            generatedRegistry = created;
            return created;
        }
    }

    public final GeneratedMessageLite.GeneratedExtension findExtensionByNumber(MessageLite containingType, int number) {
        // A map entry can match only when the containing type is the very same object as in its
        // key, since ExtensionKey compares by reference.
        return (GeneratedMessageLite.GeneratedExtension) this.extensionsByNumber.get(new ExtensionKey(containingType, number));
    }

    public static final class ExtensionKey {

        public final Object object;

        public final int number;

        public ExtensionKey(Object object, int number) {
            this.object = object;
            this.number = number;
        }

        @Override
        public final boolean equals(Object obj) {
            if (!(obj instanceof ExtensionKey)) {
                return false;
            }
            ExtensionKey other = (ExtensionKey) obj;
            // Uses reference identity (==), not equals, on the object, so two equal but distinct
            // messages give different keys.
            if (this.object == other.object && this.number == other.number) {
                return true;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // Consistent with equals because it uses identityHashCode. Example: identity hash 2
            // and number 5 give 2 * 65535 + 5 = 131075. Overflow wraps silently, which is harmless
            // for a hash.
            return (System.identityHashCode(this.object) * 65535) + this.number;
        }
    }
}
