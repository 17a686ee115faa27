/*
 * Iterates a ByteString2's bytes in index order, from 0 up to the size read at construction. Each
 * nextByte advances position, and a read past the end goes to Errors.throwNoSuchElement.
 */
package unnamed;

public final class ByteArrayIterator extends ByteIterator {

  public final ByteString2 byteString;
  public int position;
  public final int limit;

  public ByteArrayIterator(final ByteString2 byteString) {
    this.byteString = byteString;
    this.position = 0;
    this.limit = byteString.size();
  }

  @Override
  public final boolean hasNext() {
    return this.position < this.limit;
  }

  @Override
  public final byte nextByte() {
    final int i = this.position;
    if (i < this.limit) {
      this.position = i + 1;
      return byteString.byteAt(i);
    } else {
      Errors.throwNoSuchElement();
      return 0;
    }
  }

}
