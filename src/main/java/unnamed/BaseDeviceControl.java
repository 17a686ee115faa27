/*
 * Abstract subtype of BaseDeviceView that adds no members of its own.
 */
package unnamed;

public abstract class BaseDeviceControl extends BaseDeviceView {
}
