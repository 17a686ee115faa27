/*
 * Event type enum whose constants each carry a fixed number returned by getNumber.
 */
package unnamed;

public enum EventType implements NumberedEnum {
  EVENT_TYPE_UNKNOWN(0),
  SESSION_START(1);

  private final int number;
  EventType(int n) {
    number = n;
  }

  @Override
  public int getNumber() {
    return number;
  }
}
