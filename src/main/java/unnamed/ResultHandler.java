/*
 * Callback pair receiving a RegistrationState or an Exception, each returning a boolean.
 */
package unnamed;

public interface ResultHandler {
    public boolean onResult(RegistrationState result);

    public boolean onError(Exception exception);
}
