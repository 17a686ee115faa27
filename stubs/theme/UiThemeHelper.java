package theme;

/** Stand-in for the UI toolkit's theme helper (not served): keeps the injector registered last. */
public class UiThemeHelper {
    public static UiThemeInjector injector;

    public static void prepare() {
        injector = null;
    }

    public static void register(UiThemeInjector themeInjector) {
        injector = themeInjector;
    }
}
