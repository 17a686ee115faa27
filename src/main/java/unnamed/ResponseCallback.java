/*
 * Registers listeners, and each one receives a Provider result through onResult.
 */
package unnamed;

import com.google.firebase.inject.Provider;

public interface ResponseCallback {
    void addListener(ResponseListener2 listener);
    interface ResponseListener2 {
        void onResult(Provider result);
    }
}
