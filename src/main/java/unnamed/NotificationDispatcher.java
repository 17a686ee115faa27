/*
 * dispatchAll hands one task to executor; that task runs, inside scheduler's critical section, a
 * pass over each context source.loadActiveContexts returns, scheduling it on sink with the
 * argument 1.
 */
package unnamed;

import java.util.concurrent.Executor;

public class NotificationDispatcher {
    public final Executor executor;
    public final Guard source;
    public final Clock sink;
    public final Config scheduler;
    public NotificationDispatcher(Executor executor, Guard source, Clock sink, Config scheduler){
        this.executor = executor;
        this.source = source;
        this.sink = sink;
        this.scheduler = scheduler;
    }
    public void dispatchAll(){
        executor.execute(()->scheduler.runCriticalSection(()-> {
            for (TransportContext transportContext : (Iterable<TransportContext>) source.loadActiveContexts()) {
                sink.schedule(transportContext, 1);

            }
            // The enclosing task discards this null result.
            return null;
        }));
    }
}
