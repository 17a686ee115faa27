/*
 * Forwards Google Play services connection failures from the API client holder to a wrapped
 * ConnectionFailedListener, passing the ConnectionResult through unchanged.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionFailedAdapter implements ApiClientHolder.ConnectionCallbacksListener {

  public final ConnectionFailedListener listener;
  public ConnectionFailedAdapter(ConnectionFailedListener failedListener) {
    listener = failedListener;
  }

  @Override
  public final void onConnectionFailed(ConnectionResult connectionResult) {
    listener.onConnectionFailed(connectionResult);
  }



}
