package unnamed;

/**
 * Value factory. SynchronizedLazy calls invoke at most once per instance.
 */
public interface Initializer extends FunctionBase {
    Object invoke();
}
