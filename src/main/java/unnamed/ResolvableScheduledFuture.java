/*
 * Turns a callback-driven scheduled task into a resolvable future. The constructor hands the
 * Factory a callback whose set and fail complete this future, and it keeps the ScheduledFuture the
 * factory returns. Once this future is done, the delegate is cancelled, with interruption only
 * when an interrupting cancel finished it. Delay and ordering queries are answered by the
 * delegate.
 */
package unnamed;

import androidx.concurrent.futures.AbstractResolvableFuture;

import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A {@link java.util.concurrent.Future} that wraps another {@link ScheduledFuture} and delegates
 * cancellation to it. The standard implementation of {@link
 * AbstractResolvableFuture} will not cancel the wrapped {@link ScheduledFuture}
 * by default.
 */
public class ResolvableScheduledFuture<V> extends AbstractResolvableFuture<V>
    implements ScheduledFuture<V> {

  public final ScheduledFuture<?> delegate;

  public interface Callback2<V> {

    void fail(Throwable e);

    void set(V value);
  }

  public interface Factory {

    ScheduledFuture<?> start(Callback2<Object> callback);
  }

  public ResolvableScheduledFuture(Factory factory) {
    // The factory runs inside the constructor, and the callback forwards a value through an
    // unchecked cast to V.
    this.delegate = factory.start(new Callback2<Object>() {
      @Override
      @SuppressWarnings("unchecked")
      public void set(Object value) {
        ResolvableScheduledFuture.this.set((V) value);
      }

      @Override
      public void fail(Throwable e) {
        ResolvableScheduledFuture.this.setException(e);
      }
    });
  }

  @Override
  public void afterDone() {
    delegate.cancel(wasInterrupted());
  }

  @Override
  public long getDelay(TimeUnit unit) {
    return delegate.getDelay(unit);
  }

  public int compareDelayed(Delayed delayed) {
    // Ordering compares the delegate, not this wrapper, with the argument.
    return delegate.compareTo(delayed);
  }

  @Override
  public int compareTo(Delayed o) {
    return compareDelayed(o);
  }
}
