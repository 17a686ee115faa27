/*
 * Callable that reads an int preference at call time, falling back to the stored default.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class PrefIntCallable implements Callable {
    public final SharedPreferences preferences;
    public final String key;
    public final Integer defaultValue;

    public PrefIntCallable(SharedPreferences preferences, String key, Integer defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object call() {
        // defaultValue is unboxed before getInt runs, so a null default throws even when the key
        // exists.
        return this.preferences.getInt(this.key, this.defaultValue.intValue());
    }
}
