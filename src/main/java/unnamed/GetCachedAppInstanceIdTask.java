/*
 * Asks the AnalyticsClient's measurement service for the cached app instance id, answering through
 * the BundleWaiter; on failure it delivers null, so the waiting thread wakes without a value.
 */
package unnamed;

public final class GetCachedAppInstanceIdTask extends AnalyticsClient.Task {
   public final BundleWaiter callback;
   public final AnalyticsClient owner;

   public GetCachedAppInstanceIdTask(AnalyticsClient owner, BundleWaiter callback) {
      owner.super();
      this.callback = callback;
      this.owner = owner;
   }

   @Override
   public final void run() {
      ((MeasurementService)Checks.checkNotNull(AnalyticsClient.getService(this.owner))).getCachedAppInstanceId(this.callback);
   }

   @Override
   public final void onFailure() {
      this.callback.deliverBundle(null);
   }
}
