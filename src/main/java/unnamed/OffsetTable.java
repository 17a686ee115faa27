/*
 * Gives a delay for each column and derives a table shifted by an offset.
 */
package unnamed;

public interface OffsetTable extends OffsetSource {
  long getDelay(int column);

  OffsetTable offsetBy(int offset);
}
