/*
 * Always throws a ClassCastException whose message joins both arguments' string forms, with null
 * shown as "null".
 */
package unnamed;

public final class CastErrors {

    public static final void throwClassCastException(Object first, Object second) {
        ClassCastException cce =  new ClassCastException("" + first + second);
        throw cce;
    }
}
