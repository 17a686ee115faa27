/*
 * Receives registrations one kind at a time: plain values, constructors, nested per-subtype
 * results, instance getters and callables, each keyed by KClass.
 */
package unnamed;

import kotlin.reflect.KClass;

public interface FunctionSink {

    void putValue(KClass valueType, ContextualResult result);

    void putConstructor(KClass callableType, Transform call);

    void putNestedFunction(KClass valueType, KClass nestedType, ContextualResult result);

    void putGetter(KClass instanceType, Transform call);

    void putCallable(KClass objectType, Transform call);
}
