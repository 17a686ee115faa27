/*
 * On each get(), supplies the value stored under the key's name in the store's values, cast to
 * String.
 */
package unnamed;

public final class ConfigValueSupplier implements Supplier {
    public final ConfigKey key;
    public final ConfigStore store;

    public ConfigValueSupplier(ConfigKey configKey, ConfigStore configStore) {
        this.key = configKey;
        this.store = configStore;
    }

    @Override
    public final Object get() {
        // The lookup happens on every call, so later changes to the store show through.
        return (String) this.store.getValues().get(this.key.name);
    }
}
