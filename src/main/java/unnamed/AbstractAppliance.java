package unnamed;

/**
 * Base for appliance implementations of ApplianceApi; declares nothing itself.
 */
public abstract class AbstractAppliance implements ApplianceApi {
}
