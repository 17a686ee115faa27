/*
 * Abstract holder of two Class objects that are set once at construction and read through getters.
 * of builds an anonymous subclass because TypePair itself cannot be instantiated.
 */
package unnamed;

public abstract class TypePair {

    public final Class firstType;
    public final Class secondType;

    public interface Keyed {
        
    }

    public TypePair(Class firstType, Class secondType) {
        this.firstType = firstType;
        this.secondType = secondType;
    }

    /**
     * The marker is ignored; this constructor only delegates.
     */
    public TypePair(Class firstType, Class secondType, TypePair$Marker marker) {
        this(firstType, secondType);
    }

    public static TypePair of(Keyed keyed, Class firstType, Class secondType) {
        return new TypePair(firstType, secondType, null) {};
    }

    public Class getFirstType() {
        return firstType;
    }

    public Class getSecondType() {
        return secondType;
    }
}
