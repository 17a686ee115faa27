/*
 * Base for suspend lambdas that stores the arity reported through FunctionBase and adjusts
 * toString.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Reflection;

/**
 * Continuation-based lambda with a fixed arity.
 */
public abstract class SuspendLambda extends ContinuationImpl implements FunctionBase {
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
        // Without a completion, Reflection renders the lambda itself; with one, ContinuationImpl's
        // form is used.
        return getCompletion() == null ? Reflection.renderLambdaToString(this) : super.toString();
    }
}
