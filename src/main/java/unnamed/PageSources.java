/*
 * Each call starts a new single-thread executor, so work sent to one dispatcher runs in order,
 * while separate dispatchers run in parallel.
 */
package unnamed;

import java.util.concurrent.Executors;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

/**
 * Dispatchers for rendering PDF pages.
 */
public final class PageSources {
    private PageSources() {
    }

    // One thread, since a PdfRenderer renders only one page at a time.
    public static CoroutineDispatcher create() {
        return ExecutorsKt.from(Executors.newSingleThreadExecutor());
    }
}
