/*
 * Pairs a device id with one of its filters, so an alert can name both.
 */
package unnamed;

import io.bravotia.philips.model.PHFilter;

/**
 * A filter of one appliance that the home screen asks the user to replace or clean.
 */
public class FilterAlert {
    public final String deviceId;
    public final PHFilter filter;

    public FilterAlert(String deviceId, PHFilter filter) {
        this.deviceId = deviceId;
        this.filter = filter;
    }
}
