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
}
