package unnamed;

/**
 * A DA-connect appliance of the simple local kind (turbo, silent and auto modes): its screens show
 * mode animations, and its schedules get a default entry for each missing type pair.
 */
public interface LocalDevice {
}
