/*
 * Forwards each content-change notification, delivered on the given Handler, to a single callback.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

public final class ChangeObserver extends ContentObserver {
   public final ChangeCallback listener;

   public ChangeObserver(ChangeCallback callback, Handler handler) {
      super(handler);
      this.listener = callback;
   }

   @Override
   public final void onChange(boolean selfChange) {
      // The selfChange argument is ignored, so the callback fires for every change.
      this.listener.onChanged();
   }
}
