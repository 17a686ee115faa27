/*
 * Immutable value pairing a Clock2 with a Map of values; both are required. equals, hashCode and
 * toString cover exactly those two fields, and equals accepts any SchedulerConfigBase by comparing
 * its getters.
 */
package unnamed;

import java.util.Map;

public final class SchedulerConfig extends SchedulerConfigBase {
    public final Clock2 clock;
    public final Map values;

    public SchedulerConfig(Clock2 clock, Map values) {
        if (clock == null) {
            NullChecks.fail("Null clock");
            // If fail returns, throw null still throws a NullPointerException, so construction
            // never finishes with a null field.
            throw null;
        }
        this.clock = clock;
        if (values != null) {
            this.values = values;
            return;
        }
        NullChecks.fail("Null values");
        throw null;
    }

    @Override
    public Clock2 getClock() {
        return clock;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof SchedulerConfigBase) {
            SchedulerConfigBase schedulerConfigBase = (SchedulerConfigBase) obj;
            if (this.clock.equals(schedulerConfigBase.getClock()) && this.values.equals(schedulerConfigBase.getValues())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Map getValues() {
        return values;
    }

    @Override
    public final int hashCode() {
        // Each field's hash is mixed with the multiplier 1000003, so swapping the clock and values
        // hashes does not give the same result.
        return ((this.clock.hashCode() ^ 1000003) * 1000003) ^ this.values.hashCode();
    }

    @Override
    public final String toString() {
        String valueOf = String.valueOf(this.clock);
        String valueOf2 = String.valueOf(this.values);
        return "SchedulerConfig{clock=" + valueOf + ", values=" + valueOf2 + "}";
    }
}
