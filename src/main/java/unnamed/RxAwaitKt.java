/*
 * Suspends a coroutine until an RxJava CompletableSource or SingleSource finishes. Each method
 * makes a cancellable continuation from the caller's intercepted continuation, subscribes an
 * observer that resumes it with Unit, the emitted value or a failure built from the error, and
 * reads the result back through w(). Cancelling the coroutine disposes the Rx subscription through
 * installDisposeHandler.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class RxAwaitKt {
    public static final Object awaitCompletion(CompletableSource completableSource, Continuation continuation) {
        CancellableContinuationImpl cancellableContinuation = new CancellableContinuationImpl(IntrinsicsKt__IntrinsicsJvmKt.intercepted(continuation), 1);
        CancellableContinuation cont = cancellableContinuation;

        // D() runs before subscribing, so it precedes any resume the observer may make.
        cancellableContinuation.D();
        completableSource.subscribe(new CompletableObserver() {
            @Override
            public void onComplete() {
                Result.Companion companion = Result.Companion;
                cont.resumeWith(Result.b(Unit.INSTANCE));
            }

            @Override
            public void onError(Throwable th) {
                Result.Companion companion = Result.Companion;
                // Errors resume the coroutine with a failure result, so the suspended caller gets
                // the Throwable rather than a value.
                cont.resumeWith(Result.b(ResultKt.createFailure(th)));
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Runs when Rx hands over the Disposable, so cancellation can reach the
                // subscription from then on.
                RxAwaitKt.installDisposeHandler(cont, disposable);
            }
        });

        Object w = cancellableContinuation.w();
        if (w == IntrinsicsKt__IntrinsicsKt.e())
            DebugProbesKt.c(continuation);

        // When w() equals the object from e() that object is returned unchanged; any other outcome
        // becomes Unit.
        return w == IntrinsicsKt__IntrinsicsKt.e() ? w : Unit.INSTANCE;
    }

    public static final Object awaitSingle(SingleSource singleSource, Continuation continuation) {
        CancellableContinuationImpl cancellableContinuation = new CancellableContinuationImpl(IntrinsicsKt__IntrinsicsJvmKt.intercepted(continuation), 1);
        CancellableContinuation cont = cancellableContinuation;

        cancellableContinuation.D();
        singleSource.subscribe(new SingleObserver<Object>() {
            @Override
            public void onError(Throwable th) {
                Result.Companion companion = Result.Companion;
                cont.resumeWith(Result.b(ResultKt.createFailure(th)));
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                RxAwaitKt.installDisposeHandler(cont, disposable);
            }

            @Override
            public void onSuccess(Object value) {
                cont.resumeWith(Result.b(value));
            }
        });

        Object w = cancellableContinuation.w();
        if (w == IntrinsicsKt__IntrinsicsKt.e())
            DebugProbesKt.c(continuation);

        // Unlike awaitCompletion, the w() result is returned as is, including an emitted value.
        return w;
    }

    // Disposes the Rx subscription when the coroutine is cancelled.
    public static final void installDisposeHandler(CancellableContinuation cancellableContinuation, Disposable disposable) {
        cancellableContinuation.invokeOnCancellation(cause -> disposeOnError(disposable, (Throwable) cause));
    }

    /**
     * Returns Unit so it fits the function type invokeOnCancellation expects; the cause is not
     * used.
     */
    public static Unit disposeOnError(Disposable disposable, Throwable th) {
        disposable.dispose();
        return Unit.INSTANCE;
    }
}
