/*
 * Decides at class load whether the code runs on a real Android runtime: the result is true when
 * libcore.io.Memory loads and Robolectric does not.
 */
package unnamed;

public abstract class RuntimeEnvironment {
  public static final Class<?> MEMORY_CLASS;
  public static final boolean ROBOLECTRIC_PRESENT;

  static {
    MEMORY_CLASS = loadClassOrNull("libcore.io.Memory");
    ROBOLECTRIC_PRESENT = loadClassOrNull("org.robolectric.Robolectric") != null;
  }

  public static Class<?> loadClassOrNull(String className) {
    // Any Throwable, including linkage errors, yields null; Class.forName also initializes the
    // class it loads.
    try {
      return Class.forName(className);
    } catch (Throwable e) {
      return null;
    }
  }

  public static final boolean isAndroidRuntime() {
    return MEMORY_CLASS != null && !ROBOLECTRIC_PRESENT;
  }

  public static final Class<?> getMemoryClass() {
    return MEMORY_CLASS;
  }
}
