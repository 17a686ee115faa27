/*
 * Thread-safe cache that resolves a Kotlin class to a ViewModel. The factory creates the instance
 * on the first request, and the stored CachedValue is reused afterwards.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.reflect.KClass;

public final class InstanceCache implements ViewModelLookup {
    public final Transform factory;
    public final ConcurrentHashMap cache;

    public InstanceCache(Transform factory) {
        this.factory = factory;
        this.cache = new ConcurrentHashMap();
    }

    @Override
    public ViewModel resolve(KClass key) {
        ConcurrentHashMap concurrentHashMap = this.cache;
        // Keyed by the Java class rather than the KClass object, so every request for the same
        // class hits one entry.
        Class javaClass = ClassMapping.toJavaClass(key);
        Object instance = concurrentHashMap.get(javaClass);
        if (instance == null) {
            // Under a race the factory may run more than once for the same key, but only the first
            // stored result is kept and returned to all callers.
            instance = new CachedValue((ViewModel) this.factory.invoke(key));
            // Keep the entry stored first if another thread raced us.
            Object putIfAbsent = concurrentHashMap.putIfAbsent(javaClass, instance);
            if (putIfAbsent != null) {
                instance = putIfAbsent;
            }
        }
        return ((CachedValue) instance).value;
    }
}
