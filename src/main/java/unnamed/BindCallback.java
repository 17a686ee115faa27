/*
 * Ignores both success and error by default, so an outcome a subclass does not override is
 * silently dropped.
 */
package unnamed;

/**
 * A cloud request's callback with a typed result. Both outcomes are optional: a subclass overrides
 * the ones it cares about.
 */
public abstract class BindCallback<T> implements MxchipCloudClient.ResultCallback<T> {
    @Override
    public void onSuccess(T data) {
    }

    @Override
    public void onError(ApiError error) {
    }
}
