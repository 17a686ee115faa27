/*
 * Growable double array that starts from the given contents, so size equals their length, and then
 * reserves room for at least 10. toArray copies only the first size elements.
 */
package unnamed;

import java.util.Arrays;

public final class DoubleArrayBuilder extends PrimitiveArrayBuilder {
   public double[] data;
   public int size;

   public DoubleArrayBuilder(double[] initial) {
      super();
      // A null initial array throws NullPointerException here.
      initial.getClass();
      this.data = initial;
      this.size = initial.length;
      this.ensureCapacity(10);
   }

   @Override
   public void ensureCapacity(int capacity) {
      double[] current = this.data;
      if(current.length < capacity) {
         // Grows to the larger of the request and double the length: for length 4 and a request of
         // 10, max(10, 8) gives 10.
         this.data = Arrays.copyOf(current, RangeUtils.coerceAtLeast(capacity, current.length * 2));
      }

   }

   @Override
   public int size() {
      return this.size;
   }

   public final void add(double value) {
      PrimitiveArrayBuilder.ensureCapacityDefault(this, 0, 1, (Object)null);
      double[] current = this.data;
      int index = this.size();
      this.size = index + 1;
      current[index] = value;
   }

   @Override
   public double[] toArray() {
      return Arrays.copyOf(this.data, this.size());
   }
}
