/*
 * Defers building an "internal.appMetadata" ServiceMetadata entry until call(), wrapping an
 * AppMetadataProvider made from the held ConfigHolder and app id.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class AppMetadataCallable implements Callable {
    public String appId;
    public ConfigHolder source;

    public AppMetadataCallable(ConfigHolder configHolder, String appId) {
        this.source = configHolder;
        this.appId = appId;
    }

    @Override
    public final Object call() {
        ConfigHolder configHolder = this.source;
        // The fields are read at call time, so changes made to them before call() are used.
        return new ServiceMetadata("internal.appMetadata", new AppMetadataProvider(configHolder, this.appId));
    }
}
