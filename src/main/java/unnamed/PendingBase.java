/*
 * ApiRequest base whose constructor passes null, false and 0 to the parent.
 */
package unnamed;

public abstract class PendingBase extends ApiRequest {
   protected PendingBase() {
      super(null, false, 0);
   }
}
