/*
 * A Job subtype that adds no members of its own.
 */
package unnamed;

public interface Result2 extends Job {
}
