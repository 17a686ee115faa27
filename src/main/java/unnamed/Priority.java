package unnamed;

/**
 * Three priority levels with ordinals 0, 1 and 2 in declared order.
 */
public enum Priority {
    DEFAULT,

    VERY_LOW,

    HIGHEST
}
