/*
 * A linked-list segment whose bookkeeping packs two counters into one volatile int. The upper 16
 * bits count pointers and the lower bits count cleaned slots, all changed atomically through a
 * shared field updater. The packed value equals getSegmentSize exactly when no pointers remain and
 * every slot is cleaned. At that point a non-tail segment counts as removable.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public abstract class SegmentBase extends LinkedListNode implements NotCompletedMarker {

    public final long index;

    private volatile int cleanedAndPointers$volatile;

    public SegmentBase(long index, SegmentBase prev, int pointers) {
        super(prev);
        this.index = index;
        // the pointer count is kept in the upper 16 bits, the cleaned count in the lower ones
        cleanedAndPointers$volatile = pointers << 16;
    }

    @Override
    public boolean isReusable() {
        // Example: a size-32 segment with no pointers and 32 cleaned slots reads 32, so it is
        // reusable unless it is the tail. One pointer would add 65536 and prevent this.
        return getUpdater().get(this) == getSegmentSize() && !isTail();
    }

    public final boolean decrementPointers() {
        // Drops one pointer by subtracting 65536. It returns true when this drop makes a non-tail
        // segment removable, leaving removal to the caller.
        int p = getUpdater().addAndGet(this, 65536 * -1);
        return p == getSegmentSize() && !isTail();
    }

    public final void incrementPointers() {
        // Adds one to the lower (cleaned) count. The segment unlinks itself when that makes the
        // value equal the size. Starting from 2 pointers, the count is 131072 and can never reach
        // 32 this way.
        int p = getUpdater().incrementAndGet(this);
        if (p == this.getSegmentSize()) {
            remove();
        }
    }

    /**
     * Adds a pointer with a compare-and-set retry loop. It refuses once a non-tail segment is
     * removable, so a segment already eligible for removal cannot regain pointers.
     */
    public final boolean tryIncrementPointers() {
        AtomicIntegerFieldUpdater updater = getUpdater();
        int p;
        do {
            p = updater.get(this);
            if ((p == this.getSegmentSize()) && !isTail()) {
                return false;
            }
        } while (!updater.compareAndSet(this, p, 65536 + p));
        return true;
    }

    public abstract void onCancellation(int index, Throwable cause, CoroutineContext context);

    public abstract int getSegmentSize();

    public static final AtomicIntegerFieldUpdater getUpdater() {
        return updater;
    }

    /**
     * Binds by field name, so the string must match the volatile int field exactly.
     */
    public static final AtomicIntegerFieldUpdater updater = AtomicIntegerFieldUpdater.newUpdater(SegmentBase.class, "cleanedAndPointers$volatile");

}
