/*
 * Wraps a value flow and forwards value reads and collection to it unchanged. It also holds a job
 * alongside the upstream. Fusion with a new context, buffer capacity or overflow policy is handed
 * to FlowFusion with this wrapper as the source, not the upstream.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class DelegatingFlow implements ValueFlow, Flow, FusibleFlow {
    public final ValueFlow upstream;
    public final Job context;

    public DelegatingFlow(final ValueFlow upstream, final Job context) {
        this.upstream = upstream;
        this.context = context;
    }
    @Override
    public Object getValue() {
        return this.upstream.getValue();
    }
    @Override
    public Object collect(final FlowCollector collector, final Continuation continuation) {
        return this.upstream.collect(collector, continuation);
    }

    @Override
    public Flow fuse(final CoroutineContext coroutineContext, final int capacity, final BufferOverflow overflow) {
        return FlowFusion.fuse(this, coroutineContext, capacity, overflow);
    }
}
