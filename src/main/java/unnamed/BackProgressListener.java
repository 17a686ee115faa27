package unnamed;

import androidx.activity.BackEventCompat;

/** Listener that listens for back progress. */
public interface BackProgressListener {
  /**
   * Calls arrive as startBack, then repeated progressBack, ending with cancelBack or invokeBack.
   */
  void startBack(BackEventCompat backEvent);

  void progressBack(BackEventCompat backEvent);

  void cancelBack();

  void invokeBack();
}
