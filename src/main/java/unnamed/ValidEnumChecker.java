/*
 * Shared verifier that accepts a number only when CheckedEnum.fromNumber returns a non-null
 * constant for it.
 */
package unnamed;

public final class ValidEnumChecker implements EnumNumberVerifier {
   public static final EnumNumberVerifier INSTANCE = new ValidEnumChecker();

   @Override
   public final boolean isDefined(int number) {
      return CheckedEnum.fromNumber(number) != null;
   }
}
