/*
 * Callback pair reporting either a connection made, with a Bundle, or a suspension, with an int
 * cause.
 */
package unnamed;

import android.os.Bundle;

public interface ConnectionListener {
	void onConnected(Bundle bundle);

	void onConnectionSuspended(int cause);
}
