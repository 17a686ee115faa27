/*
 * Caches one boolean kept in SharedPreferences under a fixed key. The first read loads it, falling
 * back to defaultValue when the key is absent, and each write goes to both the store and the
 * cache.
 */
package unnamed;

import android.content.SharedPreferences;

public final class BooleanPreference {
    public final boolean defaultValue;
    public final String key;
    public boolean loaded;
    public final PreferenceProvider preferences;
    public boolean value;

    public BooleanPreference(PreferenceProvider preferenceProvider, String key, boolean defaultValue) {
        this.preferences = preferenceProvider;
        ArgumentChecks.checkNotEmpty(key);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public final boolean getValue() {
        // Only the first call reads the store; later calls return the cached value, so a value
        // written to the same key elsewhere is not seen.
        if (!this.loaded) {
            this.loaded = true;
            this.value = this.preferences.getSharedPreferences().getBoolean(this.key, this.defaultValue);
        }
        return this.value;
    }

    public final void setValue(boolean newValue) {
        // apply() writes to disk in the background but updates the in-memory preferences at once;
        // loaded is left as is, so a later first getValue reads the new value.
        SharedPreferences.Editor edit = this.preferences.getSharedPreferences().edit();
        edit.putBoolean(this.key, newValue);
        edit.apply();
        this.value = newValue;
    }
}
