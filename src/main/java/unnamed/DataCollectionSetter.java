/*
 * Changes the host service's default data-collection setting on whatever thread runs it, then
 * refreshes the host. It compares the service's states before and after the change so it can log
 * what happened: a debug line when the default already had the requested value, and a warning when
 * the actual state did not follow.
 */
package unnamed;

public final class DataCollectionSetter implements Runnable {
    public final GatewayHost owner;
    public final boolean collectionEnabled;

    public DataCollectionSetter(GatewayHost host, boolean enabled) {
        this.collectionEnabled = enabled;
        this.owner = host;
    }

    @Override
    public final void run() {
        boolean oldReportingEnabled = this.owner.service.isDataCollectionEnabled();
        boolean oldDeferredImeiState = this.owner.service.isDefaultDataCollectionEnabled();
        this.owner.service.setDefaultDataCollectionEnabled(this.collectionEnabled);
        if (oldDeferredImeiState == this.collectionEnabled) {
            this.owner.service.getLog().debug().logValue("Default data collection state already set to", Boolean.valueOf(this.collectionEnabled));
        }
        // The warning fires when the actual state did not move, or when it now disagrees with the
        // default. For example, if actual was true before and the default is set to false, an
        // actual state still at true warns.
        if (this.owner.service.isDataCollectionEnabled() == oldReportingEnabled || this.owner.service.isDataCollectionEnabled() != this.owner.service.isDefaultDataCollectionEnabled()) {
            this.owner.service.getLog().warning().logValues("Default data collection is different than actual status", Boolean.valueOf(this.collectionEnabled), Boolean.valueOf(oldReportingEnabled));
        }
        GatewayHost.refreshDataCollection(this.owner);
    }
}
