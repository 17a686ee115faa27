package unnamed;

/**
 * Common supertype of the app's OkHttp clients.
 */
public abstract class HttpBase {
}
