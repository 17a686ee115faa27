/*
 * Resolves the value of a named flag. An explicit override wins; with no flag environment set, the
 * default is used; on the main thread, the last refreshed value is used, or the default if there
 * is none. Off the main thread, a call first refreshes every registered flag by running its loader
 * and storing the result under the class-wide lock. It then loads this flag directly, falling back
 * to the default when there is no loader or the load throws. Those refreshed values are what later
 * main-thread reads return.
 */
package unnamed;

import java.util.List;

public final class FlagCache {
    public final String name;
    public final Object defaultValue;
    public final FlagLoader loader;
    public static final Object STATIC_LOCK = new Object();

    public volatile Object cachedValue = null;

    public final Object valueLock = new Object();
    public volatile Object refreshedValue = null;

    public FlagCache(final String name, final Object defaultValue, final Object cachedValue, final FlagLoader loader) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.loader = loader;
    }

    public final Object getValue(final Object overrideValue) {
        synchronized (this.valueLock) {
        }

        if (overrideValue != null) {
            return overrideValue;
        }
        if (FlagEnvironment.current == null) {
            return this.defaultValue;
        }
        // Main-thread callers never run loaders. They read only what an earlier worker-thread call
        // stored, so before any refresh they get the default.
        synchronized (FlagCache.STATIC_LOCK) {
            if (AppSettings2.isMainThread()) {
                Object defaultValue;
                if (this.refreshedValue == null) {
                    defaultValue = this.defaultValue;
                }
                else {
                    defaultValue = this.refreshedValue;
                }
                return defaultValue;
            }
        }
        try {
            for (final FlagCache flagCache : (List<FlagCache>) FlagRegistry.allFlags()) {
                if (AppSettings2.isMainThread()) {
                    throw new IllegalStateException("Refreshing flag cache must be done on a worker thread.");
                }
                Object value2;
                try {
                    // A loader that throws IllegalStateException leaves that flag with a null
                    // refreshed value, which main-thread reads turn back into the default.
                    value2 = null;
                    if (flagCache.loader != null) {
                        value2 = flagCache.loader.load();
                    }
                }
                catch (IllegalStateException ex2) {
                    value2 = null;
                }
                synchronized (FlagCache.STATIC_LOCK) {
                    flagCache.refreshedValue = value2;
                }
            }
        }
        catch (SecurityException ex) {
            // the remaining flags keep their previous values
        }
        if (this.loader == null) {
            return this.defaultValue;
        }
        try {
            return this.loader.load();
        }
        catch (SecurityException ex3) {
            return this.defaultValue;
        }
        catch (IllegalStateException ex4) {
            return this.defaultValue;
        }
    }

    public final String getName() {
        return this.name;
    }
}
