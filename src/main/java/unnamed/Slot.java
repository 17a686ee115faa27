/*
 * Mutable holder bound to a fixed ExtensionRegistry2 owner; its other fields can be reassigned.
 */
package unnamed;

public final class Slot {

    public final ExtensionRegistry2 owner;
    public long timestamp;
    public Object payload;
    public int index;

    public Slot(ExtensionRegistry2 owner) {
        this.owner = owner;
    }
}
