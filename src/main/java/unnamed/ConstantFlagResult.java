/*
 * Holds a fixed transition as a State whose flag check always reports false. toString keeps
 * Object's default form.
 */
package unnamed;

public final class ConstantFlagResult implements State {
    public final Transition2 transition;

    public ConstantFlagResult(Transition2 transition) {
        this.transition = transition;
    }

    @Override
    public boolean isFlagSet() {
        return false;
    }

    @Override
    public Transition2 getTransition() {
        return transition;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
