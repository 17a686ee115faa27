package unnamed;

/**
 * An air purifier that reports the allergen index; its fan button reads off while a gear is active.
 */
public interface AllergenControl {
}
