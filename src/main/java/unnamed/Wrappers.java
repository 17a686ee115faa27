package unnamed;

public abstract class Wrappers {
   public static final Result2 wrap(Job parent) {
      return new JobImpl(parent);
   }

   // Bit 0 of the mask marks the parent argument as omitted.
   public static Result2 wrap$default(Job parent, int mask, Object unused) {
      if ((mask & 1) != 0) {
         parent = null;
      }

      return wrap(parent);
   }
}
