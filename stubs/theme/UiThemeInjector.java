package theme;

import android.content.Context;

/** Stand-in for the UI toolkit's theme injector (not served): the context and theme values. */
public class UiThemeInjector {
    public final Context context;
    public final Object[] values;

    public UiThemeInjector(Context context, Object[] values) {
        this.context = context;
        this.values = values;
    }
}
