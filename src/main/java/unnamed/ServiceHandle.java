/*
 * Declares listener registration, plus count and status getters, on top of MessageOrBuilder2.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzir;

public interface ServiceHandle extends MessageOrBuilder2 {

    void registerListener(zzir listener);

    int getCount();

    ServiceStatus getStatus();
}
