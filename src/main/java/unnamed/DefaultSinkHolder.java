/*
 * Shares one NoOpSink, created when the class loads and returned by every getDefaultSink call.
 */
package unnamed;

public abstract class DefaultSinkHolder {
    public static final Sink DEFAULT_SINK = new NoOpSink();

    public static Sink getDefaultSink() {
        return DEFAULT_SINK;
    }
}
