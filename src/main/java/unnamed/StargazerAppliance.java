/*
 * Declares what the humidifier control code reads: the water level, the wick state, the dry
 * progress, and a status value checked against a threshold. RunningState only wraps the raw run
 * state number.
 */
package unnamed;

/**
 * A Stargazer humidifier: water tank level, evaporative (wick) or not, and the progress of the
 * wick-dry and quick-dry runs, in percent.
 */
public interface StargazerAppliance {
    int getWaterLevel();

    boolean isEvaporative();

    int getWickDryProgress();

    int getQuickDryProgress();

    boolean supportsAllergenMode();

    /** The run state the humidifier reports; 0 while it is not running. */
    RunningState getRunningState();

    /** The status value that is compared with getStatusThreshold: at or above it the run pauses. */
    int getStatusValue();

    int getStatusThreshold();

    final class RunningState {
        public final int state;

        public RunningState(int state) {
            this.state = state;
        }
    }
}
