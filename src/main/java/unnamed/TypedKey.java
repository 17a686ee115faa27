package unnamed;

/**
 * Pairs key bytes with a class. Both are set once at construction and never change.
 */
public abstract class TypedKey {
    public final Class type;
    public final KeyBytes key;

    public interface Token {
    }

    public TypedKey(KeyBytes key, Class cls) {
        this.key = key;
        this.type = cls;
    }

    // The token is accepted for the caller's convenience; only the key and type are kept
    public static TypedKey create(Token token, KeyBytes key, Class cls) {
        // Anonymous subclass, because TypedKey itself is abstract.
        return new TypedKey(key, cls) {
        };
    }

    public final KeyBytes getKey() {
        return this.key;
    }

    public final Class getType() {
        return this.type;
    }
}
