/*
 * Static helpers over raw iterators: draining one into a collection, comparing two element by
 * element, and making a one-shot iterator for a single value. Each of the two nested read-only
 * iterators holds one flag or value, which the first next call consumes.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

public abstract class Iterators {
    public static boolean addAll(Collection collection, Iterator iterator) {
        Checks2.checkNotNull(collection);
        Checks2.checkNotNull(iterator);
        boolean changed = false;
        while (iterator.hasNext()) {
            // The |= keeps adding every element even after the first change. For example, set {a}
            // fed a then b gives false then true, so the result is true.
            changed |= collection.add(iterator.next());
        }
        return changed;
    }

    public static boolean elementsEqual(Iterator iterator, Iterator iterator1) {
        while (iterator.hasNext()) {
            // The second iterator ran out first, so the lengths differ.
            if (!iterator1.hasNext()) {
                return false;
            }
            Object obj = iterator.next();
            Object obj1 = iterator1.next();
            if (!ValueEquality.equal(obj, obj1)) {
                return false;
            }
        }
        // The iterators are equal only if the second is also exhausted, so a longer second
        // iterator fails here.
        return !iterator1.hasNext();
    }

    public static ReadOnlyIterator2 singletonIterator(Object value) {
        // A null value goes to EmptyIterator because SingletonIterator uses a null value to mean
        // exhausted.
        if (value != null) {
            return new SingletonIterator(value);
        }
        return new EmptyIterator(null);
    }

    public static final class EmptyIterator extends ReadOnlyIterator2 {
        public boolean done;

        public EmptyIterator() {
        }

        public EmptyIterator(unnamed.ConstructorMarker marker) {
            this();
        }

        @Override
        public boolean hasNext() {
            // Yields a single null element before it is exhausted
            return !done;
        }

        @Override
        public Object next() {
            if (done) {
                IteratorErrors.noSuchElement();
            } else {
                done = true;
            }
            // The only element is null
            return null;
        }
    }

    public static final class SingletonIterator extends ReadOnlyIterator2 {
        public Object value;

        public SingletonIterator(Object value) {
            this.value = value;
        }

        @Override
        public boolean hasNext() {
            return value != null;
        }

        @Override
        public Object next() {
            Object result = value;
            // Clearing the value before returning makes a second call fall through to
            // noSuchElement.
            value = null;
            if (result != null) return result;
            IteratorErrors.noSuchElement();
            return null;
        }
    }
}
