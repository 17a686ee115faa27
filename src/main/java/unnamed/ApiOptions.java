/*
 * Immutable options value holding a single optional API name and implementing the a.d interface.
 * Instances come from Builder (or the shared DEFAULT), are compared and hashed by that name alone,
 * and turn into a Bundle that carries the name only when it is set.
 */
package unnamed;

import android.os.Bundle;

public class ApiOptions implements com.google.android.gms.common.api.a.d {

  public final String apiName;

  /**
   * The variant argument is ignored; only apiName is kept.
   */
  public ApiOptions(String apiName, OptionsArgs variant) {
    this.apiName = apiName;
  }

  public static class Builder {
    public String apiName;

    public Builder(BuilderArgs unused) {}

    public ApiOptions build() {
      return new ApiOptions(apiName, null);
    }
  }

  /**
   * Built from a Builder whose apiName was never assigned, so its name is null and toBundle
   * returns an empty Bundle.
   */
  public static final ApiOptions DEFAULT = builder().build();

  public static Builder builder() {
    return new Builder(null);
  }

  public final Bundle toBundle() {
    Bundle bundle = new Bundle();
    // A null name leaves out the "api" key rather than storing null.
    if (apiName != null) {
      bundle.putString("api", apiName);
    }
    return bundle;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof ApiOptions)) {
      return false;
    }
    ApiOptions that = (ApiOptions) obj;
    return ObjectUtils.equal(this.apiName, that.apiName);
  }

  @Override
  public final int hashCode() {
    return ObjectUtils.hash(apiName);
  }
}
