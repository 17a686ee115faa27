package unnamed;

public abstract class Pairs {
   /**
    * Builds a pair of the two values.
    */
   public static final ResponseWithDeviceId pair(Object first, Object second) {
       return new ResponseWithDeviceId(first, second);
   }
}
