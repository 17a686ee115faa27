/*
 * Declares two accessors: a name string and a byte array of extras.
 */
package unnamed;

public interface NamedWithExtras {
    byte[] getExtras();

    String getName();
}
