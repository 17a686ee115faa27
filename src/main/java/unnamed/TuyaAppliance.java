/*
 * Extends Appliance with one getter for the Tuya product id.
 */
package unnamed;

/**
 * An appliance connected through the Tuya cloud; it carries the product id Tuya gave its model.
 */
public interface TuyaAppliance extends Appliance {
    String getTuyaProductId();
}
