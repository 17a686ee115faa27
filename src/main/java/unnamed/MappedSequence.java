/*
 * Lazily maps each element of a base sequence through a transform. Nothing is computed until
 * iteration, and each next call pulls one base element and transforms it.
 */
package unnamed;

import java.util.Iterator;

/**
 * A sequence which returns the results of applying the given {@code transform} function to each element
 * in the original {@code sequence}.
 */
public final class MappedSequence implements Sequence {

    public final Sequence sequence;

    public final Transform transformer;

    public MappedSequence(Sequence sequence, Transform transformer) {
        this.sequence = sequence;
        this.transformer = transformer;
    }

    public Sequence transform(Transform nextTransformer) {
        // Passes the base sequence and both functions to ComposedSequence instead of wrapping this
        // object, avoiding a second layer.
        return new ComposedSequence(this.sequence, this.transformer, nextTransformer);
    }

    @Override
    public Iterator iterator() {
        return new Iterator() {
            final Iterator baseIterator;

            public boolean hasNext() {
                return baseIterator.hasNext();
            }

            @Override
            public Object next() {
                return transformer.invoke(baseIterator.next());
            }

            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }

            {
                // Each iterator() call starts a fresh pass over the base sequence.
                this.baseIterator = MappedSequence.this.sequence.iterator();
            }

        };
    }

}
