/*
 * ValueHolder that carries a count, a state code and a last-updated time as plain fields, with
 * direct getters and setters and no validation.
 */
package unnamed;

public class CounterState extends ValueHolder {
    public int count;
    public int state;
    public long lastUpdated;

    public int getCount() { return count; }

    public long getLastUpdated() { return lastUpdated; }

    public int getState() { return state; }

    public void setCount(int count) { this.count = count; }

    public void setLastUpdated(long lastUpdated) { this.lastUpdated = lastUpdated; }

    public void setState(int state) { this.state = state; }

}
