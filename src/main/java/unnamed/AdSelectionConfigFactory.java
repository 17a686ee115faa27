/*
 * Returns a new, unconfigured AdSelectionConfig builder from the Android ad services API on each
 * call.
 */
package unnamed;

import android.adservices.adselection.AdSelectionConfig;

public abstract class AdSelectionConfigFactory {

    public static AdSelectionConfig.Builder newBuilder() {
        return new AdSelectionConfig.Builder();
    }
}
