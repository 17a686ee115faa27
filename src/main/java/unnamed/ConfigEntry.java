/*
 * Describes a configuration entry with a name, key, token, nested EntryConfig and an OK or
 * BAD_CONFIG status. Instances are built through an abstract builder whose concrete implementation
 * is ConfigEntryImpl.Builder.
 */
package unnamed;

public abstract class ConfigEntry {
    public abstract String getName();

    public abstract String getKey();

    public abstract String getToken();

    public abstract EntryConfig getConfig();

    public abstract ConfigStatus getStatus();

    public abstract static class Builder {
        public abstract ConfigEntry build();

        public abstract Builder setConfig(EntryConfig config);

        public abstract ConfigEntry.Builder setName(String name);

        public abstract Builder setKey(String key);

        public abstract Builder setStatus(ConfigStatus status);

        public abstract Builder setToken(String token);
    }

    public static enum ConfigStatus {
        OK,
        BAD_CONFIG;
    }

    /**
     * Each call returns a new builder. Its setters return the builder, so calls can be chained
     * before build().
     */
    public static Builder builder() {
        return new ConfigEntryImpl.Builder();
    }
}
