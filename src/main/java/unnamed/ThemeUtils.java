/*
 * Reads attribute values from an Android theme. getThemeValue resolves an attribute, following
 * references, and returns null when the theme lacks it. The typed getters accept a result only
 * when its TypedValue type matches, and otherwise return the caller's default. The OrThrow
 * variants call Errors.fail with a message naming the caller and the attribute when nothing
 * resolves.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import com.google.android.material.R;

public abstract class ThemeUtils {

    public static TypedValue getThemeValue(Context context, int attrRes) {
        return getThemeValue(context.getTheme(), attrRes);
    }

    public static TypedValue getThemeValue(Resources.Theme theme, int attrRes) {
        TypedValue tv = new TypedValue();
        // The third argument makes resolveAttribute follow references, so tv holds the final value
        // rather than a pointer to another resource.
        if (theme.resolveAttribute(attrRes, tv, true)) {
            return tv;
        }
        return null;
    }

    public static boolean getThemeBoolean(
            Context context, int attrRes, boolean defaultValue) {
        return getThemeBoolean(context.getTheme(), attrRes, defaultValue);
    }

    public static boolean getThemeBoolean(
            Resources.Theme theme, int attrRes, boolean defaultValue) {
        TypedValue tv = getThemeValue(theme, attrRes);
        if (tv != null && tv.type == TypedValue.TYPE_INT_BOOLEAN) {
            // Any nonzero data counts as true.
            return tv.data != 0;
        }
        return defaultValue;
    }

    public static float getThemeDimension(
            Resources.Theme theme, int attrRes, float defaultValue) {
        TypedValue tv = getThemeValue(theme, attrRes);
        if (tv != null && tv.type == TypedValue.TYPE_DIMENSION) {
            // getDimension converts the stored unit, such as dp, into pixels using the theme's
            // display metrics.
            return tv.getDimension(theme.getResources().getDisplayMetrics());
        }
        return defaultValue;
    }

    public static int getThemeDimensionPixelSize(
            Context context, int attrRes, int fallbackDimenRes) {
        Resources.Theme theme = context.getTheme();
        // NaN marks "not found or not a dimension", since no real dimension is NaN; in that case
        // the fallback dimen resource is used.
        float dimension = getThemeDimension(theme, attrRes, Float.NaN);
        if (Float.isNaN(dimension)) {
            return (int) context.getResources().getDimension(fallbackDimenRes);
        }
        // The cast truncates toward zero: 47.8 pixels becomes 47.
        return (int) dimension;
    }

    public static int getThemeInt(Context context, int attrRes, int defaultValue) {
        return getThemeInt(context.getTheme(), attrRes, defaultValue);
    }

    public static int getThemeInt(Resources.Theme theme, int attrRes, int defaultValue) {
        TypedValue tv = getThemeValue(theme, attrRes);
        // Only decimal integers are accepted; a hex integer or any other type gives defaultValue.
        if (tv != null && tv.type == TypedValue.TYPE_INT_DEC) {
            return tv.data;
        }
        return defaultValue;
    }

    public static int getMinTouchTargetSize(Context context) {
        return getThemeDimensionPixelSize(
                context, R.attr.minTouchTargetSize, R.dimen.mtrl_min_touch_target_size);
    }

    public static int getThemeIntOrThrow(
            Context context, int attrRes, String errorMessage) {
        return getThemeValueOrThrow(context, attrRes, errorMessage).data;
    }

    public static int getViewThemeIntOrThrow(View view, int attrRes) {
        return getViewThemeValueOrThrow(view, attrRes).data;
    }

    public static TypedValue getThemeValueOrThrow(
            Context context, int attrRes, String errorMessage) {
        TypedValue value = getThemeValue(context, attrRes);
        if (value != null) {
            return value;
        }
        // %1$s receives errorMessage and %2$s the attribute's full resource name.
        Errors.fail(
                "%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                new Object[]{errorMessage, context.getResources().getResourceName(attrRes)});
        return null;
    }

    public static TypedValue getViewThemeValueOrThrow(View view, int attrRes) {
        // The view's class canonical name labels the caller in the message; Java returns null for
        // anonymous and local classes.
        return getThemeValueOrThrow(view.getContext(), attrRes, view.getClass().getCanonicalName());
    }
}
