package unnamed;

/**
 * An appliance whose lock button is the pet lock instead of the child lock.
 */
public interface PetControl {
}
