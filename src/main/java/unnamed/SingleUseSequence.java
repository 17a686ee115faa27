/*
 * Lets a wrapped ue2 be iterated only once, including when several threads race.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class SingleUseSequence implements ue2 {

    public final AtomicReference sourceRef;

    public SingleUseSequence(ue2 source) {
        super();
        this.sourceRef = new AtomicReference(source);
    }

    @Override
    public Iterator iterator() {
        // getAndSet clears the reference atomically, so only one caller ever receives the source.
        // For example, two racing iterator calls yield one iterator and one failure.
        ue2 current = (ue2) this.sourceRef.getAndSet(null);

        if (current == null) {
            // Any later call reports through ErrorLog.fail and, if that returns, gets null.
            ErrorLog.fail("This sequence can be consumed only once.");
            return null;
        }
        else {
            return current.iterator();
        }
    }
}
