/*
 * Fixed State with no transition: readiness is the flag given at construction, getState returns
 * null, and toString prints "Empty{Active}" or "Empty{New}".
 */
package unnamed;

public final class EmptyState implements State {
    public final boolean active;

    public EmptyState(boolean active) {
        super();
        this.active = active;
    }

    @Override
    public final boolean isReady() {
        return this.active;
    }

    @Override
    public final Transition2 getState() {
        return null;
    }

    @Override
    public final String toString() {
        StringBuilder result = new StringBuilder();

        return result.append("Empty{").append(this.isReady() ? "Active" : "New").append('}').toString();
    }
}
