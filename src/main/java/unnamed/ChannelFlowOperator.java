/*
 * Flow operator that adds no processing of its own: collecting it collects the wrapped upstream
 * flow directly, and fusing builds a new operator around the same flow with the given context,
 * capacity and overflow policy.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ChannelFlowOperator extends FlowOperatorBase {

    @Override
    public Fusible fuse(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        return new ChannelFlowOperator(this.flow, context, capacity, onBufferOverflow);
    }

    @Override
    public Flow getFlow() {
        return this.flow;
    }

    @Override
    public Object flowCollect(FlowCollector collector, Continuation completion) {
        Object result = this.flow.collect(collector, completion);
        // A suspension marker is passed through unchanged so the caller suspends; any other result
        // is reported as UnitValue.INSTANCE.
        return result == CoroutineSuspended.getSuspended() ? result : UnitValue.INSTANCE;
    }

    public ChannelFlowOperator(Flow flow, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        super(flow, context, capacity, onBufferOverflow);
    }

    // Applies the default arguments selected by the mask bits.
    public ChannelFlowOperator(Flow flow, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow, int mask, DefaultConstructorMarker constructorMarker) {
        // Example: mask 6 replaces context and capacity with their defaults but keeps the given
        // onBufferOverflow.
        this(flow,
                (mask & 2) != 0 ? EmptyCoroutineContext.INSTANCE : context,
                (mask & 4) != 0 ? -3 : capacity,
                (mask & 8) != 0 ? BufferOverflow.SUSPEND : onBufferOverflow);
    }

}
