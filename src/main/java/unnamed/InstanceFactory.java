/*
 * Declares one method that makes an object from a given argument.
 */
package unnamed;

public interface InstanceFactory {
  Object newInstance(Object obj);
}
