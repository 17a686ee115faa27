/*
 * Declares no members, so it has only what CallbackHandler itself provides.
 */
package unnamed;

public final class NoOpCallbackHandler implements CallbackHandler {
}
