/*
 * Describes a remote API call together with the features it needs, whether all of them are
 * required, and a minimum feature version. Instances come from Builder: callers set the call, the
 * features and the auto-resolve flag, and build() passes the builder itself and those values to
 * BuiltApiRequest, which supplies execute().
 */
package unnamed;

import com.google.android.gms.common.Feature;

public abstract class ApiRequest {
   public final Feature[] features;
   public final boolean requireAll;
   public final int featureVersion;

   public ApiRequest(Feature[] features, boolean requireAll, int featureVersion) {
      this.features = features;
      // requireAll is stored as true only when a feature array was given; with null features it is
      // false whatever was passed.
      this.requireAll = features != null && requireAll;
      this.featureVersion = featureVersion;
   }

   public static Builder builder() {
      return new Builder(null);
   }

   public abstract void execute(com.google.android.gms.common.api.a.b client, CompletionSource source);

   public boolean isRequired() {
      return this.requireAll;
   }

   public final int getVersion() {
      return this.featureVersion;
   }

   public final Feature[] getFeatures() {
      return this.features;
   }

   public static class Builder {
      public RemoteCall apiCall;
      public Feature[] features;
      /**
       * autoResolve starts true and minVersion 0; there is no setter for minVersion here.
       */
      public boolean autoResolve = true;
      public int minVersion = 0;

      public Builder(ApiRequestToken token) {
      }

      public ApiRequest build() {
         // build() is rejected when no call was set, while features may stay null.
         Checks.checkArgument(this.apiCall != null, "execute parameter required");
         return new BuiltApiRequest(this, this.features, this.autoResolve, this.minVersion);
      }

      public Builder setApiCall(RemoteCall apiCall) {
         this.apiCall = apiCall;
         return this;
      }

      public Builder setAutoResolve(boolean autoResolve) {
         this.autoResolve = autoResolve;
         return this;
      }

      public Builder setFeatures(Feature... features) {
         this.features = features;
         return this;
      }

      public static RemoteCall apiCallOf(Builder builder) {
         return builder.apiCall;
      }
   }
}
