/*
 * Value type for a named entry with creation and expiry times, created through an abstract builder
 * whose concrete form is TimedEntryImpl.Builder.
 */
package unnamed;

public abstract class TimedEntry {

    public static abstract class Builder {
        public abstract TimedEntry build();

        public abstract Builder setCreatedAt(long j);

        public abstract Builder setExpiresAt(long j);

        public abstract Builder setName(String str);
    }

    public static Builder builder() {
        return new TimedEntryImpl.Builder();
    }

    public abstract long getCreatedAt();

    public abstract long getExpiresAt();

    public abstract String getName();

}
