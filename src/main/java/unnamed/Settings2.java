/*
 * Immutable settings holding one Options value, built through a builder and turned into bytes by
 * Serializer.
 */
package unnamed;

public final class Settings2 {
    // Fields
    public static final Settings2 DEFAULT;
    public final Options value;

    static {
        // Built with no value set, so DEFAULT holds a null Options.
        DEFAULT = Settings2.builder().build();
    }

    // Builder
    public static final class Builder {
        // Fields
        public Options value = null;

        public Builder setValue(Options value) {
            this.value = value;
            return this;
        }

        /**
         * Each call makes a new Settings2 from the builder's current value.
         */
        public Settings2 build() {
            return new Settings2(this.value);
        }
    }

    public static Builder builder() {
        return new Builder();
    }


    public Settings2(Options value) {
        this.value = value;
    }

    public Options getValue() {
        return this.value;
    }

    public byte[] toByteArray() {
        return Serializer.serialize(this);
    }
}
