/*
 * Holds a replaceable volatile Logger that starts as a DefaultLogger; init and setLevel have empty
 * bodies.
 */
package unnamed;

public abstract class LoggerHolder {

    public static volatile Logger delegate = new DefaultLogger();

    public static void init() {
    }

    public static void setLevel(int level) {
    }
}
