package unnamed;

import java.util.ArrayList;

import kotlinx.serialization.MissingFieldException;

public abstract class MissingFieldHelper {
   public static final void throwMissingFields(int seen, int expected, if2 descriptor) {
      ArrayList fields = new ArrayList();
      // Bits set in expected but not in seen mark the missing element indices.
      int missing = ~seen & expected;

      for(int i = 0; i < 32; ++i) {
         if ((missing & 1) != 0) {
            fields.add(descriptor.d(i));
         }

         missing >>>= 1;
      }

      throw new MissingFieldException(fields, descriptor.f());
   }
}
