package unnamed;

/**
 * A DA-connect appliance of the simple local kind (turbo, silent and auto modes): its screens show
 * mode animations, its schedules get a default entry for each missing type pair, and its settings
 * switch the device's notifications in place. The Pico (Ac0720Appliance) is of this kind.
 */
public interface LocalDevice {
}
