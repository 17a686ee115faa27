/*
 * Read-write property delegate: it adds setValue to the inherited getValue, both taking the owning
 * object and the Kotlin property.
 */
package unnamed;

import kotlin.reflect.KProperty;

public interface PropertyDelegate extends ReadOnlyPropertyDelegate {
    @Override
    public abstract Object getValue(Object thisRef, KProperty property);

    public abstract void setValue(Object thisRef, KProperty property, Object value);
}
