/*
 * Base iterator whose remove always throws UnsupportedOperationException; subclasses provide
 * hasNext and next.
 */
package unnamed;

import java.util.Iterator;

/**
 * 只读遍历器
 *
 */

public abstract class ReadOnlyIterator2 implements Iterator{

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

}
