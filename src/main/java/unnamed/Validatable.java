/*
 * Contract for objects that report whether they are valid.
 */
package unnamed;

public interface Validatable {
    boolean isValid();
}
