/*
 * Holds an ordered pair of Class objects that cannot change after construction and exposes both
 * through getters.
 */
package unnamed;

public abstract class ClassPair {

    public interface Tag {

    }

    public final Class firstClass;
    public final Class secondClass;

    /**
     * The marker argument is ignored; this overload only forwards the two classes.
     */
    public ClassPair(Class firstClass, Class secondClass, Marker marker) {
        this(firstClass, secondClass);
    }

    public ClassPair(Class firstClass, Class secondClass) {
        super();
        this.firstClass = firstClass;
        this.secondClass = secondClass;
    }

    /**
     * The tag is not kept. Each call returns a new anonymous subclass, so two calls with the same
     * classes give two distinct objects.
     */
    public static ClassPair of(Tag tag, Class firstClass, Class secondClass) {
        return new ClassPair(firstClass, secondClass, null) {

        };
    }

    public Class getFirstClass() {
        return this.firstClass;
    }

    public Class getSecondClass() {
        return this.secondClass;
    }
}
