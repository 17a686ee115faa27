/*
 * Iterator base whose next() delegates to nextValue() and whose remove() always throws
 * UnsupportedOperationException.
 */
package unnamed;

public abstract class ReadOnlyIterator implements ValueIterator {
	  @Override
	  public Object next() {
		    return this.nextValue();
		  }
		
	  @Override
		  public final void remove() {
		    throw new UnsupportedOperationException();
		  }
}
