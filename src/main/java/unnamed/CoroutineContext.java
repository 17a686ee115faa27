/*
 * Models a context as an immutable set of elements, each found by its Key. plus merges two
 * contexts by folding the other context's elements one at a time into this one through
 * DefaultImpls.a. That step replaces any element with the same key and keeps the
 * ContinuationInterceptor outermost. A single Element is itself a one-entry context, and
 * Element.DefaultImpls gives the get, minusKey, fold and plus such an entry uses.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public interface CoroutineContext {
    Object fold(Object initial, Function2 operation);

    CoroutineContext.Element get(CoroutineContext.Key key);

    CoroutineContext minusKey(CoroutineContext.Key key);

    CoroutineContext plus(CoroutineContext context);

    abstract class DefaultImpls {
        // Adds one element, keeping any continuation interceptor last in the chain.
        public static CoroutineContext a(CoroutineContext context, CoroutineContext.Element element) {
            context.getClass();
            element.getClass();
            // Dropping the element's own key first makes a re-added key replace the old entry
            // instead of repeating it.
            CoroutineContext remaining = context.minusKey(element.getKey());
            EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
            // If the element's key was the only entry, the element alone is the result.
            if (remaining == empty) {
                return element;
            }
            ContinuationInterceptor.Key interceptorKey = ContinuationInterceptor.Key;
            ContinuationInterceptor interceptor = (ContinuationInterceptor) remaining.get(interceptorKey);
            if (interceptor == null) {
                return new CombinedContext(remaining, element);
            }
            CoroutineContext left = remaining.minusKey(interceptorKey);
            if (left == empty) {
                return new CombinedContext(element, interceptor);
            }
            return new CombinedContext(new CombinedContext(left, element), interceptor);
        }

        public static CoroutineContext plus(CoroutineContext context, CoroutineContext other) {
            other.getClass();
            // Adding the empty context returns the receiver unchanged and skips the fold.
            if (other == EmptyCoroutineContext.INSTANCE) {
                return context;
            }
            // The fold starts from the receiver and feeds each element of other into a, so other's
            // elements win on key clashes.
            return (CoroutineContext) other.fold(context, (acc, element) -> a((CoroutineContext) acc, (CoroutineContext.Element) element));
        }
    }

    interface Element extends CoroutineContext {
        @Override
        CoroutineContext.Element get(CoroutineContext.Key key);

        CoroutineContext.Key getKey();

        abstract class DefaultImpls {
            public static Object fold(CoroutineContext.Element element, Object initial, Function2 operation) {
                operation.getClass();
                // A lone element folds by applying the operation once, to the initial value and
                // itself.
                return operation.invoke(initial, element);
            }

            public static CoroutineContext.Element get(CoroutineContext.Element element, CoroutineContext.Key key) {
                key.getClass();
                if (Intrinsics.areEqual(element.getKey(), key)) {
                    return element;
                }
                return null;
            }

            public static CoroutineContext minusKey(CoroutineContext.Element element, CoroutineContext.Key key) {
                key.getClass();
                // Removing its own key leaves the empty context, and any other key leaves the
                // element as it is.
                return Intrinsics.areEqual(element.getKey(), key) ? EmptyCoroutineContext.INSTANCE : element;
            }

            public static CoroutineContext plus(CoroutineContext.Element element, CoroutineContext context) {
                context.getClass();
                return CoroutineContext.DefaultImpls.plus(element, context);
            }
        }
    }

    interface Key {
    }
}
