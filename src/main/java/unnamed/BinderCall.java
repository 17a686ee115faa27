/*
 * One callable step whose result comes back as an untyped Object.
 */
package unnamed;

/**
 * A call that BinderUtils may repeat under the app's own binder identity.
 */
public interface BinderCall {
    Object call();
}
