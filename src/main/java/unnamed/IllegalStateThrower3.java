/*
 * Appends a value to the caller's message builder and throws IllegalStateException with the
 * result, so it never returns normally.
 */
package unnamed;

public final class IllegalStateThrower3 {
   public static void appendAndThrow(StringBuilder errMsgBuilder, Object value) {
      errMsgBuilder.append(value);
      String errMsg = errMsgBuilder.toString();
      throw new IllegalStateException(errMsg);
   }
}
