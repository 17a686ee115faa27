package unnamed;

public abstract class ResultUtils2 {
    public static final ResultListener newResultSink(ResultHandler resultHandler) {
        return new nr(resultHandler);
    }

    /**
     * When bit 0 of mask is set, the handler is replaced by null. For example, mask 1 passes null
     * while mask 2 keeps the handler. The last argument is ignored.
     */
    public static ResultListener newResultSinkDefault(ResultHandler resultHandler, int mask, Object unused) {
        resultHandler = (mask & 1) == 0 ? resultHandler : null;
        return ResultUtils2.newResultSink(resultHandler);
    }

    /**
     * If w62.d returns a non-null Throwable for result, onFailure receives it; otherwise onSuccess
     * receives result itself. Either way, the listener's boolean is returned.
     */
    public static final boolean completeWith(ResultListener listener, Object result) {
        Throwable throwable = w62.d(result);
        return throwable == null ? listener.onSuccess(result) : listener.onFailure(throwable);
    }
}
