package unnamed;

/**
 * State with no next transition, holding only whether it is active.
 */
public final class EmptyState implements State {
    public final boolean active;

    public EmptyState(boolean active) {
        super();
        this.active = active;
    }

    @Override
    public final boolean isActive() {
        return this.active;
    }

    @Override
    public final Transition2 getNextState() {
        return null;
    }

    @Override
    public final String toString() {
        StringBuilder result = new StringBuilder();

        // Prints "Empty{Active}" or "Empty{New}".
        return result.append("Empty{").append(this.isActive() ? "Active" : "New").append('}').toString();
    }
}
