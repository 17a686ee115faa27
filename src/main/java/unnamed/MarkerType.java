package unnamed;

/**
 * Type of the marker objects that stand for "no value".
 */
public interface MarkerType {
}
