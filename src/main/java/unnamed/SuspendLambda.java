package unnamed;

import kotlin.coroutines.Continuation;

/**
 * Continuation-based lambda with a fixed arity.
 */
public abstract class SuspendLambda extends BaseContinuation implements FunctionWithArity {
    @Override
    public int getArity() {
        return arity;
    }

    private final int arity;

    public SuspendLambda(int arity, Continuation completion) {
        super(completion);
        this.arity = arity;
    }

    @Override
    public String toString() {
        // Without a completion the lambda is rendered by ReflectionFactory; otherwise the base
        // text is used.
        return getCompletion() == null ? ReflectionFactory.renderLambdaToString(this) : super.toString();
    }
}
