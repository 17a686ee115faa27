/*
 * Base continuation for restricted suspension. The constructor rejects a non-null completion whose
 * context differs from the empty context, and getContext always reports the empty context.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class CoroutineSuspendBase extends ContinuationBase {

    public CoroutineSuspendBase(Continuation completion) {
        super (completion);
        // Restricted suspension is only allowed in the empty context
        if (completion != null) {
            // Comparison is by reference, so only the shared empty-context instance passes.
            if (completion.getContext() != (EmptyContext.INSTANCE)) {
                Errors.error("Coroutines with restricted suspension must have EmptyCoroutineContext");
                throw null;
            }
        }
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyContext.INSTANCE;
    }
}
