/*
 * Holds noOp, a static method with an empty body.
 */
package unnamed;

public abstract class EmptyHelper {
    public static void noOp(){}
}
