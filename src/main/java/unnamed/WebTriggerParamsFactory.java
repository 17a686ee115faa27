/*
 * Starts a WebTriggerParams builder for the given registration URI; callers finish and build it.
 */
package unnamed;

import android.adservices.measurement.WebTriggerParams;
import android.net.Uri;

public abstract class WebTriggerParamsFactory {
    public static WebTriggerParams.Builder builderFor(Uri uri) {
        return new WebTriggerParams.Builder(uri);
    }
}
