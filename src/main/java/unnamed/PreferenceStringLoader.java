/*
 * Callable that reads one string preference when call() runs and returns def when the key is
 * absent.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class PreferenceStringLoader implements Callable<String> {

    public final SharedPreferences pref;
    public final String key, def;

    public PreferenceStringLoader(SharedPreferences pref, String key, String def) {

        this.pref = pref;
        this.key = key;
        this.def = def;
    }

    @Override
    public final String call() { return pref.getString(key, def); }
}
