/*
 * Holds a constant false debug flag and four ThreadLocal slots, each created once at class load.
 */
package unnamed;

public abstract class DebugFlags {
    public static final boolean isDebug() {
        return DEBUG;
    }

    public static final boolean DEBUG = false;
    public static final ThreadLocal[] LOCALS = new ThreadLocal[4];

    static {
        for (int i = 0; i < 4; i++) {
            LOCALS[i] = new ThreadLocal();
        }
    }
}
