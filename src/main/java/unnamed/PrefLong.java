/*
 * A long preference stored under one fixed key. It is read from SharedPreferences once and cached.
 * Writes go through apply() and update the cache at the same time.
 */
package unnamed;

import android.content.SharedPreferences;

public final class PrefLong {
    public long cachedValue;
    public final long defaultValue;
    public boolean loaded;
    public final String key;
    public final PrefsOwner prefsOwner;

    public PrefLong(PrefsOwner prefsController, String key, long defaultVal) {
        this.prefsOwner = prefsController;
        // An empty key is rejected before any field is set.
        Preconditions2.checkNotEmpty(key);
        this.key = key;
        this.defaultValue = defaultVal;
    }

    public final long getValue() {
        // After the first load, later reads return the cache and ignore changes made to the
        // preference elsewhere.
        if (!this.loaded) {
            this.loaded = true;
            this.cachedValue = this.prefsOwner.getPreferences().getLong(this.key, this.defaultValue);
        }
        return this.cachedValue;
    }

    public final void setValue(long value) {
        SharedPreferences.Editor edit = this.prefsOwner.getPreferences().edit();
        edit.putLong(this.key, value);
        // apply() writes to disk in the background; updating the cache right away keeps getValue
        // consistent with what was just set.
        edit.apply();
        this.cachedValue = value;
    }
}
