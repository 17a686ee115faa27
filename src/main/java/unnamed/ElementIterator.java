/*
 * Adapts an Iterator so each next() returns the element wrapped in an ElementWrapper; hasNext and
 * remove pass straight to the wrapped iterator.
 */
package unnamed;

import java.util.Iterator;

/**
 * 将Iterator的每个元素包装为ElementWrapper.
 */
public class ElementIterator implements Iterator {
    public Iterator delegate;

    public ElementIterator(Iterator it) {
        this.delegate = it;
    }

    @Override
    public ElementNode next() {
        return new ElementWrapper(delegate.next());
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public void remove() {
        delegate.remove();
    }
}
