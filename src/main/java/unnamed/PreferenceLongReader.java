/*
 * Reads a long from shared preferences when called, so the lookup can run on an executor. It
 * returns the stored value boxed, or the given default when the key is absent.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class PreferenceLongReader implements Callable {
    public final SharedPreferences preferences;
    public final String key;
    public final Long defaultValue;

    public PreferenceLongReader(final SharedPreferences preferences, final String key, final Long defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object call() {
        return this.preferences.getLong(this.key, this.defaultValue);
    }
}
