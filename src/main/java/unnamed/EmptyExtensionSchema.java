/*
 * Extension schema for messages without extensions: hasExtensions reports false. Lookups run
 * Preconditions3.check on their argument and then throw; entry sizing and writing throw
 * NoSuchMethodError.
 */
package unnamed;

import java.util.Map;

public final class EmptyExtensionSchema extends ExtensionSchema {
    @Override
    public final int getEntrySize(Map.Entry element) {
        Preconditions3.check(element.getKey());
        throw new NoSuchMethodError();
    }

    @Override
    public final Extension findExtensionByNumber(Object n) {
        Preconditions3.check(n);
        // throw null raises a NullPointerException, so this never returns normally, and
        // unregisterExtension never reaches unregister.
        throw null;
    }

    @Override
    public final void unregisterExtension(Object o) {
        findExtension(o).unregister();
    }

    @Override
    public final void writeEntry(ExtensionWriter writer, Map.Entry element) {
        Preconditions3.check(element.getKey());
        throw new NoSuchMethodError();
    }

    @Override
    public final boolean hasExtensions(ServiceHandle handle) {
        return false;
    }

    @Override
    public final Extension findExtension(Object o) {
        Preconditions3.check(o);
        throw null;
    }
}
