/*
 * Throws an IllegalArgumentException with a message such as "A to B unknown", built from the
 * string forms of both arguments.
 */
package unnamed;

public final class Errors {
   public static void throwUnknownPair(Object from, Object to) {
      StringBuilder sb = new StringBuilder();
      sb.append(from);
      sb.append(" to ");
      sb.append(to);
      sb.append(" unknown");
      throw new IllegalArgumentException(sb.toString());
   }
}
