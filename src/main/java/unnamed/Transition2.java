package unnamed;

/**
 * The next state a State moves to; EmptyState has none.
 */
public class Transition2 {
}
