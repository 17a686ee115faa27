/*
 * Abstract BaseViewModel subtype adding no members of its own.
 */
package unnamed;

public abstract class AbstractScreenBase extends BaseViewModel {
}
