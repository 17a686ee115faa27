/*
 * Async callback with separate success and failure hooks, each returning a boolean.
 */
package unnamed;

public interface ResultListener extends AsyncResult {
  boolean onSuccess(Object result);
  boolean onFailure(Throwable e);
}
