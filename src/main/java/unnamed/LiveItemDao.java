/*
 * Data access contract offering each query both as a continuation-based call and as observable
 * LiveData.
 */
package unnamed;

import androidx.lifecycle.LiveData;

public interface LiveItemDao {

    Object loadAll(SuspendCallback continuation);

    Object loadById(long id, SuspendCallback continuation);

    LiveData getAllLive();

    LiveData getLiveById(long id);
}
