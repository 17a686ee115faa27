/*
 * Resolves a ClassEntry for a requested class through getService.
 */
package unnamed;

public interface ServiceLocator {

    ClassEntry getService(Class type);
}
