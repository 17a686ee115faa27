/*
 * Background task that resets the StateHolder's session state: it clears the state, sets its key
 * to null and marks it inactive, in that order.
 */
package unnamed;

public final class ClearStateTask extends BackgroundTask {
   public final StateHolder wrapper;

   public ClearStateTask(StateHolder wrapper) {
      super();
      this.wrapper = wrapper;
   }

   @Override
   public final void run() {
      SessionState.clearState(this.wrapper.state);
      SessionState.setKey(this.wrapper.state, null);
      SessionState.setActive(this.wrapper.state, false);
   }
}
