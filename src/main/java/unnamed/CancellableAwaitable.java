/*
 * Declares an awaitable, cancellable result that can be suspended on through Kotlin continuations
 * or iterated.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import java.util.concurrent.CancellationException;

public interface CancellableAwaitable {
   Object awaitCompletion(Continuation continuation);

   Object awaitResult(Continuation continuation);

   void cancel(CancellationException cause);

   ValueIterator iterator();

   Object getResult();
}
