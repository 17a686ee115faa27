/*
 * A ContextualProvider backed by five maps keyed by KClass. register pushes their entries into a
 * FunctionSink, and getContextual, getValue and getInstance answer lookups from the same maps.
 * Each lookup tries a direct entry first and, for values and instances, falls back to a
 * one-argument function registered for the type. Results of the wrong kind come back as null
 * rather than failing.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.reflect.KClass;

public final class ContextFunctionRegistry extends ContextualProvider {
    public final Map registeredFunctions;
    public final Map typedFunctions;
    public final Map nativeFunctions;
    public final Map stringFunctions;
    public final Map objectFunctions;
    /**
     * Returned unchanged by isEnabled.
     */
    public final boolean lazyEvaluation;

    public ContextFunctionRegistry(final Map registeredFunctions, final Map typedFunctions, final Map nativeFunctions, final Map stringFunctions, final Map objectFunctions, final boolean lazyEvaluation) {
        super();
        this.registeredFunctions = registeredFunctions;
        this.typedFunctions = typedFunctions;
        this.nativeFunctions = nativeFunctions;
        this.stringFunctions = stringFunctions;
        this.objectFunctions = objectFunctions;
        this.lazyEvaluation = lazyEvaluation;
    }

    @Override
    public void register(final FunctionSink functionSink) {
        // Each entry is either a ValueFunction, forwarded as a fixed value, or a CallableFunction,
        // forwarded as a constructor transform. Any other subtype calls UnreachableHandler.handle
        // and returns, so later entries and the remaining maps are not registered.
        for (final Map.Entry entry : (Set<Map.Entry>) this.registeredFunctions.entrySet()) {
            final KClass key = (KClass) entry.getKey();
            final ContextualFunction contextualFunction = (ContextualFunction) entry.getValue();
            if (contextualFunction instanceof ContextualFunction.ValueFunction) {
                functionSink.putValue(key, ((ContextualFunction.ValueFunction) contextualFunction).getValue());
            } else {
                if (!(contextualFunction instanceof ContextualFunction.CallableFunction)) {
                    UnreachableHandler.handle();
                    return;
                }
                functionSink.putConstructor(key, ((ContextualFunction.CallableFunction) contextualFunction).getTransform());
            }
        }
        // typedFunctions has two levels, from outer base class to inner concrete class to result;
        // each inner pair becomes one putNestedFunction call together with its base class.
        for (final Map.Entry entry2 : (Set<Map.Entry>) this.typedFunctions.entrySet()) {
            final KClass kClass = (KClass) entry2.getKey();
            for (final Map.Entry element : (Set<Map.Entry>) ((Map) entry2.getValue()).entrySet()) {
                final KClass clazz = (KClass) element.getKey();
                final ContextualResult result = (ContextualResult) element.getValue();
                functionSink.putNestedFunction(kClass, clazz, result);
            }
        }
        // nativeFunctions and objectFunctions values are passed on as one-argument functions via
        // FunctionTypes.asFunction. stringFunctions is not given to the sink and is read only by
        // getValue.
        for (final Map.Entry entry3 : (Set<Map.Entry>) this.nativeFunctions.entrySet()) {
            final KClass key2 = (KClass) entry3.getKey();
            final Transform function = (Transform) entry3.getValue();
            functionSink.putGetter(key2, (Transform) FunctionTypes.asFunction(function, 1));
        }
        for (final Map.Entry value : (Set<Map.Entry>) this.objectFunctions.entrySet()) {
            final KClass key3 = (KClass) value.getKey();
            final Transform function = (Transform) value.getValue();
            functionSink.putCallable(key3, (Transform) FunctionTypes.asFunction(function, 1));
        }
    }

    @Override
    public ContextualResult getContextual(final KClass id, final List args) {
        // getClass() forces a NullPointerException for a null id or null args before any lookup.
        id.getClass();
        args.getClass();
        final ContextualFunction contextualFunction = (ContextualFunction) registeredFunctions.get(id);
        Object apply;
        if (contextualFunction != null) {
            apply = contextualFunction.apply(args);
        } else {
            apply = null;
        }
        Object contextualResult;
        // An unregistered id and a function whose result is not a ContextualResult both give null.
        if (apply instanceof ContextualResult) {
            contextualResult = apply;
        } else {
            contextualResult = null;
        }
        return (ContextualResult) contextualResult;
    }

    @Override
    public boolean isEnabled() {
        return lazyEvaluation;
    }

    @Override
    public ContextualValue getValue(final KClass type, final String id) {
        type.getClass();
        // Lookup order: stringFunctions[type][id] comes first. If that is absent or not a
        // ContextualResult, objectFunctions[type] is invoked with the id when it is a one-argument
        // function; otherwise the result is null.
        final Map map = (Map) stringFunctions.get(type);
        Object value;
        if (map != null) {
            value = map.get(id);
        } else {
            value = null;
        }
        Object contextualResult;
        if (value instanceof ContextualResult) {
            contextualResult = value;
        } else {
            contextualResult = null;
        }
        if (contextualResult != null) {
            return (ContextualValue) contextualResult;
        }
        final Object value2 = objectFunctions.get(type);
        Transform transform;
        if (FunctionTypes.isFunction(value2, 1)) {
            transform = (Transform) value2;
        } else {
            transform = null;
        }
        if (transform != null) {
            return (ContextualValue) transform.invoke(id);
        }
        return null;
    }

    @Override
    public ContextualInstance getInstance(final KClass baseType, final Object instance) {
        baseType.getClass();
        instance.getClass();
        // Returns null before any map lookup when the instance is not of baseType.
        if (!baseType.isInstance(instance)) {
            return null;
        }
        final Map map = (Map) typedFunctions.get(baseType);
        Object value;
        if (map != null) {
            // The key is the instance's exact runtime class, so an entry registered only for one
            // of its supertypes does not match here; such cases fall through to nativeFunctions.
            value = map.get(ClassMappings.getKotlinClass(instance.getClass()));
        } else {
            value = null;
        }
        Object contextualInstance;
        if (value instanceof ContextualInstance) {
            contextualInstance = value;
        } else {
            contextualInstance = null;
        }
        if (contextualInstance != null) {
            return (ContextualInstance) contextualInstance;
        }
        // Fallback: a one-argument function registered for baseType is called with the instance
        // itself.
        final Object value2 = nativeFunctions.get(baseType);
        Transform transform;
        if (FunctionTypes.isFunction(value2, 1)) {
            transform = (Transform) value2;
        } else {
            transform = null;
        }
        if (transform != null) {
            return (ContextualInstance) transform.invoke(instance);
        }
        return null;
    }
}
