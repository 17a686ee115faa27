/*
 * Interface that exposes a current transition state and whether it is ready.
 */
package unnamed;

public interface State {

    Transition2 getState();

    boolean isReady();
}
