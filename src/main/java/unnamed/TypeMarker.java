/*
 * Marker interface extending qn0 and declaring no members of its own.
 */
package unnamed;

public interface TypeMarker extends qn0 {
}
