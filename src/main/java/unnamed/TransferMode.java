/*
 * Enumerates the two transfer modes, LOW_POWER and HIGH_SPEED, as constants.
 */
package unnamed;

public enum TransferMode
{
    LOW_POWER,

    HIGH_SPEED
}
