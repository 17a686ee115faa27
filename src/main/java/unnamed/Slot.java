package unnamed;

public final class Slot {

    public final Owner owner;
    public long timestamp;
    public Object payload;
    public int index;

    public Slot(Owner owner) {
        this.owner = owner;
    }
}
